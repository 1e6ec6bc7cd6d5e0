/*
 * Sends a device registration token to the members web service as a GET request, with entityId,
 * devicetype and registrationid as query parameters, and reports the result to a UI delegate.
 * onDataDidChange decides success from the raw response text alone: only a transport error or a
 * plain "false" counts as failure. parseResponse fills s_status and the response list by Jackson,
 * but onDataDidChange never calls it.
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

import java.util.List;

public class SendRegistrationTokenRequest extends RequestModel {
    private static final String CLASSTAG = SendRegistrationTokenRequest.class.getSimpleName();
    private String s_status;
    private List<SaveResistationIdResponse> response;

    /**
     * Must be set before buildPostUrl, which trims it.
     */
    private String registrationid;
    private int devicetype;
    private String entityId;

    private IUIDelegate uiDelegate;

    /**
     * Passes no context, so the instance is only a data holder; Jackson builds one in
     * parseResponse.
     */
    public SendRegistrationTokenRequest() {
        super(null);
    }


    public SendRegistrationTokenRequest(Context context, IUIDelegate activityDelegate) {
        super(context);
        this.uiDelegate = activityDelegate;
    }

    /**
     * Joins the members base URL resource and the token path resource, then appends the three
     * parameters. On any exception it logs and returns an empty string.
     */
    @Override
    public String buildPostUrl() {
        String strPostUrl = "";
        try {
            Resources resources = getContext().getResources();
            String memberWebServiceUrl = resources.getString(R.string.members_webservice_url);
            String saveTokenUrl = resources.getString(R.string.save_device_registration_token_url);

            Uri baseUri = Uri.parse(memberWebServiceUrl + saveTokenUrl);
            Uri.Builder uriBuilder = baseUri.buildUpon();

            // The builder encodes each value. devicetype is an int, so it is turned into text; an
            // unset value is sent as 0.
            uriBuilder.appendQueryParameter("entityId", getEntityId());
            uriBuilder.appendQueryParameter("devicetype", String.valueOf(getDevicetype()));
            // trim removes surrounding whitespace before the value is encoded. A null token throws
            // here, the catch below logs it, and the method returns "".
            uriBuilder.appendQueryParameter("registrationid", getRegistrationid().trim());


            Uri trimURI = uriBuilder.build();
            strPostUrl = trimURI.toString();
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return strPostUrl;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        // Every parameter travels in the URL, so there is no body.
        return null;
    }

    /**
     * Passes the response straight to the delegate without parsing it as JSON.
     */
    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        if (!isActivityDelegateLive(uiDelegate)) {
            String logUIDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + logUIDelegateIsNull);
            return;
        }
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }

        // The service answers with a plain "false" when the token was not saved
        String responseString = serviceResponse.getResponseString();
        // The comparison ignores case, so "FALSE" also fails. An empty response skips this check
        // and is reported as success.
        if (!Utility.isEmpty(responseString) && responseString.equalsIgnoreCase("false")) {
            uiDelegate.onWebRequestFailure(this, responseString, CLASSTAG);
            return;
        }

        uiDelegate.onWebRequestSuccess(this, CLASSTAG);
    }


    @Override
    public String parseResponse(String jsonResponse) {
        String message = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SendRegistrationTokenRequest parsedResponse = mapper.readValue(jsonResponse, SendRegistrationTokenRequest.class);
            response = parsedResponse.getResponse();
            s_status = parsedResponse.getS_status();
        } catch (Exception exception) {
            message = exception.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return message;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public List<SaveResistationIdResponse> getResponse() {
        return response;
    }

    public void setResponse(List<SaveResistationIdResponse> response) {
        this.response = response;
    }

    public String getRegistrationid() {
        return registrationid;
    }

    public void setRegistrationid(String registrationid) {
        this.registrationid = registrationid;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * One element of the response list; Jackson maps the JSON key result through isResult and
     * setResult.
     */
    public static class SaveResistationIdResponse {
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
