/*
 * Signs a member in. The form is checked locally, a User request is sent, and on success the
 * stored session is replaced and the app moves to the offers screen. The login button and the
 * keyboard's done action both lead to authenticateUser. The fragment is the request's delegate, so
 * onWebRequestSuccess or onWebRequestFailure ends each attempt and hides the progress overlay.
 * isProgressDialogShow carries the in-flight state across view rebuilds of this retained fragment.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.RequestModel;
import com.elrenex.model.User;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.BackgroundSyncService;
import com.elrenex.utils.Utility;
import com.elrenex.view.OffersHomeActivity;

import java.io.File;

public class LoginFragment extends Fragment implements View.OnClickListener, IUIDelegate, TextView.OnEditorActionListener{
	
	private static final String CLASSTAG = LoginFragment.class.getSimpleName();
	private Button btnLogin;
	private RelativeLayout progressIndicator;
	private User credential;
	/**
	 * True from sending the request until either callback runs; onResume reads it to restore the
	 * overlay after the view is rebuilt.
	 */
	private boolean isProgressDialogShow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The fragment is retained across configuration changes, so fields such as
		// isProgressDialogShow keep their values while the view is recreated.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment_layout, null);
		customActionBarTitle();
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		btnLogin = (Button)view.findViewById(R.id.buttonLogin);
		btnLogin.setOnClickListener(this);
		progressIndicator = (RelativeLayout)view.findViewById(R.id.progressIndicator);
		EditText editTextUserName = (EditText) view.findViewById(R.id.editTextUserName);
		EditText editTextPassword = (EditText) view.findViewById(R.id.editTextPassword);
		editTextPassword.setOnEditorActionListener(this);
		
		// Prefills the member number from the stored login and puts the cursor at its end. The
		// password is always typed.
		SharedPreferences pref = getAppContext().getSharedPreferences(AppPreference.PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (pref != null) {
			String userName = pref.getString("member_number", "");
			if (!Utility.isEmpty(userName)) {
				editTextUserName.setText(userName);
				editTextUserName.setSelection(userName.length());
			}
		}
	}
	
	
	@Override
	public void onResume() {
		// A rebuilt view shows the form enabled. This puts the overlay back and disables the
		// button while a request is still pending.
		if (isProgressDialogShow) {
			changeVisibilityOfProgressDialog(true);		
		}
		super.onResume();
	}
	/**
	 * set custom title to Action bar.
	 */
	private void customActionBarTitle()
	{
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		Utility.customTitleToActionBar(actionBar, getActivity(), R.string.login, true);
	}

	@Override
	public void onClick(View v) {
		authenticateUser();
	}

	private void authenticateUser()
	{
		// isValidUser shows its own alert and returns false for any rejected input, so nothing
		// else happens here in that case.
		if (isValidUser()) {
			if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
				TextView editTextUserName = (TextView)getView().findViewById(R.id.editTextUserName);
				TextView editTextPassword = (TextView)getView().findViewById(R.id.editTextPassword);
				Utility.hideSoftKeyboard(getAppContext(), editTextUserName.getWindowToken());
				// Set before the request starts, so a rotation during the call still shows
				// progress.
				isProgressDialogShow = true;
				changeVisibilityOfProgressDialog(true);			
				// The member number is trimmed and the password is sent as typed, matching the
				// checks in isValidUser.
				String userName = editTextUserName.getText().toString().trim();
				String password = editTextPassword.getText().toString();
				
				User credential = new User(getAppContext(), this);
				credential.setUsername(userName);
				credential.setPin(password);
				// The result comes back through onWebRequestSuccess or onWebRequestFailure on this
				// fragment.
				credential.initWebRequest();
			}else{
				getActivity().finish();
				AppPreference.storeUserDetails(getAppContext(), null);
			}
		}
	}

	/**
	 * Checks the member number, then the password, then, only when there is no network, whether
	 * these credentials match an earlier login. The first failing check shows its alert and
	 * returns false. With a network the last check is skipped.
	 */
	private boolean isValidUser(){
		String userName = ((TextView) getView().findViewById(R.id.editTextUserName)).getText().toString().trim();
		String password = ((TextView)getView().findViewById(R.id.editTextPassword)).getText().toString();
		String alertMsg ;
		if (Utility.isEmpty(userName)) {
			alertMsg = getResources().getString(R.string.please_enter_member_number);
			Utility.createCustomAlertDialog(null, alertMsg, getResources().getString(R.string.dismiss), CLASSTAG)
					.showCustomDialog(getActivity());
			return false;
		}else if (Utility.isEmpty(password)) {
			alertMsg = getResources().getString(R.string.please_enter_pin_or_password);
			Utility.createCustomAlertDialog(null, alertMsg, getResources().getString(R.string.dismiss), CLASSTAG)
					.showCustomDialog(getActivity());
			return false;
		}else if(!Utility.isNetworkAvailable(getAppContext())) {
			if(!AppPreference.isUserLoggedInBeforeOffLine(getAppContext(), userName, password)) {	
				alertMsg = getResources().getString(R.string.invalid_offLine_user_credential);
				Utility.createCustomAlertDialog(null, alertMsg, getResources().getString(R.string.dismiss), CLASSTAG)
						.showCustomDialog(getActivity());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The overlay and the disabled button change together, so a second tap cannot start another
	 * request while one is running.
	 */
	private void changeVisibilityOfProgressDialog(boolean isProgressShow){
		if (isProgressShow) {
			progressIndicator.setVisibility(View.VISIBLE);
			btnLogin.setEnabled(false);
		}else{
			progressIndicator.setVisibility(View.GONE);
			btnLogin.setEnabled(true);
		}
	}

	@Override
	public void onWebRequestSuccess(RequestModel requestModel, String response) {
		isProgressDialogShow = false;
		changeVisibilityOfProgressDialog(false);
		if (requestModel != null) {
			if (requestModel instanceof User) {
				// The response can arrive after the fragment has left its activity. getAppContext
				// and the screen change both need an activity.
				if (getActivity() == null) {
					return;
				}
				deleteDirContent();
				credential = (User)requestModel;
				
				// Order matters here. Stored data is cleared first and the new user, entity id and
				// master company id are written after, so the clear cannot wipe them.
				AppPreference.clearPreferenceData(getAppContext());
				AppPreference.storeUserDetails(getAppContext(), credential);
				AppPreference.storeEntityId(getAppContext(), credential.getMemberInfo().getId());
				AppPreference.storeMasterCompanyId(getAppContext(), credential.getMemberInfo().getMaster_company_id());
				
				// Asks BackgroundSyncService to schedule its API work now that a session is
				// stored.
				final Intent intent = new Intent(getAppContext(),BackgroundSyncService.class);
				intent.setAction("scheduleAPIAction");
				getAppContext().startService(intent);
				loadOffersActivity();
			}
		}
	}
	
	private void loadOffersActivity()
	{
		Intent offersIntent = new Intent(getActivity(), OffersHomeActivity.class);
		// Clearing the task removes the login screen from the back stack, so back from the offers
		// screen does not return here.
		offersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(offersIntent);
		getActivity().finish();
	}
	
	private void deleteDirContent()
	{
		// Points at the SavingOpportunityImageDir folder inside the app's private files directory,
		// which is emptied before the new session is stored.
		String homeDirPath = getAppContext().getFilesDir() + File.separator + "SavingOpportunityImageDir";
		File dir = new File(homeDirPath);
		Utility.deleteDirectoryContent(dir);
	}

	@Override
	public void onWebRequestFailure(RequestModel requestModel,String errMsg, String errTag) {
		isProgressDialogShow = false;
		changeVisibilityOfProgressDialog(false);
		// Every failure shows the same incorrect-credentials message. errMsg is not shown, and
		// errTag becomes the dialog tag.
		Utility.createCustomAlertDialog(null, getString(R.string.username_or_password_is_incorrect),
						getResources().getString(R.string.dismiss), errTag)
				.showCustomDialog(getActivity());
	}
	
	@Override
	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			authenticateUser();
		}
		// Returning false lets the editor keep its default handling of the action.
		return false;
	}
}
