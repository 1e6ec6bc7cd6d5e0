/*
 * Shows a list of menu rows and opens a different screen for each tapped row, matching the row's
 * visible label, ignoring case, against string resources. The list adapter is rebuilt on every
 * resume and after logout. The options menu is invalidated at the same points, so the logout item
 * appears only while a member is logged in. Some rows are members-only: tapping them while logged
 * out shows a dismiss-only alert instead. Rows for external apps either launch the installed app
 * or show a Yes/No install prompt. That prompt, and the free-inspection confirmation, carry a tag
 * that onYesCustomDialog later compares with the same resource strings to decide what to open.
 */
package com.elrenex.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.HomeListAdapter;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

public class MoreHomeFragment extends Fragment implements AdapterView.OnItemClickListener, CustomDialogFragment.IYesNoListener {

    /**
     * Prefix for the Play Store app link. launchPlayStore appends a package name, and falls back
     * to playStoreWebURL when no activity can handle the link.
     */
    private final String playStoreMarketURL = "market://details?id=";
    private final String playStoreWebURL = "https://play.google.com/store/apps/details?id=";
    /**
     * Assigned in initView during onCreateView and still null before that, which is why
     * bindListAdapter checks it before use.
     */
    private ListView listView;
    private static final String CLASSTAG = MoreHomeFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu is required for onCreateOptionsMenu below to be called. With
        // setRetainInstance, this object survives configuration changes, while its view, and so
        // listView, is recreated in onCreateView each time.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_list_activity_layout, container, false);
        customActionBarTitle();
        initView(view);
        return view;
    }

    private void customActionBarTitle(){
        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),getActivity(), R.string.more_lbl,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is built on every resume, so rows are rebuilt from current state, for
        // example after returning from the login screen. Invalidating the menu makes
        // onCreateOptionsMenu run again with the current login state.
        bindListAdapter();
        getActivity().supportInvalidateOptionsMenu();
    }

    private void initView(View view){
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        //show menu bar
        ((MoreHomeActivity)getActivity()).hideMenuBarBottom(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu holding the logout item is inflated only for a logged-in user, so a logged-out
        // user sees no options menu from this fragment.
        if(AppPreference.isUserLoggedIn(getAppContext())){
            inflater.inflate(R.menu.menu_option, menu);
        }
    }

    private void bindListAdapter(){
        HomeListAdapter homeListAdapter = new HomeListAdapter(getActivity());
        if(listView != null){
            listView.setAdapter(homeListAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Dispatch is by the row's displayed text, not by position or id, so each label must equal
        // one of the resource strings below, ignoring case. The first matching branch wins.
        String labelName =  ((TextView)view.findViewById(R.id.textViewMenuName)).getText().toString();
        // These four strings are fetched up front because the logged-out gate and the dispatch
        // chain both use them. The other labels are fetched inline at each comparison.
        String NATIONAL_FUEL_SURCHARGE_RATES = getResources().getString(R.string.national_fuel_surcharge_rates);
        String SERVICES_LISTINGS = getResources().getString(R.string.servicase_listing);
        String MEMBER_PROFILE = getResources().getString(R.string.member_profile);
        String VIEW_SAVINGS_OPPORTUNITIES = getResources().getString(R.string.view_savings_opportunities);

        // Members-only check, run before dispatch. Example: a logged-out user taps the row whose
        // text equals member_profile. The alert is shown and the method returns, so
        // loadUpdateMemberProfileActivity is never reached.
        if(!AppPreference.isUserLoggedIn(getAppContext())){
            if(labelName.equalsIgnoreCase(SERVICES_LISTINGS) ||
                    labelName.equalsIgnoreCase(MEMBER_PROFILE) ||
                    labelName.equalsIgnoreCase(VIEW_SAVINGS_OPPORTUNITIES)){

                Utility.createCustomAlertDialog(null,getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                        getResources().getString(R.string.dismiss),CLASSTAG).showCustomDialog(getActivity());
                return;
            }
        }

        if(labelName.equalsIgnoreCase(getResources().getString(R.string.login))){
            loadLoginMenuActivity();
        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.important_numbers))) {
            loadImportantNumberActivity();

        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.national_tow_rate_averages))) {
            loadNationalTowRateActivity();

        } else if(labelName.equalsIgnoreCase(NATIONAL_FUEL_SURCHARGE_RATES)) {
            loadNationalFuelSurchargeActivity();

        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.member_id_card))) {
            loadMemberIdCardActivity();

        } else if(labelName.equalsIgnoreCase(MEMBER_PROFILE)) {
            loadUpdateMemberProfileActivity();

        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.simple_rate_calculator))) {
            loadSimpleRateCalculatorActivity();

        } else if(labelName.equalsIgnoreCase(SERVICES_LISTINGS)) {
            loadTowSearchProfileActivity();

        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.links))) {
            loadIndustryLinksActivity();

        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.view_savings_opportunities))) {
            loadViewSavingsOpportunitiesActivity();

        }else if(labelName.equalsIgnoreCase(getResources().getString(R.string.free_inspection))) {
            // Free inspection does not open directly. It shows an OK/Cancel confirmation tagged
            // with the free_inspection label, and OK leads through onYesCustomDialog to
            // loadTripInspectionActivity.
            String FREE_INSPECTION = getResources().getString(R.string.free_inspection);
            showConfirmationDialog(getResources().getString(R.string.this_free_inspection_is_provided_by_surefleet), FREE_INSPECTION);
        }else if(labelName.equalsIgnoreCase(getResources().getString(R.string.tic_tac_tow))) {
            loadGameActivity();

        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.setting))) {
            loadSettingActivity();

        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.label_tweets))) {
            launchTweetsActivity();
        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.sure_dispatch))){
            // Package names come from string resources, and the display name doubles as the dialog
            // tag that onYesCustomDialog matches when choosing which store page to open.
            launchApplication(getString(R.string.suredispatch_package_name),
                    getString(R.string.sure_dispatch));
        } else if(labelName.equalsIgnoreCase(getResources().getString(R.string.sure_fleet))){
            launchApplication(getString(R.string.surefleet_package_name),
                    getString(R.string.sure_fleet));
        }
    }

    /**
     * The app is opened through its launch intent when it is installed. Otherwise a Yes/No install
     * prompt is shown, tagged with appName.
     */
    private void launchApplication(String packageName, String appName) {
        if (isAppInstalled(packageName)) {
            Intent intent = getAppContext().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            showCustomDialog(appName);
        }
    }

    private void showCustomDialog(String tag) {
        // This fragment is passed as the listener, so Yes is routed to onYesCustomDialog with the
        // same tag.
        Utility.createCustomAlertDialog(this,
                getString(R.string.app_install_msg), tag, getString(android.R.string.yes), getString(android.R.string.no)).
                showCustomDialog(getActivity());
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find. In that case the
     * method returns false and logs the exception under the package name.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getAppContext().getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
            LogUtility.printErrorMessage(packageName,e);
        }
        return appInstalled;
    }

    private void loadNationalFuelSurchargeActivity(){
        startActivity(new Intent(getActivity(),NationalFuelSurchargeRatesActvity.class));
    }

    private void loadLoginMenuActivity(){
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    private void loadMemberIdCardActivity(){
        startActivity(new Intent(getActivity(), MemberIdCardActivity.class));
    }

    private void loadImportantNumberActivity() {
        startActivity(new Intent(getActivity(),ImportantNumberActivity.class));
    }

    private void loadSimpleRateCalculatorActivity() {
        startActivity(new Intent(getActivity(), RateCalculatorActivity.class));
    }

    private void loadNationalTowRateActivity() {
        startActivity(new Intent(getActivity(),NationalTowRateActivity.class));
    }

    private void loadTowSearchProfileActivity() {
        startActivity(new Intent(getActivity(),TowSearchProfileActivity.class));
    }

    private void loadIndustryLinksActivity() {
        startActivity(new Intent(getActivity(),IndustryLinksActivity.class));
    }

    private void loadGameActivity() {
        startActivity(new Intent(getActivity(),GameActivity.class));
    }

    private void loadSettingActivity() {
        startActivity(new Intent(getActivity(),SettingActivity.class));
    }

    private void loadViewSavingsOpportunitiesActivity(){
        startActivity(new Intent(getActivity(), ViewSavingOppActivity.class));
    }

    private void loadUpdateMemberProfileActivity(){
        startActivity(new Intent(getActivity(), UpdateMemberProfileActivity.class));
    }

    private void launchTweetsActivity() {
        startActivity(new Intent(getActivity(), TweetsActivity.class));
    }

    /**
     * Reached only from onYesCustomDialog, after the free-inspection confirmation is accepted. The
     * intent targets the application context and carries FLAG_ACTIVITY_NEW_TASK.
     */
    private void loadTripInspectionActivity(){
        Intent intent = new Intent(getAppContext(),FreeTripInspectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.logoutMenu){
            // Logout removes the stored member id, then rebuilds the list and the menu so both
            // reflect the logged-out state immediately, without waiting for the next resume.
            AppPreference.removeMemberIdFromPreferenceData(getAppContext());
            bindListAdapter();
            getActivity().supportInvalidateOptionsMenu();

            //stop fetching for ads
            if (getActivity() instanceof BaseActivity){
                ((BaseActivity)getActivity()).stopCustomAdsSync();
            }
        }
        // The super result is returned even after logout, so the selection is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Because the instance is retained, onDestroy runs only when the fragment is actually
        // removed, not on rotation.
        super.onDestroy();

        //hide menu bar
        ((MoreHomeActivity)getActivity()).hideMenuBarBottom(true);
    }

    @Override
    public void onYesCustomDialog(String tag, View v) {
        if (tag.equals(getString(R.string.sure_dispatch))) {
            launchPlayStore(getString(R.string.suredispatch_package_name));
        } else if(tag.equals(getString(R.string.sure_fleet))){
            launchPlayStore(getString(R.string.surefleet_package_name));
        } else if(tag.equals(getString(R.string.free_inspection))){
            loadTripInspectionActivity();
        }
    }

    private void launchPlayStore(String packageName) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(playStoreMarketURL + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no Play Store app to handle the market link, open the web page instead
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(playStoreWebURL + packageName));
            startActivity(intent);
        }
    }

    @Override
    public void onNoCustomDialog(String tag, View v) {

    }

    private void showConfirmationDialog(String message, String tag) {
        // Uses OK/Cancel buttons, unlike the Yes/No install prompt, but shares the same listener
        // and tag routing.
        Utility.createCustomAlertDialog(this, message, tag,
                getString(android.R.string.ok), getString(android.R.string.cancel)).showCustomDialog(getActivity());
    }

    /**
     * Requires the fragment to be attached, since it goes through getActivity(). Used for login
     * checks, preference updates and PackageManager lookups.
     */
    public Context getAppContext(){
        return getActivity().getApplicationContext();
    }
}
