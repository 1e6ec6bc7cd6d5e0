/*
 * Sends a member's simple profile to the web service as a POST whose body is a JSON object built
 * from this instance's fields, then reports the outcome to a UI delegate. A caller fills the
 * fields through the setters, and buildPostUrl, requestMethod and requestBody describe the call.
 * onDataDidChange later receives the ServiceResponse, runs parseResponse and calls either
 * onWebRequestSuccess or onWebRequestFailure. parseResponse reads the reply into a second
 * MemberProfile and copies only its status into this one, so the class serves as both the outgoing
 * fields and the reply shape. Nothing is written to local storage.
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

public class MemberProfile extends RequestModel {

    public static final String CLASSTAG = MemberProfile.class.getSimpleName();
    /**
     * Stays -1 until setId is called; requestBody sends it as text, so an unset id goes out as
     * "-1".
     */
    private int id = -1;
    /**
     * The only field filled in from the server's reply.
     */
    private String status;
    private String pin;
    private String entity_id;
    private String contact_name;
    private String mailing_address_street;
    private String email_status;
    private String entity_name;
    private String mailing_address_state;
    private String offers_ten_percent_discount;
    private String mailing_address_zip;
    private String fax_status;
    private String contact_phone;
    private String is_towsearchable;
    private String mailing_address_city;
    private String contact_email;
    /**
     * Set by the two-argument constructor or by setUiDelegate; the other constructors leave it
     * null.
     */
    private IUIDelegate uiDelegate;

    public MemberProfile(Context context) {
        super(context);
    }

    public MemberProfile(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Jackson uses this no-argument constructor when parseResponse reads the reply into a
     * MemberProfile.
     */
    public MemberProfile() {
        super(null);
    }

    @Override
    public String buildPostUrl() {
        String url = null;
        try {
            Uri.Builder uriBuilder;
            Resources resources = getContext().getResources();
            // No query parameters are added; the URL is the base address followed by the
            // save-profile path.
            uriBuilder = Uri.parse(resources.getString(R.string.members_webservice_url) + resources.getString(R.string.save_simple_profile_url)).buildUpon();
            url = uriBuilder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public String requestMethod() {
        // This request uses POST, unlike the industry requests, because it carries a JSON body.
        return getContext().getString(R.string.http_method_post);
    }

    @Override
    public String buildHttpRequestBody() {
        return super.buildHttpRequestBody();
    }

    @Override
    public String requestBody() {
        JSONObject jb = new JSONObject();
        try {
            Resources resources = getContext().getResources();
            // Every wire key name comes from a string resource, so the names can change in
            // resources without touching this method.
            String req_key_entity_id = resources.getString(R.string.req_key_entity_id);
            String req_key_entity_name = resources.getString(R.string.req_key_entity_name);

            String req_key_address_street = resources.getString(R.string.req_key_address_street);
            String req_key_address_type = resources.getString(R.string.req_key_address_type);
            String req_key_address_city = resources.getString(R.string.req_key_address_city);
            String req_key_address_state = resources.getString(R.string.req_key_address_state);
            String req_key_address_zip = resources.getString(R.string.req_key_address_zip);
            String req_key_address_county = resources.getString(R.string.req_key_address_county);
            String req_key_address_latitude = resources.getString(R.string.req_key_address_latitude);
            String req_key_address_longitude = resources.getString(R.string.req_key_address_longitude);
            String req_key_address_is_searchable = resources.getString(R.string.req_key_address_is_searchable);

            String req_key_contact_name = resources.getString(R.string.req_key_contact_name);
            String req_key_contact_phone = resources.getString(R.string.req_key_contact_phone);
            String req_key_contact_fax = resources.getString(R.string.req_key_contact_fax);
            String req_key_contact_email = resources.getString(R.string.req_key_contact_email);
            String req_key_contact_website = resources.getString(R.string.req_key_contact_website);
            String req_key_contact_type = resources.getString(R.string.req_key_contact_type);

            String req_key_pin = resources.getString(R.string.req_key_pin);

            String req_key_email_status = resources.getString(R.string.req_key_email_status);
            String req_key_fax_status = resources.getString(R.string.req_key_fax_status);
            String req_key_is_towsearchable = resources.getString(R.string.req_key_is_towsearchable);
            String req_key_offers_ten_percent_discount = resources.getString(R.string.req_key_offers_ten_percent_discount);


            // Written under the literal key entity_id before the resource-named keys. If
            // req_key_entity_id resolves to the same text, the put of this.entity_id below
            // replaces this value.
            jb.put("entity_id", String.valueOf(this.id));

            // The pin is sent only when non-empty, so a blank pin leaves the key out instead of
            // sending an empty value.
            if (!Utility.isEmpty(this.pin))
                jb.put(req_key_pin, this.pin);

            // Android's JSONObject.put with a null value removes the key, so any string field that
            // was never set is left out of the body rather than sent as null.
            jb.put(req_key_entity_id, this.entity_id);
            jb.put(req_key_contact_name, this.contact_name);
            jb.put(req_key_address_street, this.mailing_address_street);
            jb.put(req_key_entity_name, this.entity_name);
            jb.put(req_key_address_state, this.mailing_address_state);
            jb.put(req_key_address_zip, this.mailing_address_zip);
            jb.put(req_key_contact_phone, this.contact_phone);
            jb.put(req_key_address_city, this.mailing_address_city);
            jb.put(req_key_contact_email, this.contact_email);
            jb.put(req_key_is_towsearchable, this.is_towsearchable);
            jb.put(req_key_email_status, this.email_status);
            jb.put(req_key_fax_status, this.fax_status);
            jb.put(req_key_offers_ten_percent_discount, this.offers_ten_percent_discount);
        } catch (Exception e) {
            // The error is only printed, not passed back, and whatever keys were added before the
            // failure are still returned as the body.
            e.printStackTrace();
        }
        return jb.toString();
    }

    @Override
    public String parseResponse(String response) {
        // Returns null on success and the exception message on failure, which onDataDidChange uses
        // to choose the callback.
        String errorMessage = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown keys are ignored, so the reply may carry fields that have no property here.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Only status is copied from the parsed copy, so other reply fields never overwrite
            // the values this instance sent.
            MemberProfile memberProfile = mapper.readValue(response, MemberProfile.class);
            this.status = memberProfile.getStatus();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        // The log text here is a fixed string rather than the resource message the other requests
        // use.
        if (!isActivityDelegateLive(uiDelegate)) {
            LogUtility.printErrorMessage("Update member profile activity is null");
            return;
        }
        // A transport error skips parsing and goes straight to the failure callback.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        String responseContent = serviceResponse.getResponseString();
        String parsingError = parseResponse(responseContent);
        if (Utility.isEmpty(parsingError)) {
            // On success the parsed status is available to the delegate through getStatus.
            uiDelegate.onWebRequestSuccess(MemberProfile.this, CLASSTAG);
        } else {
            uiDelegate.onWebRequestFailure(this, parsingError, CLASSTAG);
        }
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    /**
     * Lets a delegate be attached to instances built with the constructors that take none.
     */
    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getMailing_address_street() {
        return mailing_address_street;
    }

    public void setMailing_address_street(String mailing_address_street) {
        this.mailing_address_street = mailing_address_street;
    }

    public String getEmail_status() {
        return email_status;
    }

    public void setEmail_status(String email_status) {
        this.email_status = email_status;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getMailing_address_state() {
        return mailing_address_state;
    }

    public void setMailing_address_state(String mailing_address_state) {
        this.mailing_address_state = mailing_address_state;
    }

    public String getOffers_ten_percent_discount() {
        return offers_ten_percent_discount;
    }

    public void setOffers_ten_percent_discount(String offers_ten_percent_discount) {
        this.offers_ten_percent_discount = offers_ten_percent_discount;
    }

    public String getMailing_address_zip() {
        return mailing_address_zip;
    }

    public void setMailing_address_zip(String mailing_address_zip) {
        this.mailing_address_zip = mailing_address_zip;
    }

    public String getFax_status() {
        return fax_status;
    }

    public void setFax_status(String fax_status) {
        this.fax_status = fax_status;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getIs_towsearchable() {
        return is_towsearchable;
    }

    public void setIs_towsearchable(String is_towsearchable) {
        this.is_towsearchable = is_towsearchable;
    }

    public String getMailing_address_city() {
        return mailing_address_city;
    }

    public void setMailing_address_city(String mailing_address_city) {
        this.mailing_address_city = mailing_address_city;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

}
