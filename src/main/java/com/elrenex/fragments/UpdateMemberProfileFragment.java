/*
 * Loads the member's profile and the list of states, fills an editable contact and mailing-address
 * form with them, then validates the form and sends the changes back. On creation it reads member
 * info and cached states from the local database. If the network is up, it then starts the states
 * request and the profile details request. Each of these requests raises apiRequestCount and each
 * reply to them lowers it, and the host activity is told to hide its progress only when the count
 * returns to zero. Replies arrive through onWebRequestSuccess and onWebRequestFailure and are
 * routed by their runtime type: states rebind the spinner, details fill the form, and a
 * MemberProfile reply is the result of a save. Alerts share the isDialogShow flag so only one is
 * shown at a time, and the "alert_dialog_tag_for_get_apis" tag closes the screen when the alert is
 * dismissed.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.AddressEntity;
import com.elrenex.model.ContactForEntity;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.MemberProfile;
import com.elrenex.model.ProfileDetailsInfo;
import com.elrenex.model.ProfileEntity;
import com.elrenex.model.ProfileState;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.CustomProgressDialogFragment;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.view.Services_Activity;
import com.elrenex.view.TowSearchProfileActivity;
import com.elrenex.view.UpdateMemberProfileActivity;
import com.elrenex.widgets.CustomProgressBar;

/**
 * This screen to display the contact for and mailing address screen
 */
public class UpdateMemberProfileFragment extends Fragment implements IUIDelegate, AdapterView.OnItemSelectedListener,
        CustomDialogFragment.IYesNoListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Compared case-insensitively with the server's email_status and is_towsearchable values, and
     * sent back as those values when the form is saved.
     */
    public static final String YES_KEY = "Yes";
    public static final String NO_KEY = "No";
    private static final String CLASSTAG = UpdateMemberProfileFragment.class.getSimpleName();
    private Spinner stateSpinner;
    /**
     * Cached states from the local database, replaced when the states request succeeds; null means
     * nothing was cached.
     */
    private ProfileState states;
    /**
     * Last profile details reply; it stays null until the details request succeeds, and while it
     * is null a save sends only the pin.
     */
    private ProfileDetailsInfo profileDetailsInfo;
    /**
     * True from the start of a request until the next reply; it is handed to the host activity's
     * actionShowProgress.
     */
    private boolean isRequestInitiated;
    private CustomProgressBar progressBar;
    /**
     * Last error text from a list request failure, kept so that a view rebuilt on the retained
     * fragment shows it again in the progress bar.
     */
    private String errMsg;
    /**
     * Number of outstanding states and details requests; the MemberProfile save request is not
     * counted.
     */
    private int apiRequestCount;
    /**
     * Guards showAlertDailog against stacking alerts; it is cleared in the yes and no dialog
     * callbacks.
     */
    private boolean isDialogShow;
    private ArrayAdapter<ProfileState.StatesData> adapter;
    private TextView txtPin;
    private Button buttonServices;
    /**
     * Created on first use and then reused, so the dialog that is removed is the same one that was
     * shown.
     */
    private CustomProgressDialogFragment progressDialog;
    private MemberInfo memberInfo;
    private ToggleButton toggleBtnIsYourCompanyWillingToOffer;
    private ToggleButton toggleBtnRecieveEmail;
    private ToggleButton toggleBtnRecieveFax;
    private ToggleButton toggleBtnTowSearchListing;

    /**
     * This method is invoked at the time when the Fragment is created
     *
     * @param savedInstanceState Fragment stored instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps states, apiRequestCount, errMsg and the request flag across
        // configuration changes, and onCreateView rebuilds the views from them.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Both local reads run before the requests, so the offline checks in getState and
        // getSimpleProfileDetails can tell whether cached states exist.
        memberInfo = MemberInfo.getMemberInfoFromLocalDb(getAppContext());
        states = ProfileState.getProfileStatefromLocalDB(getAppContext());
        // Offline with no cached states, both calls ask for the same alert, but isDialogShow lets
        // only the first one appear.
        getState();
        getSimpleProfileDetails();
    }

    /**
     * A method to create views, retrieve references, variables
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.update_member_profile_fragment_layout, null);
        initView(rootView);
        return rootView;
    }

    /**
     * Initialize the view controlers
     *
     * @param rootView
     */
    private void initView(View rootView) {
        txtPin = (TextView) rootView.findViewById(R.id.txtPin);
        buttonServices = (Button) rootView.findViewById(R.id.buttonServices);
        toggleBtnRecieveEmail = (ToggleButton) rootView.findViewById(R.id.toggleBtnRecieveEmail);
        toggleBtnRecieveFax = (ToggleButton) rootView.findViewById(R.id.toggleBtnRecieveFax);
        toggleBtnTowSearchListing = (ToggleButton) rootView.findViewById(R.id.toggleBtnTowSearchListing);
        toggleBtnIsYourCompanyWillingToOffer = (ToggleButton) rootView.findViewById(R.id.toggleBtnIsYourCompanyWillingToOffer);
        toggleBtnRecieveEmail.setOnClickListener(this);
        toggleBtnRecieveFax.setOnClickListener(this);
        toggleBtnTowSearchListing.setOnClickListener(this);
        toggleBtnIsYourCompanyWillingToOffer.setOnClickListener(this);

        // The progress bar mirrors isRequestInitiated and errMsg, so a view rebuilt while a
        // request is still running shows the progress again.
        progressBar = (CustomProgressBar) rootView.findViewById(R.id.customProgressBar);
        ViewGroup progressBarLayout = (ViewGroup) rootView.findViewById(R.id.parentLayout);
        // Only these two host activity types are told about progress; any other host gets no
        // progress updates.
        if (getActivity() instanceof UpdateMemberProfileActivity){
            ((UpdateMemberProfileActivity) getActivity()).actionShowProgress(isRequestInitiated, progressBar, progressBarLayout);
        }else if (getActivity() instanceof TowSearchProfileActivity){
            ((TowSearchProfileActivity) getActivity()).actionShowProgress(isRequestInitiated, progressBar, progressBarLayout);
        }
        progressBar.setTextViewText(errMsg);
        initUsernameAndPinEditTextData(rootView);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spinnerProfileState);
        stateSpinner.setOnItemSelectedListener(this);
        // Binds the cached states at view setup; if there are none, the spinner keeps no adapter
        // until the states reply arrives.
        bindStateSpinnerAdapter();
        txtPin.setOnClickListener(this);

        // Phone and fax fields switch between plain and formatted numbers on focus changes, in
        // onFocusChange.
        EditText mPhoneNumberEditText = (EditText) rootView.findViewById(R.id.editTextProfilePhone);
        mPhoneNumberEditText.setOnFocusChangeListener(this);
        buttonServices.setOnClickListener(this);
        TextView editTextProfileFax = (TextView) rootView.findViewById(R.id.editTextProfileFax);
        editTextProfileFax.setOnFocusChangeListener(this);

        LinearLayout layoutSaveProfile = (LinearLayout) rootView.findViewById(R.id.layoutSaveProfile);
        layoutSaveProfile.setOnClickListener(this);
    }

    /**
     * This method to show user-name and pin
     *
     * @param rootView
     */
    private void initUsernameAndPinEditTextData(View rootView) {
        // Skipped when no member info is cached; otherwise the member number is shown after two
        // leading spaces and the pin comes from preferences.
        if (memberInfo != null && getResources() != null) {
            TextView number = (TextView) rootView.findViewById(R.id.txtViewMemberNumberValue);
            number.setText("  " + memberInfo.getNumber());
            EditText editText = (EditText) rootView.findViewById(R.id.editTextPin);
            editText.setText(AppPreference.getPin(getAppContext()));
        }
    }

    /**
     * This method to initialize all the entityEnitityEdit text
     *
     * @param rootView
     */
    private void initProfileEntiyFields(View rootView) {
        EditText editTextComapnyName = (EditText) rootView.findViewById(R.id.editTextComapnyName);
    }

    /**
     * This method to prepare the option menu
     *
     * @param menu     menu list
     * @param inflater menu layout inflator
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_option, menu);
        MenuItem logOutItem = menu.findItem(R.id.logoutMenu);
        if (AppPreference.isUserLoggedIn(getActivity().getApplicationContext())) {
            logOutItem.setVisible(false);
        } else {
            logOutItem.setVisible(false);
        }
    }

    /**
     * This method to call simple profile.
     */
    private void getSimpleProfileDetails() {
        // Offline, this returns without counting a request, and it alerts only when states were
        // not cached.
        if (!Utility.isNetworkAvailable(getAppContext())) {
            // already data has in local db
            if (states == null) {
                String noNetworkErrorMsg = getResources().getString(R.string.network_connectivity_error_message);
                // This tag makes dismissing the alert close the screen; see onYesCustomDialog.
                showAlertDailog(noNetworkErrorMsg, "alert_dialog_tag_for_get_apis");
            }
            return;
        }
        // The request object is a local; the profileDetailsInfo field is set only from the reply
        // in onWebRequestSuccess.
        ProfileDetailsInfo profileDetailsInfo = new ProfileDetailsInfo(getAppContext(), this);
        profileDetailsInfo.initWebRequest();
        // Counts the request so the progress stays up until its reply lowers the count again.
        initApiAction();
    }

    /**
     * This method to call the provider state.
     */
    private void getState() {
        // Same offline rule as getSimpleProfileDetails: no request, and an alert only when no
        // states are cached.
        if (!Utility.isNetworkAvailable(getAppContext())) {
            // already data has in local db
            if (states == null) {
                String noNetworkErrorMsg = getResources().getString(R.string.network_connectivity_error_message);
                showAlertDailog(noNetworkErrorMsg, "alert_dialog_tag_for_get_apis");
            }
            return;
        }
        ProfileState profileState = new ProfileState(getAppContext(), this);
        // The reply replaces states and rebinds the spinner in onWebRequestSuccess.
        profileState.initWebRequest();
        initApiAction();
    }

    /**
     * This checking is run- time data present in db or not.
     *
     * @param addressEntity
     * @return
     */
    private boolean isEmptyAddressLocalDB(AddressEntity addressEntity) {
        // True for a null entity, a null list or an empty list.
        return null == addressEntity || null == addressEntity.getMailingAddressesList()
                || addressEntity.getMailingAddressesList().isEmpty();
    }

    /**
     * This checking is run-time data present in db or not
     *
     * @param contactForEntity
     * @return
     */
    private boolean isEmptyContactLocalDB(ContactForEntity contactForEntity) {
        // True for a null entity, a null list or an empty list.
        return null == contactForEntity || null == contactForEntity.getContactsList()
                || contactForEntity.getContactsList().isEmpty();
    }

    /**
     * This method used to bind spinner data
     */
    private void bindStateSpinnerAdapter() {
        // With no usable states it returns before creating an adapter, so any adapter set earlier
        // stays in place.
        if (null == states || null == states.getStatesList() || states.getStatesList().isEmpty()) {
            return;
        }
        // A new adapter is set on each call, so a repeated call picks the selection again from the
        // fresh list.
        adapter = new ArrayAdapter<ProfileState.StatesData>(getAppContext(), R.layout.service_spinner_item_view, states.getStatesList());
        stateSpinner.setAdapter(adapter);
        // Selects the first state whose name matches the mailing state, ignoring case. With no
        // match, or before profile details arrive, the spinner stays on its first entry. This
        // method runs at view setup and after both the states response and the details response,
        // so whichever arrives second applies the selection.
        for (int i = 0; i < states.getStatesList().size(); i++) {
            String name = states.getStatesList().get(i).getName();
            // A null mailing state never matches. With a list of "Alabama" and "Texas" and a
            // mailing state of "texas", i is 1 and Texas is selected.
            if (profileDetailsInfo!=null && name.equalsIgnoreCase(profileDetailsInfo.getMailing_state())) {
                stateSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * This method open the progress dialog when api called
     *
     * @param showProgressDialog true for open dialog and flase for dismiss dialog
     */
    private void showProgressDialog(boolean showProgressDialog) {
        // Any exception while showing or removing the dialog is only logged.
        try {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialogFragment();
            }
            if (showProgressDialog) {
                progressDialog.showCustomDialog(getActivity());
            } else {
                progressDialog.removeCustomDialog(getActivity());
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage("PastInspectionListFragment : showProgressDialog " + showProgressDialog + " Exception occured " + e.getMessage());
        }
    }

    /**
     * Maintain on server call total count
     */
    private void initApiAction() {
        // Online at creation, the two requests bring this count to 2.
        apiRequestCount++;
        isRequestInitiated = true;
    }

    /**
     * Maintain on server call remaining count
     */
    private void apiCallbackAction() {
        // With a count of 2, the first reply brings it to 1 and changes nothing on screen; the
        // second brings it to 0 and tells the host to hide the progress.
        apiRequestCount--;
        isRequestInitiated = false;
        if (apiRequestCount == 0) {
            // With no view (the retained fragment between views), nothing is notified; initView
            // applies the flag again when the view is rebuilt.
            if (getView() != null) {
                ViewGroup progressBarLayout = (ViewGroup) getView().findViewById(R.id.parentLayout);
                if (getActivity() instanceof UpdateMemberProfileActivity){
                    ((UpdateMemberProfileActivity) getActivity()).actionShowProgress(isRequestInitiated, progressBar, progressBarLayout);
                }else if (getActivity() instanceof TowSearchProfileActivity){
                    ((TowSearchProfileActivity) getActivity()).actionShowProgress(isRequestInitiated, progressBar, progressBarLayout);
                }
            }
        }
    }

    /**
     * This is the call back of the onSuccess.
     *
     * @param response      response will be cast into the request after getting successfull
     * @param operationName operationName will be provided to track the flow of the application
     */
    @Override
    public void onWebRequestSuccess(RequestModel response, String operationName) {
        // Routes by runtime type: the list replies lower the request count first, while a
        // MemberProfile reply belongs to the save, which uses the progress dialog instead.
        if (response instanceof ProfileState) {
            apiCallbackAction();
            states = (ProfileState) response;
            // Rebinding after the states arrive also applies the mailing-state selection if the
            // details came first.
            bindStateSpinnerAdapter();
        }  else if (response instanceof ProfileDetailsInfo) {
            apiCallbackAction();
            // The field is set before the form is filled, so bindStateSpinnerAdapter can match the
            // mailing state.
            profileDetailsInfo = (ProfileDetailsInfo) response;
            onSuccessProfileInfoDetails(response);
        }else if (response instanceof MemberProfile) {
            MemberProfile info =  (MemberProfile)response;
            // The returned pin replaces the stored one only when it is non-empty, so an empty pin
            // in the reply keeps the saved pin.
            if (!Utility.isEmpty(info.getPin())){
                AppPreference.updatePreferencePin(getAppContext(),info.getPin() );
            }
            onMemberProfileSuccess(response);
        }
    }

    private void onSuccessProfileInfoDetails(RequestModel response) {
        ProfileDetailsInfo info =  (ProfileDetailsInfo)response;
        // With no view yet, no field is filled; the details are still kept in the field by the
        // caller.
        if (info == null){
            return;
        }
        View rootView = getView();
        if (rootView != null) {
            initProfileDetailsDataShow(rootView,info);
        }
    }

    /**
     * Fills the form fields, state spinner and toggles from the loaded profile details.
     */
    private void initProfileDetailsDataShow(View rootVIew,ProfileDetailsInfo info) {
        this.profileDetailsInfo = info;
        EditText editTextComapnyName =(EditText) rootVIew.findViewById(R.id.editTextComapnyName);
        EditText editTextPrimaryContact = (EditText) rootVIew.findViewById(R.id.editTextPrimaryContact);
        EditText editTextProfilePhone =(EditText) rootVIew.findViewById(R.id.editTextProfilePhone);
        EditText editTextProfileEmail =(EditText) rootVIew.findViewById(R.id.editTextProfileEmail);
        EditText editTextAddressStreet =(EditText) rootVIew.findViewById(R.id.editTextAddressStreet);
        EditText editTextProfileCity =(EditText) rootVIew.findViewById(R.id.editTextProfileCity);
        EditText editTextProfileZip =(EditText) rootVIew.findViewById(R.id.editTextProfileZip);

        // Each text field is written only when its value is non-null, so a null value leaves
        // whatever text the field already has.
        if (info.getEntity_name() !=null) {
            editTextComapnyName.setText(info.getEntity_name());
        }
        if (info.getContact_name() !=null) {
            editTextPrimaryContact.setText(info.getContact_name());
        }
        if (info.getContact_phone() !=null) {
            editTextProfilePhone.setText(info.getContact_phone());
        }
        if (info.getContact_email() !=null) {
            editTextProfileEmail.setText(info.getContact_email());
        }
        if (info.getMailing_street() !=null) {
            editTextAddressStreet.setText(info.getMailing_street());
        }
        if (info.getMailing_city() !=null) {
            editTextProfileCity.setText(info.getMailing_city());
        }
        if (info.getMailing_zip()!=null) {
            editTextProfileZip.setText(info.getMailing_zip());
        }
        // Rebinding here applies the state selection if the states reply arrived before the
        // details.
        if (Utility.isNetworkAvailable(getAppContext())) {
            if (states != null) {
                bindStateSpinnerAdapter();
            }
        }
        // Only a case-insensitive "Yes" checks the toggle; any other value, such as "no" or "Y",
        // unchecks it.
        if (info.getEmail_status().equalsIgnoreCase(YES_KEY)) {
            toggleBtnRecieveEmail.setChecked(true);
        }else {
            toggleBtnRecieveEmail.setChecked(false);
        }
        if (info.getIs_towsearchable().equalsIgnoreCase(YES_KEY)) {
            toggleBtnTowSearchListing.setChecked(true);
        }else {
            toggleBtnTowSearchListing.setChecked(false);
        }
    }

    /**
     * This calbback of the onFailure.
     *
     * @param errorResponse this will be provided after getting error response from the server
     * @param errMsg        Provide the error message
     * @param operationName operationName will be provided to track the flow of the application
     */
    @Override
    public void onWebRequestFailure(RequestModel errorResponse, final String errMsg,
                                    String operationName) {
        // Failures of the list types lower the request count and show the message in the progress
        // bar rather than in a dialog.
        if (errorResponse instanceof ProfileState || errorResponse instanceof AddressEntity
                || errorResponse instanceof ContactForEntity
                || errorResponse instanceof ProfileEntity || errorResponse instanceof ProfileDetailsInfo) {
            apiCallbackAction();
            // Kept so that a rebuilt view restores the message in initView.
            this.errMsg = errMsg;
            progressBar.setTextViewText(errMsg);
        }  else if (errorResponse instanceof MemberProfile) {
            showProgressDialog(false);
            showAlertDailog(errMsg, CLASSTAG);
        }

    }
    /**
     * This Callback of Success of member profile
     *
     * @param response response will be cast into the request after getting successfull
     */
    private void onMemberProfileSuccess(RequestModel response) {
        // Closes the dialog that initSaveSimpleProfile opened before the request.
        showProgressDialog(false);
        String msg = getResources().getString(R.string.profile_successfully_updated);
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * This override method to get the context
     */
    @Override
    public Context getAppContext() {
        // Uses the activity's application context, so the fragment must be attached when this is
        // called.
        return getActivity().getApplicationContext();
    }

    /**
     * A method to launch the alert dialog.
     *
     * @param message       message which will be popuped
     * @param operationName operationName will be provided to track the flow of the application
     */
    private void showAlertDailog(String message, String operationName) {
        // While an alert is showing, later calls are dropped and their messages are not shown.
        if (!isDialogShow) {
            isDialogShow = true;
            String buttonText = getResources().getString(R.string.dismiss);
            // operationName becomes the dialog tag that comes back to onYesCustomDialog and
            // onNoCustomDialog.
            CustomDialogFragment alertDialogFragment = Utility.createCustomAlertDialog(this, message, buttonText,
                    operationName);
            alertDialogFragment.showCustomDialog(getActivity());
        }
    }

    /**
     * This method set the Options Itemselect.
     *
     * @param item menu item
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item behaves like the back button.
                getActivity().onBackPressed();
                break;
            case R.id.logoutMenu:
                // Removes the stored member id before finishing the activity.
                AppPreference.removeMemberIdFromPreferenceData(getAppContext());
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is the callback of Yes button press
     *
     * @param tag  as the tag of the callback
     * @param view represent the view object
     */
    @Override
    public void onYesCustomDialog(String tag, View view) {
        // The clicked view's tag holds the Dialog that is dismissed here.
        Dialog dialog = (Dialog) view.getTag();
        dialog.dismiss();
        isDialogShow = false;
        // Only the "alert_dialog_tag_for_get_apis" tag leaves the screen: the activity is finished
        // when it is an UpdateMemberProfileActivity, and otherwise this fragment is popped off the
        // back stack.
        if ("alert_dialog_tag_for_get_apis".equalsIgnoreCase(tag)) {
            if (getActivity() instanceof UpdateMemberProfileActivity) {
                getActivity().finish();
            }else {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * This method is the Callback of No button press
     *
     * @param tag  as the tag of the callback
     * @param view represent the view object
     */
    @Override
    public void onNoCustomDialog(String tag, View view) {
        // Same handling as the yes button: dismiss the dialog, clear the flag, and leave the
        // screen for the "alert_dialog_tag_for_get_apis" tag.
        Dialog dialog = (Dialog) view.getTag();
        dialog.dismiss();
        isDialogShow = false;
        if ("alert_dialog_tag_for_get_apis".equalsIgnoreCase(tag)) {
            if (getActivity() instanceof UpdateMemberProfileActivity) {
                getActivity().finish();
            }else {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    private void initSaveSimpleProfile() {
        // Offline, it alerts with the tag that closes the screen on dismissal, and no request is
        // sent.
        if (Utility.isNetworkAvailable(getAppContext())) {
            // The dialog stays up until onMemberProfileSuccess or the MemberProfile failure branch
            // removes it.
            showProgressDialog(true);
            buildMemberProRequest().initWebRequest();
        } else {
            String noNetworkErrorMsg = getResources().getString(R.string.network_connectivity_error_message);
            showAlertDailog(noNetworkErrorMsg, "alert_dialog_tag_for_get_apis");
        }
    }

    /**
     * Builds the member profile update request from the form fields.
     */
    private MemberProfile buildMemberProRequest() {
        View rootView = getView();
        // Returns null when the fragment has no view.
        if (rootView == null) {
            return null;
        }
        MemberProfile webRequest = new MemberProfile(getAppContext(), this);

        TextView editTextPin = (TextView) rootView.findViewById(R.id.editTextPin);
        EditText editTextPrimaryContact = (EditText) rootView.findViewById(R.id.editTextPrimaryContact);
        EditText editTextAddressStreet = (EditText) rootView.findViewById(R.id.editTextAddressStreet);
        EditText editTextComapnyName =(EditText) rootView.findViewById(R.id.editTextComapnyName);
        EditText editTextPin_ =(EditText) rootView.findViewById(R.id.editTextPin);
        EditText editTextProfileZip = (EditText) rootView.findViewById(R.id.editTextProfileZip);
        EditText editTextProfilePhone = (EditText) rootView.findViewById(R.id.editTextProfilePhone);
        EditText editTextProfileCity = (EditText) rootView.findViewById(R.id.editTextProfileCity);
        EditText editTextProfileEmail =(EditText) rootView.findViewById(R.id.editTextProfileEmail);
        ToggleButton toggleBtnRecieveEmail =(ToggleButton) rootView.findViewById(R.id.toggleBtnRecieveEmail);
        ToggleButton toggleBtnTowSearchListing =(ToggleButton) rootView.findViewById(R.id.toggleBtnTowSearchListing);
        TextView txtViewMemberNumberValue =(TextView) rootView.findViewById(R.id.txtViewMemberNumberValue);

        // The pin is always sent; every other field is sent only once profile details have loaded.
        webRequest.setPin(editTextPin.getText().toString());
        if (profileDetailsInfo != null){
            // The entity id comes from the loaded details, not from the form.
            webRequest.setEntity_id(String.valueOf(profileDetailsInfo.getId()));
            webRequest.setContact_name(editTextPrimaryContact.getText().toString());
            webRequest.setPin(editTextPin_.getText().toString());
            webRequest.setMailing_address_street(editTextAddressStreet.getText().toString());
            webRequest.setEntity_name(editTextComapnyName.getText().toString());
            // The state name comes from the spinner's selected item; with no adapter there is no
            // selection and the state is left unset.
            if (stateSpinner != null) {
                ProfileState.StatesData menuStates = (ProfileState.StatesData) stateSpinner.getSelectedItem();
                if (menuStates != null) {
                    webRequest.setMailing_address_state(menuStates.getName());
                }
            }
            webRequest.setMailing_address_zip(editTextProfileZip.getText().toString());
            webRequest.setContact_phone(editTextProfilePhone.getText().toString());
            webRequest.setMailing_address_city(editTextProfileCity.getText().toString());
            webRequest.setContact_email(editTextProfileEmail.getText().toString());
            // Toggle states are sent as "Yes" when checked and "No" otherwise, the same values
            // initProfileDetailsDataShow reads.
            if (toggleBtnRecieveEmail.isChecked()) {
                webRequest.setEmail_status(YES_KEY);
            }else {
                webRequest.setEmail_status(NO_KEY);
            }
            if (toggleBtnTowSearchListing.isChecked()) {
                webRequest.setIs_towsearchable(YES_KEY);
            }else {
                webRequest.setIs_towsearchable(NO_KEY);
            }
        }
        return webRequest;
    }

    /**
     * This method to validation
     */
    private boolean isValid() {
        View rootView = getView();
        if (rootView ==null){
            return false;
        }
        TextView editTextProfilePhone = (TextView) rootView.findViewById(R.id.editTextProfilePhone);
        EditText editTextProfileEmail =(EditText) rootView.findViewById(R.id.editTextProfileEmail);
        EditText editTextPin =(EditText) rootView.findViewById(R.id.editTextPin);
        // Checks run in order, and the first failure shows its alert and stops, so only one
        // message appears per save attempt.
        String emailId = editTextProfileEmail.getText().toString().trim();
        String phoneNumber = editTextProfilePhone.getText().toString().trim();
        // The pin is not trimmed, so spaces count toward its length.
        String pin = editTextPin.getText().toString();
        if (!Utility.isValidEmail(emailId)) {
            String msg = getResources().getString(R.string.please_enter_valid_email);
            showAlertDailog(msg, CLASSTAG);
            return false;
        }
        if (Utility.isEmpty(phoneNumber)) {
            String msg = getResources().getString(R.string.please_enter_valid_phone_number);
            showAlertDailog(msg, CLASSTAG);
            return false;
        }
        // An empty pin passes, a pin of 1 to 4 characters is rejected, and 5 or more passes; for
        // example, "123" alerts and "" saves.
        if (!Utility.isEmpty(phoneNumber.trim())  && pin.length()>0 && pin.length() < 5) {
            String msg = getResources().getString(R.string.pin_message);
            showAlertDailog(msg, CLASSTAG);
            return false;
        }
        return true;
    }

    /**
     * Spinner selection changes need no handling here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * This Override Method is to get the nothing Selected value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows the plain number while a phone or fax field is focused and the formatted number otherwise.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = null;
        // Picks the field by the focused view's id; findViewById on a view returns that view
        // itself when the ids match.
        switch (v.getId()) {
            case R.id.editTextProfilePhone:
                editText = (EditText) v.findViewById(R.id.editTextProfilePhone);
                break;
            case R.id.editTextProfileFax:
                editText = (EditText) v.findViewById(R.id.editTextProfileFax);
                break;
            default:
                break;
        }
        // Gaining focus strips the "-" separators for editing; losing focus formats the number
        // with "-" again. In both cases the cursor moves to the end after the text is set.
        if (hasFocus) {
            if (editText != null) {
                String phone = editText.getText().toString().trim();
                phone = Utility.getPlanNumber(phone, "-");
                editText.setText(phone);
                editText.setSelection(editText.getText().length());
            }
        } else {
            if (editText != null) {
                String phone = editText.getText().toString().trim();
                phone = Utility.getFormatedNumber(phone, "-");
                editText.setText(phone);
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * Handles clicks on save, pin info, services and the toggle buttons.
     */
    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden on every handled click before the action runs.
        IBinder token = view.getWindowToken();
        Utility.hideSoftKeyboard(getAppContext(), token);
        switch (view.getId()) {
            case R.id.layoutSaveProfile:
                // Saving goes ahead only after isValid has passed all its checks.
                if (isValid()) {
                    initSaveSimpleProfile();
                }
                break;
            case R.id.txtPin:
                String msg = getResources().getString(R.string.pin_message);
                Utility.showErrorDialogMsg(getActivity(), msg);
                break;
            case R.id.buttonServices:
                Toast.makeText(getActivity(), "Edit Services", Toast.LENGTH_SHORT).show();
                // Opens the services screen on top of this one.
                startActivity(new Intent(getActivity(), Services_Activity.class));
                break;
            case R.id.toggleBtnRecieveEmail:
                if (toggleBtnRecieveEmail.isChecked()) {
                    toggleBtnRecieveEmail.setChecked(true);
                }else {
                    toggleBtnRecieveEmail.setChecked(false);
                }
                break;
            case R.id.toggleBtnRecieveFax:
                if (toggleBtnRecieveFax.isChecked()) {
                    toggleBtnRecieveFax.setChecked(true);
                }else {
                    toggleBtnRecieveFax.setChecked(false);
                }
                break;
            case R.id.toggleBtnTowSearchListing:
                if (toggleBtnTowSearchListing.isChecked()) {
                    toggleBtnTowSearchListing.setChecked(true);
                }else {
                    toggleBtnTowSearchListing.setChecked(false);
                }
                break;
            case R.id.toggleBtnIsYourCompanyWillingToOffer:
                if (toggleBtnIsYourCompanyWillingToOffer.isChecked()) {
                    toggleBtnIsYourCompanyWillingToOffer.setChecked(true);
                }else {
                    toggleBtnIsYourCompanyWillingToOffer.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen with a message once an insert or update result arrives.
     */
    private void handleMesData(Message msg) {
        // A null message, or one without data, is ignored.
        if (null == msg || null == msg.getData()) {
            return;
        }
        String insertUri = msg.getData().getString("insertUri");
        // getInt returns 0 for a missing key, so a message with neither key does nothing.
        int updateCount = msg.getData().getInt("updateCount");
        // A non-empty insert URI counts as a save; otherwise a non-zero update count counts as an
        // update.
        if (!Utility.isEmpty(insertUri)) {
            // The toast uses the application context, so it still shows after the activity
            // finishes.
            getActivity().finish();
            Toast.makeText(getAppContext(), getAppContext().getString(R.string.saved_successfully),
                    Toast.LENGTH_LONG).show();
        } else if (0 != updateCount) {
            getActivity().finish();
            Toast.makeText(getAppContext(), getAppContext().getString(R.string.updated_successfully),
                    Toast.LENGTH_LONG).show();
        }
    }
}
