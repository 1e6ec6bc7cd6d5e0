/*
 * Describes a GET web request that deletes a message, identified by an entity id and a
 * notification id, and passes the reply to a UI delegate. The base class builds the request from
 * buildPostUrl, requestMethod and requestBody, then hands the reply to onDataDidChange.
 * onDataDidChange checks the delegate, then the transport error, then the result of parseResponse.
 * Parsing deserializes the JSON into a second instance of this class through the no-arg
 * constructor and copies its status and data flag onto this one. Callers set entityId and
 * notificationid before the URL is built.
 */
package com.elrenex.model;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

public class DeleteMessageDetailsRequest extends RequestModel {
    private static final String CLASSTAG = DeleteMessageDetailsRequest.class.getSimpleName();


    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    private boolean data;

    /**
     * Jackson uses this constructor in parseResponse to create the response instance. It passes a
     * null context and sets no delegate, so the instance only carries the parsed status and data.
     */
    public DeleteMessageDetailsRequest() {
        super(null);
    }

    /**
     * Constructor
     *
     * @param context    Context
     * @param uiDelegate delegate notified of the request result
     */
    public DeleteMessageDetailsRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    private IUIDelegate uiDelegate;


    private String entityId;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    private String notificationid;

    public String getNotificationid() {
        return notificationid;
    }

    public void setNotificationid(String notificationid) {
        this.notificationid = notificationid;
    }

    @Override
    public String buildPostUrl() {
        // Starts empty, so a failure while reading resources or building the URI returns an empty
        // URL instead of throwing.
        String url = "";
        try {
            Resources res = getContext().getResources();
            Uri.Builder builder = Uri.parse(res.getString(R.string
                    .members_webservice_url) + res.getString(R.string
                    .delete_message_details_url)).buildUpon();
            builder.appendQueryParameter("entityId", entityId);
            builder.appendQueryParameter("notificationId", notificationid);
            // regId is the stored registration token from AppPreference, turned into text with
            // String.valueOf before it is appended.
            builder.appendQueryParameter("regId", String.valueOf(AppPreference.getTokenRegistrationId(getContext())));
            url = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        if (!isActivityDelegateLive(uiDelegate)) {
            LogUtility.printErrorMessage(new StringBuilder().append(CLASSTAG).append
                    (getContext().getResources().getString(R.string.log_ui_delegate_is_null)).toString());
            return;
        }
        // A transport error from the service takes precedence, and the body is not parsed in that
        // case.
        if (!Utility.isEmpty(response.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, response.getErrorMsg(), CLASSTAG);
            return;
        }
        // parseResponse returns null on success and the exception message on failure, so any
        // non-empty text here means the reply could not be deserialized.
        String errorMessage = parseResponse(response.getResponseString());
        if (!Utility.isEmpty(errorMessage)) {
            uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
            return;
        }

        if (!isActivityDelegateLive(uiDelegate)) {
            LogUtility.printErrorMessage(new StringBuilder().append(CLASSTAG).append
                    (getContext().getResources().getString(R.string.log_ui_delegate_is_null)).toString());
            return;
        }
        uiDelegate.onWebRequestSuccess(this, CLASSTAG);
    }

    @Override
    public String parseResponse(String responseString) {
        String errorMessage = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DeleteMessageDetailsRequest response = mapper.readValue(responseString,
                    DeleteMessageDetailsRequest.class);

            // Only status and data are copied from the reply; entityId and notificationid keep the
            // values the caller set.
            this.status = response.getStatus();
            this.data = response.isData();


        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }
}
