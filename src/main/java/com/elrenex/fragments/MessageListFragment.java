/*
 * Lists messages for members with status "Member". The copy cached in the local database is shown
 * first and then refreshed from the network. onCreate loads the cache and starts a request before
 * any view exists. When opened with fromApp, it first sends a notification-received
 * acknowledgement, and either outcome of that call then requests the list. Results arrive in
 * onWebRequestSuccess or onWebRequestFailure, which reload the cache and rebind the adapter, or
 * record the error text. isRequestInitiated and errMsg carry state from those callbacks into
 * initView, because the retained fragment can rebuild its view while a request runs.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.MessageListsAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.MessageListRequest;
import com.elrenex.model.NotificationReceivedRequest;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.MessageNotificationDetailsActivity;
import com.elrenex.widgets.CustomProgressBar;

import java.util.List;

public class MessageListFragment extends Fragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		IUIDelegate, CustomDialogFragment.IYesNoListener {
	private static final String CLASSTAG = MessageListFragment.class
			.getSimpleName();
	private ListView listView;
	private CustomProgressBar progressBar;
	private List<MessageListRequest.MessageListResponse> messageListResponses;
	private MessageListsAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean isRequestInitiated;
	/**
	 * Last list error, shown by initView in the empty view. An empty string means no error.
	 */
	private String errMsg = "";
	/**
	 * The same filter is used for the local query and for the request, so the cache and the
	 * request refer to the same messages.
	 */
	private String memberStatus = "Member";
	/**
	 * Each message it handles turns the refresh spinner on and, only with a network, starts a list
	 * request. Returning false leaves the message to the handler's default handling as well.
	 */
	Handler addCallHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			swipeRefreshLayout.setRefreshing(true);
			if (!Utility.isNetworkAvailable(getAppContext())) {
				return false;
			} else {
				initMessageList();
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained, so the list, adapter and flags survive view recreation, and
		// initView reuses the adapter when one exists.
		setRetainInstance(true);
		String selection = "member_status = ?";
		String[] selectionArgs = { memberStatus };
		MessageListRequest messageListRequest = MessageListRequest
				.getMessageListDetailsFromLocalDB(getAppContext(), selection,
						selectionArgs);
		if (messageListRequest != null) {
			messageListResponses = messageListRequest.getData();
		}
		// getArguments must be non-null here; the fragment expects to be created with a Bundle.
		Bundle bundle = getArguments();
		int notificationId = bundle.getInt("notificationId", 0);
		// Opened from a push: the acknowledgement goes first, and either of its callbacks loads the
		// list. Started before the view exists. isRequestInitiated tells initView to show progress.
		if (bundle.getBoolean("fromApp", false))
			initNotificationReceivedAck(notificationId);
		else
			initMessageList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_list_fragment_layout,
				null);
		AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
		ActionBar actionBar = appCompatActivity.getSupportActionBar();
		Utility.customTitleToActionBar(actionBar, getActivity(),
				R.string.view_messages, false);
		initView(view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_option, menu);
		MenuItem item = menu.findItem(R.id.logoutMenu);
		if (AppPreference.isUserLoggedIn(getActivity()
				.getApplicationContext()))
			item.setVisible(false);
		else
			item.setVisible(false);
	}

	private void initView(View view) {
		progressBar = (CustomProgressBar) view
				.findViewById(R.id.customProgressBar);
		listView = (ListView) view.findViewById(R.id.listView);

		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorScheme(R.color.yellow_color, R.color.green,
				R.color.red, R.color.light_grey);
		swipeRefreshLayout.setOnRefreshListener(this);

		TextView txtEmpty = (TextView) view.findViewById(R.id.empty_view_text);
		listView.setOnItemClickListener(this);
		// Pull to refresh is enabled only while the first row is at the top. Otherwise a downward
		// drag scrolls the list instead.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
			}
		});
		// A request started in onCreate or before a rebuild is still running, so progress is
		// shown. Otherwise the empty view gets the stored error or the default no-messages text.
		if (isRequestInitiated) {
			progressBar.showProgress();
		} else if (Utility.isEmpty(errMsg)) {
			txtEmpty.setText(getResources().getString(
					R.string.no_meessages_list_available));
		} else {
			txtEmpty.setText(errMsg);
		}
		listView.setEmptyView(txtEmpty);

		// With cached rows and no error, this sets the progress bar's text to the empty errMsg,
		// which clears any earlier error shown over the list.
		if (!isEmptyLocalDB() && Utility.isEmpty(errMsg))
			progressBar.setTextViewText(errMsg);
		if (adapter != null) {
			listView.setAdapter(adapter);
		} else {
			bindListAdapter();
		}
	}

	/**
	 * Tells the server the notification arrived. When offline it returns without either callback,
	 * so the list is not requested, and the alert appears only when the cache is empty. Exceptions
	 * are printed and ignored.
	 */
	private void initNotificationReceivedAck(int notificationId) {
		try {
			if (!Utility.isNetworkAvailable(getAppContext())) {
				if (isEmptyLocalDB()) {
					showAlertDailog(
							getString(R.string.network_connectivity_error_message),
							CLASSTAG);
				}
				return;
			} else {
				NotificationReceivedRequest notificationReceivedRequest = new NotificationReceivedRequest(
						getAppContext(), this);
				notificationReceivedRequest.setNotificationId(notificationId);
				notificationReceivedRequest
						.setEntityId(AppPreference
								.getEntityId(getAppContext()));
				notificationReceivedRequest.initWebRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True both for a null list, when nothing was cached, and for an empty one.
	 */
	private boolean isEmptyLocalDB() {
		return messageListResponses == null || messageListResponses.isEmpty();
	}
	/**
	 * Alert Dialog
	 * @param errMsg
	 * @param dialogTag
	 */
	private void showAlertDailog(String errMsg,String dialogTag)
	{
		// This fragment is the dialog's listener, so either button dismisses it and finishes the
		// activity.
		Utility.createCustomAlertDialog(this, errMsg, getResources().getString(R.string.dismiss), dialogTag)
				.showCustomDialog(getActivity());
	}
	
	/**
	 * When offline, the cached list stays on screen, and an alert is shown only when nothing is
	 * cached. isRequestInitiated is set only when a request is actually sent.
	 */
	private void initMessageList() {
		if (!Utility.isNetworkAvailable(getAppContext())) {
			if (isEmptyLocalDB()) {
				showAlertDailog(
						getString(R.string.network_connectivity_error_message),
						CLASSTAG);
			}
			return;
		}
		isRequestInitiated = true;
		MessageListRequest messageListRequest = new MessageListRequest(
				getAppContext(), this);
		messageListRequest.setMember_status(memberStatus);
		messageListRequest.initWebRequest();
	}

	private void bindListAdapter() {
		// While onCreateView runs, getView() is still null, so an empty cache falls through and an
		// adapter is built anyway. After the view exists, an empty cache shows the no-messages
		// text instead.
		if (isEmptyLocalDB()) {
			if (getView() != null) {
				TextView txtEmpty = (TextView) getView().findViewById(
						R.id.empty_view_text);
				txtEmpty.setText(getResources().getString(
						R.string.no_meessages_list_available));
				listView.setEmptyView(txtEmpty);
				return;
			}
		}
		// A new adapter is built over the current list on each call, which keeps positions in
		// onItemClick aligned with messageListResponses.
		adapter = new MessageListsAdapter(getAppContext(), messageListResponses);
		listView.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isEmptyLocalDB()) {
			return;
		}
		// position indexes the same list the adapter was built over.
		MessageListRequest.MessageListResponse messageListResponse = messageListResponses
				.get(position);
		// if there are no notification details,do nothing.
		if (!Utility.isEmpty(messageListResponse.getNotificationDetials())) {
			Intent intent = new Intent(getActivity(), MessageNotificationDetailsActivity.class);
			intent.putExtra("notificationID", messageListResponse.getNotificationID());
			intent.putExtra("notificationHeader", messageListResponse.getNotificationHeader());
			intent.putExtra("img_url_1", messageListResponse.getImg_url_1());
			intent.putExtra("img_url_2", messageListResponse.getImg_url_2());
			intent.putExtra("notificationDetials", messageListResponse.getNotificationDetials());
			startActivity(intent);
			// The list screen closes once the details screen starts.
			getActivity().finish();
		}
	}

	@Override
	public void onWebRequestSuccess(RequestModel baseModel, String response) {
		if (baseModel instanceof MessageListRequest) {
			isRequestInitiated = false;
			progressBar.hideProgress();
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
			// The list is reread from the local database with the same filter as onCreate;
			// response is not parsed here.
			String selection = "member_status = ?";
			String[] selectionArgs = { memberStatus };
			MessageListRequest messageListRequest = MessageListRequest
					.getMessageListDetailsFromLocalDB(getAppContext(),
							selection, selectionArgs);
			if (messageListRequest != null) {
				messageListResponses = messageListRequest.getData();
			}
			bindListAdapter();
		}
		// The acknowledgement is done, and the list request follows it, as set up in onCreate.
		if (baseModel instanceof NotificationReceivedRequest) {
			progressBar.hideProgress();
			initMessageList();
		}
	}
	
	@Override
	public void onWebRequestFailure(RequestModel requestModel,String errorMessage, String dialogTag) {
		if (requestModel instanceof MessageListRequest) {
			isRequestInitiated = false;
			progressBar.hideProgress();
			// Kept so a rebuilt view can show it in initView.
			this.errMsg = errorMessage;
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
			// With cached rows, the list stays and the error goes to the progress bar's text. With
			// none, the error becomes the empty-view text.
			if (!isEmptyLocalDB()) {
				progressBar.setTextViewText(errorMessage);
			}else{
				TextView txtEmpty  = (TextView)getView().findViewById(R.id.empty_view_text);
				txtEmpty.setText(errorMessage);
				listView.setEmptyView(txtEmpty);
			}
		}	
		// A failed acknowledgement still leads to the list request.
		if (requestModel instanceof NotificationReceivedRequest) {
			progressBar.hideProgress();
			initMessageList();
		}
		
	}

	@Override
	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

	@Override
	public void onYesCustomDialog(String dialogTag, View view) {
		// The custom dialog stores itself in the tag of the button view it passes in.
		Dialog dialog = (Dialog) view.getTag();
		dialog.dismiss();
		getActivity().finish();
	}

	@Override
	public void onNoCustomDialog(String dialogTag, View view) {
		Dialog dialog = (Dialog) view.getTag();
		dialog.dismiss();
		getActivity().finish();
	}

	@Override
	public void onRefresh() {
		// Runs after 500 ms on a handler created on the main thread. When offline, the spinner
		// stops and a toast is shown. Otherwise a request starts and the spinner stays on until a
		// callback turns it off.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!Utility.isNetworkAvailable(getActivity())) {
					swipeRefreshLayout.setRefreshing(false);
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.network_connectivity_error_message),
							Toast.LENGTH_SHORT).show();
					return;
				}
				initMessageList();
				swipeRefreshLayout.setRefreshing(true);
			}
		}, 500);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button acts as back.
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
			Toast.makeText(getActivity(), "clicked from fragment", Toast.LENGTH_SHORT).show();
		}
		return super.onOptionsItemSelected(item);
	}
}
