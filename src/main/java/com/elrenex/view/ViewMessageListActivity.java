/*
 * Hosts MessageListFragment together with the shared bottom menu bar. onCreate reads an optional
 * "devicetype" bundle extra for a notification id and a "fromApp" flag and stores them in fields.
 * On a fresh start it passes them to the fragment as arguments. The options menu is inflated only
 * when the AppPreference login flag is set, and its logout item clears the member id and closes
 * the screen. Bottom-menu clicks start the home, profile or more screen and finish this one, with
 * profile gated on login.
 */
package com.elrenex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.MessageListFragment;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;

public class ViewMessageListActivity extends BaseActivity implements View.OnClickListener {
    public static final String CLASSTAG = ViewMessageListActivity.class.getSimpleName();
    private LinearLayout layoutBottomMenu,layoutHomeMenu, layoutProfileMenu,
            layoutMessagesMenu, layoutMoreMenu;
    /**
     * Defaults used when no notification bundle arrives: the fragment then receives id 0 and flag
     * false.
     */
    private int notificationId = 0;
    private boolean isFromNotification = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Any exception while reading the intent or adding the fragment is only printed, so the
        // activity still opens, possibly without its fragment.
        try {
            Bundle bundleNotice = getIntent().getBundleExtra("devicetype");

            if(bundleNotice != null) {
                // getInt returns 0 when the key is missing, matching the field's default.
                notificationId = bundleNotice.getInt("notificationId");
                isFromNotification = bundleNotice.getBoolean("fromApp", false);
            }

            // Only a fresh start adds the fragment; after recreation the FragmentManager restores
            // the existing one with its saved arguments.
            if(savedInstanceState == null)
                loadMessageListFragment();

        }catch (Exception e) {
            e.printStackTrace();
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadMessageListFragment() {
        MessageListFragment messageListFragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("notificationId", notificationId);
        bundle.putBoolean("fromApp", isFromNotification);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Arguments are attached before the commit so the fragment can read them when it is
        // created.
        messageListFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragmentContainer, messageListFragment);
        fragmentTransaction.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when logged out means no options menu is shown at all.
        boolean isLoggedIn = AppPreference.isUserLoggedIn(getApplicationContext());
        if(isLoggedIn) {
            getMenuInflater().inflate(R.menu.menu_option, menu);
            MenuItem logoutMenuItem = menu.findItem(R.id.logoutMenu);

            if(AppPreference.isUserLoggedIn(getApplicationContext()))
                logoutMenuItem.setVisible(false);
            else
                logoutMenuItem.setVisible(false);
            return true;
        }else
            return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.logoutMenu:
                // After clearing the member id the screen finishes, and the call still falls
                // through to the superclass handler.
                AppPreference.removeMemberIdFromPreferenceData(getApplicationContext());
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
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
     * Handle onclick event of menu item
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The flag is read once per click and passed to the profile branch, which chooses between
        // navigation and the members-only dialog.
        boolean isUserLoggedIn = AppPreference.isUserLoggedIn(this);
        switch (view.getId()) {
            case R.id.layoutHomeMenu:
                loadOffersActivity();
                break;
            case R.id.layoutProfileMenu:
                loadProfilePageActivity(isUserLoggedIn);
                break;
            case R.id.layoutMoreMenu:
                loadMoreHomeActivity();
                break;
        }
    }


    /**
     * true hides the bar and false shows it; an INVISIBLE bar is left as it is, and repeated calls
     * change nothing.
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
