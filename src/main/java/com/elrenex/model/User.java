/*
 * Logs a member in by sending username and PIN as query parameters of a GET request, then reads
 * the JSON reply twice: once with org.json for the status field and once with Jackson into a
 * MemberInfo. On a success status it starts two background threads, one clearing several cached
 * tables and one replacing the stored member row. A main-looper Handler counts their completion
 * messages, so the UI delegate hears of success only after both threads finish. Any other status,
 * a transport error or a delegate that is not live ends in a failure callback or a log line, and a
 * static helper updates the stored member row directly.
 */
package com.elrenex.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.database.tables.CustomAdsImageTable;
import com.elrenex.database.tables.CustomAdsTable;
import com.elrenex.database.tables.CustomerInfoTable;
import com.elrenex.database.tables.OffersListDetailsTable;
import com.elrenex.database.tables.PaymentInfoTable;
import com.elrenex.database.tables.RateCalculatorTable;
import com.elrenex.database.tables.SavingOppDetailsTable;
import com.elrenex.database.tables.SavingOppImageTable;
import com.elrenex.database.tables.SettingTable;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends RequestModel {
    private static final String CLASSTAG = User.class.getSimpleName();
    private String username;
    private String pin;
    /**
     * Receives the success or failure callback; when it is not live, results are only logged.
     */
    private IUIDelegate uiDelegate;
    /**
     * Set by parseResponse and read by getContentValue when the member row is written, so parsing
     * has to happen before the insert thread starts.
     */
    private MemberInfo memberInfo;

    public User(Context context) {
        super(context);
    }

    public User(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // Stays null when building the URI throws, so callers get null rather than an exception.
        String webServiceUrl = null;
        try {
            Resources resources = getContext().getResources();
            Uri authUri = Uri.parse(resources.getString(R.string.members_webservice_url) + resources.getString(R.string.auth_url));
            Uri.Builder builder = authUri.buildUpon();
            // Append parameters
            builder.appendQueryParameter(resources.getString(R.string.req_key_number), username);
            builder.appendQueryParameter(resources.getString(R.string.req_key_universal_id), "");
            builder.appendQueryParameter(resources.getString(R.string.req_key_pin), pin);

            webServiceUrl = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return webServiceUrl;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        // Stays empty if the org.json read fails, and the status comparison below then uses that
        // empty value.
        String status = "";

        // parse without the model
        try {
            // Create parent JSONObject from the JSON data
            JSONObject responseJsonObject = new JSONObject(serviceResponse.getResponseString());
            status = responseJsonObject.getString(getContext().getResources().getString(R.string.api_key_status));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isActivityDelegateLive(uiDelegate)) {
            if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
                uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            } else {
                // Jackson parsing runs for every reply without a transport error, before the
                // status is checked, so memberInfo is replaced even when the status is not
                // success; the result is null when parsing succeeds, and the failure branch passes
                // it on.
                String errorMessage = parseResponse(serviceResponse.getResponseString());

                if (status.equals(getContext().getString(R.string.status_success))) {
                    // Both DB threads below send a message; the UI is told once, after the second,
                    // so the member row is written before the login is stored.
                    final int[] pendingThreads = {2};
                    // One handler required for two way communication between UI and thread
                    Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            // The counter sits in a one-element array so the anonymous callback
                            // can change it, and the callback runs only on the main looper, so the
                            // decrement is never concurrent. It starts at 2: the first message
                            // leaves 1 and returns early, and the second leaves 0 and reaches the
                            // delegate.
                            if (--pendingThreads[0] > 0) {
                                return false;
                            }
                            // Liveness is checked again because the threads finish later, and the
                            // screen behind the delegate may be gone by then.
                            if (isActivityDelegateLive(uiDelegate)) {
                                uiDelegate.onWebRequestSuccess(User.this, CLASSTAG);
                            } else {
                                String messageText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                                LogUtility.printErrorMessage(CLASSTAG + messageText);
                            }
                            return false;
                        }
                    });
                    //delete all records from DB
                    deleteDBRecords(handler);
                    //Delete old member from Local Db and login new member data
                    deleteAndInsertMemberInfoLocalDBData(handler);
                } else {
                    // Reached when the status is not success; errorMessage is null here unless
                    // Jackson parsing also failed.
                    uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
                }
            }
        } else {
            // With no live delegate, nothing is parsed or stored; the reply is dropped after the
            // status read.
            String messageText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + messageText);
        }
    }

    /**
     * Clears nine cached tables on a new thread. The finally block sends the completion message
     * even when a delete throws, so the counter in onDataDidChange still reaches zero. A failed
     * delete is only logged, and tables after the failing one keep their rows.
     */
    private void deleteDBRecords(final Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    SavingOppDetailsTable.deleteRecord(getContext());
                    OffersListDetailsTable.deleteRecord(getContext());
                    SavingOppImageTable.deleteRecord(getContext());
                    CustomAdsTable.deleteRecords(getContext());
                    CustomAdsImageTable.deleteAllRecords(getContext());
                    PaymentInfoTable.deleteAllRecords(getContext());
                    CustomerInfoTable.deleteAllRecords(getContext());
                    RateCalculatorTable.deleteAllRecords(getContext());
                    SettingTable.deleteAllRecords(getContext());
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Deletes the stored member rows and then inserts the freshly parsed one on its own thread. As
     * in deleteDBRecords, errors are only logged and the completion message is still sent, so the
     * delegate's success callback does not depend on whether these writes worked.
     */
    private void deleteAndInsertMemberInfoLocalDBData(final Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Delete runs first so that, with its empty selection, the table holds only
                    // the new member after the insert.
                    deleteMemberInfoFromLocalDB();
                    insertMemberInfoToLocalDb();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public String parseResponse(String webResponse) {
        String errMessage = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            memberInfo = objectMapper.readValue(webResponse, MemberInfo.class);
        } catch (Exception e) {
            errMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errMessage;
    }


    private void insertMemberInfoToLocalDb() {
        ContentValues contentValues;

        ContentResolver cr = getContext().getContentResolver();

        contentValues = getContentValue();

        cr.insert(AppContentProvider.AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, contentValues);
    }


    /**
     * Returns null when no member was parsed. Otherwise it maps eleven MemberInfo fields to
     * columns and stamps last_updated_at with the current time in milliseconds since the epoch.
     */
    private ContentValues getContentValue() {
        if (memberInfo == null) {
            return null;
        }

        // Contains major fields of memberInfo model to be stored in DB
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", memberInfo.getId());
        contentValues.put("name", memberInfo.getName());
        contentValues.put("number", memberInfo.getNumber());
        contentValues.put("classification", memberInfo.getClassification());
        contentValues.put("program", memberInfo.getProgram());
        contentValues.put("member_status", memberInfo.getMember_status());
        contentValues.put("expired_at", memberInfo.getExpired_at());
        contentValues.put("updated_profile_at", memberInfo.getUpdated_profile_at());
        contentValues.put("joined_at", memberInfo.getJoined_at());
        contentValues.put("last_updated_at", System.currentTimeMillis());
        contentValues.put("email", memberInfo.getEmail());
        contentValues.put("master_company_id", memberInfo.getMaster_company_id());
        return contentValues;
    }

    private void deleteMemberInfoFromLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();

        // A null selection and null arguments apply no filter, so every member row at this URI is
        // targeted.
        contentResolver.delete(AppContentProvider.AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, null, null);
    }


    /**
     * Passes the values, where clause and arguments straight to the content resolver for the
     * member table; it runs on the caller's thread and touches no User instance.
     */
    public static void UpdateMemberStatus(Context mContext, ContentValues cv, String whereclause, String[] whereArgs) {
        mContext.getContentResolver().update(AppContentProvider.AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, cv, whereclause, whereArgs);
    }

}
