/*
 * Keeps locally cached server tables fresh as an alarm-driven service. An alarm set in onCreate
 * delivers SCHEDULE_API_CALL_ACTION to onStartCommand about once a day. After a network check,
 * isLocalDBUpdated is asked for each content URI whether its table is empty or holds rows at least
 * a day old, and one request model is queued in requestPool for each stale table. initPoolRequests
 * runs only the head of the pool. The service is each model's IUIDelegate, so the success and
 * failure callbacks remove or retry the head and start the next, until an empty pool stops the
 * service.
 */
package com.elrenex.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.AddressEntity;
import com.elrenex.model.ContactForEntity;
import com.elrenex.model.GenericInspection;
import com.elrenex.model.ImportantNumbersModel;
import com.elrenex.model.IndustryDetails;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.NationalFuelSurcharges;
import com.elrenex.model.NationalTowRateAveragesBasic;
import com.elrenex.model.ProfileEntity;
import com.elrenex.model.ProfileState;
import com.elrenex.model.RequestModel;
import com.elrenex.model.SavingOppRequest;
import com.elrenex.model.TowRatesAveragesDetail;
import com.elrenex.model.TowSearchProfileDetails;
import com.elrenex.model.TwitterFeedsServiceRequest;
import com.elrenex.model.VehicleColors;
import com.elrenex.model.VehicleMakes;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * {@link BackgroundSyncService} run background task to sync data between server and local db
 * */

public class BackgroundSyncService extends Service implements IUIDelegate {

    /**
     * Set on the alarm's intent; onStartCommand stops the service for any start whose action
     * differs from this, ignoring case.
     */
    public static final String SCHEDULE_API_CALL_ACTION = "scheduleAPIAction";
    private static final String CLASSTAG = BackgroundSyncService.class.getSimpleName();
    /**
     * onWebRequestFailure drops a request once its fail count exceeds this. With a count starting
     * at 0, failures one to three are retried and the fourth removes it.
     */
    private static final int MAX_FAIL_COUNT = 3;
    /*Request pool store request which are require to sync between server and app*/
    private List<RequestModel> requestPool = Collections.synchronizedList(new ArrayList<RequestModel>());
    /**
     * Read only in onCreate. A login or logout after the service is created is not seen until the
     * service is created again, and null here skips the member-only tables.
     */
    private MemberInfo memberInfo;

    @Override
    public void onCreate() {
        // Runs on every creation. The PendingIntent uses request code 0 with FLAG_CANCEL_CURRENT,
        // so a new registration replaces the previous alarm instead of adding one.
        registerAlarmManager();
        memberInfo = MemberInfo.getMemberInfoFromLocalDb(getAppContext());
    }

    /**
     * {@link #registerAlarmManager} register service for repeat task
     */
    private void registerAlarmManager() {

        Intent myService = new Intent(getBaseContext(), BackgroundSyncService.class);
        myService.setAction(SCHEDULE_API_CALL_ACTION);
        PendingIntent myPendingIntent = PendingIntent.getService(getBaseContext(), 0, myService, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // Computes the first trigger: with the lenient Calendar, setting SECOND to 86400 zeroes
        // the seconds and adds a day. For example, 10:15:42.500 becomes 10:15:00.500 the next day,
        // and the alarm then repeats every INTERVAL_DAY.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.SECOND, 60 * 60 * 24);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, myPendingIntent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtility.printErrorMessage(CLASSTAG + ":onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }


    /**
     * {@link #getAppContext} returns application context
     */
    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * {@link #onStartCommand} receive response of Service command received by the component. If the action is not
     * the scheduled sync action the service stops itself.
     *
     * @param intent
     * @param flags
     * @param startId
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no action, so nothing is queued or started.
        if (intent == null) return super.onStartCommand(intent, flags, startId);

        String action = intent.getAction();
        if (Utility.isEmpty(action) || !(action.equalsIgnoreCase(SCHEDULE_API_CALL_ACTION))) {
            stopSelf();//stopSelf the service and only continue if the action is our specified action
            LogUtility.printDebugMessage(CLASSTAG + ":onStartCommand -" + getString(R.string.log_invalid_action_service_stopped));
            return super.onStartCommand(intent, flags, startId);
        }

        // Without a network the service returns without queuing or stopping itself, and waits for
        // the next alarm.
        if (!Utility.isNetworkAvailable(getAppContext())) {
            LogUtility.printDebugMessage(CLASSTAG + ":onStartCommand -" + getString(R.string.network_connectivity_error_message));
            return super.onStartCommand(intent, flags, startId);
        }

        // The pool must be filled first, because initPoolRequests stops the service when it finds
        // the pool empty.
        configureRequestPool();
        initPoolRequests();


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * {@link #configureRequestPool} configure request pools
     */
    private void configureRequestPool() {

        // One day in milliseconds (24 × 60 × 60 × 1000). A table counts as stale when it is empty
        // or a row's last_updated_at is at least this old.
        long syncInterval = 86400000L;

        // The order of these checks is the order requests enter the pool, and so the order they
        // run in, because only the head runs.
        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.ImportantNumbersDbModel.CONTENT_URI, syncInterval))
            importantNumberRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.TweetDetailsDBModel.CONTENT_URI, syncInterval))
            configureTwitterFeedRequestPool();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.IndustryDetailsDbModel.CONTENT_URI, syncInterval))
            industryDetailsRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.ProfileStateDbModel.CONTENT_URI, syncInterval))
            profileStateRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.FuelSurchargeHistoricalDataDbModel.CONTENT_URI, syncInterval))
            fuelSurchargesRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.BasicTowRatesDbModel.CONTENT_URI, syncInterval))
            towRatesBasicRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.NationalTowRatesDbModel.CONTENT_URI, syncInterval))
            towRatesDetailsRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI, syncInterval))
            genericInspectionRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.VehicleColorsDBModel.CONTENT_URI, syncInterval))
            vehicleColorRequest();

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.VehicleMakeDBModel.CONTENT_URI, syncInterval))
            vehicleMakeRequest();

        //update request based on member status
        String member_status = getString(R.string.not_logged_in);
        // The member-only requests read memberInfo.getId(), so they are queued only when a member
        // record was loaded.
        if (memberInfo != null) {

            if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.ProfileAddressDbModel.CONTENT_URI, syncInterval))
                memberAddressRequest();

            if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.ProfileContactDbModel.CONTENT_URI, syncInterval))
                memberContactsRequest();

            if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.ProfileEntityDbModel.CONTENT_URI, syncInterval))
                memberProfileEntityRequest();

            if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.TowSearchProfileDbModel.CONTENT_URI, syncInterval))
                towSearchProfileRequestPool();
            // Until replaced here, the status is the not_logged_in string resource, which
            // configureOppRequestPool sends when no member is loaded.
            member_status = memberInfo.getMember_status();
        }

        if (!isLocalDBUpdated(AppContentProvider.AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, syncInterval))
            configureOppRequestPool(member_status);


    }

    /**
     * This and the request methods below share one pattern. A new model is built with status 0. If
     * an equal entry is already pooled and has status 1 (set in initPoolRequests just before its
     * web call), nothing is queued. Otherwise an existing entry's fail count is reset to 0 and the
     * new model is appended.
     */
    private void vehicleColorRequest() {
        VehicleColors vehicleColors = new VehicleColors(getAppContext(), this);

        vehicleColors.setRequestStatus(0);

        // The match depends on how the model class defines equality, since lookup goes through
        // List.contains and indexOf.
        RequestModel requestModel = getRequestPoolObject(vehicleColors);

        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return;//request is already in progress
            requestModel.setFailCount(0);
        }

        requestPool.add(vehicleColors);
    }


    private void vehicleMakeRequest() {
        VehicleMakes vehicleMake = new VehicleMakes(getAppContext(), this);

        vehicleMake.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(vehicleMake);

        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return;//request is already in progress
            requestModel.setFailCount(0);
        }

        requestPool.add(vehicleMake);
    }

    private void genericInspectionRequest() {
        GenericInspection genericInspection = new GenericInspection(getAppContext(), this);

        genericInspection.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(genericInspection);

        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return;//request is already in progress
            requestModel.setFailCount(0);
        }


        requestPool.add(genericInspection);
    }

    private void importantNumberRequest() {
        ImportantNumbersModel importantNumbersModel = new ImportantNumbersModel(getAppContext(), this);
        // Sets the app type to 1 on this request; no other request in this service sets one.
        importantNumbersModel.setAppType(1);
        importantNumbersModel.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(importantNumbersModel);

        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return;//request is already in progress
            requestModel.setFailCount(0);
        }


        requestPool.add(importantNumbersModel);
    }


    private void industryDetailsRequest() {
        IndustryDetails industryDetails = new IndustryDetails(getAppContext(), this);
        industryDetails.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(industryDetails);

        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return;//request is already in progress
            requestModel.setFailCount(0);
        }


        requestPool.add(industryDetails);
    }

    private void profileStateRequest() {
        ProfileState profileState = new ProfileState(getAppContext(), this);
        profileState.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(profileState);
        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return; //request is already in progress
            requestModel.setFailCount(0);
        }

        requestPool.add(profileState);
    }

    private void fuelSurchargesRequest() {
        NationalFuelSurcharges fuelSurcharges = new NationalFuelSurcharges(getAppContext(), this);
        fuelSurcharges.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(fuelSurcharges);
        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return; //request is already in progress
            requestModel.setFailCount(0);
        }

        requestPool.add(fuelSurcharges);
    }

    private void towRatesBasicRequest() {
        NationalTowRateAveragesBasic nationalTowRateAveragesBasic = new NationalTowRateAveragesBasic(getAppContext(), this);
        nationalTowRateAveragesBasic.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(nationalTowRateAveragesBasic);
        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return; //request is already in progress
            requestModel.setFailCount(0);
        }

        requestPool.add(nationalTowRateAveragesBasic);
    }

    private void towRatesDetailsRequest() {
        TowRatesAveragesDetail towRatesAveragesDetail = new TowRatesAveragesDetail(getAppContext(), this);
        towRatesAveragesDetail.setRequestStatus(0);

        RequestModel requestModel = getRequestPoolObject(towRatesAveragesDetail);
        if (requestModel != null) {
            if (requestModel.isRequestStatus(1))
                return; //request is already in progress
            requestModel.setFailCount(0);
        }

        requestPool.add(towRatesAveragesDetail);
    }

    private void configureOppRequestPool(String memberStatus) {
        SavingOppRequest savingOppRequest = new SavingOppRequest(getAppContext(), this);
        // The saving-opportunity request carries the member status worked out in
        // configureRequestPool.
        savingOppRequest.setMember_status(memberStatus);
        savingOppRequest.setRequestStatus(0);

        RequestModel requestObject = getRequestPoolObject(savingOppRequest);
        if (requestObject != null) {
            if (requestObject.isRequestStatus(1))
                return; //request is already in progress
            requestObject.setFailCount(0);
        }

        requestPool.add(savingOppRequest);
    }


    private void memberAddressRequest() {
        AddressEntity addressEntity = new AddressEntity(getAppContext(), this);
        // Scopes the address request to the loaded member's id. configureRequestPool calls this
        // only after a non-null memberInfo check.
        addressEntity.setEntity_id(memberInfo.getId());
        addressEntity.setRequestStatus(0);

        RequestModel requestObject = getRequestPoolObject(addressEntity);
        if (requestObject != null) {
            if (requestObject.isRequestStatus(1))
                return; //request is already in progress
            requestObject.setFailCount(0);
        }

        requestPool.add(addressEntity);

    }


    private void memberContactsRequest() {
        ContactForEntity contactForEntity = new ContactForEntity(getAppContext(), this);
        contactForEntity.setEntity_id(memberInfo.getId());
        contactForEntity.setRequestStatus(0);

        RequestModel requestObject = getRequestPoolObject(contactForEntity);
        if (requestObject != null) {
            if (requestObject.isRequestStatus(1))
                return; //request is already in progress
            requestObject.setFailCount(0);
        }

        requestPool.add(contactForEntity);

    }


    private void memberProfileEntityRequest() {
        ProfileEntity profileEntity = new ProfileEntity(getAppContext(), this);
        profileEntity.setId(memberInfo.getId());
        profileEntity.setRequestStatus(0);

        RequestModel requestObject = getRequestPoolObject(profileEntity);
        if (requestObject != null) {
            if (requestObject.isRequestStatus(1))
                return; //request is already in progress
            requestObject.setFailCount(0);
        }

        requestPool.add(profileEntity);

    }

    private void towSearchProfileRequestPool() {
        TowSearchProfileDetails towSearchProfileDetails = new TowSearchProfileDetails(getAppContext(), this);
        towSearchProfileDetails.setNumber(memberInfo.getId());
        towSearchProfileDetails.setRequestStatus(0);
        RequestModel requestObject = getRequestPoolObject(towSearchProfileDetails);
        if (requestObject != null) {
            if (requestObject.isRequestStatus(1))
                return; //request is already in progress
            requestObject.setFailCount(0);
        }

        requestPool.add(towSearchProfileDetails);
    }


    private void configureTwitterFeedRequestPool() {
        TwitterFeedsServiceRequest twitterFeedsServiceRequest = new TwitterFeedsServiceRequest(getAppContext(), this);
        twitterFeedsServiceRequest.setRequestStatus(0);

        RequestModel requestObject = getRequestPoolObject(twitterFeedsServiceRequest);
        if (requestObject != null) {
            if (requestObject.isRequestStatus(1))
                return; //request is already in progress
            requestObject.setFailCount(0);
        }

        requestPool.add(twitterFeedsServiceRequest);
    }


    /**
     * {@link #initPoolRequests} start request one by one task in the pool
     */
    private void initPoolRequests() {

        // Covers both a start that queued nothing and a call made after the last request has left
        // the pool.
        if (requestPool.isEmpty()) {//no request in pool
            stopSelf();
            LogUtility.printDebugMessage(CLASSTAG + ":initPoolRequests -" + getString(R.string.log_no_request_configured_in_pool_service_stopped));
            return;
        }

        // Only index 0 runs at a time; each result comes back through onWebRequestSuccess or
        // onWebRequestFailure. Status 1 marks it as in progress, so the queuing methods skip it.
        RequestModel requestModel = requestPool.get(0);
        requestModel.setRequestStatus(1);
        requestModel.initWebRequest();
    }


    /**
     * {@link #onWebRequestSuccess} if web request completes successfully without errors.
     */
    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String response) {
        // Status 3 is set on success; removeRequest then drops it and starts the next head.
        requestModel.setRequestStatus(3);
        removeRequest(requestModel);
        LogUtility.printErrorMessage(CLASSTAG + ":onWebRequestSuccess - " + response);

    }

    /**
     * {@link #onWebRequestFailure} if web request fails for any reason.
     *
     * @param errorMsg
     */
    @Override
    public void onWebRequestFailure(RequestModel requestModel, String errorMsg, String requestTag) {
        requestModel.setRequestStatus(2);
        // Status 2 is set on failure and the count grows by one per failure. If the request is
        // still the head, initPoolRequests runs it again.
        int failCount = requestModel.getFailCount() + 1;
        requestModel.setFailCount(failCount);

        // removeRequest already starts the next request; otherwise the head is retried at once,
        // with no delay between attempts.
        if (failCount > MAX_FAIL_COUNT) {
            removeRequest(requestModel);
        } else {
            initPoolRequests();
        }
        LogUtility.printErrorMessage(CLASSTAG + ":onWebRequestFailure - " + requestTag);

    }

    /**
     * {@link #removeRequest} removes a request from the pool and starts the next one
     */
    private void removeRequest(RequestModel requestModel) {

        // Removal goes by the model's equality, the same way getRequestPoolObject finds entries.
        requestPool.remove(requestModel);
        //if no request is left in the pool then stop service
        if (requestPool.isEmpty()) {
            stopSelf();
            LogUtility.printDebugMessage(CLASSTAG + ":removeRequest : " + getString(R.string.log_all_requests_from_pool_are_completed_service_stopped));
            return;
        }
        initPoolRequests();//start next task call
    }


    /**
     * Returns false, meaning a sync is needed, when the table has no rows or any row is at least
     * timeRang milliseconds old. It returns true otherwise, including when the provider returns
     * null cursors.
     */
    private boolean isLocalDBUpdated(Uri uri, long timeRang) {

        String projection[] = {"last_updated_at"};

        //check if db is empty
        Cursor cursor = getAppContext().getContentResolver().query(
                uri, projection, null, null, null);

        // Builds the age test with the current time as a literal. For example, a row updated 25
        // hours ago gives 90,000,000 ≥ 86,400,000, so it matches.
        String selection = System.currentTimeMillis() + " - last_updated_at >= " + timeRang;
        // A first query with no selection tells an empty table apart from a table whose rows are
        // all recent.
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            LogUtility.printInfoMessage(CLASSTAG + uri.getEncodedPath() + " :isLocalDBUpdated - DB is empty");
            return false; //DB is empty
        }
        if (cursor != null) {
            cursor.close();
        }

        // The second query counts only rows that pass the age test.
        cursor = getAppContext().getContentResolver().query(
                uri, projection, selection, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            // One matching row is enough to make the table stale.
            if (count > 0) {
                LogUtility.printInfoMessage(CLASSTAG + uri.getEncodedPath() + " :isLocalDBUpdated - updated DB is available");
                return false;//new db available
            }
        }
        LogUtility.printInfoMessage(CLASSTAG + uri.getEncodedPath() + " :isLocalDBUpdated - DB updated is not available");
        return true;

    }

    /**
     * Returns the pooled entry equal to the given model, so the caller can inspect its status and
     * reset its fail count, or null when the pool has none.
     */
    private RequestModel getRequestPoolObject(Object dbModel) {
        if (!requestPool.contains(dbModel))
            return null;

        return requestPool.get(requestPool.indexOf(dbModel));
    }

}
