/*
 * Hosts the More screen: it chooses which fragment fills R.id.fragmentContainer from the login
 * state and the fromApp extra, and wires a bottom menu that leads to offers, profile and messages.
 * onCreate asks for missing permissions and places a fragment only on first creation, so after a
 * recreation the fragment manager's restored fragment is kept. initView then binds the menu on
 * every creation. Menu taps read the login flag again; profile and messages either open their
 * screen and finish this one, or show a members-only dialog.
 */
package com.elrenex.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MoreHomeActivity extends BaseActivity implements View.OnClickListener {

    public static final String CLASSTAG = MoreHomeActivity.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAndRequestPermissions();
           // Defaults to false when the intent has no fromApp extra.
           boolean fromApp = this.getIntent().getBooleanExtra("fromApp", false);
        // A logged-in user always gets MoreHomeFragment. A guest gets MoreHomeFragment only when
        // fromApp is true, and SignInAndExploreFragment otherwise.
        if (savedInstanceState == null) {
            customActionBarTitle();
            if (AppPreference.isUserLoggedIn(getApplicationContext())) {
                loadLoggedInMoreFragment();
            } else {
                if (fromApp) {
                    loadMoreFragment();
                } else {
                    loadSignInAndExploreFragment();
                }
            }
        }

        initView();
    }

    /**
     * Places the same fragment type as loadLoggedInMoreFragment, replacing the container's current
     * fragment.
     */
    private void loadMoreFragment() {
        MoreHomeFragment moreHomeFragment = new MoreHomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, moreHomeFragment);
        fragmentTransaction.commit();
    }

    private LinearLayout layoutBottomMenu;
    private LinearLayout layoutHomeMenu;
    private LinearLayout layoutProfileMenu;
    private LinearLayout layoutMessagesMenu;
    private LinearLayout layoutMoreMenu;

    /**
     * Runs on every creation, including recreation, so the listeners are attached again to the new
     * view instances.
     */
    private void initView() {
        layoutBottomMenu = (LinearLayout) findViewById(R.id.layoutBottomMenu);
        layoutHomeMenu = (LinearLayout) findViewById(R.id.layoutHomeMenu);
        layoutProfileMenu = (LinearLayout) findViewById(R.id.layoutProfileMenu);
        layoutMessagesMenu = (LinearLayout) findViewById(R.id.layoutMessagesMenu);
        layoutMoreMenu = (LinearLayout) findViewById(R.id.layoutMoreMenu);
        layoutHomeMenu.setOnClickListener(this);
        layoutProfileMenu.setOnClickListener(this);
        layoutMessagesMenu.setOnClickListener(this);
        layoutMoreMenu.setOnClickListener(this);

    }

    /**
     * true hides the bar only when it is VISIBLE, and false shows it only when it is GONE;
     * INVISIBLE is left unchanged.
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

    private void loadSignInAndExploreFragment() {
        SignInAndExploreFragment signInAndExploreFragment = new SignInAndExploreFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, signInAndExploreFragment);
        fragmentTransaction.commit();
    }

    private void loadLoggedInMoreFragment() {
        MoreHomeFragment moreHomeFragment = new MoreHomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, moreHomeFragment);
        fragmentTransaction.commit();
    }

    // Requests whichever of the needed permissions are not granted yet
    private boolean checkAndRequestPermissions() {
        int readFileStoragePermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int readContactPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        // The same three checks as in the details screen plus ACCESS_FINE_LOCATION. For example,
        // if storage and location are granted, only READ_PHONE_STATE and READ_CONTACTS are asked
        // for, under code 1.
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (readFileStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        // Returns false when a request was sent and true when all four permissions are already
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

    private void customActionBarTitle() {
        Utility.customTitleToActionBar(getSupportActionBar(), this, R.string.app_name, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        boolean userLoggedIn = AppPreference.isUserLoggedIn(MoreHomeActivity.this);
        // The More tab has a listener but matches no case here, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.layoutHomeMenu:
                loadOffersActivity();
                break;
            case R.id.layoutProfileMenu:
                loadProfilePageActivity(userLoggedIn);
                break;
            case R.id.layoutMessagesMenu:
                loadMessageActivity(userLoggedIn);
                break;
        }

    }

    /**
     * Opens the offers home screen and finishes this one, so Back skips it.
     */
    private void loadOffersActivity() {
        startActivity(new Intent(getApplicationContext(), OffersHomeActivity.class));
        finish();
    }

    /**
     * A logged-in user goes to the message list and this screen is finished; a guest sees the
     * members-only dialog and stays.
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
}
