/*
 * Fetches the master company's location list and reports the outcome to a UI delegate.
 * buildPostUrl adds the stored master company id as a query parameter, and the GET goes out with
 * no body. onDataDidChange later receives the response, parses it into data and status, and calls
 * one of the delegate's failure or success methods. Parsing builds a second instance through the
 * no-argument constructor, which has no context, and copies its two fields onto this one. The
 * delegate therefore reads the results from the instance that made the request.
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

import java.util.List;

/**
 * GET request for the locations (addresses) of the member's master company. The same class is the
 * Jackson target for its own response.
 */
public class LocationGetListRequest extends RequestModel {

    private static final String CLASSTAG = LocationGetListRequest.class.getSimpleName();
    /**
     * Used for the callbacks in onDataDidChange. It is null on the Jackson-built copy, which never
     * sends a request.
     */
    private IUIDelegate uiDelegate;

    private int status;
    private List<LocationListResponse> data;

    public LocationGetListRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Used by Jackson for the parsed copy. It has no context or delegate.
     */
    public LocationGetListRequest() {
        super(null);
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String buildPostUrl() {
        // Stays Uri.EMPTY if building throws, so the caller gets an empty string rather than null.
        Uri builtUrl = Uri.EMPTY;
        try {
            Resources resources = getContext().getResources();
            Uri.Builder builder = Uri.parse(resources.getString(R.string.members_webservice_url) +
                    resources.getString(R.string.get_location_list_url)).buildUpon();
            builder.appendQueryParameter("masterCompanyId", "" + AppPreference.getMasterCompanyId(getContext()));
            builtUrl = builder.build();
        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASSTAG, ex);
        }
        return builtUrl.toString();
    }

    @Override
    public String requestBody() {
        return null;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        // A dead or absent delegate ends the call here with only a log line, and nothing is
        // parsed.
        if (!super.isActivityDelegateLive(uiDelegate)) {
            String logUiDelegateNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + logUiDelegateNull);
            return;
        }
        // A transport error message takes precedence over the body, which is then not parsed at
        // all.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        String errMsg = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(errMsg)) {
            uiDelegate.onWebRequestFailure(this, errMsg, CLASSTAG);
            return;
        }
        uiDelegate.onWebRequestSuccess(this, CLASSTAG);
    }

    /**
     * @return null if parsing succeeded, otherwise an error message.
     */
    @Override
    public String parseResponse(String responseStr) {
        String errMsg = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown keys are skipped rather than failing the parse. Each location keeps only id,
            // location_name and city.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // String.replace renames every occurrence of Content in the whole body, keys and
            // values alike, so a list sent under Content binds to the data property. Example:
            // {"status":1,"Content":[...]} becomes {"status":1,"data":[...]}.
            if (responseStr.contains("Content")) {
                responseStr = responseStr.replace("Content", "data");
            }
            // The fresh instance comes from the no-argument constructor, so getContext() is null
            // on it. Only data and status are copied back.
            LocationGetListRequest locations = objectMapper.readValue(responseStr, LocationGetListRequest.class);
            data = locations.getData();
            status = locations.getStatus();
        } catch (Exception e) {
            // Any failure becomes the returned message and reaches the delegate as a failure. This
            // includes a null response string throwing on contains.
            errMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<LocationListResponse> getData() {
        return data;
    }

    public void setData(List<LocationListResponse> data) {
        this.data = data;
    }

    /**
     * One location of the data list. A location without a name is shown by its city.
     */
    public static class LocationListResponse {

        private int id;
        private String location_name;
        private String city;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
