/*
 * Hosts the tic-tac-toe screens: it starts on GameMenuFragment, hides the ad banner from the
 * shared layout, and swaps in PlayGameFragment when asked. It also keeps the application context
 * in a static field so getResourceString can resolve strings without a Context argument.
 */
package com.elrenex.view;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.widgets.CustomAdsView;

public class GameActivity extends AppCompatActivity {
    /**
     * Set in onCreate; getResourceString throws NullPointerException if called before any
     * GameActivity has been created.
     */
    private static Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_layout);//setting default layout for the activity
        appContext = getApplicationContext();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new GameMenuFragment()).commit();
        }
        CustomAdsView customAdsView = (CustomAdsView) findViewById(R.id.customAddView);
        customAdsView.setVisibility(View.GONE);
    }

    /**
     * With goToMenuFragment true the transaction goes on the back stack, so back returns to the
     * menu; with false the current fragment is replaced and there is no way back to it.
     */
    public void loadPlayFragment(boolean goToMenuFragment) {
        PlayGameFragment playGameFragment = new PlayGameFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, playGameFragment);
        if (goToMenuFragment) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button acts like the back key; super still runs and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static String getResourceString(int stringId) {
        return appContext.getString(stringId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
