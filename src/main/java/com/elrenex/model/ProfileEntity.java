/*
 * Maps a single profile record between a web service, a local content provider table and the UI. A
 * caller builds a GET URL from the current id, and the response JSON is mapped onto a fresh
 * instance whose fields are copied into this one. On success, a background thread swaps the stored
 * row for the new values and then posts to the main looper so the UI delegate hears of the result.
 * Static helpers read the first stored row back, or update stored rows by id, without any network
 * call.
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
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

public class ProfileEntity extends RequestModel {
    public static final String CLASSTAG = ProfileEntity.class.getSimpleName();
    /**
     * Receives the success or failure callbacks; it is checked with isActivityDelegateLive before
     * every use, since it may be gone by the time a response arrives.
     */
    private IUIDelegate uiDelegate;

    /**
     * Starts at -1, so a request built before setId is called asks for entityId=-1.
     */
    private int id = -1;
    private String name;
    private String number;
    /**
     * These four status fields hold raw strings; the is... accessors further down treat only a
     * case-insensitive "Yes" as true.
     */
    private String email_status;
    private String fax_status;
    private String is_towsearchable;
    private String offers_ten_percent_discount;

    /**
     * Passes a null context to the superclass; the JSON mapper in parseResponse and
     * getProfileEntityFromLocalDb both create instances through this constructor.
     */
    public ProfileEntity() {
        super(null);
    }

    public ProfileEntity(Context context) {
        super(context);
    }

    public ProfileEntity(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        String uri = null;
        try {
            Resources resources = getContext().getResources();

            Uri.Builder builder = Uri.parse(resources.getString(R.string.members_webservice_url)
                    + resources.getString(R.string.entity_get_url)).buildUpon();

            String id = String.valueOf(this.id);
            builder.appendQueryParameter("entityId",id);

            uri = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return uri;
    }

    @Override
    public String parseResponse(String responseString) {
        String errorMsg = null;

        try {
            ObjectMapper mapper = new ObjectMapper();
            // Without this, any extra property in the response JSON would make readValue throw and
            // the whole parse would fail.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            ProfileEntity entityResponse = mapper.readValue(responseString, ProfileEntity.class);

            // The mapper fills a separate instance, so each field is copied onto this object,
            // which keeps its context and delegate.
            this.id = entityResponse.getId();
            this.name = entityResponse.getName();
            this.number= entityResponse.getNumber();
            this.email_status = entityResponse.getEmail_status();
            this.fax_status = entityResponse.getFax_status();
            this.is_towsearchable= entityResponse.getIs_towsearchable();
            this.offers_ten_percent_discount= entityResponse.getOffers_ten_percent_discount();
        } catch (Exception e) {
            errorMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMsg;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        if (!isActivityDelegateLive(uiDelegate)) {
            String strUiDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + strUiDelegateIsNull);
            return;
        }
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(ProfileEntity.this,
                    serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        // parseResponse must run before the database write, because getContentValue reads the
        // fields that it sets.
        String error = parseResponse(serviceResponse.getResponseString());
        if (Utility.isEmpty(error)) {
            // A Handler bound to the main looper makes the callback below run on the UI thread,
            // even though the worker thread sends the message.
            deleteAndInsertProfileEntityLocalDBData(new Handler(getContext().getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The delegate is checked again because the background write takes time and
                    // the screen may have closed in between.
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String strUiDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + strUiDelegateIsNull);
                        return false;
                    }
                    uiDelegate.onWebRequestSuccess(ProfileEntity.this, CLASSTAG);
                    return false;
                }
            }));

        } else {
            uiDelegate.onWebRequestFailure(ProfileEntity.this,
                    error, CLASSTAG);
        }
    }

    /**
     * Delete runs before insert, so the table ends up holding just the freshly parsed profile.
     */
    private void deleteAndInsertProfileEntityLocalDBData(final Handler handler) {
        Runnable updateProfileEntityToDb = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteProfileEntityFromLocalDB();
                    insertProfileEntityToLocalDb();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    // Placed in finally so the handler is messaged whether or not the delete or
                    // insert threw; the success callback therefore runs in both cases.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        new Thread(updateProfileEntityToDb).start();
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIs_towsearchable() {
        return is_towsearchable;
    }

    public void setIs_towsearchable(String is_towsearchable) {
        this.is_towsearchable = is_towsearchable;
    }

    public String getOffers_ten_percent_discount() {
        return offers_ten_percent_discount;
    }

    public void setOffers_ten_percent_discount(String offers_ten_percent_discount) {
        this.offers_ten_percent_discount = offers_ten_percent_discount;
    }
    public String getEmail_status() {
        return email_status;
    }

    public void setEmail_status(String email_status) {
        this.email_status = email_status;
    }

    public String getFax_status() {
        return fax_status;
    }

    public void setFax_status(String fax_status) {
        this.fax_status = fax_status;
    }

    /**
     * The literal is on the left, so a null status yields false rather than throwing.
     */
    public boolean isEmailReceive()
    {
        if("Yes".equalsIgnoreCase(email_status))
            return true;
        else
            return false;
    }

    public boolean isFaxReceive()
    {
        if("Yes".equalsIgnoreCase(fax_status))
            return true;
        else
            return false;
    }

    public boolean isOfferTenPercentDiscount()
    {
        if("Yes".equalsIgnoreCase(offers_ten_percent_discount))
            return true;
        else
            return false;
    }


    public boolean isTowSearchable()
    {
        if("Yes".equalsIgnoreCase(is_towsearchable))
            return true;
        else
            return false;
    }

    private void insertProfileEntityToLocalDb() {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.insert(AppContentProvider.AppContentProviderContract
                        .ProfileEntityDbModel.CONTENT_URI,
                getContentValue());
    }

    /**
     * Column keys must match the names read back in getProfileEntityFromLocalDb; last_updated_at
     * stamps each write with the current epoch milliseconds.
     */
    private ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("name", name);
        contentValues.put("number", number);
        contentValues.put("email_status", email_status);
        contentValues.put("fax_status", fax_status);
        contentValues.put("is_towsearchable", is_towsearchable);
        contentValues.put("offers_ten_percent_discount", offers_ten_percent_discount);
        contentValues.put("last_updated_at", System.currentTimeMillis());
        return contentValues;
    }

    /**
     * Passes no selection or arguments, so the provider is asked to remove every row it holds for
     * this URI.
     */
    private void deleteProfileEntityFromLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.delete(AppContentProvider.AppContentProviderContract.ProfileEntityDbModel.CONTENT_URI,
                null,
                null
        );
    }

    /**
     * Uses the application context for the resolver. Only the first row is read, and null is
     * returned when there are no rows, the query returns null, or a column is missing.
     */
    public static ProfileEntity getProfileEntityFromLocalDb(Context context) {
        ProfileEntity profileEntity = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            cursor = contentResolver.query(AppContentProvider.AppContentProviderContract
                            .ProfileEntityDbModel.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);

            // moveToNext on a fresh cursor moves to the first row, returning false when the result
            // is empty.
            if (cursor != null && cursor.moveToNext()) {
                profileEntity = new ProfileEntity();
                profileEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                profileEntity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                profileEntity.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
                profileEntity.setIs_towsearchable(cursor.getString(cursor.getColumnIndexOrThrow("is_towsearchable")));
                profileEntity.setEmail_status(cursor.getString(cursor.getColumnIndexOrThrow("email_status")));
                profileEntity.setFax_status(cursor.getString(cursor.getColumnIndexOrThrow("fax_status")));
                profileEntity.setOffers_ten_percent_discount(cursor.getString(cursor.getColumnIndexOrThrow("offers_ten_percent_discount")));
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // The cursor is closed in finally so it is released even if a getColumnIndexOrThrow
            // call throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileEntity;
    }

    /**
     * Does nothing for a null entity. Every row whose id column equals the given id gets the
     * entity's values, including the entity's own id and a new last_updated_at.
     */
    public static void updateProfileEntityLocalDB(Context context, ProfileEntity entity, int id) {
        if (entity == null)
            return;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "id =? ";
        // The id is bound as a selection argument, e.g. id 7 gives the args {"7"} for "id =? ".
        String[] args = {String.valueOf(id)};

        contentResolver.update(AppContentProvider.AppContentProviderContract.ProfileEntityDbModel.CONTENT_URI,
                entity.getContentValue(),
                selection,
                args
        );
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }
}
