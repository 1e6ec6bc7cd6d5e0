/*
 * Shows cached important numbers at once, and when the network is up starts one refresh whose
 * callbacks either reload the list from the local database or keep the error text, then rebind the
 * view if one exists. isRequestInitiated and errMsg carry the request state to initView, which
 * runs on each view creation and after each reply. Offline with nothing cached, an alert is shown
 * and either of its buttons finishes the activity.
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

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.ImportantNumbersListAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.ImportantNumbersDetail;
import com.elrenex.model.ImportantNumbersModel;
import com.elrenex.model.RequestModel;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.widgets.CustomProgressBar;

import java.util.List;

/**
 * Lists important phone numbers, shown from the local database first and then refreshed from the
 * server. Tapping a row opens the dialer with its number.
 */
public class ImportantNumberFragment extends Fragment implements
        AdapterView.OnItemClickListener, IUIDelegate, CustomDialogFragment.IYesNoListener {

    private static final String CLASSTAG = ImportantNumberFragment.class.getSimpleName();
    private static final int APP_TYPE = 1;
    private List<ImportantNumbersDetail> importantNumbersList;
    private CustomProgressBar progressBar;
    private boolean isRequestInitiated;
    /**
     * Starts as an empty string, so initView shows the default empty text until a request fails.
     */
    private String errMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so onCreate and the request run once per fragment rather than on each
        // rotation, and a late reply still reaches this instance and rebinds the new view.
        setRetainInstance(true);
        loadFromLocalDB();
        // A refresh is started whenever the network is up, even when numbers are already cached.
        if (Utility.isNetworkAvailable(getAppContext())) {
            isRequestInitiated = true;
            ImportantNumbersModel model = new ImportantNumbersModel(getAppContext(), this);
            model.setAppType(APP_TYPE);
            model.initWebRequest();
        } else if (isEmptyLocalDB()) {
            Utility.createCustomAlertDialog(this, getString(R.string.network_connectivity_error_message),
                    getString(R.string.dismiss), CLASSTAG).showCustomDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.industry_details_list_layout, container, false);
        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
                getActivity(), R.string.important_numbers, true);
        initView(view);
        return view;
    }

    /**
     * Binds the current list. The error goes to the empty view when nothing is cached, otherwise
     * to the progress bar text.
     */
    private void initView(View view) {
        progressBar = (CustomProgressBar) view.findViewById(R.id.customProgressBar);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        TextView emptyViewText = (TextView) view.findViewById(R.id.empty_view_text);
        listView.setOnItemClickListener(this);
        // While a request runs, the empty view text is left unchanged.
        if (isRequestInitiated) {
            progressBar.showProgress();
        } else {
            progressBar.hideProgress();
            // After a failure with nothing cached, the error replaces the default message; for
            // example an error text "Timeout" with an empty list shows "Timeout" in the empty
            // view.
            emptyViewText.setText(Utility.isEmpty(errMsg) ? getString(R.string.no_important_numbers_available) : errMsg);
        }
        listView.setEmptyView(emptyViewText);
        // With cached rows the empty view stays hidden, so the error text goes to the progress bar
        // instead.
        if (!isEmptyLocalDB()) {
            progressBar.setTextViewText(errMsg);
        }
        // A new adapter on each call picks up the list reloaded after a successful reply; the list
        // may be null when nothing is cached.
        listView.setAdapter(new ImportantNumbersListAdapter(getActivity(), importantNumbersList));
    }

    private void loadFromLocalDB() {
        ImportantNumbersModel model = ImportantNumbersModel.getImportantNumberFromLocalDB(getAppContext());
        // Null when nothing is stored; isEmptyLocalDB treats null and empty alike.
        importantNumbersList = model == null ? null : model.getImportantNumberDataList();
    }

    private boolean isEmptyLocalDB() {
        return importantNumbersList == null || importantNumbersList.isEmpty();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list that initView bound to the adapter.
        Utility.makePhoneCall(getAppContext(), importantNumbersList.get(position).getNumber());
    }

    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String responseString) {
        isRequestInitiated = false;
        // The reply is read back from the local database rather than from responseString.
        loadFromLocalDB();
        if (getView() != null) {
            initView(getView());
        }
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String errorMessage, String statusCode) {
        isRequestInitiated = false;
        // Kept in a field so a view created later still shows the error.
        errMsg = errorMessage;
        if (getView() != null) {
            initView(getView());
        }
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onYesCustomDialog(String tag, View view) {
        ((Dialog) view.getTag()).dismiss();
        // Either button leaves the screen, since this alert only appears offline with nothing
        // cached to list.
        getActivity().finish();
    }

    @Override
    public void onNoCustomDialog(String tag, View view) {
        ((Dialog) view.getTag()).dismiss();
        getActivity().finish();
    }
}
