/*
 * Hosts the free trip inspection flow in BaseActivity's fragment container. A fresh start shows
 * FreeTripInspectionFragment with no back-stack entry; the vehicle info and add-note screens
 * replace it and are pushed on the back stack. The back key never pops those entries: it always
 * asks for confirmation and finishes the activity on yes, so fragments go back to earlier screens
 * through popFragment.
 */
package com.elrenex.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.AddFreeInspectionNoteFragment;
import com.elrenex.fragments.FreeTripInspectionFragment;
import com.elrenex.fragments.VehicleInfoFragment;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;

public class FreeTripInspectionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragments already shown, so adding the
        // first one again here would stack a duplicate.
        if (savedInstanceState == null) {
            loadFreeTripInspection();
        }
    }

    private void loadFreeTripInspection() {
        FreeTripInspectionFragment freeTripInspectionFragment = new FreeTripInspectionFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, freeTripInspectionFragment);
        fragmentTransaction.commit();
    }


    public void loadInspectionInfoFragment() {
        VehicleInfoFragment addVehicleFragment = new VehicleInfoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, addVehicleFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * The note fragment gets noteBundle as its arguments and the caller's fragment as its target
     * with request code 65, which lets it reach that fragment through getTargetFragment.
     */
    public void loadAddNoteInspectionFragment(Bundle noteBundle, Fragment fragment) {
        AddFreeInspectionNoteFragment addFreeInspectionNoteFragment = new AddFreeInspectionNoteFragment();
        addFreeInspectionNoteFragment.setArguments(noteBundle);
        addFreeInspectionNoteFragment.setTargetFragment(fragment, 65);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.fragmentContainer, addFreeInspectionNoteFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never pops the fragment back stack on this screen.
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        String positive = getString(R.string.yes);
        String nagative = getString(R.string.no);
        String message = getString(R.string.msg_this_will_cancel_your_current_inspection);
        // Yes closes the whole activity and drops the inspection; No leaves the current screen as
        // it is. The dialog's title argument is passed as null.
        Utility.createCustomAlertDialog(new CustomDialogFragment.IYesNoListener() {
            @Override
            public void onYesCustomDialog(String tag, View view) {
                finish();
            }

            @Override
            public void onNoCustomDialog(String tag, View view) {
            }
        }, message, null, positive, nagative)
                .showCustomDialog(this);
    }

    /**
     * Returns to the previous back-stack entry asynchronously; while only the first fragment is
     * shown there is nothing to pop and this does nothing.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

}
