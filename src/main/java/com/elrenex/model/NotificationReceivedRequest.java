/*
 * Sends a GET request reporting a received notification, with the entityId taken from
 * AppPreference and the notificationId set on this object. The response is deserialized with
 * Jackson into a second instance of this same class, and only its s_status is copied onto this
 * one. The outcome goes straight to the UI delegate, and nothing is stored locally.
 */
package com.elrenex.model;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

public class NotificationReceivedRequest extends RequestModel {

    private static final String CLASSTAG = NotificationReceivedRequest.class.getSimpleName();

    private IUIDelegate uiDelegate;

    /**
     * The URL takes the entity id from AppPreference, not from this field.
     */
    private int entityId;
    /**
     * Must be set before buildPostUrl runs; if it is not set, the default 0 is sent.
     */
    private int notificationId;

    private String s_status;

    /**
     * Has a null context. Jackson's readValue in parseResponse can build instances of this class
     * through this no-arg constructor.
     */
    public NotificationReceivedRequest() {
        super(null);
    }

    public NotificationReceivedRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // Starts as an empty string, which is returned if building fails. With notificationId 42
        // the result ends in "?entityId=<stored id>&notificationId=42".
        String url = "";
        try {
            Resources resource = getContext().getResources();
            Uri.Builder uriBuilder = Uri.parse(resource.getString(R.string.members_webservice_url) + resource.getString(R.string.api_notification_received_on_message_list)).buildUpon();
            uriBuilder.appendQueryParameter("entityId", String.valueOf(AppPreference.getEntityId(getContext())));
            uriBuilder.appendQueryParameter("notificationId", String.valueOf(notificationId));
            url = uriBuilder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        // The delegate is checked first, so nothing is parsed or reported once the screen is gone.
        if (!isActivityDelegateLive(uiDelegate)) {
            String message = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + message);
            return;
        }
        if (!Utility.isEmpty(response.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, response.getErrorMsg(), CLASSTAG);
            return;
        }
        String error = parseResponse(response.getResponseString());

        if (Utility.isEmpty(error)) {
            Handler.Callback done = new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String message = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + message);
                        return false;
                    }
                    return false;
                }
            };
            new Handler(getContext().getMainLooper(), done);
            // Success is reported at once on the calling thread, because there is no local write
            // to wait for.
            uiDelegate.onWebRequestSuccess(this, CLASSTAG);
        } else {
            uiDelegate.onWebRequestFailure(this, error, CLASSTAG);
        }
    }

    @Override
    public String parseResponse(String response) {
        String errorMessage = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets response fields that do not match this
            // class's properties be ignored instead of failing the parse. Any exception becomes
            // the returned error message.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            NotificationReceivedRequest notificationReceivedRequest = objectMapper.readValue(response, NotificationReceivedRequest.class);
            setS_status(notificationReceivedRequest.getS_status());
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

}
