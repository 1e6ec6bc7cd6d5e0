/*
 * Lists the saving opportunities for the current member status and opens whichever one is tapped.
 * onCreate fills the list from the local database, filtered by that status, and starts a web
 * request right away, before any view exists. The IUIDelegate callbacks then read the database
 * again and rebind the adapter, or record the error text. isRequestInitiated and errMsg hold that
 * state so initView, run on every new view of the retained instance, shows progress, an error or
 * the empty text. A tap opens a document link in Chrome or another browser. Other web links open
 * in WebViewLoadActivity, and rows without a valid link open the detail fragment.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.SavingOppartunitiesAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.RequestModel;
import com.elrenex.model.SavingOppRequest;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.ViewSavingOppActivity;
import com.elrenex.view.WebViewLoadActivity;
import com.elrenex.widgets.CustomProgressBar;

import java.util.List;

public class SavingOppFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IUIDelegate, CustomDialogFragment.IYesNoListener{


    private  static final String CLASSTAG = SavingOppFragment.class.getSimpleName();
    /**
     * Null or empty whenever no cached rows exist for memberStatus; isEmptyLocalDB covers both
     * cases.
     */
    private List<SavingOppRequest.SavingOppResponse> savingOppList;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Used both as the database filter value and as the status sent with the web request.
     */
    private String memberStatus;
    /**
     * True from request start until either callback runs, so a view created meanwhile shows the
     * progress bar.
     */
    private boolean isRequestInitiated;
    private CustomProgressBar progressBar;
    /**
     * Empty means no failure; it keeps the last failure message for views created later.
     */
    private String errMsg = "";
    private SavingOppartunitiesAdapter adapter;

    /**
     * Shows the refresh spinner and starts a request when the network is up. Returning false tells
     * Handler that the message was not fully consumed.
     */
    Handler addCallHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(true);
            if (Utility.isNetworkAvailable(getAppContext())) {
                initSavingOpportunity();
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        MemberInfo memberInfo = MemberInfo.getMemberInfoFromLocalDb(getAppContext());

        // Members not stored locally are queried under the not-logged-in string.
        memberStatus = getString(R.string.not_logged_in);

        if(memberInfo != null)
            memberStatus = memberInfo.getMember_status();

        SavingOppRequest savingOppRequest = SavingOppRequest.getSavingOppDetailsFromLocalDB(getAppContext(), "member_status = ?",
                new String[]{ memberStatus });

        if(savingOppRequest != null)
            savingOppList = savingOppRequest.getData();

        // Runs before onCreateView, so its callbacks can arrive before the view fields are set.
        initSavingOpportunity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.saving_opp_fragment_layout, null);

        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.view_savings, false);

        initView(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_option, menu);
        MenuItem homeItem = menu.findItem(R.id.logoutMenu);
        if (AppPreference.isUserLoggedIn(getActivity().getApplicationContext())) {
            homeItem.setVisible(false);
        } else {
            homeItem.setVisible(false);
        }


    }

    private void initView(View view){
        progressBar = view.findViewById(R.id.customProgressBar);
        listView = view.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.yellow_color,
                R.color.green,
                R.color.red,
                R.color.light_grey);
        TextView emptyView = view.findViewById(R.id.empty_view_text);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //  This method is not used.
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row is visible, so scrolling up
                // inside the list does not trigger a refresh.
                if(firstVisibleItem == 0){
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        if(isRequestInitiated){
            progressBar.showProgress();
        } else if(Utility.isEmpty(errMsg)) {
            emptyView.setText(getResources().getString(R.string.no_saving_opportunities_available));
        }else {
            emptyView.setText(errMsg);
        }
        listView.setEmptyView(emptyView);


        // With cached rows and no error, this clears the progress bar text with the empty errMsg.
        if (!isEmptyLocalDB() && Utility.isEmpty(errMsg))
            progressBar.setTextViewText(errMsg);


        // The retained adapter is reused for a new view. A fresh one is built only when none
        // exists yet.
        if(adapter != null){
            listView.setAdapter(adapter);
        } else {
            bindListAdapter();
        }
    }

    private void initSavingOpportunity(){
        // Offline with cached rows this returns silently. Offline with no rows it shows a dialog
        // whose buttons both close the activity.
        if(!Utility.isNetworkAvailable(getAppContext())) {
            if (isEmptyLocalDB()) {
                showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
            }
            return;
        }
        isRequestInitiated = true;
        SavingOppRequest savingOppRequest = new SavingOppRequest(getAppContext(), this);
        savingOppRequest.setMember_status(memberStatus);
        savingOppRequest.initWebRequest();
    }

    private boolean isEmptyLocalDB(){
        if(savingOppList == null || savingOppList.isEmpty()){
            return true;
        }
        return false;
    }

    private void showAlertDailog(String msg, String tag) {
        CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(this, msg, getResources().getString(R.string.dismiss), tag);
        customDialogFragment.showCustomDialog(getActivity());
    }

    private void bindListAdapter() {
        // With no rows, no adapter is created and the list shows its empty text instead.
        if (isEmptyLocalDB() && getView() != null) {
            TextView emptyView = getView().findViewById(R.id.empty_view_text);
            emptyView.setText(getResources().getString(R.string.no_saving_opportunities_available));
            listView.setEmptyView(emptyView);
            return;
        }
        // A new adapter wraps the list that was just read, replacing any previous one.
        adapter = new SavingOppartunitiesAdapter(getAppContext(), savingOppList);
        listView.setAdapter(adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Guards savingOppList.get below; position indexes the same list the adapter was built
        // from.
        if(isEmptyLocalDB())
            return;

        SavingOppRequest.SavingOppResponse opportunitiesResponse = savingOppList.get(position);

        if(Utility.isValidWebUrl(opportunitiesResponse.getS_website()))
        {
            // These are substring checks anywhere in the URL, so a link like ".../file.pdf?x=1"
            // also matches. ".docx" and ".xlsx" are already covered by ".doc" and ".xls".
            if((opportunitiesResponse.getS_website().contains(".pdf"))
                    ||(opportunitiesResponse.getS_website().contains(".doc"))
                    ||(opportunitiesResponse.getS_website().contains(".xls"))
                    ||(opportunitiesResponse.getS_website().contains(".docx"))
                    ||(opportunitiesResponse.getS_website().contains(".xlsx"))
                    )
            {
                openUrlInChrome(opportunitiesResponse.getS_website());
            }
            else
            {
                // A site URL S with entity id 42 becomes "S/formobile/42".
                loadWebViewLoadActivity(opportunitiesResponse.getS_website()+ "/formobile" + "/"+String.valueOf(AppPreference.getEntityId(getContext())));
            }
        }
        else
        {
            // Without a web page the row opens its detail.
            Bundle bundle = new Bundle();
            // The cast needs the host to be ViewSavingOppActivity; any other host throws
            // ClassCastException here.
            bundle.putInt(SavingOppDetailFragment.ID_BUNDLE_KEY, opportunitiesResponse.getI_id());
            ((ViewSavingOppActivity) getActivity()).loadSavingOppDetailsFragment(bundle);
        }
    }

    void openUrlInChrome(String website) {
        try {
            // The googlechrome scheme opens the link in Chrome. The URL is appended unencoded.
            Uri uri = Uri.parse("googlechrome://navigate?url=" + website);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Chrome is probably not installed
            // Try with the default browser
            Uri uri = Uri.parse(website);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    private void loadWebViewLoadActivity(String url) {
        // Calling the webView Activity.
        Intent loadWebViewLoadActivityIntent = new Intent(getActivity(), WebViewLoadActivity.class);
        // The target activity reads these two extra keys, so their names must stay as they are.
        loadWebViewLoadActivityIntent.putExtra("webViewLoadUrl", url);
        loadWebViewLoadActivityIntent.putExtra("urlPageFrom", "Savings");
        startActivity(loadWebViewLoadActivityIntent);
    }
    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String requestTag) {
        // Success carries no rows itself. The list is read again from the local database with the
        // same member_status filter.
        isRequestInitiated = false;
        progressBar.hideProgress();
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        SavingOppRequest savingOppRequest = SavingOppRequest.getSavingOppDetailsFromLocalDB(getAppContext(), "member_status = ?",
                new String[]{ memberStatus });

        if(savingOppRequest != null)
            savingOppList = savingOppRequest.getData();

        bindListAdapter();
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String errorMsg, String requestTag) {
        isRequestInitiated = false;
        progressBar.hideProgress();
        // Kept so initView can show it on a view created after this callback.
        errMsg = errorMsg;

        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        // With cached rows the error goes to the progress bar text. Without them it replaces the
        // empty-list text, if the view exists; initView shows errMsg on a later view.
        if(!isEmptyLocalDB()){
            progressBar.setTextViewText(errorMsg);
        } else if (getView() != null) {
            TextView emptyView = getView().findViewById(R.id.empty_view_text);
            emptyView.setText(errorMsg);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onYesCustomDialog(String tag, View view) {
        // The dialog is stored as the clicked button's tag. Both answers dismiss it and close the
        // activity.
        Dialog dialog = (Dialog) view.getTag();
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onNoCustomDialog(String tag, View view) {
        Dialog dialog = (Dialog) view.getTag();
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // Delays the network check and request by 500 ms after the pull gesture.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Offline, the spinner stops and a toast explains why. No request is made, so
                // cached rows stay on screen.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_connectivity_error_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                initSavingOpportunity();
                // Keeps the spinner on until onWebRequestSuccess or onWebRequestFailure turns it
                // off.
                swipeRefreshLayout.setRefreshing(true);

            }
        }, 500L);
    }
}
