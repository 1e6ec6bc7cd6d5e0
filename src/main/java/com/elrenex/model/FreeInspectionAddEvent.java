/*
 * Sends a vehicle inspection event to the fleet web service as a POST and reports the result to a
 * UI delegate. buildPostUrl places vehicle details, location, email, device id and results in URL
 * query parameters, and buildHttpRequestBody also sends the results as a form-encoded body.
 * onDataDidChange uses the transport error if there is one. Otherwise it parses the JSON reply
 * into a second instance created with the no-arg constructor and copies its status and data onto
 * this one. Callers set the fields through the setters before the base class builds the URL.
 */
package com.elrenex.model;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

public class FreeInspectionAddEvent extends RequestModel {

    private static final String CLASSTAG = FreeInspectionAddEvent.class.getSimpleName();
    /**
     * s_status and data are filled only from the server reply in parseResponse.
     */
    private String s_status;
    private String data;
    private IUIDelegate uiDelegate;
    private int b_created_by;
    private float f_odometer;
    private String s_year;
    /**
     * -1 marks make, color and user id as unset; only the user id is left out of the query while
     * it still holds -1.
     */
    private int i_make = -1;
    /**
     * These are boxed Doubles, so they start as null, and String.valueOf then puts the text null
     * into the query.
     */
    private Double f_lattitude, f_longitude;
    private String s_model;
    private int i_color = -1;
    private String s_email;
    private String results;
    private int i_user_id = -1;

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * No-arg constructor used for JSON deserialization of the response
     */
    public FreeInspectionAddEvent() {
        super(null);
    }

    /**
     * Constructor
     *
     * @param context    Context
     * @param uiDelegate delegate notified of the request result
     */
    public FreeInspectionAddEvent(Context context, IUIDelegate uiDelegate) {
        // The context is needed for every resource lookup in URL, method and body building; the
        // delegate receives the callbacks.
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // All resource lookups run before the try, so a failure here reaches the caller instead of
        // producing an empty URL.
        String baseUrl = getContext().getString(R.string.sure_fleet_webservice_url);
        String addEventMethod = getContext().getString(R.string.add_event_method);
        String methodKey = getContext().getString(R.string.req_key_method);
        String createdByKey = getContext().getString(R.string.b_created_by_req_key);
        String odometerKey = getContext().getString(R.string.f_odometer_req_key);
        String yearKey = getContext().getString(R.string.s_year_req_key);
        String latitudeKey = getContext().getString(R.string.f_latitude_req_key);
        String longitudeKey = getContext().getString(R.string.f_longitude_req_key);
        String modelKey = getContext().getString(R.string.s_model_req_key);
        String colorKey = getContext().getString(R.string.i_color_req_key);
        String makeKey = getContext().getString(R.string.i_make_req_key);
        String emailKey = getContext().getString(R.string.s_email_req_key);
        String userIdKey = getContext().getString(R.string.i_user_id_req_key);
        String deviceKey = getContext().getString(R.string.s_device_req_key);
        String resultsKey = getContext().getString(R.string.results_req_key);
        String url = "";
        try {
            Uri.Builder builder = Uri.parse(baseUrl + addEventMethod).buildUpon();
            // The method parameter takes the get_inspection_question_method resource value, while
            // the path uses add_event_method.
            builder.appendQueryParameter(methodKey, getContext().getString
                    (R.string.get_inspection_question_method));
            // created-by is sent as the constant 2, whatever b_created_by holds.
            builder.appendQueryParameter(createdByKey, String.valueOf(2));
            // An odometer of 0, the default, is treated as not provided and left out of the query.
            if (f_odometer != 0)
                builder.appendQueryParameter(odometerKey, String.valueOf(f_odometer));
            // Make and color are always sent, so an unset value appears as -1.
            builder.appendQueryParameter(makeKey, String.valueOf(i_make));
            builder.appendQueryParameter(colorKey, String.valueOf(i_color));
            if (i_user_id != -1)
                builder.appendQueryParameter(userIdKey, String.valueOf(i_user_id));
            builder.appendQueryParameter(modelKey, s_model);
            builder.appendQueryParameter(yearKey, s_year);
            builder.appendQueryParameter(latitudeKey, String.valueOf(f_lattitude));
            builder.appendQueryParameter(longitudeKey, String.valueOf(f_longitude));
            builder.appendQueryParameter(emailKey, s_email);
            // The device id comes from Utility.getDeviceId with this request's context.
            builder.appendQueryParameter(deviceKey, Utility.getDeviceId(getContext()));
            // results goes into the query here and also into the form body built by
            // buildHttpRequestBody.
            builder.appendQueryParameter(resultsKey, getResults());
            url = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public String requestMethod() {
        // This is a POST even though requestBody returns null; the data travels in the query
        // parameters and in buildHttpRequestBody.
        return getContext().getString(R.string.http_method_post);
    }

    @Override
    public String requestBody() {
        return null;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        // Without a live delegate, the reply is logged and dropped without being parsed.
        if (!isActivityDelegateLive(uiDelegate)) {
            LogUtility.printErrorMessage(CLASSTAG + ":" + getContext().getString(R.string.log_ui_delegate_is_null));
            return;
        }

        // A transport error takes precedence; the body is parsed only when that error is empty.
        String errorMessage = response.getErrorMsg();
        if (Utility.isEmpty(errorMessage)) {
            errorMessage = parseResponse(response.getResponseString());
        }

        if (!Utility.isEmpty(errorMessage)) {
            uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
            return;
        }
        uiDelegate.onWebRequestSuccess(this, CLASSTAG);
    }

    @Override
    public String parseResponse(String responseString) {
        // An empty reply skips parsing and returns an empty message, leaving s_status and data
        // unchanged.
        if (Utility.isEmpty(responseString)) {
            return "";
        }
        // Starts empty rather than null; it stays empty on success and holds the exception message
        // on failure.
        String errorMessage = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            FreeInspectionAddEvent addEventData = mapper.readValue(responseString,
                    FreeInspectionAddEvent.class);

            // Only status and data are copied; the request fields set by the caller keep their
            // values.
            this.s_status = addEventData.getS_status();
            this.data = addEventData.getData();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }

    /**
     * Form-style body "key=value" with results URL-encoded. For example, key "r" and results
     * "a&b" give "r=a%26b".
     */
    @Override
    public String buildHttpRequestBody() {
        return getContext().getString(R.string.results_req_key) + "=" + Uri.encode(getResults());
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    public int getB_created_by() {
        return b_created_by;
    }

    public void setB_created_by(int b_created_by) {
        this.b_created_by = b_created_by;
    }

    public float getF_odometer() {
        return f_odometer;
    }

    public void setF_odometer(float f_odometer) {
        this.f_odometer = f_odometer;
    }

    public String getS_year() {
        return s_year;
    }

    public void setS_year(String s_year) {
        this.s_year = s_year;
    }

    public int getI_make() {
        return i_make;
    }

    public void setI_make(int i_make) {
        this.i_make = i_make;
    }

    public Double getF_lattitude() {
        return f_lattitude;
    }

    public void setF_lattitude(Double f_lattitude) {
        this.f_lattitude = f_lattitude;
    }

    public Double getF_longitude() {
        return f_longitude;
    }

    public void setF_longitude(Double f_longitude) {
        this.f_longitude = f_longitude;
    }

    public String getS_model() {
        return s_model;
    }

    public void setS_model(String s_model) {
        this.s_model = s_model;
    }

    public int getI_color() {
        return i_color;
    }

    public void setI_color(int i_color) {
        this.i_color = i_color;
    }

    public String getS_email() {
        return s_email;
    }

    public void setS_email(String s_email) {
        this.s_email = s_email;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public int getI_user_id() {
        return i_user_id;
    }

    public void setI_user_id(int i_user_id) {
        this.i_user_id = i_user_id;
    }

}
