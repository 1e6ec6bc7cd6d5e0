/*
 * Requests the list of industry types with a GET call and hands the parsed status and entries to a
 * UI delegate. onDataDidChange checks the delegate, reports any transport error, and otherwise
 * calls parseResponse and reports success or failure. Unlike the industry-links request, nothing
 * is stored locally. parseResponse reads the JSON into a fresh instance of this same class and
 * copies its status and data across, so the class serves as both the request and its own response
 * shape.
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

public class IndustryGetListRequest extends RequestModel {

    private static final String CLASSTAG = IndustryGetListRequest.class.getSimpleName();
    /**
     * Copied from the status key of the parsed response.
     */
    private int status;

    private List<IndustryListResponse> data;


    private IUIDelegate uiDelegate;

    /**
     * Jackson uses this no-argument constructor when parseResponse reads the reply into this
     * class; it leaves the context and the delegate unset.
     */
    public IndustryGetListRequest() {
        super(null);
    }

    public IndustryGetListRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // Starts as an empty string rather than null, so a failure while building returns empty
        // text.
        String url = "";
        try {
            Uri.Builder uriBuilder;
            Resources resources = getContext().getResources();
            // No query parameters are added; the URL is just the base address followed by the
            // industry-types path.
            uriBuilder = Uri.parse(resources.getString(R.string.members_webservice_url) + resources.getString(R.string.get_industry_types_url)).buildUpon();
            url = uriBuilder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        // With no live delegate, nothing is parsed and only a log entry is written.
        if (!isActivityDelegateLive(uiDelegate)) {
            String errorMessage = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + errorMessage);
            return;
        }
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        String responseContent = serviceResponse.getResponseString();
        String parsingError = parseResponse(responseContent);
        if (Utility.isEmpty(parsingError)) {
            // With no database step, success is reported at once on the thread that delivered the
            // response.
            uiDelegate.onWebRequestSuccess(IndustryGetListRequest.this, CLASSTAG);

        } else {
            uiDelegate.onWebRequestFailure(this, parsingError, CLASSTAG);
        }
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        // A GET carries no body.
        return null;
    }

    @Override
    public String parseResponse(String response) {
        String errorMessage = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The list arrives under "Content"; rename it so it maps onto the data field.
            String validJson = response;
            if (response.contains("Content")) {
                validJson = response.replace("Content", "data");
            }
            // Unknown keys are ignored because of the setting above, so only status and data need
            // matching setters.
            IndustryGetListRequest industry = mapper.readValue(validJson, IndustryGetListRequest.class);
            // Only status and data are copied; the temporary instance is then dropped.
            data = industry.getData();
            status  = industry.getStatus();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<IndustryListResponse> getData() {
        return data;
    }

    public void setData(List<IndustryListResponse> data) {
        this.data = data;
    }

    /**
     * Field and accessor names follow the snake_case JSON keys. By Jackson's bean rules,
     * isIs_active and isIs_deleted map to the keys is_active and is_deleted.
     */
    public static class IndustryListResponse {

        private int industry_type_id;
        private String industry_name;
        private String industry_desc;
        private String skills;
        private boolean is_active;
        private boolean is_deleted;

        public int getIndustry_type_id() {
            return industry_type_id;
        }

        public void setIndustry_type_id(int industry_type_id) {
            this.industry_type_id = industry_type_id;
        }

        public String getIndustry_name() {
            return industry_name;
        }

        public void setIndustry_name(String industry_name) {
            this.industry_name = industry_name;
        }

        public String getIndustry_desc() {
            return industry_desc;
        }

        public void setIndustry_desc(String industry_desc) {
            this.industry_desc = industry_desc;
        }

        public String getSkills() {
            return skills;
        }

        public void setSkills(String skills) {
            this.skills = skills;
        }

        public boolean isIs_active() {
            return is_active;
        }

        public void setIs_active(boolean is_active) {
            this.is_active = is_active;
        }

        public boolean isIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(boolean is_deleted) {
            this.is_deleted = is_deleted;
        }


    }

}
