/*
 * Shows the settings screen by putting SettingFragment in the shared fragment container, and adds
 * a logout entry to the action bar only while a user is logged in. Logout removes the stored
 * member id and closes the activity, and home acts like Back.
 */
package com.elrenex.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.SettingFragment;
import com.elrenex.preference.AppPreference;

/**
 * Hosts SettingFragment, opened from the More list's setting row.
 */
public class SettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the existing fragment.
		if (savedInstanceState == null)
			loadSettingFragment();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only logged-in users see logout.
        if(AppPreference.isUserLoggedIn(getApplicationContext())){
            getMenuInflater().inflate(R.menu.menu_option, menu);
            return true;
        } else{
            return false;
        }
    }

    private void loadSettingFragment(){

		SettingFragment settingFragment = new SettingFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, settingFragment);
		// commit is asynchronous, so the fragment is added on a later pass of the main thread, not
		// before onCreate returns.
		fragmentTransaction.commit();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.logoutMenu){
            AppPreference.removeMemberIdFromPreferenceData(getApplicationContext());
            // Closing right after logout keeps the settings from staying open without a logged-in
            // member.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
