package com.elrenex.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.CustomAdsModel;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link CustomAdsSyncService} run a custom ads frequency task to sync ads response between server and app
 * */

public class CustomAdsSyncService extends Service implements IUIDelegate {

    /**
     * The check runs every 10 s.
     */
    private static final long ADS_REQUEST_REFRESH_INTERVAl = 10 * 1000; //check for ads every 10 sec
    public static final String CLASSTAG = CustomAdsSyncService.class.getSimpleName();
    private Timer timer;
    private TimerTask task;
    /**
     * Ads are fetched while the local store holds this many or fewer. With 3 stored a request is
     * sent; with 4 it is skipped.
     */
    private static final int MIN_ADS_COUNT = 3;

    @Override
    public void onCreate() {
        super.onCreate();

        timer = new Timer();
    }

    public void startTimer() {
        if (timer == null)
            timer = new Timer();
        // Login is checked on every run. On logout the task cancels itself, and a cancelled
        // TimerTask never runs again, so each start builds a new one.
        task = new TimerTask() {
            @Override
            public void run() {
                if (AppPreference.isUserLoggedIn(getAppContext())) {
                    initCustomAdsRequest();
                } else{
                    cancel();
                }
            }
        };
        // Starts at once, then runs every 10 s at a fixed rate.
        timer.scheduleAtFixedRate(task, 0, ADS_REQUEST_REFRESH_INTERVAl);
    }

    public void stopTimer() {
        if (timer != null) {
            // cancel ends the timer thread and purge drops its queued tasks. Nulling the field
            // makes startTimer build a new Timer.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    @Override
    public void onDestroy() {
        // onCreate builds a new Timer when the service is created again.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CustomAdsBinder();
    }

    public class CustomAdsBinder extends Binder {
        public CustomAdsSyncService getService() {
            // Binding a client through this binder stops the periodic ad check.
            stopTimer(); //stop the refresh timer
            return CustomAdsSyncService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * {@link #initCustomAdsRequest} get custom ads data if not available
     */
    private void initCustomAdsRequest() {

        CustomAdsModel model = CustomAdsModel.getAllCustomAdsDataFromLocalDB(getAppContext(), null, null, null);
        if (model == null || model.getData() == null || model.getData().isEmpty() || model.getData().size() <= MIN_ADS_COUNT) {
            // Login is rechecked here because this method only reads the local store.
            if (AppPreference.isUserLoggedIn(getAppContext()))
                getCustomAds();
        }
    }

    private void getCustomAds() {

        // With no network this tick is skipped. The next tick, 10 s later, tries again.
        if (!Utility.isNetworkAvailable(getAppContext())) {
            String errorMsg = getResources().getString(R.string.network_connectivity_error_message);
            LogUtility.printErrorMessage(CLASSTAG + errorMsg);
            return;
        }
        LogUtility.printInfoMessage(CLASSTAG + " " + getAppContext().getString(R.string.log_intiate_custom_ads_request));
        CustomAdsModel model = new CustomAdsModel(getAppContext(), this);
        MemberInfo memberInfo = MemberInfo.getMemberInfoFromLocalDb(getAppContext());
        if (memberInfo != null) {
            model.setMember_status(memberInfo.getMember_status());
        }

        model.initWebRequest();
    }

    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String response) {
        LogUtility.printInfoMessage(CLASSTAG + " " + getAppContext().getString(R.string.log_custom_ads_loaded_successfully));
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String errorMsg, String requestTag) {
        LogUtility.printErrorMessage(errorMsg + " " + getAppContext().getString(R.string.log_fail_to_load_custom_ads));
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }


}
