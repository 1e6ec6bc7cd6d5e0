/*
 * Shows the offers for the member status held in memberStatus, first from the local table read in
 * onCreate and then from a web request started on every resume or swipe-down. initOfffersList
 * starts that request only when the network is up and sets isRequestInitiated. The IUIDelegate
 * callbacks clear that flag and hide the progress bar. On success they re-read the local table and
 * rebind the adapter; on failure they keep the error text for the empty view. The instance is
 * retained, so the adapter, the list and errMsg survive view recreation and initView reuses them.
 * Tapping an offer needs a logged-in user: document links go to an external browser, other valid
 * links to WebViewLoadActivity.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.OffersListAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.OffersListRequest;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.LoginActivity;
import com.elrenex.view.WebViewLoadActivity;
import com.elrenex.widgets.CustomProgressBar;

import java.util.List;

/**
 * This Class used to display the list of offers for the member status
 * 
 */
public class OffersListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IUIDelegate, CustomDialogFragment.IYesNoListener {
    private static final String CLASSTAG = OffersListFragment.class.getSimpleName();
    private CustomProgressBar progressBar;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OffersListAdapter adapter = null;
    /**
     * True from the start of a request until either callback runs; initView uses it to show the
     * progress bar again when the view is rebuilt while a request is still pending.
     */
    private boolean isRequestInitiated;
    /**
     * Text of the last failure; an empty value means no failure and selects the default empty-list
     * message in initView.
     */
    private String errMsg = "";
    private List<OffersListRequest.OffersListResponse> offersListResponseList;
    private String memberStatus = "Member";

    /**
     * Turns the refresh spinner on, then starts a request only when the network is available;
     * returning false lets the Handler's own handleMessage run as well.
     */
    Handler addCallHandler = new Handler(new Handler.Callback() {
	@Override
	public boolean handleMessage(Message msg) {
	    swipeRefreshLayout.setRefreshing(true);

	    if (!Utility.isNetworkAvailable(getAppContext())) {
		return false;
	    }
	    initOfffersList();
	    return false;
	}
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Retaining the instance keeps the adapter, list and error fields across configuration
	// changes, which is why initView reuses the adapter instead of rebuilding it.
	setRetainInstance(true);
	String selection = "member_status = ?";
	String[] selectionArgs = new String[] { memberStatus };
	// Cached offers are read before any view exists; a null result leaves the list null, which
	// isEmptyLocalDB treats as empty.
	OffersListRequest listRequest = OffersListRequest.getOffersListFromLocalDB(getAppContext(), selection, selectionArgs);
	if (listRequest != null) {
	    offersListResponseList = listRequest.getData();
	}
    }

    @Override
    public void onResume() {
	super.onResume();

	if (Utility.isNetworkAvailable(getActivity()))
	    Utility.checkAppUpdate(getActivity());

	// Each resume asks the server again, so coming back to this screen always refreshes the list.
	initOfffersList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.offers_list_fragment_layout, null);

	initView(view);

	// Initialization of SwipeRefreshLayout
	swipeRefreshLayout.setColorScheme(R.color.yellow_color, R.color.green, R.color.red, R.color.light_grey);

	// swipe to refresh listener
	swipeRefreshLayout.setOnRefreshListener(this);

	return view;
    }

    /**
     * Bind View and logic
     * 
     * @param view
     */
    private void initView(View view) {
	progressBar = (CustomProgressBar) view.findViewById(R.id.customProgressBar);
	listView = (ListView) view.findViewById(R.id.listView);
	TextView txtempty = (TextView) view.findViewById(R.id.empty_view_text);
	listView.setOnItemClickListener(this);
	swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

	listView.setOnScrollListener(new AbsListView.OnScrollListener() {

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Swipe-to-refresh is enabled only while row 0 is the first visible row, so scrolling up
		// inside the list is not taken as a refresh gesture.
		if (firstVisibleItem == 0)
		    swipeRefreshLayout.setEnabled(true);
		else
		    swipeRefreshLayout.setEnabled(false);
	    }
	});

	// Order matters: a pending request shows progress, otherwise no stored error gives the default
	// text, otherwise the stored error text is shown.
	if (isRequestInitiated) {
	    progressBar.showProgress();
	} else if (Utility.isEmpty(errMsg)) {
	    txtempty.setText(getResources().getString(R.string.no_offers_list_available));
	} else {
	    txtempty.setText(errMsg);
	}
	listView.setEmptyView(txtempty);

	// With cached offers and no error, errMsg is empty here, so the progress bar text is cleared.
	if (!isEmptyLocalDB() && Utility.isEmpty(errMsg)) {
	    progressBar.setTextViewText(errMsg);
	}

	if (adapter != null) {
	    listView.setAdapter(adapter);
	} else {
	    bindListAdapter();
	}
    }

    private void initOfffersList() {
	// Offline with cached offers the cached list stays silently; only an empty cache raises the
	// alert.
	if (!Utility.isNetworkAvailable(getAppContext())) {
	    if (isEmptyLocalDB()) {
		// Both buttons of this dialog finish the activity (see onYesCustomDialog), so offline with
		// nothing cached the screen closes.
		showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
	    }
	    return;
	}
	isRequestInitiated = true;
	OffersListRequest offersListRequest = new OffersListRequest(getAppContext(), this);
	offersListRequest.setMember_status(memberStatus);
	offersListRequest.initWebRequest();
    }

    private boolean isEmptyLocalDB() {
	if (offersListResponseList == null || offersListResponseList.isEmpty()) {
	    return true;
	}
	return false;
    }

    private void showAlertDailog(String errMsg, String tag) {
	Utility.createCustomAlertDialog(this, errMsg, getResources().getString(R.string.dismiss), tag).showCustomDialog(getActivity());
    }

    /**
     * Binding the message adapter to list view
     */
    private void bindListAdapter() {
	// getView() is null until onCreateView has returned, so on the first pass from initView this
	// block is skipped and the text set there stands.
	if (isEmptyLocalDB() && getView() != null) {
	    TextView txtempty = (TextView) getView().findViewById(R.id.empty_view_text);
	    txtempty.setText(getResources().getString(R.string.no_offers_list_available));
	    listView.setEmptyView(txtempty);
	}

	// A new adapter wraps whatever list is current, including null when nothing is cached.
	adapter = new OffersListAdapter(getAppContext(), offersListResponseList);
	listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	if (isEmptyLocalDB()) {
	    return;
	}

	// position indexes the same list the adapter was built on, so row and offer line up.
	OffersListRequest.OffersListResponse offer = offersListResponseList.get(position);

	if (AppPreference.isUserLoggedIn(getActivity())) {
	    // Offers whose link fails this check do nothing when tapped.
	    if (Utility.isValidWebUrl(offer.getOffer_website())) {
		// Matches anywhere in the URL, so both "site/report.pdf" and "site/a.pdf?id=1" open in the
		// external browser.
		if (offer.getOffer_website().contains(".pdf") || offer.getOffer_website().contains(".doc") || offer.getOffer_website().contains(".xls") || offer.getOffer_website().contains(".docx")
			|| offer.getOffer_website().contains(".xlsx")) {
		    openUrlInChrome(offer.getOffer_website());
		} else {
		    loadWebViewLoadActivity(offer.getOffer_website());
		}
	    }
	} else {
	    loadLoginMenuActivity();
	}
    }

    /**
     * loadLoginMenuActivity
     */
    private void loadLoginMenuActivity() {
	Intent intent = new Intent(getActivity(), LoginActivity.class);
	startActivity(intent);
    }

    void openUrlInChrome(String url) {
	try {
	    // The googlechrome scheme reaches Chrome directly; when no activity handles it,
	    // ActivityNotFoundException sends control to the plain ACTION_VIEW fallback below.
	    Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
	    Intent i = new Intent(Intent.ACTION_VIEW, uri);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(i);
	} catch (ActivityNotFoundException e) {
	    // Chrome is probably not installed
	    Uri uri = Uri.parse(url);
	    // The fallback hands the raw URL to whichever app handles ACTION_VIEW for it.
	    Intent i = new Intent(Intent.ACTION_VIEW, uri);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(i);
	}
    }

    private void loadWebViewLoadActivity(String strUrl) {
	Intent intent = new Intent(getActivity(), WebViewLoadActivity.class);
	intent.putExtra("webViewLoadUrl", strUrl);
	intent.putExtra("urlPageFrom", "Offers");
	startActivity(intent);
	// The hosting activity is finished after launch, so Back from the web view does not return to
	// this list.
	getActivity().finish();
    }

    /**
     * Web Request On Success Method
     * 
     */
    @Override
    public void onWebRequestSuccess(RequestModel reqBase, String tag) {
	// Stops the pull spinner when the request came from a swipe.
	if (swipeRefreshLayout.isRefreshing()) {
	    swipeRefreshLayout.setRefreshing(false);
	}
	isRequestInitiated = false;
	progressBar.hideProgress();

	// The list is re-read from the local table for this member status rather than taken from
	// reqBase. A null read means no offers are left.
	String selection = "member_status = ?";
	String[] selectionArgs = new String[] { memberStatus };
	OffersListRequest listRequest = OffersListRequest.getOffersListFromLocalDB(getAppContext(), selection, selectionArgs);
	if (listRequest != null) {
	    offersListResponseList = listRequest.getData();
	} else {
	    // Clearing the list makes bindListAdapter show the empty view instead of stale offers.
	    offersListResponseList = null;
	}
	bindListAdapter();
    }

    /**
     * Web Request On failure Method
     * 
     */
    @Override
    public void onWebRequestFailure(RequestModel reqBase, String errMsg, String tag) {
	if (swipeRefreshLayout.isRefreshing()) {
	    swipeRefreshLayout.setRefreshing(false);
	}
	isRequestInitiated = false;
	progressBar.hideProgress();
	// Stored so that a later initView, after the view is rebuilt, shows this error as the empty
	// text.
	this.errMsg = errMsg;

	// With cached offers the list stays visible and the error goes to the progress bar text; with
	// none, the error replaces the empty-view text.
	if (!isEmptyLocalDB()) {
	    progressBar.setTextViewText(errMsg);
	} else {
	    TextView txtempty = (TextView) getView().findViewById(R.id.empty_view_text);
	    txtempty.setText(errMsg);
	    listView.setEmptyView(txtempty);
	}
    }

    @Override
    public Context getAppContext() {
	// Needs an attached activity; callers run only while the fragment is attached.
	return this.getActivity().getApplicationContext();
    }

    @Override
    public void onYesCustomDialog(String tag, View yesView) {
	((Dialog) yesView.getTag()).dismiss();
	getActivity().finish();
    }

    @Override
    public void onNoCustomDialog(String tag, View noView) {
	((Dialog) noView.getTag()).dismiss();
	getActivity().finish();
    }

    /**
     * Swipe Refresh Method
     */
    @Override
    public void onRefresh() {
	// The request starts 500 ms later; the getView() check drops it if the view was destroyed in
	// the meantime.
	Handler handler = new Handler();
	handler.postDelayed(new Runnable() {
	    @Override
	    public void run() {

		if (getView() == null) {
		    return;
		}
		if (!Utility.isNetworkAvailable(getActivity())) {
		    swipeRefreshLayout.setRefreshing(false);
		    Toast.makeText(getActivity(), getResources().getString(R.string.network_connectivity_error_message), Toast.LENGTH_SHORT).show();
		    return;
		}
		initOfffersList();
		// The spinner stays on until onWebRequestSuccess or onWebRequestFailure turns it off.
		swipeRefreshLayout.setRefreshing(true);
	    }
	}, 500L);
    }
}
