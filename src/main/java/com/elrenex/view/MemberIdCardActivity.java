/*
 * Shows the member ID card by placing MemberIdCardFragment in the shared fragment container, and
 * gives logged-in users a logout entry in the action bar. Logout removes the stored member id and
 * closes the screen, and the home arrow behaves like Back.
 */
package com.elrenex.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.MemberIdCardFragment;
import com.elrenex.preference.AppPreference;

/**
 * Hosts MemberIdCardFragment, opened from the More list's member ID card row.
 */
public class MemberIdCardActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the retained fragment.
		if (savedInstanceState == null)
			loadMemberIdCardFragment();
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

    private void loadMemberIdCardFragment(){

		MemberIdCardFragment memberIdCardFragment = new MemberIdCardFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The replace is not added to the back stack, so Back closes the activity instead of
		// leaving an empty container.
		fragmentTransaction.replace(R.id.fragmentContainer, memberIdCardFragment);
		fragmentTransaction.commit();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.logoutMenu){
            // The member id is removed before finish, so the screen closes with the stored login
            // already cleared.
            AppPreference.removeMemberIdFromPreferenceData(getApplicationContext());
            finish();
        }

        // Every item reaches this call, handled or not, so the base class still sees home and
        // logout clicks and decides the return value.
        return super.onOptionsItemSelected(item);
    }
}
