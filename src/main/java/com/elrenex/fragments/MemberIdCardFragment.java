/*
 * Shows the signed-in member's card: name, number, PIN, status and membership dates. The data is
 * read once from local storage when the fragment is created and written into the layout when the
 * view is built.
 */
package com.elrenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.model.MemberInfo;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;

public class MemberIdCardFragment extends Fragment {
	
	private MemberInfo memberInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained, so memberInfo is loaded once and reused when the view is
		// recreated.
		setRetainInstance(true);
		memberInfo = MemberInfo.getMemberInfoFromLocalDb(getActivity().getApplicationContext());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.member_id_card_fragment_layout, null);
		AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
		ActionBar actionBar =  appCompatActivity.getSupportActionBar();
		Utility.customTitleToActionBar(actionBar, getActivity(), R.string.member_id_card,true);
		memberInfoCard(view);
		return view;
	}
	
	private void memberInfoCard(View view)
	{
		TextView txtCompanyName = (TextView)view.findViewById(R.id.txtCompanyName);
		TextView txtMemberNumber = (TextView)view.findViewById(R.id.memberNumber);
		TextView txtPin = (TextView)view.findViewById(R.id.pin);
		TextView txtMemberIDStatus = (TextView)view.findViewById(R.id.memberIDStatus);
		TextView txtMemberSince = (TextView)view.findViewById(R.id.memberSince);
		TextView txtMembershipExpiration = (TextView)view.findViewById(R.id.membershipExpiration);
		
		// With no stored member info every field keeps its layout text. Each field below is
		// likewise set only when its value is non-empty.
		if (memberInfo != null) {			
			if (!Utility.isEmpty(memberInfo.getName())) {
				txtCompanyName.setText(memberInfo.getName());
			}
			if (!Utility.isEmpty(memberInfo.getNumber())) {
				txtMemberNumber.setText(memberInfo.getNumber());
			}
			// The PIN comes from the app preferences, not from the member record.
			String pin = AppPreference.getPin(getActivity().getApplicationContext());
			if (!Utility.isEmpty(pin)) {
				txtPin.setText(pin);
			}		
			if (!Utility.isEmpty(memberInfo.getJoined_at())) {
				// Parses the stored timestamp pattern and shows only day, month and year, day
				// first and dash separated. The time part is dropped.
				txtMemberSince.setText(Utility.convertDateStringToUSADateFormat(memberInfo.getJoined_at(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy"));
			}		
			if (!Utility.isEmpty(memberInfo.getMember_status())) {
				txtMemberIDStatus.setText(memberInfo.getMember_status());
			}
			if (!Utility.isEmpty(memberInfo.getExpired_at())) {
				txtMembershipExpiration.setText(Utility.convertDateStringToUSADateFormat(memberInfo.getExpired_at(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy"));
			}	
		}
	}
}
