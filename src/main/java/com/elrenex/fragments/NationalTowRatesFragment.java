/*
 * Shows national tow rate averages in an expandable list. Logged-out users get basic data with
 * group headers only, and logged-in users get detail data with child rows. The login state is read
 * again at each decision point. onCreate loads the matching local cache and requests fresh data,
 * and the reply arrives through onWebRequestSuccess or onWebRequestFailure. Each adapter build
 * rereads the cache. The retained instance keeps the adapter, error text and request flag across
 * view re-creation. Errors go to the progress bar text when cached data exists, and to the list's
 * empty view otherwise.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.TowRatesExpandableListAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.NationalTowRateAveragesBasic;
import com.elrenex.model.RequestModel;
import com.elrenex.model.TowRatesAveragesDetail;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.widgets.CustomProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NationalTowRatesFragment extends Fragment implements ExpandableListView.OnGroupClickListener, IUIDelegate {
    private static final String CLASSTAG = NationalTowRatesFragment.class.getSimpleName();
    private NationalTowRateAveragesBasic basicTowRates;
    private TowRatesExpandableListAdapter adapter;
    private TowRatesAveragesDetail ratesAveragesDetail;
    private ExpandableListView listView;
    private CustomProgressBar progressBar;
    private String errMsg = "";
    /**
     * True while a request is in flight, so initView shows progress instead of an empty-list
     * message.
     */
    private boolean isRequestInitiated;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter, errMsg and request flag when the activity is
        // re-created, so the request is not repeated.
        setRetainInstance(true);
        if(!AppPreference.isUserLoggedIn(getAppContext())){
            // Fetching towRatesAverages Basic data from database
            basicTowRates = NationalTowRateAveragesBasic.getBasicTowRatesFromLocalDB(getAppContext());
            // Fetching towRatesAverages Basic data from server for non logged in user
            getBasicNationalTowRates();
        }else {
            // Fetching towRatesAverages Detail data from database
            ratesAveragesDetail = TowRatesAveragesDetail.getTowRatesAvarageDetailsFromLocalDB(getAppContext());
            getNationalTowRatesDetail();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tow_rates_list_layout, null);
        customActionBarTitle();
        initView(view);
        return view;
    }

    private void initView(View view) {
        progressBar = (CustomProgressBar) view.findViewById(R.id.customProgressBar);
        listView = (ExpandableListView) view.findViewById(R.id.expandablelistView);
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_view_text);
        // While a request runs, the empty text is left unset. Otherwise it shows the last error,
        // or the default no-rates text if there was none.
        if (isRequestInitiated) {
            progressBar.showProgress();
        } else if (Utility.isEmpty(errMsg))
            emptyTextView.setText(getResources().getString(R.string.empty_tow_rates));
        else
            emptyTextView.setText(errMsg);
        listView.setEmptyView(emptyTextView);
        // An error goes to the progress bar text only when cached data exists. Without a cache,
        // the empty view already carries it.
        if (!AppPreference.isUserLoggedIn(getAppContext())) {
            if (!isEmptyTowRatesBasicLocalDB())
                progressBar.setTextViewText(errMsg);
        } else {
            if (!isEmptyTowRatesDetailsLocalDB())
                progressBar.setTextViewText(errMsg);
        }
        // A retained adapter is reused on a re-created view. A new one is built from the cache
        // only the first time, or after an earlier build found no data.
        if(adapter != null)
        {
            listView.setAdapter(adapter);
        }
        else
        {
            bindExpandableListAdapter();
        }
    }

    private void customActionBarTitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Utility.customTitleToActionBar(activity.getSupportActionBar(), getActivity(), R.string.national_tow_rate_averages, true);
    }

    private void bindExpandableListAdapter()
    {
        ArrayList<String> headerList;
        HashMap<String, List<String>> listDataChild;
        if(!AppPreference.isUserLoggedIn(getAppContext()))
        {
            // The cache is read again so a build after a successful request picks up the fresh
            // data.
            basicTowRates = NationalTowRateAveragesBasic.getBasicTowRatesFromLocalDB(getAppContext());
            // A basic record whose header list is null or empty is treated the same as no record.
            if (basicTowRates == null || basicTowRates.bindListOfBasicTowRates() == null || basicTowRates.bindListOfBasicTowRates().isEmpty()) {
                if (getResources() == null) {
                    return;
                }
                errMsg = getResources().getString(R.string.empty_tow_rates);
                updateEmptyListViewErrMsg();
                return;
            }
            headerList = basicTowRates.bindListOfBasicTowRates();
            // Basic data has no children, so groups have nothing to expand.
            listDataChild = null;
        } else {
            ratesAveragesDetail = TowRatesAveragesDetail.getTowRatesAvarageDetailsFromLocalDB(getAppContext());
            if(ratesAveragesDetail == null)
            {
                if( getResources() == null)
                {
                    return;
                }
                errMsg =getResources().getString(R.string.empty_tow_rates);
                updateEmptyListViewErrMsg();
                return;
            }
            headerList = ratesAveragesDetail.bindHeaderList();
            listDataChild = ratesAveragesDetail.bindChiledDataList(headerList);
        }
        // Setting the group click listener only here means the members-only dialog is wired up
        // only once data exists.
        adapter = new TowRatesExpandableListAdapter(getActivity(), headerList, listDataChild);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
    }

    private boolean isEmptyTowRatesBasicLocalDB() {
        // Only a null record counts as empty. A record with an empty header list still counts as
        // cached here.
        return basicTowRates == null;
    }

    /**
     * Checks towRate averages detail webservice response cached into local DB
     *
     * @return true if ratesAveragesDetail is null, else false
     */
    private boolean isEmptyTowRatesDetailsLocalDB() {
        return ratesAveragesDetail == null;
    }

    /**
     * Fetches webservice response for tow rates averages Basic
     */
    private void getBasicNationalTowRates() {
        // When offline with a cache, the cache is shown silently. The dialog appears only when
        // there is nothing to show.
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (isEmptyTowRatesBasicLocalDB()) {
                alertDialog(getResources().getString(R.string.network_connectivity_error_message), getResources().getString(R.string.dismiss));
            }
            return;
        }
        isRequestInitiated = true;
        // This object only sends the request and reports back to this fragment as the delegate.
        // The basicTowRates field is refreshed from the cache on success.
        NationalTowRateAveragesBasic towRateAveragesBasic = new NationalTowRateAveragesBasic(getAppContext(), this);
        towRateAveragesBasic.initWebRequest();
    }

    /**
     * Fetches webservice response for tow rates averages Details
     */
    private void getNationalTowRatesDetail() {
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (isEmptyTowRatesDetailsLocalDB()) {
                alertDialog(getResources().getString(R.string.network_connectivity_error_message), getResources().getString(R.string.dismiss));
            }
            return;
        }
        isRequestInitiated = true;
        TowRatesAveragesDetail towRatesAveragesDetail = new TowRatesAveragesDetail(getAppContext(), this);
        towRatesAveragesDetail.initWebRequest();
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Logged-in users get the default expand and collapse, because false leaves the click
        // unhandled.
        if (AppPreference.isUserLoggedIn(getAppContext())) return false;
        Utility.createCustomAlertDialog(null, getResources().getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                getResources().getString(R.string.dismiss), CLASSTAG).showCustomDialog(getActivity());
        // Returning true consumes the click, so logged-out users never expand a group and see the
        // members-only notice instead.
        return true;
    }

    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String responseSuccessMessage) {
        isRequestInitiated = false;
        // The flag is cleared before this check. A view created later then skips the progress bar,
        // and initView builds the adapter from the cache.
        if (getView() == null) return;
        progressBar.hideProgress();
        bindExpandableListAdapter();
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String errorMessage, String details) {
        if (requestModel == null) return;
        isRequestInitiated = false;
        progressBar.hideProgress();
        errMsg = errorMessage;
        // With cached data, the list stays as it is and the error only appears on the progress
        // bar.
        if (AppPreference.isUserLoggedIn(getAppContext())) {
            if (!isEmptyTowRatesDetailsLocalDB()) {
                progressBar.setTextViewText(errorMessage);
                return;
            }
        }
        else {
            if (!isEmptyTowRatesBasicLocalDB()) {
                progressBar.setTextViewText(errorMessage);
                return;
            }
        }

            // Without cached data, the error replaces the empty-list text.
            errMsg = errorMessage;
            updateEmptyListViewErrMsg();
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

    @Override
    public Context getAppContext() {
        // This needs the fragment to be attached, because getActivity() is dereferenced.
        return getActivity().getApplicationContext();
    }

    private void updateEmptyListViewErrMsg() {
        // Without a view, only errMsg keeps the message, and initView shows it once a view exists.
        if (getView() == null) return;
        TextView emptyTextView = (TextView) getView().findViewById(R.id.empty_view_text);
        emptyTextView.setText(errMsg);
        listView.setEmptyView(emptyTextView);
    }
}
