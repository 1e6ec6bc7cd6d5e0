/*
 * Shows a web page in WebViewLoadFragment inside a full-screen window with the shared bottom menu
 * bar. onCreate requests any storage, phone-state and contacts permissions not yet granted and
 * reads the target URL and source page name from intent extras. On a fresh start it hands both to
 * the fragment, then wires the menu and hides it when the source page is "Savings". Menu clicks
 * start another screen and finish this one, with profile gated on the AppPreference login flag.
 * Both custom dialog callbacks only dismiss the dialog stored in the clicked view's tag.
 */
package com.elrenex.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.WebViewLoadFragment;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class WebViewLoadActivity extends AppCompatActivity implements View.OnClickListener,
        CustomDialogFragment.IYesNoListener {
    public static final String CLASSTAG = WebViewLoadActivity.class.getSimpleName();
    private LinearLayout layoutBottomMenu,layoutHomeMenu, layoutProfileMenu,
            layoutMessagesMenu, layoutMoreMenu;
    /**
     * strUrl and strUrlFromPage come from the "webViewLoadUrl" and "urlPageFrom" extras and are
     * read before the fragment is built or the menu is wired.
     */
    private String strUrl,strUrlFromPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set fullscreen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.webview_load_activity_layout);

        // The permission request completes asynchronously through a callback; its boolean result
        // is ignored, and the page loads whether or not permissions are granted.
        checkAndRequestPermissions();

        strUrl = getIntent().getStringExtra("webViewLoadUrl");
        strUrlFromPage = getIntent().getStringExtra("urlPageFrom");
        // Fragment creation is skipped on recreation because the FragmentManager restores the
        // fragment along with its arguments.
        if(savedInstanceState == null)
            loadWebViewFragment();

        // initView runs after the extras are read because it compares strUrlFromPage.
        initView();
    }

    private void loadWebViewFragment() {

        Bundle bundle = new Bundle();
        // The URL goes to the fragment under a different key, "webViewLoadUrlToFrag", while the
        // source page keeps the "urlPageFrom" key.
        bundle.putString("webViewLoadUrlToFrag", strUrl);
        bundle.putString("urlPageFrom", strUrlFromPage);

        WebViewLoadFragment webViewLoadFragment = new WebViewLoadFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        webViewLoadFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragmentContainer, webViewLoadFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        // Calling finish after the superclass handler makes Back close this screen even when the
        // superclass only popped a fragment back-stack entry.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar Up button behaves like Back and reports the event as consumed.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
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
        // equalsIgnoreCase matches "Savings" in any letter case; for any other source page the bar
        // keeps the visibility the layout gives it.
        if(strUrlFromPage.equalsIgnoreCase("Savings")){
            layoutBottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * true moves the bar from VISIBLE to GONE and false from GONE to VISIBLE; other states are
     * left untouched.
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
     * Collects only the permissions not yet granted, so those already granted are not asked for
     * again; request code 1 tags the result callback.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int readContactPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

        if (readContactPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

        // Returns true only when all three permissions are already granted; otherwise it fires one
        // combined request and returns false.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]),1);
            return false;
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    private void customActionBarTitle() {
        Utility.customTitleToActionBar(getSupportActionBar(), this,R.string.app_name, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handle onclick event of menu item
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Read once per click; only the profile branch uses it, while home, messages and more
        // navigate without a check.
        boolean isUserLoggedIn = AppPreference.isUserLoggedIn(this);
        switch (view.getId()) {
            case R.id.layoutHomeMenu:
                loadOfferMainActivity();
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

    private void loadOfferMainActivity() {
        startActivity(new Intent(this, OffersHomeActivity.class));
        finish();
    }


    private void loadMessageActivity() {
        startActivity(new Intent(this, ViewMessageListActivity.class));
        finish();
    }

    private void loadMoreHomeActivity() {
        Intent moreHomeIntent = new Intent(getApplicationContext(), MoreHomeActivity.class);
        moreHomeIntent.putExtra("fromApp", true);
        startActivity(moreHomeIntent);
        finish();
    }

    /**
     * Logged-out users get the members-only dialog, and the early return keeps them on this
     * screen; otherwise ViewSavingOppActivity opens and this one finishes.
     */
    private void loadViewSavingsOpportunitiesActivity() {

        if(!AppPreference.isUserLoggedIn(getApplicationContext())) {
            Utility.createCustomAlertDialog(null,
                    getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                    getResources().getString(R.string.dismiss),CLASSTAG).showCustomDialog(this);
            return;
        }

        Intent intent = new Intent(getApplicationContext(),ViewSavingOppActivity.class);
        startActivity(intent);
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

    /**
     * The dialog object is expected in the clicked view's tag; both callbacks dismiss it and
     * ignore classTag.
     */
    @Override
    public void onYesCustomDialog(String classTag, View view) {
        ((Dialog)view.getTag()).dismiss();

    }

    @Override
    public void onNoCustomDialog(String classTag, View view) {
        ((Dialog)view.getTag()).dismiss();
    }
}
