/*
 * Lets a member add an offered service, or edit one, by choosing an industry type, locations and
 * skills, and then sends a save request. onCreate reads the edit-mode arguments, and onCreateView
 * starts a chain of requests: the industry list comes first, and its success handler requests the
 * locations. Choosing an industry starts a worker thread that requests that industry's services.
 * Every reply comes back through onWebRequestSuccess, which builds spinner adapters whose first
 * two entries are synthetic. Save reads the selection flags held in dataLocationItems and
 * dataOfferedServiceItems and joins the selected ids into comma-separated text.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.LocationDataItemAdapter;
import com.elrenex.adapter.OfferedServicesDataItemAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.DataLocationItems;
import com.elrenex.model.DataOfferedServiceItems;
import com.elrenex.model.IndustryGetListRequest;
import com.elrenex.model.LocationGetListRequest;
import com.elrenex.model.RequestModel;
import com.elrenex.model.ServicesEditSaveRequest;
import com.elrenex.model.ServicesGetListByIndustryIdRequest;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ServiceAddFragment  extends Fragment implements  View.OnClickListener, AdapterView.OnItemClickListener, IUIDelegate, CustomDialogFragment.IYesNoListener {

    /**
     * Used as the tag for every alert dialog shown by this fragment.
     */
    private static final String CLASSTAG = ServiceAddFragment.class.getSimpleName();

    private Button btnCancelServices;

    private Spinner spinner_IndustryTypes, spinner_Locations, spinner_OffersLists;
    private Button btnSaveServices;
    private ProgressBar progressBar;
    private String errMsg = "";
    private boolean isFromView = false;
    private String memberStatus = "Member";
    /**
     * lstIndustryId and lstIndustryName run in parallel: index i holds the industry shown at
     * spinner position i+1, because position 0 is the "Select Industry Type" entry.
     */
    private List<String> lstIndustryId = new ArrayList<String>();
    private List<String> lstIndustryName = new ArrayList<String>();
    /**
     * Set on the worker thread when an industry is picked and read later by apiSaveService.
     */
    private int selectedIndutryTypeId = 0;
    private String selectedIndutryTypeName;
    private ArrayAdapter<IndustryGetListRequest.IndustryListResponse> arrayAdapterIndustryList = null;

    /**
     * Index 0 is a placeholder and index 1 is "All Locations", both with id 0; real locations
     * start at index 2, and their selected flags drive what apiSaveService sends.
     */
    private List<DataLocationItems> dataLocationItems = new ArrayList<DataLocationItems>();
    /**
     * Same layout as dataLocationItems: placeholder at 0, "All Offered Services" at 1, real skills
     * from index 2.
     */
    private ArrayList<DataOfferedServiceItems> dataOfferedServiceItems = new ArrayList<DataOfferedServiceItems>();
    /**
     * True when the caller passed is_from_edit_service; it turns on preselection of the saved
     * industry, locations and skills, and adds the extra edit fields to the save request.
     */
    private boolean is_from_edit_service = false;
    private String str_master_company_skill_id, str_member_address_id, str_industry_id, str_locations_ids, str_skills_id;

    /**
     * Reads the edit-mode arguments. A missing boolean key reads as false and a missing string key
     * as null, so without arguments the screen runs in add mode.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same fragment instance across configuration changes, so the lists and edit
        // values held in fields are not lost.
        setRetainInstance(true);
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            try {
                is_from_edit_service = bundle.getBoolean("is_from_edit_service");
                str_master_company_skill_id = bundle.getString("master_company_skill_id");
                str_member_address_id = bundle.getString("member_address_id");
                str_locations_ids = bundle.getString("locations_ids");
                str_industry_id = bundle.getString("industry_id");
                str_skills_id = bundle.getString("skills_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point of the request chain; the reply comes back to onWebRequestSuccess because this
     * fragment is passed as the delegate.
     */
    private void loadIndustryTypesList() {
        if (!Utility.isNetworkAvailable(ServiceAddFragment.this.getAppContext())) {
            showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new IndustryGetListRequest(getAppContext(), this).initWebRequest();
        }

    }

    /**
     * Called only from the industry success branch, so locations are always requested after the
     * industry reply arrives.
     */
    private void loadLocationsList() {
        if (!Utility.isNetworkAvailable(getContext())) {
            showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new LocationGetListRequest(getActivity(), this).initWebRequest();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root view's layout parameters are not taken from
        // the container.
        View view = inflater.inflate(R.layout.service_add_fragment_layout, null);
        initView(view);
        // Starts the industry request as soon as the views exist, since the handlers use
        // progressBar and the spinners.
        loadIndustryTypesList();

        return view;
    }

    /**
     * Binds the views and wires the buttons and the industry spinner; it must run before any
     * request, because the reply handlers touch these fields.
     */
    private void initView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.customProgressBar);
        btnCancelServices = (Button) view.findViewById(R.id.btnCancelServices);
        btnSaveServices = (Button) view.findViewById(R.id.btnSaveServices);
        spinner_IndustryTypes = (Spinner) view.findViewById(R.id.spinner_IndustryTypes);
        spinner_Locations = (Spinner) view.findViewById(R.id.spinner_Locations);
        spinner_OffersLists = (Spinner) view.findViewById(R.id.spinner_OffersLists);

        btnSaveServices.setOnClickListener(this);
        btnCancelServices.setOnClickListener(this);

        spinner_IndustryTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Position 0 is the placeholder, so position p maps to list index p-1; for
                    // example, position 3 reads lstIndustryId.get(2).
                    if (lstIndustryId != null && position > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        Runnable loadServicesRunnable = new Runnable() {
                            @Override
                            public void run() {
                                selectedIndutryTypeId = Integer.parseInt(lstIndustryId.get(position - 1));
                                selectedIndutryTypeName = lstIndustryName.get(position - 1);

                                loadServicesByIndustryId(selectedIndutryTypeId);
                            }
                        };
                        // The services request is started from this new thread, not from the UI
                        // thread.
                        new Thread(loadServicesRunnable).start();
                    } else {
                        // Choosing the placeholder resets the services spinner to a single prompt
                        // entry.
                        ArrayList<DataOfferedServiceItems> dummydata = new ArrayList<DataOfferedServiceItems>();

                        DataOfferedServiceItems misc = new DataOfferedServiceItems();
                        misc.setSkill_id(1);
                        misc.setSkill_name("Select Offered Services");
                        misc.setSelected(false);

                        dummydata.add(0, misc);

                        OfferedServicesDataItemAdapter adapter = new OfferedServicesDataItemAdapter(ServiceAddFragment.this.getContext(), 0,
                                dummydata);
                        spinner_OffersLists.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sends the services request for the given industry id; the reply is handled in the
     * ServicesGetListByIndustryIdRequest branch of onWebRequestSuccess.
     */
    private void loadServicesByIndustryId(int selectedIndutryTypeId) {
        if (!Utility.isNetworkAvailable(getContext())) {
            showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
        } else {
            ServicesGetListByIndustryIdRequest servicesGetListByIndustryIdRequest = new ServicesGetListByIndustryIdRequest(getActivity(), this);
            servicesGetListByIndustryIdRequest.setIndustryId(selectedIndutryTypeId);
            servicesGetListByIndustryIdRequest.initWebRequest();
        }
    }

    /**
     * Shows a one-button alert; both dialog callbacks finish the activity, so any alert shown here
     * ends the screen.
     */
    private void showAlertDailog(String msg, String tag) {
        CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(ServiceAddFragment.this, msg, getResources().getString(R.string.dismiss), tag);
        customDialogFragment.showCustomDialog(getActivity());
    }

    /**
     * Dispatches on the request type with separate if blocks, one for each request this fragment
     * sends.
     */
    public void onWebRequestSuccess(RequestModel requestModel, String webUrl) {

        if (requestModel instanceof IndustryGetListRequest) {
            progressBar.setVisibility(View.GONE);
            try {
                ArrayList<String> arrayList = new ArrayList<String>();
                // When the list is empty no placeholder is added, and the spinner gets an empty
                // adapter.
                if (((IndustryGetListRequest) requestModel).getData().size() != 0) {
                    arrayList.add("Select Industry Type");
                    for (int i = 0; i < ((IndustryGetListRequest) requestModel).getData().size(); i++) {
                        arrayList.add(((IndustryGetListRequest) requestModel).getData().get(i).getIndustry_name());

                        // Index i is stored for spinner position i+1, which matches the p-1 lookup
                        // in onItemSelected.
                        lstIndustryId.add(i, "" + ((IndustryGetListRequest) requestModel).getData().get(i).getIndustry_type_id());
                        lstIndustryName.add(i, "" + ((IndustryGetListRequest) requestModel).getData().get(i).getIndustry_name());
                    }
                }
                arrayAdapterIndustryList = new ArrayAdapter(getActivity(), R.layout.spinner_item_view, arrayList);
                spinner_IndustryTypes.setAdapter(arrayAdapterIndustryList);

                // In edit mode, data index i maps to spinner position i+1; for example, industry
                // id "5" at data index 2 selects position 3. setSelection then fires
                // onItemSelected, which loads that industry's services and preselects the saved
                // skills.
                if (is_from_edit_service == true) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (str_industry_id.equalsIgnoreCase(String.valueOf(((IndustryGetListRequest) requestModel).getData().get(i).getIndustry_type_id()))) {
                            spinner_IndustryTypes.setSelection(i + 1);

                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sits outside the try, so locations are still requested if building the industry
            // spinner throws.
            loadLocationsList();
        }
        if (requestModel instanceof LocationGetListRequest) {
            try {
                progressBar.setVisibility(View.GONE);
                // Rebuilt on every reply; when the reply is empty the list stays empty and the
                // spinner keeps its old adapter.
                dataLocationItems = new ArrayList<DataLocationItems>();
                if (((LocationGetListRequest) requestModel).getData().size() != 0) {
                    DataLocationItems misc = new DataLocationItems();
                    misc.setLocation_ids(0);
                    misc.setLocations("Select Locations");
                    misc.setSelected(false);

                    dataLocationItems.add(0, misc);

                    DataLocationItems All_Locations = new DataLocationItems();
                    All_Locations.setLocation_ids(0);
                    All_Locations.setLocations("All Locations");
                    All_Locations.setSelected(false);

                    dataLocationItems.add(1, All_Locations);

                    String[] locatn_ids = null;
                    // locations_ids is a comma-separated id list. For example, "4,7"
                    // preselects locations 4 and 7. Entries are compared as text without trimming,
                    // so "4, 7" matches only 4.
                    if (is_from_edit_service == true && str_locations_ids != null) {
                        locatn_ids = str_locations_ids.split(",");
                    }

                    for (int i = 0; i < ((LocationGetListRequest) requestModel).getData().size(); i++) {
                        DataLocationItems dataLocationItem = new DataLocationItems();
                        dataLocationItem.setLocation_ids(((LocationGetListRequest) requestModel).getData().get(i).getId());

                        // Falls back to the city when the location has no name.
                        if (((LocationGetListRequest) requestModel).getData().get(i).getLocation_name() == null) {
                            dataLocationItem.setLocations(((LocationGetListRequest) requestModel).getData().get(i).getCity());
                        } else {
                            dataLocationItem.setLocations(((LocationGetListRequest) requestModel).getData().get(i).getLocation_name());
                        }
                        dataLocationItem.setSelected(false);

                        // preselect the locations of the service being edited
                        if (is_from_edit_service == true && locatn_ids != null) {
                            for (int k = 0; k < locatn_ids.length; k++) {
                                if (locatn_ids[k].equalsIgnoreCase(dataLocationItem.getLocation_ids()+ "")) {
                                    dataLocationItem.setSelected(true);
                                }
                            }
                        }

                        // The list already holds i+2 items at this point, so this insert is an
                        // append.
                        dataLocationItems.add(i + 2, dataLocationItem);
                    }
                    LocationDataItemAdapter adapter = new LocationDataItemAdapter(getContext(), 0, dataLocationItems);
                    spinner_Locations.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Mirrors the locations branch, building the skill list for the chosen industry.
        if (requestModel instanceof ServicesGetListByIndustryIdRequest) {
            progressBar.setVisibility(View.GONE);
            try {
                dataOfferedServiceItems = new ArrayList<DataOfferedServiceItems>();
                if (((ServicesGetListByIndustryIdRequest) requestModel).getData().size() != 0) {
                    DataOfferedServiceItems misc = new DataOfferedServiceItems();
                    misc.setSkill_id(0);
                    misc.setSkill_name("Select Offered Services");
                    misc.setSelected(false);

                    dataOfferedServiceItems.add(0, misc);

                    DataOfferedServiceItems All_Offered_Services = new DataOfferedServiceItems();
                    All_Offered_Services.setSkill_id(0);
                    All_Offered_Services.setSkill_name("All Offered Services");
                    All_Offered_Services.setSelected(false);

                    dataOfferedServiceItems.add(1, All_Offered_Services);

                    // The skills_id argument is split and matched as untrimmed text, the same way
                    // as the location ids.
                    String[] skills_ids = null;
                    if (is_from_edit_service == true && str_skills_id != null) {
                        skills_ids = str_skills_id.split(",");
                    }

                    for (int i = 0; i < ((ServicesGetListByIndustryIdRequest) requestModel).getData().size(); i++) {
                        DataOfferedServiceItems dataOfferedServiceItem = new DataOfferedServiceItems();
                        dataOfferedServiceItem.setSkill_id(((ServicesGetListByIndustryIdRequest) requestModel).getData().get(i).getSkill_id());
                        dataOfferedServiceItem.setSkill_name(((ServicesGetListByIndustryIdRequest) requestModel).getData().get(i).getSkill_name());

                        dataOfferedServiceItem.setSelected(false);

                        // preselect the skills of the service being edited
                        if (is_from_edit_service == true && skills_ids != null) {
                            for (int k = 0; k < skills_ids.length; k++) {
                                if (skills_ids[k].equalsIgnoreCase(dataOfferedServiceItem.getSkill_id()+ "")) {
                                    dataOfferedServiceItem.setSelected(true);
                                }
                            }
                        }

                        // Appends after the two synthetic entries, keeping real skills from index
                        // 2.
                        dataOfferedServiceItems.add(i + 2, dataOfferedServiceItem);
                    }
                    OfferedServicesDataItemAdapter adapter = new OfferedServicesDataItemAdapter(getContext(), 0, dataOfferedServiceItems);
                    spinner_OffersLists.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A status of 200 shows a toast and leaves through onBackPressed; any other status shows
        // an error toast and keeps the screen open.
        if (requestModel instanceof ServicesEditSaveRequest) {
            progressBar.setVisibility(View.GONE);
            try {
                int status = ((ServicesEditSaveRequest) requestModel).getStatus();
                if (status == 200) {
                    Toast.makeText(getActivity(), "Offered Services successfully added", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                } else {
                    Toast.makeText(getActivity(), "Somthing Went Wrong!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String webUrl, String errorMsg) {
        // Only hides the progress bar; the user sees no message on failure.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public Context getAppContext() {
        // Depends on the fragment being attached to an activity.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Both callbacks dismiss the Dialog stored as the view's tag and then close the hosting
     * activity.
     */
    @Override
    public void onYesCustomDialog(String tag, View view) {
        ((Dialog) view.getTag()).dismiss();
        getActivity().finish();
    }

    @Override
    public void onNoCustomDialog(String tag, View view) {
        ((Dialog) view.getTag()).dismiss();
        getActivity().finish();
    }

    /**
     * Cancel closes the whole activity; Save sends the request only after isValid passes.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancelServices:
                getActivity().finish();
                break;
            case R.id.btnSaveServices:
                if (isValid()) {
                    apiSaveService();
                }
                break;
        }
    }
    /**
     * Swaps in the service list inside fragmentContainer and adds the swap to the back stack, so
     * Back returns here.
     */
    public void loadServiceListFragment() {
        ServiceListFragment serviceListFragment = new ServiceListFragment();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragmentContainer, serviceListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Collects the selected locations and skills from the lists and sends an add or edit request.
     */
    private void apiSaveService() {
        if (!Utility.isNetworkAvailable(getAppContext())) {
            showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
        } else {
            String industrytypeid = String.valueOf(selectedIndutryTypeId);
            String industry_name = String.valueOf(selectedIndutryTypeName);
            // The master company id is read from stored preferences, not from the arguments.
            String master_company_id = AppPreference.getMasterCompanyId(getContext());
            StringBuilder sb_location_ids = new StringBuilder();
            StringBuilder sb_location_names = new StringBuilder();
            StringBuilder sb_skill_ids = new StringBuilder();
            StringBuilder sb_skills = new StringBuilder();
            boolean isAnyLocationSelected = false;
            // Example: entries [placeholder, All, 4 selected, 7, 9 selected] give the ids "4,9".
            for (int i = 0; i < dataLocationItems.size(); i++) {
                if (i > 1) { // index 0 is the placeholder entry, index 1 is "All Locations"
                    // i>1 means from postion 2 implies actual value either selected or unselected
                    if ((dataLocationItems.get(i)).isSelected()) {

                        if (sb_location_ids.length() > 0) {
                            // After the first selected id both conditions hold, so each later id
                            // is preceded by a comma.
                            if (isAnyLocationSelected) sb_location_ids.append(",");
                        }
                        sb_location_ids.append((dataLocationItems.get(i)).getLocation_ids());
                        sb_location_names.append((dataLocationItems.get(i)).getLocations());
                        isAnyLocationSelected = true;
                    }
                }
            }
            // Same comma joining as for locations; for example, selected skills 12 and 15 give
            // "12,15".
            boolean isAnySkillSelected = false;
            for (int i = 0; i < dataOfferedServiceItems.size(); i++) {
                if (i > 1) {  // index 0 is the placeholder entry, index 1 is "All Offered Services"
                    if ((dataOfferedServiceItems.get(i)).isSelected()) {

                        if (sb_skill_ids.length() > 0) {
                            if (isAnySkillSelected) sb_skill_ids.append(",");
                        }
                        sb_skill_ids.append((dataOfferedServiceItems.get(i)).getSkill_id());
                        sb_skills.append((dataOfferedServiceItems.get(i)).getSkill_name());
                        isAnySkillSelected = true;
                    }
                }
            }

            progressBar.setVisibility(View.VISIBLE);
            ServicesEditSaveRequest servicesEditSaveRequest = new ServicesEditSaveRequest(getActivity(), this);
            servicesEditSaveRequest.setIndustry_type_id(industrytypeid);
            servicesEditSaveRequest.setLocation_ids(String.valueOf(sb_location_ids));
            servicesEditSaveRequest.setSkill_ids(String.valueOf(sb_skill_ids));
            servicesEditSaveRequest.setMaster_company_id(master_company_id);
            // Tells the request whether this is an edit or an add.
            servicesEditSaveRequest.setIs_from_edit_service(is_from_edit_service);
            if (is_from_edit_service == true) {
                servicesEditSaveRequest.setIndustry_name(industry_name);
                servicesEditSaveRequest.setLocations(String.valueOf(sb_location_names));
                // Edit mode needs master_company_skill_id as numeric text; Integer.parseInt throws
                // otherwise, and nothing here catches it.
                servicesEditSaveRequest.setMaster_company_skill_id(Integer.parseInt(str_master_company_skill_id));
                servicesEditSaveRequest.setMember_address_id(str_member_address_id);
                servicesEditSaveRequest.setSkills(String.valueOf(sb_skills));
                servicesEditSaveRequest.setOther_industry_type(null);
            }
            // The reply comes back to the ServicesEditSaveRequest branch of onWebRequestSuccess.
            servicesEditSaveRequest.initWebRequest();
        }

    }
    /**
     * Only the industry spinner is checked; saving is allowed with no locations or skills
     * selected.
     */
    private boolean isValid() {

        if (spinner_IndustryTypes.getSelectedItemPosition() == 0) {
            Toast.makeText(getAppContext(), "Please Select the Industry type", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
