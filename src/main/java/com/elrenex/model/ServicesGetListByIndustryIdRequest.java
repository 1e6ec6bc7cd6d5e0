/*
 * Fetches the skills listed for one industry with a GET whose industry id travels as a query
 * parameter, then hands the parsed list to a UI delegate. The caller sets industryId before the
 * request layer calls buildPostUrl. onDataDidChange then routes a transport error, a parse error
 * or success to the delegate, in that order. parseResponse reads the reply into a second instance
 * of this class and copies its data list and status onto this one, where the delegate can read
 * them.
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

public class ServicesGetListByIndustryIdRequest extends RequestModel {

    private static final String CLASSTAG = ServicesGetListByIndustryIdRequest.class.getSimpleName();
    private IUIDelegate uiDelegate;

    /**
     * Read by buildPostUrl; stays 0 unless setIndustryId runs before the request is built.
     */
    private int industryId;
    private int status;
    private List<ServicesByIndustryId> data;

    public ServicesGetListByIndustryIdRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Jackson needs this no-argument constructor to create the parse target in parseResponse; that
     * copy has no context or delegate.
     */
    public ServicesGetListByIndustryIdRequest() {
        super(null);
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String buildPostUrl() {
        // Starts as Uri.EMPTY so that a failure while reading resources still returns a string
        // instead of throwing.
        Uri builtUrl = Uri.EMPTY;
        try {
            Resources resources = getContext().getResources();
            Uri skillsUrl = Uri.parse(resources.getString(R.string.members_webservice_url) +
                    resources.getString(R.string.get_skills_details_url));
            Uri.Builder builder = skillsUrl.buildUpon();
            // The int becomes text by concatenation and the builder encodes it; for example,
            // industryId 12 adds industryId=12 to the query.
            builder.appendQueryParameter("industryId", "" + getIndustryId());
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

        // Parsing fills data before success is reported, so the delegate sees the list when
        // onWebRequestSuccess runs.
        responseString = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(responseString)) {
            uiDelegate.onWebRequestFailure(this, responseString, CLASSTAG);
            return;
        }
        uiDelegate.onWebRequestSuccess(this, CLASSTAG);
    }

    /**
     * Parses the json response
     *
     * @param responseStr A string holding json response
     * @return null if parsing succeeded, otherwise an error message.
     */
    @Override
    public String parseResponse(String responseStr) {
        String errMsg = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Renames the key so it binds to the data list. Only a quoted name followed by a colon
            // is a key, so values keep the word.
            if (responseStr.contains("Content")) {
                // For example, {"status":200,"Content" :[...]} becomes {"status":200,"data"
                // :[...]}; the captured whitespace is put back before the colon.
                responseStr = responseStr.replaceAll("\"Content\"(\\s*):", "\"data\"$1:");
            }
            ServicesGetListByIndustryIdRequest services = objectMapper.readValue(
                    responseStr,
                    ServicesGetListByIndustryIdRequest.class);
            // Status is stored but not compared here, so any reply that parses returns null and
            // counts as success.
            data = services.getData();
            status = services.getStatus();
        } catch (Exception e) {
            // A null reply or malformed JSON lands here, and the exception's message becomes the
            // result.
            errMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errMsg;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ServicesByIndustryId> getData() {
        return data;
    }

    public void setData(List<ServicesByIndustryId> data) {
        this.data = data;
    }

    /**
     * Static nested so Jackson can create each list element without an outer instance; each
     * property binds through its setter name, for example skill_name through setSkill_name.
     */
    public static class ServicesByIndustryId {

        private int skill_id;
        private String skill_name;
        private String skill_desc;
        private String skill_ids;
        private int industry_type_id;
        /**
         * Jackson maps setIs_active to a property named is_active, which matches the reply key.
         */
        private boolean is_active;
        private boolean is_deleted;
        private String on_registration;

        public int getSkill_id() {
            return skill_id;
        }

        public void setSkill_id(int skill_id) {
            this.skill_id = skill_id;
        }

        public String getSkill_name() {
            return skill_name;
        }

        public void setSkill_name(String skill_name) {
            this.skill_name = skill_name;
        }

        public String getSkill_desc() {
            return skill_desc;
        }

        public void setSkill_desc(String skill_desc) {
            this.skill_desc = skill_desc;
        }

        public String getSkill_ids() {
            return skill_ids;
        }

        public void setSkill_ids(String skill_ids) {
            this.skill_ids = skill_ids;
        }

        public int getIndustry_type_id() {
            return industry_type_id;
        }

        public void setIndustry_type_id(int industry_type_id) {
            this.industry_type_id = industry_type_id;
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

        public String getOn_registration() {
            return on_registration;
        }

        public void setOn_registration(String on_registration) {
            this.on_registration = on_registration;
        }
    }
}
