/*
 * Shows a tow service's search profile as labelled rows, first from details cached on the device
 * and then from a web request that onCreate starts when the network is up. A successful request
 * reloads the details through the same static lookup and refills the existing view, while a
 * failure leaves its message in the progress bar. The request state and error text live in fields
 * that survive recreation, so a rebuilt view shows progress or the last error again. Tapping the
 * phone row checks the phone-state permission and then either places the call or asks for the
 * permission, and the result callback and the yes/no dialog finish that flow.
 */
package com.elrenex.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.RequestModel;
import com.elrenex.model.TowSearchProfileDetails;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.TowSearchProfileActivity;
import com.elrenex.widgets.CustomProgressBar;

public class TowServicaseSearchProfileFragment extends Fragment implements IUIDelegate, View.OnClickListener, CustomDialogFragment.IYesNoListener{
    /**
     * Used as the tag of the plain alert dialogs, so the dialog callbacks can tell them apart from
     * the permission dialog.
     */
    private static final String CLASSTAG = TowServicaseSearchProfileFragment.class.getSimpleName();
    /**
     * Filled only by isRuntimePermissionGranted when the permission is missing, so that check must
     * run before any requestPermissions call that passes this array.
     */
    private String[] permissions;
    private TowSearchProfileDetails profileDetails;

    private CustomProgressBar progressBar;
    /**
     * True from the moment a request is sent until either callback runs, so initView can show the
     * spinner again on a view rebuilt in between.
     */
    private boolean isRequestInitiated;
    private String errMsg = "";
    /**
     * Holds the number tapped in onClick, so the permission result can still place the call after
     * the system prompt returns.
     */
    private String phoneNumber;
    private final int PERMISSION_REQ_CODE = 101;
    private final String RUNTIME_PERMISSION_TAG="run_time_permistion_tag";

    public TowServicaseSearchProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps these fields across configuration changes, and onCreate does
        // not run again, so no second request is sent on rotation.
        setRetainInstance(true);
        // The options menu is only offered to a logged-in user.
        if (AppPreference.isUserLoggedIn(getAppContext())){
            setHasOptionsMenu(true);
        }else{
            setHasOptionsMenu(false);
        }
        // The cached details are read first so the view can be filled before the request finishes,
        // or stay filled when it fails.
        profileDetails = TowSearchProfileDetails.getTowSearchProfileDateilsFromLocalDb(getAppContext());
        getTowSearchProfileDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.servicase_search_profile_fragment_layout, null);
        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(),
                R.string.servicase_listing, true);
        // initView also runs again after a successful request, so it sets every row and listener
        // from the current fields.
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // With no cached details, all rows keep their layout state and only the progress bar and
        // click listeners are set up.
        if (profileDetails != null){
            initNameView(rootView);
            initSloganView(rootView);
            initCityView(rootView);
            initStateView(rootView);
            initStreetView(rootView);
            initPhoneView(rootView);
            initWebsiteView(rootView);
            initZipView(rootView);
        }
        progressBar = (CustomProgressBar) rootView.findViewById(R.id.customProgressBar);
        if (isRequestInitiated) {
            progressBar.showProgress();
        }
        // The error text is set even when it is empty, so a view rebuilt after a failure shows the
        // earlier message again.
        progressBar.setTextViewText(errMsg);
        TextView phone = (TextView) rootView.findViewById(R.id.phone);
        phone.setOnClickListener(this);
        Button editBtn = (Button) rootView.findViewById(R.id.buttonEditMemberProfile);
        editBtn.setOnClickListener(this);
    }

    private void initNameView(View rootView) {
        LinearLayout nameView = (LinearLayout) rootView.findViewById(R.id.nameView);
        // Each row is hidden before the check, so a value that became empty on a later refill
        // hides a row that was shown before.
        nameView.setVisibility(View.GONE);
        TextView name = (TextView) rootView.findViewById(R.id.name);
        if (!Utility.isEmpty(profileDetails.getName())){
            nameView.setVisibility(View.VISIBLE);
            name.setText(profileDetails.getName());
        }
    }

    private void initSloganView(View rootView) {
        LinearLayout sloganView = (LinearLayout) rootView.findViewById(R.id.sloganView);
        sloganView.setVisibility(View.GONE);
        TextView slogan = (TextView) rootView.findViewById(R.id.slogan);
        if (!Utility.isEmpty(profileDetails.getSlogan())){
            sloganView.setVisibility(View.VISIBLE);
            slogan.setText(profileDetails.getSlogan());
        }
    }

    private void initStreetView(View rootView) {
        View streetView = rootView.findViewById(R.id.streetView);
        streetView.setVisibility(View.GONE);
        TextView street = (TextView) rootView.findViewById(R.id.street);
        if (!Utility.isEmpty(profileDetails.getStreet())){
            streetView.setVisibility(View.VISIBLE);
            street.setText(profileDetails.getStreet());
        }
    }

    private void initCityView(View rootView) {
        View cityView = rootView.findViewById(R.id.cityView);
        cityView.setVisibility(View.GONE);
        TextView city = (TextView) rootView.findViewById(R.id.city);
        if (!Utility.isEmpty(profileDetails.getCity())){
            cityView.setVisibility(View.VISIBLE);
            city.setText(profileDetails.getCity());
        }
    }

    private void initStateView(View rootView) {
        View stateView = rootView.findViewById(R.id.stateView);
        stateView.setVisibility(View.GONE);
        TextView state = (TextView) rootView.findViewById(R.id.state);
        if (!Utility.isEmpty(profileDetails.getState())){
            stateView.setVisibility(View.VISIBLE);
            state.setText(profileDetails.getState());
        }
    }

    private void initZipView(View rootView) {
        View zipView = rootView.findViewById(R.id.zipView);
        zipView.setVisibility(View.GONE);
        TextView zip = (TextView) rootView.findViewById(R.id.zip);
        if (!Utility.isEmpty(profileDetails.getZip())) {
            zipView.setVisibility(View.VISIBLE);
            zip.setText(profileDetails.getZip());
        }
    }

    private void initPhoneView(View rootView) {
        View phoneView = rootView.findViewById(R.id.phoneView);
        phoneView.setVisibility(View.GONE);
        TextView phone = (TextView) rootView.findViewById(R.id.phone);
        if (!Utility.isEmpty(profileDetails.getPhone())) {
            phoneView.setVisibility(View.VISIBLE);
            // The number is shown with dashes from getFormatedNumber, and onClick strips them
            // again with getPlanNumber before dialing.
            phone.setText(Utility.getFormatedNumber(profileDetails.getPhone(), "-"));
        }
    }

    private void initWebsiteView(View rootView) {
        View websiteView = rootView.findViewById(R.id.websiteView);
        websiteView.setVisibility(View.GONE);
        TextView website = (TextView) rootView.findViewById(R.id.website);
        if (!Utility.isEmpty(profileDetails.getWebsite())) {
            websiteView.setVisibility(View.VISIBLE);
            website.setText(profileDetails.getWebsite());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_option, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sends the profile request, or gives up at once when the network is unavailable.
     */
    private void getTowSearchProfileDetails() {
        if (!Utility.isNetworkAvailable(getAppContext())) {
            // The offline alert only appears when nothing is cached; with cached details the
            // screen just shows them without a notice.
            if (profileDetails == null) {
                String okayBtn = getResources().getString(R.string.dismiss);
                Utility.createCustomAlertDialog(null,
                        getResources().getString(R.string.network_connectivity_error_message),
                        okayBtn, CLASSTAG).showCustomDialog(getActivity());
            }
            return;
        }
        // Set before the request goes out, so initView, which runs later in onCreateView, shows
        // the progress bar.
        isRequestInitiated = true;
        MemberInfo memberInfo = MemberInfo.getMemberInfoFromLocalDb(getAppContext());
        TowSearchProfileDetails towSearchProfileDetails = new TowSearchProfileDetails(getAppContext(), this);
        // Without a stored member the request is still sent, only without a number set.
        if (memberInfo != null) {
            towSearchProfileDetails.setNumber(memberInfo.getId());
        }
        towSearchProfileDetails.initWebRequest();
    }

    @Override
    public void onWebRequestSuccess(RequestModel model, String serviceTag) {
        // Only responses for the profile model are handled, and other models leave the screen
        // unchanged.
        if (model instanceof TowSearchProfileDetails){
            isRequestInitiated = false;
            progressBar.hideProgress();
            profileDetails = TowSearchProfileDetails.getTowSearchProfileDateilsFromLocalDb(getAppContext());
            View view = getView();
            // The view can be gone when the response arrives; the reloaded details are then drawn
            // by the next onCreateView.
            if (view != null){
                initView(view);
            }
        }
    }

    @Override
    public void onWebRequestFailure(RequestModel model, String error, String serviceTag) {
        isRequestInitiated = false;
        progressBar.hideProgress();
        // The message is kept so a rebuilt view can show it again through initView.
        errMsg = error;
        progressBar.setTextViewText(errMsg);
    }

    @Override
    public Context getAppContext() {
        // Depends on an attached activity, which holds during onCreate, where this is first
        // called.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonEditMemberProfile:
                TowSearchProfileActivity fragmentActivity = (TowSearchProfileActivity) getActivity();
                if (fragmentActivity != null){
                    fragmentActivity.loadUpadteMemberProfileFragment();
                }
                break;
            case R.id.phone:
                TextView tv = (TextView) v.findViewById(R.id.phone);
                phoneNumber = tv.getText().toString().trim();
                if (!Utility.isEmpty(phoneNumber)) {
                    // On success the call uses the number without dashes; otherwise the request
                    // uses the array that the check has just filled.
                    if (isRuntimePermissionGranted()){
                        Utility.makePhoneCall(getAppContext(), Utility.getPlanNumber(phoneNumber, "-"));
                    }else{
                        requestPermissions(permissions, PERMISSION_REQ_CODE);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case PERMISSION_REQ_CODE:
                // An empty result array, which the platform gives when the request is interrupted,
                // is ignored without a call or a dialog.
                if(grantResults != null && grantResults.length>0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!Utility.isEmpty(phoneNumber)) {
                            Utility.makePhoneCall(getAppContext(), phoneNumber);
                        }
                    } else {
                        // When no rationale should be shown after a denial, the user can only
                        // allow the permission in system settings, so that is what the alert says;
                        // otherwise the explanation dialog offers to ask again.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            Utility.createCustomAlertDialog(this, getString(R.string.allow_your_permission_from_setting_app_to_make_call),
                                    getString(android.R.string.ok), CLASSTAG)
                                    .showCustomDialog(getActivity());
                        }else {
                            showDailog(getString(R.string.phone_call_permission_msg));
                        }
                    }
                }
                break;
        }
    }

    private boolean isRuntimePermissionGranted(){
        // Before API 23 permissions are granted at install time, so no runtime check is needed.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            return false;
        }
        return true;
    }

    private void showDailog(String message) {
        // Its tag routes the yes answer to onYesCustomDialog, which asks for the permission again.
        Utility.createCustomAlertDialog(this, message,
                RUNTIME_PERMISSION_TAG, getString(R.string.yes),getString(android.R.string.no))
                .showCustomDialog(getActivity());
    }

    @Override
    public void onYesCustomDialog(String tag, View view) {
        // Only the permission explanation dialog triggers an action on yes.
        if (tag.equals(CLASSTAG)){

        }else if (tag.equals(RUNTIME_PERMISSION_TAG)){
            requestPermissions(permissions, PERMISSION_REQ_CODE);
        }
    }

    @Override
    public void onNoCustomDialog(String tag, View view) {
        if (tag.equals(CLASSTAG)){

        }
    }
}
