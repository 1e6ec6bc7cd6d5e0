/*
 * Builds a POST that saves a member's service entry and reports the server's verdict to a UI
 * delegate. The caller fills the fields through setters, then the request layer reads
 * requestMethod, buildPostUrl and requestBody, sends the call, and hands the result to
 * onDataDidChange. That method checks the delegate, then any transport error, and only then runs
 * parseResponse. parseResponse reads the reply into a second instance of this class and copies its
 * status and Content back onto this one. The is_from_edit_service flag decides how many fields go
 * into the body.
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

import java.net.HttpURLConnection;

public class ServicesEditSaveRequest extends RequestModel {

    private static final String CLASSTAG = ServicesEditSaveRequest.class.getSimpleName();
    /**
     * Receiver of the success or failure callback; it stays null when the object is built through
     * the no-argument constructor.
     */
    private IUIDelegate uiDelegate;

    /**
     * Status code copied from the parsed reply; parseResponse compares it with 200 to decide
     * success.
     */
    private int status;
    private String Content;
    private String industry_type_id;
    private String industry_name;
    private String location_ids;
    private String locations;
    private String master_company_id;
    private String skill_ids;
    private String skills;
    /**
     * Sent only in edit mode and stays 0 unless set, so an edit that never calls the setter sends
     * 0.
     */
    private int master_company_skill_id = 0;
    private String member_address_id;
    private String other_industry_type;
    /**
     * Chooses the body shape in requestBody: false sends the four base ids, true adds six more
     * fields.
     */
    private boolean is_from_edit_service = false;
    private boolean isFromEdit = false;

    public ServicesEditSaveRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Jackson needs this no-argument constructor to create the object in parseResponse; that copy
     * has no context or delegate and is only read for its fields.
     */
    public ServicesEditSaveRequest() {
        super(null);
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_post);
    }

    @Override
    public String buildPostUrl() {
        // Starts as Uri.EMPTY so that a failure while reading resources still returns a string
        // instead of throwing.
        Uri builtUrl = Uri.EMPTY;
        try {
            Resources resources = getContext().getResources();
            // The address is the members service base joined directly to the save path; no query
            // parameters are added because the data travels in the body.
            Uri serviceUrl = Uri.parse(resources.getString(R.string.members_webservice_url) +
                    resources.getString(R.string.save_service_url));
            Uri.Builder builder = serviceUrl.buildUpon();
            builtUrl = builder.build();
        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASSTAG, ex);
        }
        return builtUrl.toString();
    }

    @Override
    public String requestBody() {
        // Keys come from string resources, so the JSON field names are set there. Android's
        // JSONObject.put removes the key when the value is null, so string fields never set are
        // left out of the body.
        JSONObject requestJson = new JSONObject();
        try {
            Resources resources = getContext().getResources();
            String reqIndustryTypeId = resources.getString(R.string.req_industry_type_id);
            String reqLocationIds = resources.getString(R.string.req_location_ids);
            String reqMasterCompanyId = resources.getString(R.string.req_master_company_id);
            String reqSkillIds = resources.getString(R.string.req_skill_ids);
            String reqLocations = resources.getString(R.string.req_locations);
            String reqMasterCompanySkillId = resources.getString(R.string.req_master_company_skill_id);
            String reqMemberAddressId = resources.getString(R.string.req_member_address_id);
            String reqOtherIndustryType = resources.getString(R.string.req_other_industry_type);
            String reqSkills = resources.getString(R.string.req_skills);
            String reqIndustryName = resources.getString(R.string.req_industry_name);
            requestJson.put(reqIndustryTypeId, industry_type_id);
            requestJson.put(reqLocationIds, location_ids);
            requestJson.put(reqMasterCompanyId, master_company_id);
            requestJson.put(reqSkillIds, skill_ids);
            // Edit mode adds the display and identity fields; for example, with
            // is_from_edit_service false the body holds only the industry type, location ids,
            // master company and skill ids keys.
            if (is_from_edit_service) {
                requestJson.put(reqLocations, locations);
                requestJson.put(reqIndustryName, industry_name);
                requestJson.put(reqMasterCompanySkillId, master_company_skill_id);
                requestJson.put(reqMemberAddressId, member_address_id);
                requestJson.put(reqOtherIndustryType, other_industry_type);
                requestJson.put(reqSkills, skills);
            }
        } catch (Exception ex) {
            // On a failure partway through, the keys put so far are still returned as the body.
            ex.printStackTrace();
        }
        return requestJson.toString();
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

        // A transport-level error message takes priority, and the response body is then not parsed
        // at all.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            responseString = serviceResponse.getErrorMsg();
            uiDelegate.onWebRequestFailure(this, responseString, CLASSTAG);
            return;
        }

        // parseResponse returns null when the reply is accepted, so any text returned here is
        // passed on as the failure message.
        responseString = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(responseString)) {
            uiDelegate.onWebRequestFailure(this, responseString, CLASSTAG);
            return;
        }
        // The request itself is passed back, so the delegate can read status and Content from it.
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
            // Plain replace rewrites every occurrence of the word, in keys and values alike.
            if (responseStr.contains("Content")) {
                responseStr = responseStr.replace("Content", "data");
            }
            // Jackson fills a fresh instance through the no-argument constructor and the setters,
            // for example a status key goes through setStatus.
            ServicesEditSaveRequest serviceResponse = objectMapper.readValue(responseStr, ServicesEditSaveRequest.class);
            status = serviceResponse.getStatus();
            Content = serviceResponse.getContent();
            // Any other status, for example 400, yields a fixed message even though parsing
            // worked; status and Content are already copied by then.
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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getIndustry_type_id() {
        return industry_type_id;
    }

    public void setIndustry_type_id(String industry_type_id) {
        this.industry_type_id = industry_type_id;
    }

    public String getLocation_ids() {
        return location_ids;
    }

    public void setLocation_ids(String location_ids) {
        this.location_ids = location_ids;
    }

    public String getMaster_company_id() {
        return master_company_id;
    }

    public void setMaster_company_id(String master_company_id) {
        this.master_company_id = master_company_id;
    }

    public String getSkill_ids() {
        return skill_ids;
    }

    public void setSkill_ids(String skill_ids) {
        this.skill_ids = skill_ids;
    }

    public boolean isFromEdit() {
        return this.isFromEdit;
    }

    public void setFromEdit(boolean fromEdit) {
        this.isFromEdit = fromEdit;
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

    public String getMember_address_id() {
        return member_address_id;
    }

    public void setMember_address_id(String member_address_id) {
        this.member_address_id = member_address_id;
    }

    public String getOther_industry_type() {
        return other_industry_type;
    }

    public void setOther_industry_type(String other_industry_type) {
        this.other_industry_type = other_industry_type;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public boolean isIs_from_edit_service() {
        return is_from_edit_service;
    }

    public void setIs_from_edit_service(boolean is_from_edit_service) {
        this.is_from_edit_service = is_from_edit_service;
    }
}
