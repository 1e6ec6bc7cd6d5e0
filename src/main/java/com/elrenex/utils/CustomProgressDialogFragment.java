package com.elrenex.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;

/**
 * <b>Description:</b><br>
 * DialogFragment to display progress dialog with message <br>
 */

public class CustomProgressDialogFragment extends DialogFragment {

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog shows the please_wait string and cannot be cancelled by the user, so it stays
        // until removeCustomDialog or a dismiss.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getActivity().getString(R.string.please_wait));
        this.dialog = dialog;
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        return this.dialog;
    }

    /**
     * Display the progress dialog using the specified activity's fragment
     * manager
     *
     * @param activity The calling activity
     */
    public void showCustomDialog(FragmentActivity activity) {

        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.add(this, CustomProgressDialogFragment.class.getSimpleName());
        // A plain commit throws IllegalStateException if the activity has already saved its state.
        ft.commit();
    }

    /**
     * Dismiss the progress dialog and remove it using the specified activity's
     * fragment manager
     *
     * @param activity The calling activity
     */
    public void removeCustomDialog(FragmentActivity activity) {
        // This dismisses the dialog before the explicit remove transaction. Both allow state loss,
        // so work that ends after the activity saved its state still removes the fragment.
        dismissAllowingStateLoss();

        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.remove(CustomProgressDialogFragment.this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // A retained instance keeps its dialog across rotation, so the dismiss listener is cleared
        // to stop view teardown from removing the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

}
