package com.elrenex.view;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.TowServicaseSearchProfileFragment;
import com.elrenex.fragments.UpdateMemberProfileFragment;
import com.elrenex.preference.AppPreference;

/**
 * Hosts the member's tow search listing. Its Edit button opens the profile editor on top of the
 * listing, and Back returns to the listing.
 */
public class TowSearchProfileActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the shown fragment and the back stack.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, new TowServicaseSearchProfileFragment());
            fragmentTransaction.commit();
        }
    }

    /**
     * Shows the profile editor. It goes on the back stack, because the editor pops itself when its
     * network alert is dismissed.
     */
    public void loadUpadteMemberProfileFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, new UpdateMemberProfileFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled here and consumed, so the fragments do not act on the same item again.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.logoutMenu) {
            AppPreference.removeMemberIdFromPreferenceData(getApplicationContext());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
