/*
 * Loads the list of services saved for the current master company with a GET and passes the parsed
 * list to a UI delegate. buildPostUrl reads the company id from AppPreference each time it runs,
 * so the query uses whatever id is stored when the request is built. onDataDidChange checks the
 * delegate, then any transport error, then runs parseResponse. parseResponse reads the reply into
 * a second instance and copies data and status back before any callback runs. Each list entry is a
 * ServicesListResponse, whose fields share their names with the body ServicesEditSaveRequest
 * sends.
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

import java.net.HttpURLConnection;
import java.util.List;

public class ServicesListRequest extends RequestModel {

    private static final String CLASSTAG = ServicesListRequest.class.getSimpleName();
    /**
     * Receiver of the success or failure callback; it stays null when the object is built through
     * the no-argument constructor.
     */
    private IUIDelegate uiDelegate;

    private int status;
    /**
     * Filled by parseResponse from the reply's renamed list key and read by the delegate after
     * success.
     */
    private List<ServicesListResponse> data;

    public ServicesListRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Jackson needs this no-argument constructor to create the parse target in parseResponse; that
     * copy has no context or delegate.
     */
    public ServicesListRequest() {
        super(null);
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String buildPostUrl() {
        // Starts as Uri.EMPTY so that a failure while reading resources or preferences still
        // returns a string instead of throwing.
        Uri builtUrl = Uri.EMPTY;
        try {
            Resources resources = getContext().getResources();
            Uri serviceListUrl = Uri.parse(resources.getString(R.string.members_webservice_url) +
                    resources.getString(R.string.get_service_list_url));
            Uri.Builder builder = serviceListUrl.buildUpon();
            // Concatenation with an empty string turns the stored id into text, so a stored id of
            // 7 gives masterCompanyId=7 in the query.
            builder.appendQueryParameter("masterCompanyId", "" + AppPreference.getMasterCompanyId(getContext()));
            builtUrl = builder.build();
        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASSTAG, ex);
        }
        return builtUrl.toString();
    }

    @Override
    public String requestBody() {
        // A GET sends no body, so null is returned.
        return null;
    }

    /**
     * Notifies the UI delegate of success or failure once the
     * server response is received.
     *
     * @param serviceResponse service response object
     */
    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        String responseString;

        // When the base class reports the delegate is not live, neither callback runs and only a
        // log line is written.
        if (!super.isActivityDelegateLive(uiDelegate)) {
            String logUiDelegateNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + logUiDelegateNull);
            return;
        }

        // A transport-level error message takes priority, and the response body is then not
        // parsed.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            responseString = serviceResponse.getErrorMsg();
            uiDelegate.onWebRequestFailure(this, responseString, CLASSTAG);
            return;
        }

        // parseResponse returns null when the reply is accepted, so any text here is passed on as
        // the failure message.
        responseString = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(responseString)) {
            uiDelegate.onWebRequestFailure(this, responseString, CLASSTAG);
            return;
        }
        // data is already set by parseResponse, so the delegate can read the list from the request
        // passed back.
        uiDelegate.onWebRequestSuccess(this, CLASSTAG);
    }

    /**
     * Parses the json response
     *
     * @param responseStr A string holding json response
     * @return null if parsing succeeded with status 200, otherwise an error message.
     */
    @Override
    public String parseResponse(String responseStr) {
        String errMsg = null;

        try {
            // A new mapper is made per call; unknown properties are ignored so extra keys in the
            // reply do not fail the parse.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Plain replace rewrites every occurrence of the word, in keys and values alike, so
            // the list key binds through setData.
            if (responseStr.contains("Content")) {
                responseStr = responseStr.replace("Content", "data");
            }
            ServicesListRequest serviceResponse = objectMapper.readValue(responseStr, ServicesListRequest.class);
            // data and status are copied before the status check, so they hold the reply's values
            // even when it is rejected.
            data = serviceResponse.getData();
            status = serviceResponse.getStatus();
            // Any other status, for example 500, yields a fixed message even though parsing
            // worked.
            if (status != HttpURLConnection.HTTP_OK) {
                errMsg = "SomeThing Went Wrong!";
            }
        } catch (Exception e) {
            // A null reply or malformed JSON lands here, and the exception's message becomes the
            // result.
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

    public List<ServicesListResponse> getData() {
        return data;
    }

    public void setData(List<ServicesListResponse> data) {
        this.data = data;
    }

    /**
     * Static nested so Jackson can create each list element without an outer instance; the ids
     * arrive as ints here, while ServicesEditSaveRequest holds the same names as strings, apart
     * from master_company_skill_id.
     */
    public static class ServicesListResponse {

        /**
         * Has the same name as the field ServicesEditSaveRequest sends only in edit mode.
         */
        private int master_company_skill_id;
        private int industry_type_id;
        private int master_company_id;
        private String industry_name;
        private String locations;
        private String skill_ids;
        private String skills;
        private String location_ids;
        private String other_industry_type;
        private String member_address_id;

        public int getMaster_company_skill_id() {
            return master_company_skill_id;
        }

        public void setMaster_company_skill_id(int master_company_skill_id) {
            this.master_company_skill_id = master_company_skill_id;
        }

        public int getIndustry_type_id() {
            return industry_type_id;
        }

        public void setIndustry_type_id(int industry_type_id) {
            this.industry_type_id = industry_type_id;
        }

        public int getMaster_company_id() {
            return master_company_id;
        }

        public void setMaster_company_id(int master_company_id) {
            this.master_company_id = master_company_id;
        }

        public String getIndustry_name() {
            return industry_name;
        }

        public void setIndustry_name(String industry_name) {
            this.industry_name = industry_name;
        }

        public String getLocations() {
            return locations;
        }

        public void setLocations(String locations) {
            this.locations = locations;
        }

        public String getSkill_ids() {
            return skill_ids;
        }

        public void setSkill_ids(String skill_ids) {
            this.skill_ids = skill_ids;
        }

        public String getSkills() {
            return skills;
        }

        public void setSkills(String skills) {
            this.skills = skills;
        }

        public String getLocation_ids() {
            return location_ids;
        }

        public void setLocation_ids(String location_ids) {
            this.location_ids = location_ids;
        }

        public String getOther_industry_type() {
            return other_industry_type;
        }

        public void setOther_industry_type(String other_industry_type) {
            this.other_industry_type = other_industry_type;
        }

        public String getMember_address_id() {
            return member_address_id;
        }

        public void setMember_address_id(String member_address_id) {
            this.member_address_id = member_address_id;
        }
    }
}
