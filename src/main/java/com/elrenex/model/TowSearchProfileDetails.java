/*
 * Fetches the tow search listing for one entity id, stores it locally, then tells a UI delegate.
 * The caller sets the id with setNumber before the URL is built. onDataDidChange checks the
 * delegate and the transport error, then parses the body into this instance. Only after that does
 * a worker thread call delete on the table's content URI with no selection and insert one row from
 * getContentValues. The worker always posts a message to a main-looper handler, which checks the
 * delegate again and reports success. getTowSearchProfileDateilsFromLocalDb reads the stored row
 * back as an instance without a context.
 */
package com.elrenex.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.TowSearchProfileDbModel;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

/**
 * GET request for the member's tow search listing. On success the listing replaces the single row
 * of TowSearchProfileTable before the delegate is told, because screens re-read that table.
 */
public class TowSearchProfileDetails extends RequestModel {
    public static final String CLASSTAG = TowSearchProfileDetails.class.getSimpleName();
    /**
     * Null on instances made by the no-argument constructor; those are never used to send a
     * request.
     */
    private IUIDelegate uiDelegate;

    /** The member (entity) id sent as the entityId query parameter. */
    private int number;
    private int id;
    private String name;
    private String slogan;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String phone;
    private String website;
    private String latitude;
    private String longitude;

    /**
     * The context is null here. This is the form built by the mapper and by the local database read.
     */
    public TowSearchProfileDetails() {
        super(null);
    }

    public TowSearchProfileDetails(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        // Stays null if the resources lookup or the URI parse throws.
        String uri = null;
        try {
            Resources resources = getContext().getResources();
            Uri.Builder builder = Uri.parse(resources.getString(R.string.members_webservice_url)
                    + resources.getString(R.string.tow_search_profile_url)).buildUpon();
            // number defaults to 0, so entityId=0 is sent unless setNumber was called first.
            builder.appendQueryParameter("entityId", String.valueOf(number));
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
            // Extra listing keys pass without error; any key with no setter here is dropped.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The mapper builds a separate instance through the no-argument constructor. Copying
            // field by field keeps this request's number, uiDelegate and context intact.
            TowSearchProfileDetails response = mapper.readValue(responseString, TowSearchProfileDetails.class);
            this.id = response.getId();
            this.name = response.getName();
            this.slogan = response.getSlogan();
            this.street = response.getStreet();
            this.city = response.getCity();
            this.state = response.getState();
            this.zip = response.getZip();
            this.phone = response.getPhone();
            this.website = response.getWebsite();
            this.latitude = response.getLatitude();
            this.longitude = response.getLongitude();
        } catch (Exception e) {
            errorMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMsg;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        // Without a live delegate the body is neither parsed nor stored.
        if (!isActivityDelegateLive(uiDelegate)) {
            String strUiDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + strUiDelegateIsNull);
            return;
        }
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        // A parse failure is reported at once, and the local table is left untouched.
        String error = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(error)) {
            uiDelegate.onWebRequestFailure(this, error, CLASSTAG);
            return;
        }
        // Bound to the main looper so the delegate is called on the UI thread, even though the
        // database work runs on the worker thread below.
        final Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Checked again because the delegate may have stopped being live while the worker
                // thread was writing.
                if (!isActivityDelegateLive(uiDelegate)) {
                    String strUiDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                    LogUtility.printErrorMessage(CLASSTAG + strUiDelegateIsNull);
                    return false;
                }
                // Success is reported even when the database write threw, since the message is
                // sent from finally.
                uiDelegate.onWebRequestSuccess(TowSearchProfileDetails.this, CLASSTAG);
                return false;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver contentResolver = getContext().getContentResolver();
                    // Delete runs before insert so the table holds only the newly fetched listing.
                    // If the insert then fails, the table is left without a listing row.
                    contentResolver.delete(TowSearchProfileDbModel.CONTENT_URI, null, null);
                    contentResolver.insert(TowSearchProfileDbModel.CONTENT_URI, getContentValues());
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    // Always sent, so the delegate hears back whether or not the write succeeded.
                    // The message carries nothing; only its arrival matters.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Built from the fields parseResponse just filled; number is not stored.
     */
    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(TowSearchProfileDbModel.FIELD_ID_KEY, id);
        values.put(TowSearchProfileDbModel.FIELD_NAME_KEY, name);
        values.put(TowSearchProfileDbModel.FIELD_SLOGAN_KEY, slogan);
        values.put(TowSearchProfileDbModel.FIELD_STREET_KEY, street);
        values.put(TowSearchProfileDbModel.FIELD_CITY_KEY, city);
        values.put(TowSearchProfileDbModel.FIELD_STATE_KEY, state);
        values.put(TowSearchProfileDbModel.FIELD_ZIP_KEY, zip);
        values.put(TowSearchProfileDbModel.FIELD_PHONE_KEY, phone);
        values.put(TowSearchProfileDbModel.FIELD_WEBSITE_KEY, website);
        values.put(TowSearchProfileDbModel.FIELD_LATITUDE_KEY, latitude);
        values.put(TowSearchProfileDbModel.FIELD_LONGITUDE_KEY, longitude);
        // Milliseconds since the epoch at the moment the row is built.
        values.put("last_updated_at", System.currentTimeMillis());
        return values;
    }

    /**
     * Reads only the first row. Returns null when the table is empty or the read fails.
     */
    public static TowSearchProfileDetails getTowSearchProfileDateilsFromLocalDb(Context context) {
        TowSearchProfileDetails details = null;
        Cursor cursor = null;
        try {
            // Asks for every column with no selection or sort order, so the first row is whichever
            // row the provider returns first.
            cursor = context.getApplicationContext().getContentResolver().query(
                    TowSearchProfileDbModel.CONTENT_URI, null, null, null, null);
            // On a new cursor, moveToNext moves to the first row; any further rows are ignored.
            if (cursor != null && cursor.moveToNext()) {
                details = new TowSearchProfileDetails();
                // getColumnIndexOrThrow throws when a column is missing, and that lands in the
                // catch below.
                details.setId(cursor.getInt(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_ID_KEY)));
                details.setName(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_NAME_KEY)));
                details.setSlogan(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_SLOGAN_KEY)));
                details.setStreet(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_STREET_KEY)));
                details.setCity(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_CITY_KEY)));
                details.setState(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_STATE_KEY)));
                details.setZip(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_ZIP_KEY)));
                details.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_PHONE_KEY)));
                details.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_WEBSITE_KEY)));
                details.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_LATITUDE_KEY)));
                details.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow(TowSearchProfileDbModel.FIELD_LONGITUDE_KEY)));
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released on both the success path and the
                // exception path.
                cursor.close();
            }
        }
        return details;
    }

    public void setNumber(int number) {
        // Must be called before buildPostUrl, since it is the only source of the entityId
        // parameter.
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
