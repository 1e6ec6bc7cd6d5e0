/*
 * Shows the member's offered services in a pull-to-refresh list, loading them with
 * ServicesListRequest and deleting one with ServicesDeleteRequest. Both requests report back
 * through onWebRequestSuccess and onWebRequestFailure. A list response is stored in
 * servicesListResponses and bound to a ServicesListAdapter, and a delete with status 200 triggers
 * a reload. The list is requested on create, on every resume and on each swipe refresh. The
 * fragment is retained, so the list and adapter outlive view recreation and initView reattaches
 * them. Editing a row opens Services_AddList_Activity with that row's ids, and dismissing a
 * network error alert finishes the host activity.
 */
package com.elrenex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.ServicesListAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.RequestModel;
import com.elrenex.model.ServicesDeleteRequest;
import com.elrenex.model.ServicesListRequest;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.Services_AddList_Activity;

import java.util.List;

/**
 * ServiceListFragment is used to display the list of services
 */
public class ServiceListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IUIDelegate, CustomDialogFragment.IYesNoListener {

    /**
     * Passed as the dialog tag whenever a network error alert is shown.
     */
    private static final String CLASSTAG = ServiceListFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Rows from the last successful list response, null until one arrives; edit and delete read it
     * by row position, so it must stay in step with the adapter's rows.
     */
    private List<ServicesListRequest.ServicesListResponse> servicesListResponses;
    /**
     * Set when a list request is sent; initView reads it to show the progress bar on a recreated
     * view.
     */
    private boolean isRequestInitiated;
    /**
     * Used as the empty-view text when Utility.isEmpty reports it has content; otherwise initView
     * falls back to the default no-services message.
     */
    private String errMsg = "";
    /**
     * Kept across view recreation because the instance is retained, so initView can reattach it
     * instead of building a new one.
     */
    private ServicesListAdapter adapter;
    /**
     * Handler used to refresh the service list
     */
    Handler addCallHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The spinner is turned on before the network check; returning false means the message
            // is not reported as handled.
            swipeRefreshLayout.setRefreshing(true);
            /* Check whether the desiredNetwork is available or not*/
            if (!Utility.isNetworkAvailable(getAppContext()))
                return false;
            apiLoadServiceList();
            return false;
        }
    });
    /**
     * Status of the last delete response; only 200 leads to a reload and the success toast.
     */
    private int responseStatus;
    private String memberStatus = "Member";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive configuration changes; the first list request goes out here, before any
        // view exists.
        setRetainInstance(true);
        apiLoadServiceList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_list_fragment_layout, null);
        initView(view);
        return view;
    }

    /**
     * Initializes UI
     *
     * @param view the root view
     */
    private void initView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.customProgressBar);
        listView = (ListView) view.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorScheme(R.color.yellow_color, R.color.green, R.color.red, R.color.light_grey);
        swipeRefreshLayout.setOnRefreshListener(this);
        TextView emptyViewText = (TextView) view.findViewById(R.id.empty_view_text);
        // Replaced by the anonymous listener set further down, so taps on this list never reach
        // the fragment's own onItemClick.
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Swipe refresh is enabled only while the first row is at the top, so a downward
                // drag in mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // On a recreated view, a sent request shows the progress bar; otherwise the empty view
        // gets either the default text or errMsg.
        if (isRequestInitiated) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (Utility.isEmpty(errMsg)) {
            emptyViewText.setText(getResources().getString(R.string.no_services_list_available));
        } else {
            emptyViewText.setText(errMsg);
        }
        listView.setEmptyView(emptyViewText);
        if (!isEmptyLocalDB())

        {
            Utility.isEmpty(errMsg);
        }
        // A retained adapter is put on the new ListView; without one, bindListAdapter builds one
        // from whatever list is held.
        if (adapter != null)

        {
            listView.setAdapter(adapter);
        } else

        {
            bindListAdapter();
        }
        // A row tap wires that row's edit and delete icons to its position, so the icons respond
        // only after their row has been tapped, and each tap rebinds them.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                ImageView imgEditItem = (ImageView) view.findViewById(R.id.imgEditItem);
                ImageView imgDeleteItem = (ImageView) view.findViewById(R.id.imgDeleteItem);

                imgEditItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The int ids are turned into strings with String.valueOf; the other ids
                        // are passed as the response holds them.
                        passDetailsToUpdate(String.valueOf(servicesListResponses.get(position).getMaster_company_skill_id()), servicesListResponses.get(position).getMember_address_id(),servicesListResponses.get(position).getSkill_ids(),servicesListResponses.get(position).getLocation_ids(),String.valueOf(servicesListResponses.get(position).getIndustry_type_id()));

                    }
                });
                imgDeleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception from the row lookup or the dialog is printed and the
                            // tap is otherwise ignored.
                            showDialogConfirmation(servicesListResponses.get(position).getMaster_company_skill_id(), "Do you want to delete it?");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Packs the row's ids, together with is_from_edit_service set to true, as extras for the
     * add/edit screen.
     */
    private void passDetailsToUpdate(String master_company_skill_id, String member_address_id, String skills_id,String locations_ids, String industry_id) {
        Bundle argBundle = new Bundle();
        argBundle.putString("master_company_skill_id", master_company_skill_id);
        argBundle.putString("member_address_id", member_address_id);
        argBundle.putBoolean("is_from_edit_service", true);
        argBundle.putString("industry_id", industry_id);
        argBundle.putString("locations_ids", locations_ids);
        argBundle.putString("skills_id", skills_id);
        Intent intent = new Intent(getActivity(), Services_AddList_Activity.class);
        intent.putExtras(argBundle);
        startActivity(intent);
    }
    /**
     * The Yes button sends the delete for the given id; both buttons cancel the dialog, and since
     * it is cancelable, Back dismisses it without deleting.
     */
    public void showDialogConfirmation(final int master_company_skill_id, String msg) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        apiDeleteServiceRecordAtPosition(master_company_skill_id);

                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * With no network, the custom alert is shown, and its buttons finish the activity; otherwise
     * the progress bar stays up until a callback hides it.
     */
    private void apiDeleteServiceRecordAtPosition(int masterCompanySkillId) {
        /* Check whether the desiredNetwork is available or not*/
        if (!Utility.isNetworkAvailable(getAppContext()))
            showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
        else {
            progressBar.setVisibility(View.VISIBLE);
            ServicesDeleteRequest request = new ServicesDeleteRequest(getActivity(), this);
            request.setMaster_company_skill_id(masterCompanySkillId);
            request.initWebRequest();

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on the edit screen; together with
        // onCreate, the first appearance sends two list requests.
        apiLoadServiceList();

    }

    /**
     * When offline with rows already held, nothing is shown and the previous list stays visible;
     * the alert appears only when there is nothing to show.
     */
    private void apiLoadServiceList() {
        /* Check whether the desiredNetwork is available or not*/
        if (!Utility.isNetworkAvailable(getAppContext())) {
            if (isEmptyLocalDB()) {
                showAlertDailog(getString(R.string.network_connectivity_error_message), CLASSTAG);
            }
        } else {
            isRequestInitiated = true;
            ServicesListRequest request = new ServicesListRequest(getAppContext(), this);
            request.initWebRequest();
        }
    }

    /**
     * To check whether the service list is empty or not
     *
     * @return true if the list is empty otherwise false
     */
    private boolean isEmptyLocalDB() {
        // A list that was never loaded (null) and one with zero rows both count as empty.
        if (servicesListResponses == null || servicesListResponses.isEmpty())
            return true;
        return false;
    }

    private void showAlertDailog(String msg, String tag) {
        // This fragment is the dialog's listener, so its buttons land in onYesCustomDialog or
        // onNoCustomDialog.
        CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(this, msg, getResources().getString(R.string.dismiss), tag);
        customDialogFragment.showCustomDialog(getActivity());
    }

    /*
 Create and show the view for the adapter
  */
    private void bindListAdapter() {
        // The getView check is needed because a response can arrive when the fragment has no view,
        // such as the request sent from onCreate.
        if (isEmptyLocalDB() && getView() != null) {
            TextView emptyViewText = (TextView) getView().findViewById(R.id.empty_view_text);
            emptyViewText.setText(getResources().getString(R.string.no_services_list_available));
            listView.setEmptyView(emptyViewText);


            if (servicesListResponses.size() == 0) {
                adapter = new ServicesListAdapter(getAppContext(), servicesListResponses);
                listView.setAdapter(adapter);
            }

            // Returns early so the empty case does not fall through to the adapter built below.
            return;
        }
        // Each successful response replaces the adapter with a fresh one over the new list.
        adapter = new ServicesListAdapter(getAppContext(), servicesListResponses);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards the position lookup when no rows are held.
        if (isEmptyLocalDB()) {
            return;
        }
        ServicesListRequest.ServicesListResponse servicesListResponse = servicesListResponses.get(position);
    }


    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String message) {
        // One callback serves both request types, so the result is dispatched by the model's
        // class.
        if (requestModel instanceof ServicesListRequest) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            progressBar.setVisibility(View.GONE);
            // Replaces the held list with the response data before rebinding.
            servicesListResponses = ((ServicesListRequest) requestModel).getData();
            bindListAdapter();
        }
        if (requestModel instanceof ServicesDeleteRequest) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            progressBar.setVisibility(View.GONE);
            responseStatus = ((ServicesDeleteRequest) requestModel).getStatus();
            // A successful delete reloads the list from the server rather than removing the row
            // locally.
            if (responseStatus == 200) {
                apiLoadServiceList();
                Toast.makeText(getActivity(), "Offered service successfully deleted", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String errorCode, String errorMessage) {
        // Handles a failure of either request by clearing the indicators only; the rows already
        // held and errMsg are left as they are.
        progressBar.setVisibility(View.GONE);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public Context getAppContext() {
        // Needs the fragment to be attached, since getActivity returns null otherwise.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onYesCustomDialog(String tag, View view) {
        ((Dialog) view.getTag()).dismiss();
        // The dialog was stored in the button view's tag; both answers also finish the host
        // activity.
        getActivity().finish();
    }

    @Override
    public void onNoCustomDialog(String tag, View view) {
        ((Dialog) view.getTag()).dismiss();
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // No menu items are handled here, so every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, the network is checked: offline stops the spinner and shows a
        // toast, and online sends a request and leaves the spinner on until a callback stops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utility.isNetworkAvailable(getActivity())) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_connectivity_error_message), Toast.LENGTH_SHORT).show();
                } else {
                    apiLoadServiceList();
                    swipeRefreshLayout.setRefreshing(true);
                }

            }
        }, 500);
    }
}
