/*
 * Hosts UpdateMemberProfileFragment in R.id.fragmentContainer and wires the shared bottom menu bar
 * for navigation to other screens. onCreate looks up the menu views, forces the bar visible, and
 * adds the fragment only on a fresh start. Menu clicks go through onClick, which reads the login
 * flag from AppPreference once per click. It then starts the chosen activity and finishes this
 * one, so screens replace rather than stack. A screen that requires login shows a custom alert
 * dialog instead when the flag is not set.
 */
package com.elrenex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.UpdateMemberProfileFragment;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;

public class UpdateMemberProfileActivity extends BaseActivity implements View.OnClickListener {
    public static final String CLASSTAG = UpdateMemberProfileActivity.class.getSimpleName();
    private LinearLayout layoutBottomMenu,layoutHomeMenu, layoutProfileMenu,
            layoutMessagesMenu, layoutMoreMenu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before anything touches layoutBottomMenu, since hideMenuBarBottom
        // dereferences it.
        initView();

        // A non-null bundle means the activity is being recreated and the FragmentManager restores
        // the previous fragment; replacing it again would discard that fragment's restored state.
        if(savedInstanceState == null)
            loadUpadteMemberProfileFragment();
    }

    private void initView() {
        layoutBottomMenu = (LinearLayout)findViewById(R.id.layoutBottomMenu);
        layoutHomeMenu = (LinearLayout)findViewById(R.id.layoutHomeMenu);
        layoutProfileMenu = (LinearLayout)findViewById(R.id.layoutProfileMenu);
        layoutMessagesMenu = (LinearLayout)findViewById(R.id.layoutMessagesMenu);
        layoutMoreMenu = (LinearLayout)findViewById(R.id.layoutMoreMenu);

        layoutHomeMenu.setOnClickListener(this);
        layoutProfileMenu.setOnClickListener(this);
        layoutMessagesMenu.setOnClickListener(this);
        layoutMoreMenu.setOnClickListener(this);
        hideMenuBarBottom(false);
    }

    /**
     * Toggles the bottom bar: true hides it with GONE and false shows it. The visibility checks
     * make a repeated call a no-op, and a bar left INVISIBLE is changed by neither branch.
     */
    public void hideMenuBarBottom(boolean flag) {

        if(flag) {
            if(layoutBottomMenu.getVisibility() == View.VISIBLE)
                layoutBottomMenu.setVisibility(View.GONE);
        }
        else {

            if(layoutBottomMenu.getVisibility() == View.GONE)
                layoutBottomMenu.setVisibility(View.VISIBLE);
        }
    }

    private void loadUpadteMemberProfileFragment() {
        UpdateMemberProfileFragment updateMemberProfileFragment = new UpdateMemberProfileFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, updateMemberProfileFragment);
        fragmentTransaction.commit();
    }

    /**
     * Handle onclick event of menu item
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The login flag is read before the switch; only the messages branch uses it here.
        boolean isUserLoggedIn = AppPreference.isUserLoggedIn(this);
        switch (view.getId()) {
            case R.id.layoutHomeMenu:
                loadOffersActivity();
                break;
            case R.id.layoutMessagesMenu:
                loadMessageActivity(isUserLoggedIn);
                break;
            case R.id.layoutMoreMenu:
                loadMoreHomeActivity();
                break;
        }
    }

    /**
     * Logged-in users go to ViewMessageListActivity and this screen closes; others get a
     * dismiss-only dialog tagged with CLASSTAG and stay here.
     */
    private void loadMessageActivity(boolean isUserLoggedIn) {

        if(isUserLoggedIn) {
            startActivity(new Intent(this, ViewMessageListActivity.class));
            finish();
        }
        else {
            Utility.createCustomAlertDialog(null,
                    getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                    getResources().getString(R.string.dismiss), CLASSTAG).showCustomDialog(this);
        }
    }

    private void loadOffersActivity() {
        startActivity(new Intent(getApplicationContext(), OffersHomeActivity.class));
        finish();
    }

    private void loadMoreHomeActivity() {
        Intent moreHomeIntent = new Intent(getApplicationContext(), MoreHomeActivity.class);
        moreHomeIntent.putExtra("fromApp", true);
        startActivity(moreHomeIntent);
        finish();
    }

    /**
     * Navigate to user profile
     * @param isUserLoggedIn
     */
    private void loadProfilePageActivity(boolean isUserLoggedIn) {

        if(isUserLoggedIn)
            loadUpdateMemberProfileActivity();
        else
            Utility.createCustomAlertDialog(null,
                    getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                    getResources().getString(R.string.dismiss),CLASSTAG).showCustomDialog(this);
    }

    /**
     * Create intent to redirect to UpdateMemberProfileActivity
     */
    private void loadUpdateMemberProfileActivity() {
        startActivity(new Intent(this, UpdateMemberProfileActivity.class));
        finish();
    }
}
