/*
 * Keeps a web request queued in a local content-provider table while the device is offline, and
 * replays it through the RequestModel contract. Static readers turn table rows into instances.
 * insertOrUpdateDataToLocalDb, updateRequestLocalDB and deleteRequestedURL each make one resolver
 * call on a new thread and then signal a Handler that the caller passes in. When the replayed
 * request answers, onDataDidChange parses the reply. On failure it raises the stored failure count
 * and status, dropping the row after too many failures; on success it stamps the sync time and
 * deletes the row. In both cases it tells the UI delegate once, on the main thread, after all of
 * its background writes have signalled.
 */
package com.elrenex.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class OfflineRequest extends RequestModel {

    private static final String CLASSTAG = OfflineRequest.class.getSimpleName();

    private String method;
    private String request_url;
    private String request_body;
    /**
     * updateRequestLocalDB and deleteRequestedURL match rows on this timestamp rather than on
     * request_id, so every row that shares the same request_date is changed or deleted together.
     */
    private long request_date;
    /**
     * -1 marks entity_id, and sync_date on the next line, as unset until they are read from the
     * table or set; getContentValues writes these defaults as they stand.
     */
    private int entity_id = -1;
    private long sync_date = -1;
    /**
     * Persisted as the api_failure_count column; onDataDidChange raises it by one for each failed
     * replay.
     */
    private int failCount;
    /**
     * Starts at 0; onDataDidChange writes 2 to the stored row after a failed replay.
     */
    private int request_status = 0;
    /**
     * -1 means no request id is known, so isRequestExist reports false and
     * insertOrUpdateDataToLocalDb inserts a new row.
     */
    private int request_Id = -1;
    /**
     * Compared with the count after it is raised, so with 3 the fourth failure (count 4) deletes
     * the queued row.
     */
    private static final int MAX_FAIL_COUNT = 3;
    /**
     * Filled by parseResponse from the s_status property of the server's JSON reply.
     */
    private String s_status;
    /**
     * Bundle keys of the message that insertOrUpdateDataToLocalDb sends, one for an insert and one
     * for an update.
     */
    public static final String INSERT_URI_KEY ="insertUri";
    public static final String UPDATE_COUNT_KEY ="updateCount";
    private IUIDelegate uiDelegate;


    /**
     * Maps every persisted field to its column name. Both the insert and the update path use it,
     * so all nine columns are always written, including request_id and any -1 defaults.
     */
    private ContentValues getContentValues() {

        ContentValues contentValue = new ContentValues();
        contentValue.put("method", method);
        contentValue.put("request_url", request_url);
        contentValue.put("request_body", request_body);
        contentValue.put("request_date", request_date);
        contentValue.put("entity_id", entity_id);
        contentValue.put("sync_date", sync_date);
        contentValue.put("api_failure_count", failCount);
        contentValue.put("request_status", request_status);
        contentValue.put("request_id", request_Id);
        return contentValue;
    }

    /**
     * Jackson builds instances through this no-argument constructor in parseResponse. Table
     * methods call getContext(), so they need an instance made with one of the context-taking
     * constructors.
     */
    public OfflineRequest() {
        super(null);
    }

    public OfflineRequest(Context context) {
        super(context);
    }

    public OfflineRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Returns null if the resolver gives no cursor or the query throws before the list exists. It
     * returns an empty list when no row matches, and a partly filled list if reading a row throws
     * partway through. Exceptions are logged, never rethrown.
     */
    public static List<OfflineRequest> getAllRequestURLFromLocaleDb(Context context, String whereClause, String selectionArg) {
        List<OfflineRequest> requestedURLList = null;
        OfflineRequest offLineRequest;
        Cursor cursor = null;
        // selectionArg is always wrapped as a one-element array, so whereClause is expected to
        // carry exactly one ? placeholder.
        String[] selectionArgs = {selectionArg};
        try {
            cursor = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, null, whereClause, selectionArgs, null);
            if (cursor != null) {
                requestedURLList=new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Each row becomes a fresh instance bound to the context but without a UI
                    // delegate.
                    offLineRequest = new OfflineRequest(context);
                    offLineRequest.setRequest_url(cursor.getString(cursor.getColumnIndex("request_url")));
                    offLineRequest.setMethod(cursor.getString(cursor.getColumnIndex("method")));
                    offLineRequest.setRequest_body(cursor.getString(cursor.getColumnIndex("request_body")));
                    offLineRequest.setRequest_date(cursor.getLong(cursor.getColumnIndex("request_date")));
                    offLineRequest.setEntity_id(cursor.getInt(cursor.getColumnIndex("entity_id")));
                    offLineRequest.setSync_date(cursor.getLong(cursor.getColumnIndex("sync_date")));
                    offLineRequest.setApiFailureCount(cursor.getInt(cursor.getColumnIndex("api_failure_count")));
                    offLineRequest.setRequest_status(cursor.getInt(cursor.getColumnIndex("request_status")));
                    offLineRequest.setRequest_Id(cursor.getInt(cursor.getColumnIndex("request_id")));
                    requestedURLList.add(offLineRequest);
                }
            }
        } catch (Exception exp) {
            LogUtility.printErrorMessage(OfflineRequest.class.getSimpleName() + "requested query is not parasent in table" + exp.getMessage());
            exp.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return requestedURLList;
    }

    /**
     * Reads only the first row the cursor yields. Returns null when the table is empty, when there
     * is no cursor, or when the query throws.
     */
    public static OfflineRequest getFirstRequestURLFromLocaleDb(Context context) {
        OfflineRequest offLineRequest = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, null, null, null, null + " LIMIT 1");
            if (cursor != null && cursor.moveToNext()) {
                offLineRequest = new OfflineRequest(context);
                offLineRequest.setRequest_url(cursor.getString(cursor.getColumnIndex("request_url")));
                offLineRequest.setMethod(cursor.getString(cursor.getColumnIndex("method")));
                offLineRequest.setRequest_body(cursor.getString(cursor.getColumnIndex("request_body")));
                offLineRequest.setRequest_date(cursor.getLong(cursor.getColumnIndex("request_date")));
                offLineRequest.setEntity_id(cursor.getInt(cursor.getColumnIndex("entity_id")));
                offLineRequest.setSync_date(cursor.getLong(cursor.getColumnIndex("sync_date")));
                offLineRequest.setApiFailureCount(cursor.getInt(cursor.getColumnIndex("api_failure_count")));
                offLineRequest.setRequest_status(cursor.getInt(cursor.getColumnIndex("request_status")));
                offLineRequest.setRequest_Id(cursor.getInt(cursor.getColumnIndex("request_id")));
            }
        } catch (Exception exp) {
            LogUtility.printErrorMessage(OfflineRequest.class.getSimpleName() + "requested query is not parasent in table" + exp.getMessage());
            exp.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return offLineRequest;
    }

    /**
     * Selects rows whose request_id equals the argument. It then checks each row against this
     * object's own request_Id field, so it returns true only when that field is not -1 and equals
     * a stored id. insertOrUpdateDataToLocalDb passes that same field, so the two agree there.
     */
    public boolean isRequestExist(int  requestId) {
        String[] selectionArgs = {String.valueOf(requestId)};
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, null, "request_id =? " , selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                do {
                    int storedRequestId = cursor.getInt(cursor.getColumnIndex("request_id"));
                    if (request_Id != -1 && storedRequestId == request_Id) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns at once. The work runs on a new thread that either inserts a row or updates the
     * existing row with the same request_id. It then sends exactly one message to the handler.
     */
    public void insertOrUpdateDataToLocalDb(final Handler handler) {
        Runnable insertRunnable = new Runnable() {
            public void run() {
                Uri insertId = null;
                int updateValue = 0;
                boolean isRequestExist;
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The bundle is attached before it is filled. The keys added below travel with it
                // when the message is sent in finally.
                message.setData(bundle);
                try {
                    isRequestExist = isRequestExist(request_Id);
                    if (!isRequestExist) {
                        // Writes every column from getContentValues; the returned Uri identifies
                        // the new row.
                        insertId = getContext().getContentResolver().insert(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, getContentValues());

                    } else {
                        String[] selectionArgs = {String.valueOf(request_Id)};
                        updateValue = getContext().getContentResolver().update(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, getContentValues(), "request_id = ? ", selectionArgs);
                        LogUtility.printInfoMessage(CLASSTAG + getContext().getString(R.string.log_url_is_already_exist_in_local_db));
                    }
                    if (insertId != null) {
                       bundle.putString(INSERT_URI_KEY ,insertId.toString());
                        // A Toast has to be shown from a looper thread, so it is posted to the
                        // main looper instead of being shown from this worker thread.
                        new Handler(getContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), getContext().getString(R.string.saved_successfully), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // An update that matched no row leaves updateValue at 0, so neither key is
                    // added and no toast appears.
                    if (updateValue != 0) {
                        bundle.putInt(UPDATE_COUNT_KEY ,updateValue);
                        new Handler(getContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), getContext().getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception exp) {
                    LogUtility.printErrorMessage(CLASSTAG, exp);
                } finally {
                    // Sent in finally, so the handler hears back even when the resolver throws.
                    // The caller reads the outcome from the keys: INSERT_URI_KEY after an insert,
                    // UPDATE_COUNT_KEY after an update, or neither after a failure.
                    handler.sendMessage(message);
                }
            }
        };
        Thread thread = new Thread(insertRunnable);
        thread.start();
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    public String getRequest_body() {
        return request_body;
    }

    public void setRequest_body(String request_body) {
        this.request_body = request_body;
    }

    public long getRequest_date() {
        return request_date;
    }

    public void setRequest_date(long request_date) {
        this.request_date = request_date;
    }

    public int getId() {
        return entity_id;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public long getSync_date() {
        return sync_date;
    }

    public void setSync_date(long sync_date) {
        this.sync_date = sync_date;
    }

    public int getApiFailureCount() {
        return failCount;
    }

    public void setApiFailureCount(int api_failure_count) {
        this.failCount = api_failure_count;
    }

    public int getRequest_status() {
        return request_status;
    }

    public void setRequest_status(int request_status) {
        this.request_status = request_status;
    }

    public int getRequest_Id() {
        return request_Id;
    }

    public void setRequest_Id(int request_Id) {
        this.request_Id = request_Id;
    }

    /**
     * Sets one column to a long for every row whose request_date equals this object's
     * request_date, on a new thread. onDataDidChange uses it for api_failure_count, request_status
     * and sync_date. For example, with failCount 1 it writes api_failure_count = 2.
     */
    public void updateRequestLocalDB(final Handler handler, final String KEY_CONSTANT, final long VALUE) {
        Runnable updateRunnable = new Runnable() {
            public void run() {
                int updateCount = 0;
                try {
                    String[] selectionArgs = {String.valueOf(request_date)};
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(KEY_CONSTANT, VALUE);
                    updateCount = getContext().getContentResolver().update(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, contentValues, "request_date = ?", selectionArgs);
                } catch (Exception exp) {
                    LogUtility.printErrorMessage(CLASSTAG, exp);
                } finally {
                    // Sending in finally gives exactly one signal per call, even when the update
                    // throws. The counting handlers in onDataDidChange depend on this.
                    handler.sendEmptyMessage(0);
                }
                // A zero count is logged only after the handler has been signalled, so logging
                // never delays the signal.
                if (updateCount == 0) {
                    LogUtility.printErrorMessage(CLASSTAG + ": updateRequestLocalDB " + getContext().getString(R.string.log_requested_query_is_not_parasent_in_table));
                }
            }
        };
        Thread thread = new Thread(updateRunnable);
        thread.start();
    }

    /**
     * Deletes every row that shares this request_date on a new thread, and signals the handler
     * once in finally, whatever the outcome.
     */
    private void deleteRequestedURL(final Handler handler) {
        Runnable deleteRunnable = new Runnable() {
            public void run() {
                int deleteCount = 0;
                try {
                    String[] selectionArgs = {String.valueOf(request_date)};
                    deleteCount = getContext().getContentResolver().delete(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI,
                            "request_date = ?", selectionArgs);
                } catch (Exception exp) {
                    LogUtility.printErrorMessage(CLASSTAG, exp);
                } finally {
                    handler.sendEmptyMessage(0);
                }
                if (deleteCount == 0) {
                    LogUtility.printErrorMessage(CLASSTAG + ": deleteRequestedURL " + getContext().getString(R.string.log_requested_query_is_not_parasent_in_table));
                }
            }
        };
        Thread thread = new Thread(deleteRunnable);
        thread.start();
    }

    /**
     * Runs on the caller's thread, keys the delete on sync_date instead of request_date, and sends
     * no handler signal.
     */
    public void deleteSyncURL() {
        try {
            String[] selectionArgs = {String.valueOf(sync_date)};
            getContext().getContentResolver().delete(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, "sync_date = ?", selectionArgs);
        } catch (Exception exp) {
            LogUtility.printErrorMessage(CLASSTAG, exp);
        }
        LogUtility.printErrorMessage(CLASSTAG + ": deleteRequestedURL " + getContext().getString(R.string.log_requested_query_is_not_parasent_in_table));
    }


    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // Prepending an empty string turns an unset URL into the text "null" rather than a null
        // reference.
        return "" + request_url;
    }

    /**
     * Returns null when the reply parses and returns the exception message when it does not;
     * onDataDidChange treats any non-empty result as a failure. Unknown JSON properties are
     * ignored, and only s_status is copied onto this instance.
     */
    @Override
    public String parseResponse(String result) {
        String errorMessage = null;
        ObjectMapper objectMapper;
        try {
            objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            OfflineRequest offlineRequest = objectMapper.readValue(result, OfflineRequest.class);
            s_status = offlineRequest.getS_status();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG + ": parser error" + errorMessage);
            e.printStackTrace();
        }
        return errorMessage;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        // Returning here comes before any table write, so without a delegate the failure count and
        // the queued row are left unchanged.
        if (uiDelegate == null) {
            LogUtility.printErrorMessage(CLASSTAG + ": " +getContext().getString(R.string.log_offLine_request_delegate_is_null));
            return;
        }
        // A transport error message takes precedence. The body is parsed only when that message is
        // empty.
        String resultStr = response.getErrorMsg();
        if (TextUtils.isEmpty(resultStr)) {
            resultStr = parseResponse(response.getResponseString());
        }
        if (!Utility.isEmpty(resultStr)) {

            final String handlerErrMsg = resultStr;
            // Must equal the number of background writes started below, each of which signals
            // once. For example, failCount 3 gives 3 + 1 > 3, so 3 writes (failure count, delete,
            // status). failCount 1 gives 2 writes (failure count, status).
            final int writes = failCount + 1 > MAX_FAIL_COUNT ? 3 : 2;
            // Built on the main looper, so the delegate callback runs on the UI thread, once, after
            // the last background write signals.
            Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
                // Counts the messages received. All of them arrive on the main looper, so the
                // counter needs no locking.
                private int signals;

                @Override
                public boolean handleMessage(Message msg) {
                    // Earlier signals are swallowed, so the delegate hears only the last one.
                    if (++signals < writes) {
                        return false;
                    }
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String messages = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + messages);
                        return false;
                    }
                    uiDelegate.onWebRequestFailure(OfflineRequest.this, handlerErrMsg, CLASSTAG);
                    return false;

                }
            });

            // The pre-increment changes the field before the write and before the check below. For
            // example, failCount 3 stores 4 and then triggers the delete.
            updateRequestLocalDB(handler, "api_failure_count", ++failCount);

            // Requests that keep failing are dropped from the local queue
            if (failCount > MAX_FAIL_COUNT) {
                deleteRequestedURL(handler);
            }
            // Each update and delete runs on its own thread with no ordering between them.
            updateRequestLocalDB(handler, "request_status", 2);

        } else {
            // The success path starts exactly two background writes, so this handler waits for two
            // signals.
            Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
                private int signals;

                @Override
                public boolean handleMessage(Message msg) {
                    if (++signals < 2) {
                        return false;
                    }
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String meassages = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + meassages);
                        return false;
                    }
                    uiDelegate.onWebRequestSuccess(OfflineRequest.this, CLASSTAG);
                    return false;
                }
            });

            // The sync time is set and the row deleted, both matched by request_date and run
            // concurrently. onWebRequestSuccess runs once, after both.
            updateRequestLocalDB(handler, "sync_date", System.currentTimeMillis());
            // Removes the row matched by request_date, together with any other row that carries
            // the same timestamp.
            deleteRequestedURL(handler);

        }
    }


    @Override
    public String requestMethod() {
        return method;
    }

    @Override
    public String buildHttpRequestBody() {
        // Supplies the body stored when the request was queued.
        return request_body;
    }

    @Override
    public String requestBody() {
        // Always null; the queued body is supplied through buildHttpRequestBody instead.
        return null;
    }
}
