/*
 * Shows one message notification passed in through intent extras, with its text and first image,
 * and deletes it on the server when the user taps the header. onCreate copies the extras into
 * fields, asks for missing permissions, and then initView binds the views and fills them from
 * those fields. A header tap sends a delete request whose outcome comes back through
 * onWebRequestSuccess or onWebRequestFailure, and both hide the progress bar the request showed.
 * Bottom menu taps open other screens and finish this one; for profile and messages the logged-in
 * flag chooses between opening the screen and showing a members-only dialog.
 */
package com.elrenex.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.squareup.picasso.Picasso;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.fragments.OffersListFragment;
import com.elrenex.model.DeleteMessageDetailsRequest;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MessageNotificationDetailsActivity extends AppCompatActivity implements View.OnClickListener, IUIDelegate  , CustomDialogFragment.IYesNoListener{
    /**
     * Used as the request tag for every dialog this screen shows.
     */
    public static final String CLASSTAG = MessageNotificationDetailsActivity.class.getSimpleName();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_notification_details_layout);
        try {
            Bundle bundle = getIntent().getExtras();
            // Without extras every field keeps its default: notificationId stays 0 and the strings
            // stay null, so the text view is empty and a delete would send "0".
            if (bundle!=null){
                notificationId = bundle.getInt("notificationID");
                // Any key missing from the extras yields null for that string.
                notificationHeader = this.getIntent().getExtras().getString("notificationHeader");
                notificationDetails = this.getIntent().getExtras().getString("notificationDetials");
                notificationImg1 = this.getIntent().getExtras().getString("img_url_1");
                notificationImg2 = this.getIntent().getExtras().getString("img_url_2");
            }
        }catch (Exception e){
            // A failure here leaves the fields that were not yet read at their defaults, and setup
            // continues.
            e.printStackTrace();
        }

        // The permission request is asynchronous, so initView runs whether or not the user has
        // answered yet.
        checkAndRequestPermissions();
        initView();
    }

    /**
     * Puts a new OffersListFragment into R.id.fragmentContainer, replacing whatever fragment is
     * there.
     */
    private void loadOffersFragment() {
        OffersListFragment offersListFragment = new OffersListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, offersListFragment);
        fragmentTransaction.commit();
    }


    private LinearLayout layoutBottomMenu;
    private LinearLayout layoutHomeMenu;
    private LinearLayout layoutProfileMenu;
    private LinearLayout layoutMessagesMenu;
    private LinearLayout layoutMoreMenu;
    private ProgressBar progressBar;

    private RelativeLayout headerMessageDetails;
    private TextView txtMessageDetails;
    private ImageView imgMessageDetails;
    /**
     * Only notificationImg1 is loaded into imgMessageDetails.
     */
    private String notificationImg1;
    private String notificationImg2;
    private String notificationDetails;
    private String notificationHeader;

    /**
     * Notification id sent with the delete request; it is 0 when the intent carried none.
     */
    private int notificationId;


    /**
     * Must run after setContentView and after the extras are read, because it looks up the views
     * and copies notificationDetails and notificationImg1 into them. All four menu tabs and the
     * header send their clicks to onClick.
     */
    private void initView() {
        progressBar=(ProgressBar)findViewById(R.id.msgDeleteProgressBar);

        layoutBottomMenu = (LinearLayout) findViewById(R.id.layoutBottomMenu);
        layoutHomeMenu = (LinearLayout) findViewById(R.id.layoutHomeMenu);
        layoutProfileMenu = (LinearLayout) findViewById(R.id.layoutProfileMenu);
        layoutMessagesMenu = (LinearLayout) findViewById(R.id.layoutMessagesMenu);
        layoutMoreMenu = (LinearLayout) findViewById(R.id.layoutMoreMenu);
        headerMessageDetails = (RelativeLayout) findViewById(R.id.headerMessageDetails);
        txtMessageDetails = (TextView) findViewById(R.id.txtMessageDetails);
        imgMessageDetails = (ImageView) findViewById(R.id.imgMessageDetails);

        layoutHomeMenu.setOnClickListener(this);
        layoutProfileMenu.setOnClickListener(this);
        layoutMessagesMenu.setOnClickListener(this);
        layoutMoreMenu.setOnClickListener(this);
        headerMessageDetails.setOnClickListener(this);

        // Picasso throws on an empty path, and the catch absorbs that. The text is set first, so
        // such an exception does not skip it.
        try {
            txtMessageDetails.setText(notificationDetails);
            Picasso.get().load(notificationImg1).error(R.drawable.image_place_holder)
                    .placeholder(R.drawable.image_place_holder).into(imgMessageDetails);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows message in a dialog whose button label comes from R.string.dismiss, tagged with
     * requestTag.
     */
    private void showAlertDailog(String message, String requestTag) {
        CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(this, message,
                getResources().getString(R.string.dismiss), requestTag);
        customDialogFragment.showCustomDialog(this);
    }

    /**
     * true hides the bar only if it is VISIBLE, and false shows it only if it is GONE; an
     * INVISIBLE bar is left as it is in both cases.
     */
    public void hideMenuBarBottom(boolean isShow) {

        if (isShow) {
            if (layoutBottomMenu.getVisibility() == View.VISIBLE) {
                layoutBottomMenu.setVisibility(View.GONE);
            }
        } else {
            if (layoutBottomMenu.getVisibility() == View.GONE) {
                layoutBottomMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    // Requests whichever of the needed permissions are not granted yet
    private boolean checkAndRequestPermissions() {
        int readFileStoragePermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int readContactPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        // For example, if only READ_CONTACTS is granted, the list holds WRITE_EXTERNAL_STORAGE and
        // READ_PHONE_STATE, and both are asked for in one request under code 1.
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (readFileStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        // Returns false when a request was sent and true when all three permissions are already
        // granted.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Passes the support action bar and the app_name string to Utility, which sets up the title.
     */
    private void customActionBarTitle() {
        Utility.customTitleToActionBar(getSupportActionBar(), this, R.string.app_name, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The login flag is read on every click, before the switch, even for tabs that do not use
        // it.
        boolean userLoggedIn = AppPreference.isUserLoggedIn(MessageNotificationDetailsActivity.this);
        switch (view.getId()) {
            case R.id.layoutHomeMenu:
                loadOffersPageActivity();
                break;
            case R.id.layoutProfileMenu:
                loadProfilePageActivity(userLoggedIn);
                break;
            case R.id.layoutMessagesMenu:
                loadMessageActivity(userLoggedIn);
                break;
            case R.id.layoutMoreMenu:
                loadMoreHomeActivity();
                break;
            // Tapping the header deletes the message currently shown, using the id taken from the
            // extras.
            case R.id.headerMessageDetails:
                deleteMessageDetailsAPI(notificationId);
                break;
        }
    }

    /**
     * Finishing after startActivity takes this screen off the back stack, so Back does not return
     * to it.
     */
    private void loadOffersPageActivity() {
        Intent offersPageActivity = new Intent(this, OffersHomeActivity.class);
        startActivity(offersPageActivity);
        finish();
    }

    /**
     * When the network is down, only an alert is shown and the progress bar is never made visible.
     * Otherwise the entity id from preferences and the notification id are sent as strings; for
     * example, id 42 goes out as "42".
     */
    private void deleteMessageDetailsAPI(int notificationId) {
        if (!Utility.isNetworkAvailable(getAppContext())) {
            showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
            return;
        }
        // The bar stays visible until one of the two web request callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        DeleteMessageDetailsRequest deleteMessageDetailsRequest = new DeleteMessageDetailsRequest(getAppContext(), this);
        deleteMessageDetailsRequest.setEntityId(String.valueOf(AppPreference.getEntityId(this)));
        deleteMessageDetailsRequest.setNotificationid(String.valueOf(notificationId));
        // This activity is given to the request with the application context, and the result is
        // handled in onWebRequestSuccess or onWebRequestFailure.
        deleteMessageDetailsRequest.initWebRequest();

    }

    /**
     * A logged-in user goes to the message list and this screen is finished; anyone else gets the
     * members-only dialog and stays here.
     */
    private void loadMessageActivity(boolean userLoggedIn) {
        if (userLoggedIn) {
            startActivity(new Intent(this, ViewMessageListActivity.class));
            finish();
        } else {
            CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(null,
                    getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                    getResources().getString(R.string.dismiss), CLASSTAG);
            customDialogFragment.showCustomDialog(this);
        }
    }

    private void loadMoreHomeActivity() {

        Intent moreHomeActivity = new Intent(getApplicationContext(), MoreHomeActivity.class);
        startActivity(moreHomeActivity);
        finish();
    }

    /**
     * Unlike the other loaders, this one reads the login flag itself instead of taking it as a
     * parameter.
     */
    private void loadViewSavingsOpportunitiesActivity() {
        if (!AppPreference.isUserLoggedIn(getApplicationContext())) {
            CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(null,
                    getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                    getResources().getString(R.string.dismiss), CLASSTAG);
            customDialogFragment.showCustomDialog(this);
        } else {
            Intent viewSavingsOpportunitiesActivity = new Intent(getApplicationContext(), ViewSavingOppActivity.class);
            startActivity(viewSavingsOpportunitiesActivity);
            finish();
        }
    }

    /**
     * Same members-only gate as loadMessageActivity, leading to the member profile screen.
     */
    private void loadProfilePageActivity(boolean userLoggedIn) {
        if (userLoggedIn) {
            loadUpdateMemberProfileActivity();
        } else {
            CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(null,
                    getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                    getResources().getString(R.string.dismiss), CLASSTAG);
            customDialogFragment.showCustomDialog(this);
        }
    }

    private void loadUpdateMemberProfileActivity() {
        Intent memberProfileActivity = new Intent(this, UpdateMemberProfileActivity.class);
        startActivity(memberProfileActivity);
        finish();
    }

    /**
     * The dialog object is stored as the tag of the clicked view, so it is cast back from the tag
     * and dismissed; both buttons only dismiss.
     */
    @Override
    public void onYesCustomDialog(String requestTag, View view) {
        Dialog dialog = (Dialog) view.getTag();
        dialog.dismiss();
    }

    @Override
    public void onNoCustomDialog(String requestTag, View view) {
        Dialog dialog = (Dialog) view.getTag();
        dialog.dismiss();
    }

    @Override
    public void onWebRequestSuccess(RequestModel apiRequest, String response) {
         progressBar.setVisibility(View.GONE);
          Toast.makeText(this, R.string.msg_delete_success, Toast.LENGTH_LONG).show();
          Intent i= new Intent(this,ViewMessageListActivity.class);
          startActivity(i);
          finish();
    }

    @Override
    public void onWebRequestFailure(RequestModel apiRequest, String responseCode, String response) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, "Error: "+responseCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }
}
