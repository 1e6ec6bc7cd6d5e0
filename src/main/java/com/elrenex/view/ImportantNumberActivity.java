/*
 * Shows the important numbers screen by putting ImportantNumberFragment in fragmentContainer, and
 * only on first creation, because after recreation the fragment manager brings the fragment back
 * itself. A logged-in user gets the options menu; logout clears the member id and closes the
 * screen.
 */
package com.elrenex.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.ImportantNumberFragment;
import com.elrenex.preference.AppPreference;

public class ImportantNumberActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replacing again after a restore would throw away the restored fragment.
		if (savedInstanceState == null)
			loadImportantNumberFragment();
		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(AppPreference.isUserLoggedIn(getApplicationContext())){
            getMenuInflater().inflate(R.menu.menu_option, menu);
            return true;
        } else{
            // Returning false shows no menu for a guest.
            return false;
        }
    }

    private void loadImportantNumberFragment(){

		ImportantNumberFragment fragment = new ImportantNumberFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, fragment);	
		fragmentTransaction.commit();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button acts like back.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.logoutMenu){
            AppPreference.removeMemberIdFromPreferenceData(getApplicationContext());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
