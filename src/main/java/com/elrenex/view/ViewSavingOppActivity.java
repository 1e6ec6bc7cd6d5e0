/*
 * Hosts the saving-opportunity list fragment and swaps in a detail fragment on request, alongside
 * the shared bottom menu bar. onCreate adds SavingOppFragment only on a fresh start.
 * loadSavingOppDetailsFragment is public so callers holding this activity can open details, and it
 * records the swap on the back stack so Back returns to the list. The options menu appears only
 * when the AppPreference login flag is set; its logout item clears the member id and closes the
 * screen. Bottom-menu clicks start another screen and finish this one, with profile gated on
 * login.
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
import com.elrenex.fragments.SavingOppDetailFragment;
import com.elrenex.fragments.SavingOppFragment;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;

public class ViewSavingOppActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the tag to the members-only dialog shown from loadProfilePageActivity.
     */
    public static final String CLASSTAG = SavingOppFragment.class.getSimpleName();
    private LinearLayout layoutBottomMenu,layoutHomeMenu, layoutProfileMenu,
            layoutMessagesMenu, layoutMoreMenu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // A restored instance already gets its fragment, possibly the detail one, back from the
        // FragmentManager, so only a fresh start adds the list.
        if(savedInstanceState == null)
            loadViewSavingOpportunitiesFragment();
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


    /**
     * This transaction is not added to the back stack, so Back from the list leaves the activity.
     */
    private void loadViewSavingOpportunitiesFragment() {
        SavingOppFragment savingOppFragment = new SavingOppFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, savingOppFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is shown when logged out, since false is returned without inflating anything.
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
                // Logout clears the stored member id and then finishes; the superclass handler
                // still runs afterwards.
                AppPreference.removeMemberIdFromPreferenceData(getApplicationContext());
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The caller's bundle becomes the detail fragment's arguments as given; a null bundle leaves
     * it with no arguments.
     */
    public void loadSavingOppDetailsFragment(Bundle bundle) {
        SavingOppDetailFragment savingOppDetailFragment = new SavingOppDetailFragment();
        savingOppDetailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, savingOppDetailFragment);
        // Recording the replace lets Back pop to the list fragment instead of finishing the
        // activity; the null name leaves the entry unnamed.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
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
        // Read once per click and passed only to the profile branch; messages open here without a
        // login check.
        boolean isUserLoggedIn = AppPreference.isUserLoggedIn(this);
        switch (view.getId()) {
            case R.id.layoutHomeMenu:
                loadOffersActivity();
                break;
            case R.id.layoutProfileMenu:
                loadProfilePageActivity(isUserLoggedIn);
                break;
            case R.id.layoutMessagesMenu:
                loadMessageActivity();
                break;
            case R.id.layoutMoreMenu:
                loadMoreHomeActivity();
                break;
        }
    }

    private void loadMessageActivity() {
        startActivity(new Intent(this, ViewMessageListActivity.class));
        finish();
    }


    /**
     * Called with false from initView so the bar starts visible; true sets GONE only from VISIBLE,
     * and false sets VISIBLE only from GONE.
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

        // Logged-in users move to UpdateMemberProfileActivity; others see the members-only message
        // with a dismiss button and stay here.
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
