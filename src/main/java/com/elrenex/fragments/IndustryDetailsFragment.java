/*
 * Shows a list of industry links. On creation it loads cached rows from the local store and, if
 * the network is up, starts a web request. The request's success callback reloads and rebinds the
 * list, and its failure callback shows the error message. The instance is retained, so request
 * state, the error text and the adapter outlive view recreation, and initView rebuilds the screen
 * from them. Tapping a row opens its URL in a browser.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.elrenex.adapter.IndustryDetailsAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.IndustryDetails;
import com.elrenex.model.IndustryDetails.IndustryDetailsData;
import com.elrenex.model.RequestModel;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.widgets.CustomProgressBar;

import java.util.List;

public class IndustryDetailsFragment extends Fragment implements
		AdapterView.OnItemClickListener, IUIDelegate,CustomDialogFragment.IYesNoListener {

	private ListView listView;
	/**
	 * True from starting the web request until either callback runs; initView uses it to show the
	 * progress bar again on a recreated view.
	 */
	private boolean isRequestInitiated;
	/**
	 * Last failure message; while empty, the empty view shows the default no-links text instead.
	 */
	private String errMsg = "";
	private CustomProgressBar progressBar;
	private List<IndustryDetailsData> industryDetailsDataList;
	private IndustryDetailsAdapter adapter;
	private static final String CLASSTAG = IndustryDetailsFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining keeps the list, adapter and request flags when the activity is recreated, so a
		// rotation does not start another fetch.
		setRetainInstance(true);
		industryDetailsDataList = IndustryDetails
				.getIndustryLinkDataFromLocalDB(getAppContext());
		// Runs before any view exists, which is why both callbacks check getView() before touching
		// widgets.
		getIndustryDetails();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.industry_details_list_layout, null);

		Utility.customTitleToActionBar(
				((AppCompatActivity) getActivity())
						.getSupportActionBar(), getActivity(),
				R.string.links, true);
		initView(view);
		return view;
	}

	private void initView(View view) {
		progressBar = (CustomProgressBar) view
				.findViewById(R.id.customProgressBar);
		listView = (ListView) view.findViewById(R.id.listView);
		TextView emptyViewText = (TextView) view
				.findViewById(R.id.empty_view_text);

		listView.setOnItemClickListener(this);

		if (isRequestInitiated) {
			progressBar.showProgress();
		} else {
			if (Utility.isEmpty(errMsg)) {
				emptyViewText.setText(getResources().getString(
						R.string.no_industry_links_available));
			} else {
				emptyViewText.setText(errMsg);
			}
		}
		listView.setEmptyView(emptyViewText);

		// When cached rows are listed, the error goes into the progress bar's text, because the
		// empty view is not visible.
		if (!isEmptyLocalDB()) {
			progressBar.setTextViewText(errMsg);
		}
		// A retained instance reuses its adapter on the new ListView, so the current rows are
		// kept.
		if (adapter == null) {
			bindListAdapter();
		} else {
			listView.setAdapter(adapter);
		}
	}

	private void getIndustryDetails() {
		if (Utility.isNetworkAvailable(getAppContext())) {
			isRequestInitiated = true;
			new IndustryDetails(getAppContext(), this).initWebRequest();
		} else {
			// Offline with cached rows, the cache is shown without a message; only an empty cache
			// raises the alert, and both its buttons finish the activity.
			if (isEmptyLocalDB()) {
				showAlertDailog(getResources().getString(
						R.string.network_connectivity_error_message));
			}
		}

	}

	private boolean isEmptyLocalDB() {
		return industryDetailsDataList == null
				|| industryDetailsDataList.isEmpty();
	}

	private void bindListAdapter() {

		// This can be reached from a callback before onCreateView has run; initView binds the
		// adapter later in that case.
		if (listView == null) {
			return;
		}
		adapter = new IndustryDetailsAdapter(getActivity()
				.getApplicationContext(), industryDetailsDataList);
		listView.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
		// The tap index matches the data list because the adapter is always built from this same
		// list.
		if (industryDetailsDataList != null
				&& industryDetailsDataList.get(index) != null
				&& Utility.isValidWebUrl(industryDetailsDataList.get(index)
						.getUrl())) {
			IndustryDetailsData industryDetailsData = industryDetailsDataList
					.get(index);
			// Only URLs containing "http" are opened; a valid URL without it is ignored with no
			// message.
			if (industryDetailsData.getUrl() != null
					&& !industryDetailsData.getUrl().isEmpty()
					&& (industryDetailsData.getUrl().contains("http") || industryDetailsData
							.getUrl().contains("https"))) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(industryDetailsData.getUrl())));
			}
		} else {
			String dismissBtnText = getResources().getString(R.string.dismiss);
			String alertDialogMsg =  getResources().getString(R.string.requested_industry_link_not_found);
			Utility.createCustomAlertDialog(
					null,
					alertDialogMsg, dismissBtnText,CLASSTAG)
					.showCustomDialog(
							getActivity());
		}
	}

	@Override
	public void onWebRequestSuccess(RequestModel requestModel, String SuccMsg) {
		if (requestModel instanceof IndustryDetails) {
			isRequestInitiated = false;
			// The request may finish after the view is gone; the flag is cleared first so the next
			// initView does not show progress.
			if (getView() == null) {
				return;
			}
			progressBar.hideProgress();
			// Rows are read again from the local store and bound through a fresh adapter rather
			// than taken from the request.
			industryDetailsDataList = IndustryDetails
					.getIndustryLinkDataFromLocalDB(getAppContext());
			if (isEmptyLocalDB()) {
				TextView emptyViewText = (TextView) getView().findViewById(
						R.id.empty_view_text);
				emptyViewText.setText(getResources().getString(
						R.string.no_industry_links_available));
				listView.setEmptyView(emptyViewText);
			}
			bindListAdapter();

		}
	}

	@Override
	public void onWebRequestFailure(RequestModel reqModel, String errMessage,
                                    String errCode) {
		isRequestInitiated = false;
		if (getView() == null) {
			return;
		}
		progressBar.hideProgress();
		// Kept so that a recreated view shows this text through initView.
		errMsg = errMessage;
		if (!isEmptyLocalDB()) {
			progressBar.setTextViewText(errMessage);
		} else {
			TextView emptyViewText = (TextView) getView().findViewById(
					R.id.empty_view_text);
			emptyViewText.setText(errMessage);
			listView.setEmptyView(emptyViewText);
		}

	}

	@Override
	public Context getAppContext() {
		// Called from onCreate and from the callbacks, so it relies on the fragment being attached
		// to an activity.
		return getActivity().getApplicationContext();
	}

	@Override
	public void onYesCustomDialog(String classTag, View button) {
		((Dialog) button.getTag()).dismiss();
		getActivity().finish();
	}

	@Override
	public void onNoCustomDialog(String classTag, View button) {
		((Dialog) button.getTag()).dismiss();
		getActivity().finish();
	}

	private void showAlertDailog(String AlertMessage) {
		Utility.createCustomAlertDialog(this, AlertMessage,
                getResources().getString(R.string.dismiss), CLASSTAG).showCustomDialog(
                getActivity());
	}

}
