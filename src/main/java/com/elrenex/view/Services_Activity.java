/*
 * Shows the list of offered services in the shared fragment container, and puts an add entry in
 * the action bar that starts Services_AddList_Activity. Unlike the screens that offer logout, this
 * menu is inflated for every user, with no login check.
 */
package com.elrenex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.ServiceListFragment;
import com.elrenex.utils.Utility;

/**
 * Hosts the list of the company's offered services. Its action bar carries the entry that opens
 * Services_AddList_Activity in add mode (no extras).
 */
public class Services_Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.customTitleToActionBar(getSupportActionBar(), this, R.string.services_label, true);
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // list, and a second replace would rebuild it.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, new ServiceListFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.services_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // Returning true consumes the click, so neither the base class nor the fragment
            // handles it again.
            return true;
        } else if (id == R.id.addServiceMenu) {
            startActivity(new Intent(this, Services_AddList_Activity.class));
            return true;
        }
        // Other items, including any the fragment adds, go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
