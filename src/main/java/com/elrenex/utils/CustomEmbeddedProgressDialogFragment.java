package com.elrenex.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;

/**
 * Shows the progress layout, either as a dialog or embedded in a container as an ordinary
 * fragment.
 */
public class CustomEmbeddedProgressDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root drops the layout_* attributes of the layout's root element.
        return inflater.inflate(R.layout.custom_progress_dialog_layout, null);
    }

    @Override
    public void onDestroyView() {
        // Same retained-instance teardown rule as the dismiss listener, applied here to cancel.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnCancelListener(null);
        super.onDestroyView();
    }


    /**
     * This method is used to embed current dialog fragment into the container
     *
     * @param activity The context of calling activity
     * @param id       The int resource id of the container to add the dialog
     * @param tag      Tag for the fragment; not applied to the transaction
     */
    public void addAsEmbeddedFragment(FragmentActivity activity, int id,
                                      String tag) {
        // A null activity makes this a no-op.
        if (activity == null) {
            return;
        }

        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.add(id, this);
        // Committing with state loss allowed avoids an exception after onSaveInstanceState, but
        // the change may not survive a restore.
        ft.commitAllowingStateLoss();

    }

    /**
     * This method is used to remove fragment added embedded
     *
     * @param activity The context of calling activity
     */
    public void removeEmbeddedFragment(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();

    }
}
