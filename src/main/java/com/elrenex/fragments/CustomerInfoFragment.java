/*
 * Collects a customer's name and email, saves them to local storage and then asks
 * RateCalculatorActivity to show the rate list with those values. onCreate loads any stored record
 * so initView can prefill the fields. The Complete button validates input, then saveCustomerInfo
 * inserts when the record's id is -1 or updates it by rowid otherwise. It moves on only when the
 * insert returns a Uri or the update changes rows, passing a bundle from constructBundle. The host
 * activity must be a RateCalculatorActivity.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.model.CustomerInfo;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;
import com.elrenex.view.RateCalculatorActivity;

public class CustomerInfoFragment extends Fragment implements View.OnClickListener {
    private static final String CLASSTAG = CustomerInfoFragment.class.getSimpleName();
    /**
     * Keys under which constructBundle stores the trimmed name and email for the rate list screen.
     */
    public static final String CUSTOMER_NAME_KEY = "customer_name";
    public static final String CUSTOMER_EMAIL_KEY = "customer_email";
    public static final String CUSTOMER_PHONE_KEY = "customer_phone";
    /**
     * Null until a stored record is loaded or saveCustomerInfo creates one; an id of -1 marks a
     * record not yet inserted.
     */
    private CustomerInfo customerInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The options menu appears only for a logged-in user.
        if (AppPreference.isUserLoggedIn(getActivity().getApplicationContext())) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
        // Requests SQLite's implicit rowid alongside all columns, so the record's id can later be
        // used in the rowid update.
        String projection[] = {"rowid", "*"};
        customerInfo = CustomerInfo.getCustomerInfo(getAppContext(), projection, null, null, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_info_fragment_layout, null);
        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.customer_info, true);
        // Safe to fill the fields here because the record was already loaded in onCreate.
        initView(view);
        return view;
    }

    private void initView(View view) {
        ((Button) view.findViewById(R.id.btnComplete)).setOnClickListener(this);
        EditText editTextCustomerName = (EditText) view.findViewById(R.id.editTextCustomerName);
        EditText editTextCustomerEmail = (EditText) view.findViewById(R.id.editTextCustomerEmail);

        // Without a record, or with blank stored values, the fields keep their layout defaults.
        if (customerInfo != null) {
            if (!Utility.isEmpty(customerInfo.getCustomerName())) {
                editTextCustomerName.setText(customerInfo.getCustomerName());
            }
            if (!Utility.isEmpty(customerInfo.getCustomerEmail())) {
                editTextCustomerEmail.setText(customerInfo.getCustomerEmail());
            }
        }
        // Places the cursor after any prefilled text; with empty text the length is 0 and it stays
        // at the start.
        editTextCustomerName.setSelection(editTextCustomerName.getText().length());
        editTextCustomerEmail.setSelection(editTextCustomerEmail.getText().length());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_option, menu);
    }

    @Override
    public void onClick(View v) {
        Utility.hideSoftKeyboard(getActivity(), v.getWindowToken());
        switch (v.getId()) {
            case R.id.btnComplete:
                // isValid has already shown the reason, so nothing is saved.
                if (!isValid()) {
                    return;
                }
                saveCustomerInfo();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown: with an empty name and a bad email,
     * only the name message appears. The name is trimmed and must be non-empty; the email must
     * pass Utility.isValidEmail.
     */
    private boolean isValid() {
        if (getView() == null) {
            return false;
        }
        TextView textViewCustomerName = (TextView) getView().findViewById(R.id.editTextCustomerName);
        TextView textViewCustomerEmail = (TextView) getView().findViewById(R.id.editTextCustomerEmail);
        String customerName = textViewCustomerName.getText().toString().trim();
        String customerEmail = textViewCustomerEmail.getText().toString().trim();

        if (Utility.isEmpty(customerName)) {
            showCustomAlertDialog(getResources().getString(R.string.please_enter_customer_name));
            return false;
        } else if (!Utility.isValidEmail(customerEmail)) {
            showCustomAlertDialog(getResources().getString(R.string.please_enter_valid_email));
            return false;
        }

        return true;
    }

    /**
     * Re-reads the same trimmed values saveCustomerInfo stored; returns null when there is no
     * view.
     */
    private Bundle constructBundle() {
        if (getView() == null) {
            return null;
        }
        TextView textViewCustomerName = (TextView) getView().findViewById(R.id.editTextCustomerName);
        TextView textViewCustomerEmail = (TextView) getView().findViewById(R.id.editTextCustomerEmail);

        String customerName = textViewCustomerName.getText().toString().trim();
        String customerEmail = textViewCustomerEmail.getText().toString().trim();

        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMER_NAME_KEY, customerName);
        bundle.putString(CUSTOMER_EMAIL_KEY, customerEmail);
        return bundle;
    }

    /**
     * Uses getView without a null check; it is reached only after isValid returned true, which
     * requires a view.
     */
    private void saveCustomerInfo() {
        if (customerInfo == null) {
            customerInfo = new CustomerInfo();
        }
        Uri uri = null;
        // Stays 0 on the insert path, so only the Uri decides success there.
        int id = 0;


        TextView textViewCustomerName = (TextView) getView().findViewById(R.id.editTextCustomerName);
        TextView textViewCustomerEmail = (TextView) getView().findViewById(R.id.editTextCustomerEmail);

        String customerName = textViewCustomerName.getText().toString().trim();
        String customerEmail = textViewCustomerEmail.getText().toString().trim();

        customerInfo.setCustomerName(customerName);
        customerInfo.setCustomerEmail(customerEmail);

        // A record with id -1 has not been inserted yet, so it is inserted; any other id updates
        // the existing row.
        if (customerInfo.getId() == -1) {
            uri = customerInfo.insertCustomerDetail(getAppContext());
        } else {
            // Matches the row by the rowid loaded through the projection in onCreate.
            String condition = "rowid =? ";
            String conditionArgs[] = {String.valueOf(customerInfo.getId())};
            id = customerInfo.updateCustomerDetail(getAppContext(), condition, conditionArgs);
        }

        // For example, an update changing 1 row moves on to the rate list, while a null Uri and 0
        // rows leave the user on this screen with no message.
        if (uri != null || id != 0) {
            ((RateCalculatorActivity) getActivity()).loadRateListInfoFragment(constructBundle());
        }
    }

    /**
     * Shows a single-button alert with the given message and a dismiss label.
     */
    private void showCustomAlertDialog(String message) {
        final String dismiss = getResources().getString(R.string.dismiss);
        Utility.createCustomAlertDialog(null, message,
                dismiss, CLASSTAG).showCustomDialog(getActivity());
    }

    private Context getAppContext() {
        return getActivity().getApplicationContext();
    }
}
