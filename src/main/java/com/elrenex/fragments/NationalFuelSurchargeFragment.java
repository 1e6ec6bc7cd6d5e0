/*
 * Shows national fuel surcharge rates as a flat list of headers and rows, built from the first
 * historical record cached in the local database. onCreate loads the cached data and starts a
 * server request that reports back through onWebRequestSuccess or onWebRequestFailure. On success
 * the cache is read again and the adapter is rebuilt. The instance is retained across activity
 * re-creation, so the adapter, list, request flag and error text outlive each view. initView then
 * reattaches them to the new view. Tapping the third header opens HistoricalDataFragment.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.ListViewAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.FuelSurchargeItem;
import com.elrenex.model.FuelSurchargesHistoricalData;
import com.elrenex.model.NationalFuelSurcharges;
import com.elrenex.model.RequestModel;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.NationalFuelSurchargeRatesActvity;
import com.elrenex.widgets.CustomProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NationalFuelSurchargeFragment extends Fragment implements AdapterView.OnItemClickListener, IUIDelegate {

    private static final String CLASSTAG = NationalFuelSurchargeFragment.class.getSimpleName();

    /**
     * Latest cached data. It is null when the database holds none, and the offline dialog in
     * getFuelSurchargesHistoricalData relies on that.
     */
    private NationalFuelSurcharges fuelSurcharges;

    private ListView listView;
    private ListViewAdapter adapter;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    /**
     * Flattened rows fed to the adapter, where a row's position is its index here, as onItemClick
     * assumes. It stays null until bindListData finds data.
     */
    private List<FuelSurchargeItem> list;
    private CustomProgressBar progressBar;
    private String errMsg = "";
    /**
     * True while a server request is in flight, so a view created in the meantime shows the
     * progress bar.
     */
    private boolean isRequestInitiated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance stops a rotation from discarding the fields and repeating the
        // server request, because onCreate is not called again for a retained fragment.
        setRetainInstance(true);
        //fetching fuel surcharge data from database
        fuelSurcharges = NationalFuelSurcharges.getFuelHistoricalDataFromLocalDB(getAppContext(), null);
        //fetching fuel surcharge data from server
        getFuelSurchargesHistoricalData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fuel_surcharge_fragment_layout, null);
        updateActionBarTitle();
        initView(view);
        return view;
    }

    private void initView(View view) {
        progressBar = (CustomProgressBar) view.findViewById(R.id.customProgressBar);
        listView = (ListView) view.findViewById(R.id.listView);
        //Shows the fetching message while fetching from server.
        updateEmptyView(view, getString(R.string.fetching_data));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        if (isRequestInitiated) {
            progressBar.showProgress();
        }
        // This restores any error from an earlier failed request on the new view. The text is
        // empty when no failure happened.
        progressBar.setTextViewText(errMsg);
        // A retained adapter from an earlier view is reattached instead of rebuilt from the cache.
        if (adapter == null) {
            bindListAdapter();
        } else {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Update empty view with empty message
     *
     * @param view
     * @param emptyMessage
     */
    private void updateEmptyView(View view, String emptyMessage) {
        if (view == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            TextView emptyTextView = (TextView) view.findViewById(R.id.empty_view_text);
            emptyTextView.setText(emptyMessage);
            listView.setEmptyView(emptyTextView);
        }
    }

    /**
     * Update the action bar title
     */
    private void updateActionBarTitle() {
        // The cast assumes the host is always NationalFuelSurchargeRatesActvity.
        NationalFuelSurchargeRatesActvity activity = (NationalFuelSurchargeRatesActvity) getActivity();
        Utility.customTitleToActionBar(activity.getSupportActionBar(), activity, R.string.national_fuel_surcharge_rates, true);
    }

    private void bindListAdapter() {
        bindListData();
        adapter = new ListViewAdapter(getActivity(), list);
        // A server reply can arrive before onCreateView has set listView. The adapter is still
        // kept and attached later by initView.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    private void bindListData() {
        // With no cached record, list, listDataHeader and listDataChild keep their earlier values.
        if (fuelSurcharges == null || fuelSurcharges.getFuelSurchargesHistoricalDataList() == null || fuelSurcharges.getFuelSurchargesHistoricalDataList().isEmpty()) {
            return;
        }
        list = new ArrayList<>();
        if (getResources() != null) {
            // The header order comes from this string array, which needs at least three entries
            // because indexes 0 to 2 are used below.
            listDataHeader = Arrays.asList(getResources().getStringArray(R.array.fuelSurchargesArray));
        }

        // Only the first historical record feeds the screen.
        FuelSurchargesHistoricalData historicalData = fuelSurcharges.getFuelSurchargesHistoricalDataList().get(0);
        // Adding child data
        listDataChild = new HashMap<>();
        listDataChild.put(listDataHeader.get(0), bindFuelSurchargeMessageItemList(historicalData));
        listDataChild.put(listDataHeader.get(1), bindListofCurrentFuelRate(historicalData));
        // The third header gets no rows. It serves only as the tap target that onItemClick opens
        // the history from.
        listDataChild.put(listDataHeader.get(2), new ArrayList<>());

        fuelSurchargeItemList();
    }

    /**
     * Binds the current fuel rate to child item of fuel surcharge data
     * @return
     */
    private List<String> bindListofCurrentFuelRate(FuelSurchargesHistoricalData historicalData) {
        // Returning null here would reach the loop in fuelSurchargeItemList as a null child list.
        if (historicalData == null || getResources() == null) {
            return null;
        }
        List<String> fuelRateList = new ArrayList<>();
        String ldSurcharge = getResources().getString(R.string.ld_fuel_surcharge);
        String mdSurcharge = getResources().getString(R.string.md_fuel_surcharge);
        String hdSurcharge = getResources().getString(R.string.hd_fuel_surcharge);

        // Each row is the label, " : $", then the rate. A light-duty rate of 0.12 gives "<label> :
        // $0.12".
        String ldFuelSurcharge = ldSurcharge + " : " + "$" + historicalData.getLd_per_mile_rate();
        String mdFuelSurcharge = mdSurcharge + " : " + "$" + historicalData.getMd_per_mile_rate();
        String hdFuelSurcharge = hdSurcharge + " : " + "$" + historicalData.getHd_per_mile_rate();

        fuelRateList.add(ldFuelSurcharge);
        fuelRateList.add(mdFuelSurcharge);
        fuelRateList.add(hdFuelSurcharge);
        return fuelRateList;
    }

    /**
     * Binds the current fuel surcharge rate and date to child a item of fuel surcharge data.
     * @param historicalData
     * @return
     */
    private List<String> bindFuelSurchargeMessageItemList(FuelSurchargesHistoricalData historicalData) {
        if (historicalData == null) return null;

        ArrayList<String> fuelSurchargeRecordedAtDesc = new ArrayList<>();
        String fuleSurchargeInfo = getResources().getString(R.string.the_current_national_fuel_surcharge_rate_based_upon);
        // This converts the recorded timestamp from ISO-style date-time to month-day-year.
        String formatDate = Utility.convertDateStringToUSADateFormat(historicalData.getRecorded_at(), "yyyy-MM-dd'T'HH:mm:ss",
                "MM-dd-yyyy");

        // The arguments fill the %s placeholders in order across the resource text and the
        // appended one: first the price with a "$" prefix, then the converted date.
        String priceDesc = String.format(fuleSurchargeInfo + "  %s .", "$" + historicalData.getPrice_per_gallon(), formatDate);

        fuelSurchargeRecordedAtDesc.add(priceDesc);
        return fuelSurchargeRecordedAtDesc;
    }

    /*
    *  Preparing headers data and its respective child data array list
    */
    private void fuelSurchargeItemList() {
        // Adding child data in  header data array list
        for (String headerName : listDataHeader) {
            // Children are looked up by header name, so two headers with the same text would share
            // one child list.
            List<String> childList = listDataChild.get(headerName);
            FuelSurchargeItem headerItem = new FuelSurchargeItem();
            headerItem.setName(headerName);
            // Type 0 marks a header and type 1 a child row. Each child keeps a reference to its
            // header.
            headerItem.setType(0);
            list.add(headerItem);
            // With one message row, three rate rows and none under the third header, the list
            // holds 7 items. Headers sit at positions 0, 2 and 6.
            for (String childName : childList) {
                FuelSurchargeItem childItem = new FuelSurchargeItem();
                childItem.setName(childName);
                childItem.setType(1);
                childItem.setHeaderObject(headerItem);
                list.add(childItem);
            }
        }
    }

    // List Item Click Listener Handling
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into list, which matches the order
        // fuelSurchargeItemList built.
        FuelSurchargeItem item = list.get(position);
        // The third header is matched by name, ignoring case, and only if it is a header item.
        if (item != null && item.isHeaderType() && item.getName().equalsIgnoreCase(listDataHeader.get(2))) {
            launchHistoricalDataFragment();
        }
    }

    private void launchHistoricalDataFragment() {
        HistoricalDataFragment historicalDataFragment = new HistoricalDataFragment();
        FragmentTransaction trans = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
        // The history screen replaces this one in the same container. Putting it on the back stack
        // lets Back return here.
        trans.replace(R.id.fragmentContainer, historicalDataFragment, CLASSTAG);
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Get fuel surcharge data and historical data from API
     */
    private void getFuelSurchargesHistoricalData() {
        // When offline with cached data, the cache is shown silently. The dialog appears only when
        // there is nothing to show.
        if (!Utility.isNetworkAvailable(getAppContext())) {
            if (isEmptyLocalDB()) {
                alertDialog(getResources().getString(R.string.network_connectivity_error_message), getResources().getString(R.string.dismiss));
            }
            return;
        }
        isRequestInitiated = true;
        // This local object only sends the request. Its result reaches this fragment as the
        // delegate, and the field is refreshed on success.
        NationalFuelSurcharges fuelSurcharges = new NationalFuelSurcharges(getAppContext(), this);
        fuelSurcharges.initWebRequest();
    }

    private boolean isEmptyLocalDB() {
        // Only a null result counts as empty. A record with an empty list does not.
        return fuelSurcharges == null;
    }

    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String requestUrl) {
        isRequestInitiated = false;
        progressBar.hideProgress();
        //Updating that data has been loaded.
        updateEmptyView(getView(), "");
        if (requestModel instanceof NationalFuelSurcharges) {
            //Fetching fuel surcharge data from database after web service call.
            fuelSurcharges = NationalFuelSurcharges.getFuelHistoricalDataFromLocalDB(getAppContext(),null);
            bindListAdapter();
        }
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String errorMessage, String requestUrl) {
        // A callback without a request model is ignored and leaves the progress state as it is.
        if (requestModel == null) return;
        //If we do not have any data then show the no fuel surcharges message.
        updateEmptyView(getView(), getString(R.string.no_fuel_surecharge_available));
        isRequestInitiated = false;
        progressBar.hideProgress();
        // The message is stored so that initView can show it again on a re-created view.
        this.errMsg = errorMessage;
        progressBar.setTextViewText(errorMessage);
    }


    @Override
    public Context getAppContext() {
        // This needs the fragment to be attached, because getActivity() is dereferenced.
        return getActivity().getApplicationContext();
    }

    private void alertDialog(String msg, String submitButton) {
        CustomDialogFragment.IYesNoListener listener = new CustomDialogFragment.IYesNoListener() {
            @Override
            public void onNoCustomDialog(String dialogTag, View view) {
                // The dialog travels in the button view's tag. After dismissing it, the screen is
                // left with a back press, since it has no data to show.
                Dialog dialog = (Dialog) view.getTag();
                dialog.dismiss();
                (getActivity()).onBackPressed();
            }

            @Override
            public void onYesCustomDialog(String dialogTag, View view) {
            }
        };
        CustomDialogFragment fragment = Utility.createCustomAlertDialog(listener, msg, submitButton, CLASSTAG);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fragment.show(fm, CLASSTAG);
    }
}
