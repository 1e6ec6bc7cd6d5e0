/*
 * Fetches the simple profile for the entity id kept in AppPreference and hands the outcome to a UI
 * delegate. buildPostUrl adds that id as entityId. onDataDidChange checks the delegate, then the
 * transport error, then parses, and finally calls one delegate method. Parsing writes into this
 * same instance, so the delegate reads the new values through the getters of the object passed
 * back to it. The class has no no-argument constructor, and readerForUpdating fills the existing
 * object instead of creating a new one.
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

/**
 * GET request for the simple profile (entity, primary contact and mailing address) of the
 * logged-in member. The entity id is the one stored at login. The response object is read onto
 * this instance.
 */
public class ProfileDetailsInfo extends RequestModel {
    public static final String CLASSTAG = ProfileDetailsInfo.class.getSimpleName();
    /**
     * Called from onDataDidChange, and only after isActivityDelegateLive has passed for it.
     */
    private IUIDelegate uiDelegate;

    private int id;
    private String entity_name;
    /**
     * These start as empty strings, so their getters return "" before any response arrives and
     * when the response omits these keys.
     */
    private String is_towsearchable = "";
    private String email_status = "";
    private String contact_name;
    private String contact_phone;
    private String contact_email;
    private String mailing_street;
    private String mailing_city;
    private String mailing_state;
    private String mailing_zip;

    public ProfileDetailsInfo(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // Remains null if building the URL throws; the exception is only logged.
        String uri = null;
        try {
            Resources resources = getContext().getResources();
            Uri.Builder builder = Uri.parse(resources.getString(R.string.members_webservice_url)
                    + resources.getString(R.string.get_simple_profile_url)).buildUpon();
            // The id is read when the URL is built, not at construction, so the latest stored
            // entity id is the one sent.
            builder.appendQueryParameter("entityId", String.valueOf(AppPreference.getEntityId(getContext())));
            uri = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return uri;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }

    /**
     * Returns null on success, otherwise the exception message.
     */
    @Override
    public String parseResponse(String responseString) {
        String errorMsg = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown keys in the profile body are skipped. Only keys with a matching setter here,
            // such as entity_name or mailing_zip, are written.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Keys present in the body overwrite fields of this instance, while absent keys leave
            // the fields as they were. A second parse on the same object therefore keeps earlier
            // values wherever the new body omits a key.
            mapper.readerForUpdating(this).readValue(responseString);
        } catch (Exception e) {
            errorMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMsg;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        // Without a live delegate nothing is parsed or reported; only a log line is written.
        if (!isActivityDelegateLive(uiDelegate)) {
            String strUiDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + strUiDelegateIsNull);
            return;
        }
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        // Runs only after the transport check, so a service-layer error message stops the call
        // before the body is read.
        String error = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(error)) {
            uiDelegate.onWebRequestFailure(this, error, CLASSTAG);
            return;
        }
        // Reached only when both the transport error and the parse error are empty.
        uiDelegate.onWebRequestSuccess(this, CLASSTAG);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    /** Never null: a missing or null value reads as "". */
    public String getIs_towsearchable() {
        // An explicit JSON null passes through the setter as null, and this getter turns it back
        // into "".
        return is_towsearchable == null ? "" : is_towsearchable;
    }

    public void setIs_towsearchable(String is_towsearchable) {
        this.is_towsearchable = is_towsearchable;
    }

    /** Never null: a missing or null value reads as "". */
    public String getEmail_status() {
        return email_status == null ? "" : email_status;
    }

    public void setEmail_status(String email_status) {
        this.email_status = email_status;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getMailing_street() {
        return mailing_street;
    }

    public void setMailing_street(String mailing_street) {
        this.mailing_street = mailing_street;
    }

    public String getMailing_city() {
        return mailing_city;
    }

    public void setMailing_city(String mailing_city) {
        this.mailing_city = mailing_city;
    }

    public String getMailing_state() {
        return mailing_state;
    }

    public void setMailing_state(String mailing_state) {
        this.mailing_state = mailing_state;
    }

    public String getMailing_zip() {
        return mailing_zip;
    }

    public void setMailing_zip(String mailing_zip) {
        this.mailing_zip = mailing_zip;
    }
}
