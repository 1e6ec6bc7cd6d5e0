/*
 * Landing screen offering sign-in or exploring the app. It titles the action bar and hides the
 * host's bottom menu bar, shows the options menu with logout only to a logged-in user, and on each
 * resume rebuilds the list adapter, refreshes the menu and checks for an app update when the
 * network is available. Sign-in opens LoginActivity, and explore opens OffersHomeActivity and
 * finishes the host.
 */
package com.elrenex.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.HomeListAdapter;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

public class SignInAndExploreFragment extends Fragment implements View.OnClickListener{
	
	private final static String CLASSTAG = SignInAndExploreFragment.class.getSimpleName();
	private final String  playStoreMarketURL = "market://details?id=";
	private final String  playStoreWebURL = "https://play.google.com/store/apps/details?id=";
	
	private Button btnSignIn, btnExploreApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without setHasOptionsMenu the fragment's onCreateOptionsMenu and onOptionsItemSelected
		// would not be called.
		setHasOptionsMenu(true);
		// The fragment object is kept across configuration changes instead of being recreated with
		// its activity.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//inflate the layout
	    View rootView = inflater.inflate(R.layout.signin_explore_app_layout, container, false);
	    customActionBarTitle();
	    initView(rootView);
		return rootView;
	}
	
	private void customActionBarTitle() {
		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
				getActivity(),R.string.tow_partners,	false);
	}

	@Override
	public void onResume() {
		super.onResume();
		bindListAdapter();
		// Rebuilds the menu so the logout item matches the current login state after returning
		// from the login screen.
		getActivity().supportInvalidateOptionsMenu();
		if(Utility.isNetworkAvailable(getActivity()))
			Utility.checkAppUpdate(getActivity());//Check App update
	}
	
	/**
	 * Casts the host to MoreHomeActivity, so this fragment must be shown inside that activity.
	 */
	private void initView(View rootView){
		btnExploreApp = (Button) rootView.findViewById(R.id.btnExploreApp);
		btnSignIn = (Button) rootView.findViewById(R.id.btnSignIn);
		
		btnExploreApp.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);
		((MoreHomeActivity)getActivity()).hideMenuBarBottom(true);
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The logout menu is inflated only for a logged-in user, so logged-out users see no option
		// items from this fragment.
		if(AppPreference.isUserLoggedIn(getAppContext())){
		    inflater.inflate(R.menu.menu_option, menu);
		}
	}
	
	private void bindListAdapter() {
		new HomeListAdapter(getActivity());
	}
	
	/**
	 * Returns true when the package manager finds the package; a NameNotFoundException is logged
	 * and yields false.
	 */
	private boolean isAppInstalled(String pkgName) {
		final PackageManager pm = getAppContext().getPackageManager();
		boolean isInstalled = false;
		try { 
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtility.printErrorMessage(pkgName, e);
		}
		
		return isInstalled;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Logout clears the stored member id, rebuilds the adapter and menu so the logout item
		// disappears, and stops the ads sync when the host is a BaseActivity.
		if(item.getItemId() == R.id.logoutMenu){
			AppPreference.removeMemberIdFromPreferenceData(getAppContext());
			bindListAdapter();
			getActivity().supportInvalidateOptionsMenu();
			if(getActivity() instanceof BaseActivity)
			((BaseActivity)getActivity()).stopCustomAdsSync();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void launchPlayStore(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreMarketURL + packageName)));
		}catch(ActivityNotFoundException e) {
			// market app is not installed - fall back to loading web page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreWebURL + packageName)));
		}
	}
	
	/**
	 * No null check, so calling this while detached throws NullPointerException.
	 */
	public Context getAppContext(){
		return getActivity().getApplicationContext();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnExploreApp:
			loadOffersMMenuActivity();
			break;
		case R.id.btnSignIn:
			loadLoginMenuActivity();
			break;
		}
	}
	
	private void loadLoginMenuActivity(){
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		startActivity(loginIntent);
	}
	
	private void loadOffersMMenuActivity(){
		Intent intent = new Intent(getActivity(), OffersHomeActivity.class);
		startActivity(intent);
		// Finishing the host means Back from the offers screen does not return to this landing
		// screen.
		getActivity().finish();
	}
	
	/**
	 * Replaces the container with MoreHomeFragment without a back stack entry, so Back cannot
	 * return to this screen.
	 */
	private void loadExploreApp(){
		MoreHomeFragment moreHomeFragment = new MoreHomeFragment();
		moreHomeFragment.setArguments(null);
	    
	    FragmentTransaction fragTransaction = ((AppCompatActivity)getActivity()).getSupportFragmentManager().beginTransaction();
	    fragTransaction.replace(R.id.fragmentContainer, moreHomeFragment);
	    fragTransaction.commit();
	}

}
