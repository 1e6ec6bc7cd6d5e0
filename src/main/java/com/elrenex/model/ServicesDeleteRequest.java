/*
 * Asks the members web service to delete the record named by master_company_skill_id, using an
 * HTTP DELETE with the id as a query parameter, and reports the result to a UI delegate.
 * onDataDidChange rejects transport errors first, then runs parseResponse, which reads a status
 * field from the JSON. Only a status of 200 counts as success.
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

import java.net.HttpURLConnection;

public class ServicesDeleteRequest extends RequestModel {
    private static final String CLASSTAG = ServicesDeleteRequest.class.getSimpleName();
    /**
     * Sent as "0" if never set.
     */
    private int master_company_skill_id = 0;
    /**
     * Holds the status field from the response; parseResponse compares it with 200.
     */
    private int status;

    private IUIDelegate uiDelegate;

    public ServicesDeleteRequest() {
        super(null);
    }


    public ServicesDeleteRequest(Context context, IUIDelegate activityDelegate) {
        super(context);
        this.uiDelegate = activityDelegate;
    }

    /**
     * Joins the members base URL resource and the delete path resource, then appends the id as
     * text. On any exception it logs and returns an empty string.
     */
    @Override
    public String buildPostUrl() {
        String strPostUrl = "";
        try {
            Resources resources = getContext().getResources();
            String memberWebServiceUrl = resources.getString(R.string.members_webservice_url);
            String deleteServiceUrl = resources.getString(R.string.delete_service_url);

            Uri baseUri = Uri.parse(memberWebServiceUrl + deleteServiceUrl);
            Uri.Builder uriBuilder = baseUri.buildUpon();

            uriBuilder.appendQueryParameter("master_company_skill_id", String.valueOf(master_company_skill_id));

            Uri trimURI = uriBuilder.build();
            strPostUrl = trimURI.toString();
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return strPostUrl;
    }

    @Override
    public String requestMethod() {
        // The DELETE method name is read from a string resource.
        return getContext().getString(R.string.http_method_delete);
    }

    @Override
    public String requestBody() {
        // The id travels in the URL, so there is no body.
        return null;
    }


    /**
     * The checks run in order: a live delegate, then the transport error, then the parse result.
     * Success is reported only when all three pass.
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

        String errorMessage = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(errorMessage)) {
            uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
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
            // Replaces every occurrence of the text Content, in keys and values alike, before
            // parsing. For example, {"status":200,"Content":[]} becomes {"status":200,"data":[]},
            // and the data key is then skipped as unknown.
            if (jsonResponse.contains("Content")) {
                jsonResponse = jsonResponse.replace("Content", "data");
            }
            ServicesDeleteRequest response = mapper.readValue(jsonResponse, ServicesDeleteRequest.class);
            status = response.getStatus();
            // HTTP_OK is 200. A response without a status field leaves the parsed int at 0, so it
            // is reported as a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                message = "SomeThing Went Wrong!";
            }
        } catch (Exception exception) {
            message = exception.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return message;
    }

    public int getMaster_company_skill_id() {
        return master_company_skill_id;
    }

    public void setMaster_company_skill_id(int master_company_skill_id) {
        this.master_company_skill_id = master_company_skill_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
