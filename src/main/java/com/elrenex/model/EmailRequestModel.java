/*
 * Builds a POST request that asks the members web service to send an email, then reports the
 * result to a UI delegate. The URL is the base service URL plus the send-email path, with no query
 * parameters. requestBody sends to, subject and message as a JSON object whose keys come from
 * string resources, and the from key is always sent as an empty string. onDataDidChange reports a
 * transport error if there is one, and otherwise reports the outcome of parseResponse.
 */
package com.elrenex.model;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import org.json.JSONObject;

public class EmailRequestModel extends RequestModel {
    public static final String CLASSTAG = EmailRequestModel.class.getSimpleName();
    /**
     * Receives the success or failure callback; it stays null when the object is built with the
     * single-argument constructor until setUiDelegate supplies it.
     */
    private IUIDelegate uiDelegate;
    private String to;
    private String from;
    private String subject;
    private String message;

    /**
     * Leaves uiDelegate unset; setUiDelegate supplies it later.
     */
    public EmailRequestModel(Context context) {
        super(context);
    }

    public EmailRequestModel(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // Stays null if the resource lookup or URI parsing throws.
        String url = null;
        try {
            Resources res = getContext().getResources();
            Uri.Builder builder = Uri.parse(res.getString(R.string
                    .members_webservice_url) + res.getString(R.string
                    .send_email_url)).buildUpon();
            url = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_post);
    }

    @Override
    public String requestBody() {
        // If a put fails, the error is printed and the partly filled object is still serialized
        // and returned.
        JSONObject email = new JSONObject();
        try {
            Resources res = getContext().getResources();
            email.put(res.getString(R.string.req_key_to), to);
            email.put(res.getString(R.string.req_key_from), "");
            email.put(res.getString(R.string.req_key_subject), subject);
            email.put(res.getString(R.string.req_key_message), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return email.toString();
    }

    @Override
    public String parseResponse(String responseString) {
        // The reply body is not read here. The result is null unless creating or configuring the
        // mapper throws, so onDataDidChange reports success whenever the transport returned no
        // error.
        String errorMessage = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        if (!isActivityDelegateLive(uiDelegate)) {
            LogUtility.printErrorMessage(new StringBuilder().append(CLASSTAG).append
                    (getContext().getResources().getString(R.string.log_ui_delegate_is_null)).toString());
            return;
        }
        // Transport errors are reported directly and parsing is skipped.
        if (!Utility.isEmpty(response.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, response.getErrorMsg(), CLASSTAG);
            return;
        }
        String errorMsg = parseResponse(response.getResponseString());
        // Empty or null error text counts as success; anything else goes to onWebRequestFailure
        // with this request as the source.
        if (Utility.isEmpty(errorMsg)) {
            uiDelegate.onWebRequestSuccess(this, CLASSTAG);
        } else {
            uiDelegate.onWebRequestFailure(this, errorMsg, CLASSTAG);
        }
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
