package com.elrenex.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.OfflineRequest;
import com.elrenex.model.RequestModel;

/**
 * <h1>OffLineRequestService</h1>
 * <p/>
 * Service for processing all offLineRequest URL's from Local DB.
 * <p/>
 */
public class OffLineRequestService extends Service implements IUIDelegate {

    public static final String CLASSTAG = OffLineRequestService.class
            .getSimpleName();

    public OffLineRequestService() {
    }

    @Override
    // Creating new service
    public void onCreate() {
        super.onCreate();
        // A request still marked in progress (1) was cut off with an earlier run, such as when
        // the app was killed, so it is marked new again to be sent.
        ContentValues values = new ContentValues();
        values.put("request_status", 0);
        getContentResolver().update(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI,
                values, "request_status = ?", new String[]{"1"});
    }

    @Override
    /* On Service Starting, processing the pending offline requests from local DB */
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        initOffLineRequest();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Takes the first stored request. Rows whose sync date is not -1 are deleted and the method
     * calls itself for the next row, so each call clears those rows and then starts at most one
     * unsynced request. The recursion goes one level deeper for every synced row in a row.
     */
    private void initOffLineRequest() {
        final OfflineRequest offlineRequest = OfflineRequest.getFirstRequestURLFromLocaleDb(getApplicationContext());
        if (offlineRequest != null && !TextUtils.isEmpty(offlineRequest.getRequest_url())) {
            // Already synced requests are removed and the next one is processed
            if(offlineRequest.getSync_date() != -1) {
                offlineRequest.deleteSyncURL();
                initOffLineRequest();
            }
            else {
                // Success and failure both call back into this service, which moves on to the next
                // stored request.
                offlineRequest.setUiDelegate(OffLineRequestService.this);
                // 1 marks the request as in progress
                if (offlineRequest.getRequest_status() != 1) {
                    // initWebRequest runs only when this handler gets a message, on the main
                    // looper. The handler is passed to updateRequestLocalDB along with the status
                    // change.
                    final Handler handler = new Handler(getAppContext().getMainLooper(),
                            new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    offlineRequest.initWebRequest();
                                    return false;
                                }
                            });
                    offlineRequest.setRequest_status(1);
                    offlineRequest.updateRequestLocalDB(handler, "request_status", offlineRequest.getRequest_status());
                }
            }
        }
    }

    @Override
    // Callback when the service is bind to the app ui
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onWebRequestSuccess(final RequestModel requestModel, final String reuestStr) {
        // Failure also moves on to the next request, so one failing row does not stop the queue.
        initOffLineRequest();
    }

    @Override
    public void onWebRequestFailure(final RequestModel requestModel, final String errorMsg, String requestTag) {
        initOffLineRequest();
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

}
