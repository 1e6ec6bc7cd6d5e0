/*
 * Entry screen for offers. It requests any missing runtime permissions, adds the offers list
 * fragment on first creation, wires up the bottom menu bar, and sends the device's Firebase
 * messaging token to the backend when a stored entity id exists. Bottom-bar taps open other
 * screens and finish this one. Members-only destinations show a dismiss-only alert when logged
 * out. As the web-request delegate, the activity hides the token progress bar when the request
 * succeeds or fails. As the dialog listener, it simply dismisses the dialog on either button.
 */
package com.elrenex.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.fragments.OffersListFragment;
import com.elrenex.model.RequestModel;
import com.elrenex.model.SendRegistrationTokenRequest;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class OffersHomeActivity extends AppCompatActivity implements View.OnClickListener, IUIDelegate, CustomDialogFragment.IYesNoListener {

    /**
     * Bound in initView. layoutBottomMenu must be bound before hideMenuBarBottom is called.
     */
    private LinearLayout layoutBottomMenu,layoutHomeMenu,layoutProfileMenu,layoutMoreMenu,layoutMessagesMenu,layoutSavings;
    private ProgressBar tokenProgressBar;
    private String CLASSTAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_fragment_container_layout);
        // Permission requests are asynchronous: setup carries on without waiting for the user's
        // answer, and the returned flag is not used here.
        checkAndRequestPermissions();
        // The fragment is added only on first creation, so a recreated activity keeps the fragment
        // the manager restores.
        if (savedInstanceState == null) {
            loadOffersFragment();
        }
        initView();
    }

    private void loadOffersFragment(){
        OffersListFragment offersListFragment = new OffersListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, offersListFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        layoutBottomMenu = (LinearLayout) findViewById(R.id.layoutBottomMenu);
        layoutHomeMenu = (LinearLayout) findViewById(R.id.layoutHomeMenu);
        layoutProfileMenu = (LinearLayout) findViewById(R.id.layoutProfileMenu);
        layoutMessagesMenu = (LinearLayout) findViewById(R.id.layoutMessagesMenu);
        layoutMoreMenu = (LinearLayout) findViewById(R.id.layoutMoreMenu);
        layoutSavings = (LinearLayout) findViewById(R.id.layoutSavings);

        layoutHomeMenu.setOnClickListener(this);
        layoutProfileMenu.setOnClickListener(this);
        layoutMessagesMenu.setOnClickListener(this);
        layoutMoreMenu.setOnClickListener(this);
        layoutSavings.setOnClickListener(this);

        tokenProgressBar = (ProgressBar) findViewById(R.id.tokenProgressBar);
        // Kept hidden until sendRegistrationToken starts a request, and hidden again by either
        // web-request callback.
        tokenProgressBar.setVisibility(View.GONE);
        try{

            // getToken can return null before a token has been generated. Null, blank and empty
            // tokens are all skipped.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (!(token == null || token.trim().equalsIgnoreCase("") || token.isEmpty())){

                // Registration needs a stored entity id above zero. Example: with entity id 0,
                // nothing is sent or stored. The token is saved right after the request is
                // started, independent of its later result. Any exception in this block is printed
                // and setup continues.
                if (AppPreference.getEntityId(getAppContext()) > 0){
                    sendRegistrationToken(token, AppPreference.getEntityId(getAppContext()));
                    AppPreference.storeTokenRegistrationId(getAppContext(), token);
                    Log.e(CLASSTAG, "FCM TOKEN :: registered");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Without a network connection it shows an alert and returns before the progress bar appears.
     * Otherwise it builds the request with this activity as delegate, and that delegate's
     * callbacks hide the bar again.
     */
    private void sendRegistrationToken(String token, int entityId){

        if(!Utility.isNetworkAvailable(this)){
            showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
            return;
        }

        try{
            tokenProgressBar.setVisibility(View.VISIBLE);
            SendRegistrationTokenRequest sendRegistrationTokenRequest = new SendRegistrationTokenRequest(getApplicationContext(), this);
            sendRegistrationTokenRequest.setDevicetype(1);
            sendRegistrationTokenRequest.setRegistrationid(token);
            // The entity id is sent as a string.
            sendRegistrationTokenRequest.setEntityId(String.valueOf(entityId));
            sendRegistrationTokenRequest.initWebRequest();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showAlertDailog(String message, String tag){
        Utility.createCustomAlertDialog(this, message, getResources().getString(R.string.dismiss), tag).showCustomDialog(this);
    }

    /**
     * true hides the bar and false shows it. Each branch changes visibility only from the opposite
     * state, so a bar that is INVISIBLE is left as it is.
     */
    public void hideMenuBarBottom(boolean isHome){
        if(isHome){
            if(layoutBottomMenu.getVisibility() == View.VISIBLE){
                layoutBottomMenu.setVisibility(View.GONE);
            }
        } else{
            if(layoutBottomMenu.getVisibility() == View.GONE){
                layoutBottomMenu.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * All four permissions are checked, and every one not yet granted is requested in a single
     * prompt with request code 1. Example: with storage and location granted but phone state and
     * contacts not, a two-entry array is requested and false is returned. The method returns true
     * only when all four are already granted.
     */
    private boolean checkAndRequestPermissions() {

        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int accessFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int readContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();
        //storage
        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        //phone state
        if(readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        //location
        if(accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        //contacts
        if(readContactPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void customActionBarTitle(){
        Utility.customTitleToActionBar(getSupportActionBar(),this, R.string.app_name,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Login state is read once per tap and passed to the helpers that need it. More is never
        // gated, and the savings helper checks login state itself.
        boolean isLoggedIn = AppPreference.isUserLoggedIn(this);
        switch (view.getId()) {
            case R.id.layoutProfileMenu:
                loadProfilePageActivity(isLoggedIn);
                break;
            case R.id.layoutMessagesMenu:
                loadMessageActivity(isLoggedIn);
                break;
            case R.id.layoutMoreMenu:
                loadMoreHomeActivity();
                break;
            case R.id.layoutSavings:
                loadViewSavingsOpportunitiesActivity();
                break;
        }
    }

    private void loadMessageActivity(boolean isLoggedIn) {
        if(isLoggedIn){
            startActivity(new Intent(this, ViewMessageListActivity.class));
            // Each successful navigation finishes this activity, so it is not left behind the new
            // screen.
            finish();
        } else{
            Utility.createCustomAlertDialog(null,getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),getResources()
                    .getString(R.string.dismiss),CLASSTAG).showCustomDialog(this);
        }
    }

    private void loadMoreHomeActivity(){
        Intent intent = new Intent(getApplicationContext(),MoreHomeActivity.class);
        // Passes the boolean extra "fromApp" as true to the started screen.
        intent.putExtra("fromApp",true);
        startActivity(intent);
        finish();
    }

    private void loadViewSavingsOpportunitiesActivity() {

        if (!AppPreference.isUserLoggedIn(getApplicationContext())) {
            Utility.createCustomAlertDialog(null,getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),getResources()
                    .getString(R.string.dismiss),CLASSTAG).showCustomDialog(this);
        } else {
            startActivity(new Intent(getApplicationContext(),ViewSavingOppActivity.class));
            finish();
        }
    }

    private void loadProfilePageActivity(boolean isLoggedIn) {
        if(isLoggedIn){
            loadUpdateMemberProfileActivity();
        } else{
            Utility.createCustomAlertDialog(null,getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),getResources()
                    .getString(R.string.dismiss),CLASSTAG).showCustomDialog(this);
        }
    }

    private void loadUpdateMemberProfileActivity(){
        startActivity(new Intent(this, UpdateMemberProfileActivity.class));
        finish();
    }

    @Override
    public void onYesCustomDialog(String tag, View v) {
        // Expects the clicked view's tag to hold the Dialog, since the cast fails otherwise. Both
        // buttons only dismiss, whatever the tag.
        Dialog dialog = (Dialog) v.getTag();
        dialog.dismiss();
    }

    @Override
    public void onNoCustomDialog(String tag, View v) {
        Dialog dialog = (Dialog) v.getTag();
        dialog.dismiss();
    }

    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String requestTag) {
        // Only the progress bar is reset; the response model and tag are not inspected on success
        // or failure.
        tokenProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String requestTag, String message) {
        tokenProgressBar.setVisibility(View.GONE);
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }
}
