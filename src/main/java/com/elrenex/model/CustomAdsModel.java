/*
 * Fetches custom ads for one member status from the web service, maps the JSON reply onto this
 * class with Jackson, and mirrors the ads into two content-provider tables: one row per ad and one
 * image row per ad, linked by i_id. A model built with a context and delegate must have
 * member_status set before the request URL is built. The reply arrives in onDataDidChange, which
 * parses it and writes the rows on a new thread, then reports success through a main-looper
 * Handler. The static helpers read, update or delete the same tables; the writing ones run on
 * their own thread and send a row count to the caller's Handler.
 */
package com.elrenex.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.database.tables.CustomAdsImageTable;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Based on Member type client will get custom ads
 */
public class CustomAdsModel extends RequestModel {

    private static final String CLASSTAG = CustomAdsModel.class.getSimpleName();
    /**
     * Copied from the parsed reply in parseResponse.
     */
    private String s_status;
    /**
     * Ads from the latest parsed reply; the worker thread started by
     * deleteInsertCustomAdsLocalDBData iterates it, so it must be set before that thread starts.
     */
    private List<AdsResponse> data;
    /**
     * Sent as the memberStatus query parameter and stored in the member_status column of every ad
     * row this instance writes.
     */
    private String member_status;
    private int ads_device_id;

    /**
     * Compared with the R.string.ads_device_type resource in AdsImage to choose which image URL
     * field to return; each value equals the name of one AdsImage field.
     */
    public static final String large_device_land = "s_1200X90";
    public static final String large_device = "s_800X90";
    public static final String Small_device_land = "s_533X32";
    public static final String Small_device= "s_320X50";


    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public List<AdsResponse> getData() {
        return data;
    }

    public void setData(List<AdsResponse> data) {
        this.data = data;
    }

    public String getMember_status() {
        return member_status;
    }

    public void setMember_status(String member_status) {
        this.member_status = member_status;
    }

    public int getAds_device_id() {
        return ads_device_id;
    }

    public void setAds_device_id(int ads_device_id) {
        this.ads_device_id = ads_device_id;
    }

    /**
     * One ad, filled either by Jackson from the server reply or by the local-DB readers from a row
     * of the ads table.
     */
    public static class AdsResponse{
        private int i_id;
        private String s_title;
        private String i_widget_id;

        private String s_website;

        private int i_height;
        private int i_width;
        /**
         * Image URLs kept in the separate image table, whose row carries the same i_id as the ad
         * row.
         */
        private AdsImage a_mobile_image;
        private int b_status;

        private String d_created_at;
        private String d_updated_at;
        private String s_image;

        /**
         * Set only by the local-DB readers from the isActiveAds column; getContentValue never
         * writes it.
         */
        private boolean isActiveAdsData;

        public int getI_id() {
            return i_id;
        }

        public void setI_id(int i_id) {
            this.i_id = i_id;
        }

        public String getS_title() {
            return s_title;
        }

        public void setS_title(String s_title) {
            this.s_title = s_title;
        }

        public String getI_widget_id() {
            return i_widget_id;
        }

        public void setI_widget_id(String i_widget_id) {
            this.i_widget_id = i_widget_id;
        }

        public String getS_website() {
            return s_website;
        }

        public void setS_website(String s_website) {
            this.s_website = s_website;
        }

        public int getI_height() {
            return i_height;
        }

        public void setI_height(int i_height) {
            this.i_height = i_height;
        }

        public int getI_width() {
            return i_width;
        }

        public void setI_width(int i_width) {
            this.i_width = i_width;
        }

        public AdsImage getA_mobile_image() {
            return a_mobile_image;
        }

        public void setA_mobile_image(AdsImage a_mobile_image) {
            this.a_mobile_image = a_mobile_image;
        }

        public int getB_status() {
            return b_status;
        }

        public void setB_status(int b_status) {
            this.b_status = b_status;
        }

        public String getD_created_at() {
            return d_created_at;
        }

        public void setD_created_at(String d_created_at) {
            this.d_created_at = d_created_at;
        }

        public String getD_updated_at() {
            return d_updated_at;
        }

        public void setD_updated_at(String d_updated_at) {
            this.d_updated_at = d_updated_at;
        }

        public String getS_image() {
            return s_image;
        }

        public void setS_image(String s_image) {
            this.s_image = s_image;
        }

        public boolean isActiveAdsData() {
            return isActiveAdsData;
        }

        public void setActiveAdsData(boolean activeAdsData) {
            isActiveAdsData = activeAdsData;
        }

        /**
         * Builds the ads-table row; the image is left out because it goes to its own table, and
         * isActiveAds is left out so that an update keeps the flag already stored, while
         * insertAdsDetails adds it for new rows.
         */
        private ContentValues getContentValue(String member_status){
            ContentValues values = new ContentValues();
            values.put("i_id", i_id);
            values.put("s_title", s_title);
            values.put("i_widget_id", i_widget_id);
            values.put("i_height", i_height);
            values.put("i_width", i_width);
            values.put("s_image", s_image);
            values.put("s_website", s_website);
            values.put("d_updated_at", d_updated_at);
            values.put("d_created_at", d_created_at);
            // b_status is stored under the column name status, which the readers map back to
            // b_status.
            values.put("status", b_status);
            values.put("member_status", member_status);
            // Stamped with the local clock at each insert or update, not taken from the server.
            values.put("last_updated_at", System.currentTimeMillis());
            return values;
        }
    }

    /**
     * Image URLs of one ad, mirrored as one row in the image table with i_id as the link.
     */
    public static class AdsImage{
        private String s_320X50;
        private String s_533X32;
        private String s_800X90;
        private String s_1200X90;
        /**
         * Read from the image table's isActiveAds column; only insertAdsDetails writes that
         * column, always as false.
         */
        private boolean isActiveAds;
        private int id;

        public String getS_320X50() {
            return s_320X50;
        }

        public void setS_320X50(String s_320X50) {
            this.s_320X50 = s_320X50;
        }

        public String getS_533X32() {
            return s_533X32;
        }

        public void setS_533X32(String s_533X32) {
            this.s_533X32 = s_533X32;
        }

        public String getS_800X90() {
            return s_800X90;
        }

        public void setS_800X90(String s_800X90) {
            this.s_800X90 = s_800X90;
        }

        public String getS_1200X90() {
            return s_1200X90;
        }

        public void setS_1200X90(String s_1200X90) {
            this.s_1200X90 = s_1200X90;
        }

        public boolean isActiveAds() {
            return isActiveAds;
        }

        public void setActiveAds(boolean activeAds) {
            isActiveAds = activeAds;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Leaves out isActiveAds, so an update keeps the stored flag and an insert must add it
         * itself.
         */
        public ContentValues buildContentValue(){
            ContentValues values = new ContentValues();
            values.put("s_320X50", s_320X50);
            // the image table stores the 533X32 url in the "s_533X50" column
            values.put("s_533X50", s_533X32);
            values.put("s_800X90", s_800X90);
            values.put("s_1200X90", s_1200X90);
            // Callers copy the owning ad's i_id into id before building, so the image row can be
            // matched by "i_id = ?".
            values.put("i_id", id);
            return values;
        }

        /**
         * Picks the portrait URL for the device class named by the ads_device_type resource:
         * either small type returns s_320X50 and either large type returns s_800X90.
         */
        public String getPortratImageURL(Context context){
           String adsDeviceType = context.getString(R.string.ads_device_type);
            if(adsDeviceType.equals(Small_device) ||
                    adsDeviceType.equals(Small_device_land)){
                return s_320X50;
            }else if(adsDeviceType.equals(large_device) ||
                    adsDeviceType.equals(large_device_land)){
                return s_800X90;
            }
            // Any other resource value yields null, so callers must handle a missing URL.
            return null;
        }
        /**
         * Landscape counterpart of getPortratImageURL: either small type returns s_533X32, either
         * large type returns s_1200X90, and anything else returns null.
         */
        public String getLandImageURL(Context context){
            String adsDeviceType = context.getString(R.string.ads_device_type);
            if(adsDeviceType.equals(Small_device) ||
                    adsDeviceType.equals(Small_device_land)){
                return s_533X32;
            }else if(adsDeviceType.equals(large_device) ||
                    adsDeviceType.equals(large_device_land)){
                return s_1200X90;
}
            return null;
        }

    }


    /**
     * The HTTP verb is taken from a string resource, so this needs a non-null context.
     */
    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    /**
     * No-argument constructor used by Jackson in parseResponse and by the local-DB readers; such
     * an instance has a null context and no delegate.
     */
    public CustomAdsModel() {
        super(null);
    }

    /**
     * The request sends only query parameters, so there is no body.
     */
    @Override
    public String requestBody() {
        return null;
    }

    /**
     * @return URl complete request
     */
    @Override
    public String buildPostUrl() {
        // Stays empty when building fails, so an exception yields "" rather than a partial URL.
        String webserviceUrl = "";
        try{
            Resources resources = getContext().getResources();
            // The base URL and the ads path are two string resources joined as plain text before
            // parsing.
            Uri baseUri = Uri.parse(resources.getString(R.string.towparners_webservice_url) + resources.getString(R.string.ads_show_url));
            Uri.Builder completeUri = baseUri.buildUpon();
            // Uri.Builder encodes the value, so a status with spaces or symbols still forms a
            // valid query.
            completeUri.appendQueryParameter("memberStatus", member_status);
            webserviceUrl = completeUri.build().toString();
        }catch (Exception exception){
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return webserviceUrl;
    }

    /**
     * Local UI Delegate reference
     */
    private IUIDelegate uiDelegate;

    /**
     * Constructor for a live request; the delegate receives the success or failure callbacks.
     */
    public CustomAdsModel(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Handle server response
     *
     * @param serviceResponse response returned by the web service
     */
    @Override
    public void onDataDidChange(final ServiceResponse serviceResponse) {
        // check delegate is available or not
        if(!isActivityDelegateLive(uiDelegate)){
            // With no live delegate the reply is dropped: nothing is parsed or stored.
            String messgae = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG  + messgae);
            // activity instance is null || something might wrong in code
            return;
        }

        // A transport error stops here, before any parsing, and is passed to the delegate as is.
        if(!Utility.isEmpty(serviceResponse.getErrorMsg())){
            uiDelegate.onWebRequestFailure(this,serviceResponse.getErrorMsg(), CLASSTAG );
            return;
        }

        // parse data
        String parseErrorMessage = parseResponse(serviceResponse.getResponseString());
        // A parse failure leaves the stored ads untouched and reports the exception message.
        if(!Utility.isEmpty(parseErrorMessage)){
            uiDelegate.onWebRequestFailure(this,parseErrorMessage, CLASSTAG );
            return;
        }
        // update or insert latest data in a background thread
        Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
            /**
             * @param msg A {@link Message Message} object
             * @return True if no further handling is desired
             */
            @Override
            public boolean handleMessage(Message msg) {
                // check delegate is available or not
                if(!isActivityDelegateLive(uiDelegate)){
                    // Checked again because the worker thread can finish after the screen is gone.
                    String messgae = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                    LogUtility.printErrorMessage(CLASSTAG  + messgae);
                    // activity instance is null || something might wrong in code
                    return false;
                }
                // call success callback
                uiDelegate.onWebRequestSuccess(CustomAdsModel.this, CLASSTAG );
                // Returning false lets any other handling of the message go ahead.
                return false;
            }
        });
        // The write runs on a new thread; the handler, bound to the main looper, makes the
        // delegate callback run on the UI thread once that thread signals.
        deleteInsertCustomAdsLocalDBData(handler);

    }

    /**
     * Chooses update-or-insert when the ads table already has rows, otherwise inserts every ad;
     * isDBExist also clears leftover image rows when the ads table is empty.
     */
    private void deleteInsertCustomAdsLocalDBData(final Handler handler) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                try{
                    ContentResolver resolver = getContext().getContentResolver();
                    // isDBExist queries the provider, so this check belongs on this worker thread
                    // rather than the UI thread.
                    if(isDBExist()){
                        // update latest data
                        updateInsertAdsDetails(resolver);
                    }else{
                        // Loop through list & insert into DB
                        for (CustomAdsModel.AdsResponse response: data) {
                            // Used only on an empty table, so every ad is a new row.
                            insertAdsDetails(resolver, response);
                        }
                    }
                }catch (Exception exception){
                    LogUtility.printErrorMessage(CLASSTAG, exception);
                }finally {
                    // Sent in finally, so the delegate hears success even when a write threw; the
                    // error is only logged.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        //Start your new Thread
        new Thread(mRunnable).start();
    }

    /**
     * Parses into a new CustomAdsModel and copies data and s_status into this instance; returns
     * null on success or the exception message on failure.
     */
    @Override
    public String parseResponse(String responseString) {
        String errorMessage = null;
        try{
            // de serialize String to POJO in jackson
            ObjectMapper objectMapper = new ObjectMapper();
            // Fields in the reply that have no matching property are ignored instead of failing
            // the parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            // Jackson builds the result through the no-argument constructor, so the parsed
            // instance has no context or delegate and serves only to carry the fields.
            CustomAdsModel responseModel = objectMapper.readValue(responseString, CustomAdsModel.class);
            // A reply without a data array leaves data null, and the size call below then throws,
            // so it is reported as a parse failure.
            data = responseModel.getData();
            LogUtility.printInfoMessage("Number of recordes" + data.size());
            s_status  =responseModel.getS_status();

        }catch (Exception exception){
            // The exception message becomes the error text that onDataDidChange passes to the
            // delegate.
            errorMessage = exception.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return errorMessage;
    }

    /**
     * Delete Custom Ads table and related images data
     */
    public static void deleteCustomAds(final Context appContext, final Handler handler, final String WHERE, final String[] WHEREARGS){
        // Deletes matching ad rows on a new thread and then image rows with the same WHERE and
        // arguments, so the clause must name columns present in both tables, such as i_id.
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int deletedRecords = 0;
                try {
                    ContentResolver contentResolver = appContext.getContentResolver();
                    // The ads-table delete count is what the handler receives.
                    deletedRecords = contentResolver.delete(AppContentProvider.AppContentProviderContract.CustomAdsDBModel.CONTENT_URI, WHERE, WHEREARGS);
                    // Image rows are removed only when at least one ad row was deleted.
                    if(deletedRecords != 0){
                        contentResolver.delete(AppContentProvider.AppContentProviderContract.CustomAdsImageDBModel.CONTENT_URI, WHERE,WHEREARGS);
                    }
                }catch (Exception exception) {
                    LogUtility.printErrorMessage(CLASSTAG, exception);
                } finally {
                    // The message's what field carries the deleted ad count; 0 means nothing
                    // matched or the delete threw.
                    handler.sendEmptyMessage(deletedRecords);
                }
            }
        };

        //Start your new Thread
        new Thread(mRunnable).start();
    }


    /**
     * Read all Custom data from local DB
     */
    public static CustomAdsModel getAllCustomAdsDataFromLocalDB(Context appContext, String where, String[] args, String sortOrder){
        // Reads every matching ad row, with one image query per row, into a new model; returns
        // null when the cursor is empty or the query fails.
        CustomAdsModel customAdsModel = null;
        ArrayList<AdsResponse> list = null;
        Cursor customAdsCursor = null;
        try {
            // Get all custom ads
            customAdsCursor = appContext.getContentResolver()
                    .query(AppContentProvider.AppContentProviderContract.CustomAdsDBModel.CONTENT_URI,
                            null, where, args, sortOrder);
            //Need to make an array list out of it and return it to UI
            if(customAdsCursor != null && customAdsCursor.moveToNext()){
                // The model is made only once a first row exists, so callers can treat null as no
                // ads.
                customAdsModel= new CustomAdsModel();
                list = new ArrayList<>();
                do{
                    ContentValues values = new ContentValues();
                    // Copies the row into ContentValues keyed by column name so fields can be read
                    // by name.
                    DatabaseUtils.cursorRowToContentValues(customAdsCursor, values);

                    AdsResponse adsResponse = new AdsResponse();
                    adsResponse.setI_id(values.getAsInteger("i_id"));
                    adsResponse.setS_title(values.getAsString("s_title"));
                    // status may be null in the table, leaving b_status at 0; the integer columns
                    // read next are unboxed and would throw on null, which the catch below
                    // absorbs.
                    if(values.get("status")!=null) {
                        adsResponse.setB_status(values.getAsInteger("status"));
                    }
                    adsResponse.setI_widget_id(values.getAsString("i_widget_id"));
                    adsResponse.setS_website(values.getAsString("s_website"));
                    adsResponse.setI_height(values.getAsInteger("i_height"));
                    adsResponse.setI_width(values.getAsInteger("i_width"));
                    adsResponse.setS_image(values.getAsString("s_image"));
                    // get images from local db
                    AdsImage adsImage = getAdsImageFromLocalDb(appContext, "i_id = ?", new String[]{String.valueOf(adsResponse.getI_id())});
                    // Each ad costs one extra image-table query; a missing image row leaves
                    // a_mobile_image null.
                    adsResponse.setA_mobile_image(adsImage);
                    adsResponse.setD_created_at(values.getAsString("d_created_at"));
                    adsResponse.setD_updated_at(values.getAsString("d_updated_at"));

                    // check active ads
                    if(values.getAsInteger("isActiveAds")==1){
                        // set active data
                        adsResponse.setActiveAdsData(true);
                    }else{
                        adsResponse.setActiveAdsData(false);
                    }

                    // Add it in list
                    list.add(adsResponse);
                }while(customAdsCursor.moveToNext());
                // The list is attached only after the loop, so if any row throws, the returned
                // model has null data.
                customAdsModel.setData(list);
            }
        }catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        } finally {
            if (customAdsCursor != null) {
                //Close the cursor when not needed
                customAdsCursor.close();
            }
        }
        // Null for no rows or a failure before the first row; callers must check both the model
        // and its data.
        return customAdsModel;
    }

    /**
     * Read first matching custom ad from local DB
     */
    public static AdsResponse getCustomAdsFromLocalDB(Context appContext, String where, String[] args, String sortOrder){
        // Same mapping as getAllCustomAdsDataFromLocalDB, but only for the first row the sort
        // order yields.
        AdsResponse adsResponse = null;
        Cursor customAdsCursor = null;
        try {
            customAdsCursor = appContext.getContentResolver()
                    .query(AppContentProvider.AppContentProviderContract.CustomAdsDBModel.CONTENT_URI,
                            null, where, args, sortOrder);
            // An empty cursor leaves the result null.
            if(customAdsCursor != null && customAdsCursor.moveToNext()){
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(customAdsCursor, values);

                adsResponse = new AdsResponse();
                adsResponse.setI_id(values.getAsInteger("i_id"));
                adsResponse.setS_title(values.getAsString("s_title"));
                if(values.get("status")!=null) {
                    adsResponse.setB_status(values.getAsInteger("status"));
                }
                adsResponse.setI_widget_id(values.getAsString("i_widget_id"));
                adsResponse.setS_website(values.getAsString("s_website"));
                adsResponse.setI_height(values.getAsInteger("i_height"));
                adsResponse.setI_width(values.getAsInteger("i_width"));
                adsResponse.setS_image(values.getAsString("s_image"));
                // get images from local db
                AdsImage adsImage = getAdsImageFromLocalDb(appContext, "i_id = ? ", new String[]{String.valueOf(adsResponse.getI_id())});
                adsResponse.setA_mobile_image(adsImage);
                adsResponse.setD_created_at(values.getAsString("d_created_at"));
                adsResponse.setD_updated_at(values.getAsString("d_updated_at"));

                // check active ads
                if(values.getAsInteger("isActiveAds")==1){
                    // set active data
                    adsResponse.setActiveAdsData(true);
                }else{
                    adsResponse.setActiveAdsData(false);
                }
            }
        }catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        } finally {
            if (customAdsCursor != null) {
                //Close the cursor when not needed
                customAdsCursor.close();
            }
        }
        // Null when nothing matched or reading failed.
        return adsResponse;
    }

    /**
     * Reads only the first matching image row; with a null WHERE this just tests whether the table
     * has any rows.
     */
    public static AdsImage getAdsImageFromLocalDb(Context appContext, String where, String[] args){
        AdsImage adsImage = null;
        Cursor customAdsCursor = null;
        try {
            customAdsCursor = appContext.getContentResolver()
                    .query(AppContentProvider.AppContentProviderContract.CustomAdsImageDBModel.CONTENT_URI,
                            null, where, args, null);
            // A missing image row yields null, which callers keep as a null a_mobile_image.
            if(customAdsCursor != null && customAdsCursor.moveToNext()){

                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(customAdsCursor, values);

                adsImage = new AdsImage();
                adsImage.setId(values.getAsInteger("i_id"));
                adsImage.setS_1200X90(values.getAsString("s_1200X90"));
                adsImage.setS_320X50(values.getAsString("s_320X50"));
                adsImage.setS_800X90(values.getAsString("s_800X90"));
                // Reverses the column mapping used in buildContentValue for this URL.
                adsImage.setS_533X32(values.getAsString("s_533X50"));
                // check active ads
                if(values.getAsInteger("isActiveAds")==1){
                    // set active data
                    adsImage.setActiveAds(true);
                }else{
                    adsImage.setActiveAds(false);
                }
            }
        }catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        } finally {
            if (customAdsCursor != null) {
                //Close the cursor when not needed
                customAdsCursor.close();
            }
        }
        // Null when no row matched or the row could not be read, for example when isActiveAds is
        // null.
        return adsImage;
    }

    /**
     * Check Db has data or not to insert or update data
     */
    private boolean isDBExist(){
        // read data from images and ads table
        CustomAdsModel customModel =getAllCustomAdsDataFromLocalDB(getContext(), null, null, null);
        // An ads table with no readable rows counts as empty, and so does a read failure, since
        // getAllCustomAdsDataFromLocalDB returns null then.
        if(customModel == null || customModel.getData() == null ||
                customModel.getData().isEmpty()){
            // read images data from ads
            AdsImage adsImage = getAdsImageFromLocalDb(getContext(),null, null);
            // Image rows left without any ad row are removed so the inserts that follow start from
            // an empty image table.
            if(adsImage != null) {
                // delete all records
                CustomAdsImageTable.deleteAllRecords(getContext());
            }
            // false sends the caller down the insert-only path.
            return false;
        }else{
            return true;
        }
    }

    /**
     * Loop through array list and update existing rows or insert new ones in local db
     * @param contentResolver resolver used for the update and insert calls
     */
    private void updateInsertAdsDetails(ContentResolver contentResolver){
        // A null or empty list writes nothing and leaves existing rows as they are.
        if(data != null && !data.isEmpty()){
            for (AdsResponse response: data) {
                // First time update data
                String [] selectionArgs = String.valueOf(response.getI_id()).split(" ");
                // The member status of this request is stored with each ad.
                ContentValues values = response.getContentValue(member_status);
                // Matching by i_id keeps one row per ad; the returned count decides between update
                // and insert.
                int count = contentResolver.update(AppContentProvider.AppContentProviderContract.CustomAdsDBModel.CONTENT_URI,values,"i_id = ?",selectionArgs);
                // A non-zero count means the ad row existed, so its image row is updated in place.
                if(count != 0){
                    LogUtility.printErrorMessage("Update count" + count);
                    AdsImage adsImage = response.getA_mobile_image();
                    // As on insert, an ad sent without a mobile image leaves its image row as is.
                    if(adsImage == null) {
                        continue;
                    }
                    // Links the image row to the ad before the values are built.
                    adsImage.setId(response.getI_id());
                    ContentValues adsImageValue = adsImage.buildContentValue();
                    count = contentResolver.update(AppContentProvider.AppContentProviderContract.CustomAdsImageDBModel.CONTENT_URI,
                            adsImageValue,"i_id = ?",selectionArgs);
                    LogUtility.printErrorMessage("Update image count" + count);
                }else{
                    // Insert new data
                    LogUtility.printErrorMessage("Insert remaining");
                        // No existing row, so the ad and its image are inserted as new rows.
                        insertAdsDetails(contentResolver,response);
                }
            }
        }
    }

    /**
     * Inserts the ad row and, only when that insert returns a URI, its image row; both start with
     * isActiveAds false.
     */
    private void insertAdsDetails(ContentResolver contentResolver,CustomAdsModel.AdsResponse response){
        ContentValues values = response.getContentValue(member_status);
        Boolean isActiveAdsData = false;
        // New ads always start inactive; updates never touch this column, so a flag set later
        // through updateAdsTable survives a refresh.
        values.put("isActiveAds", isActiveAdsData);
        // insert new data
        if(contentResolver.insert(AppContentProvider.AppContentProviderContract.CustomAdsDBModel.CONTENT_URI,values)!=null){
            // insert custom ads images
            if(response.getA_mobile_image()!= null) {
                AdsImage adsImage = response.getA_mobile_image();
                // The image row takes the ad's i_id so the readers can find it with "i_id = ?".
                adsImage.setId(response.getI_id());
                ContentValues adsImageValue = adsImage.buildContentValue();
                // buildContentValue leaves out the flag, so it is added here for the insert.
                adsImageValue.put("isActiveAds", isActiveAdsData);
                contentResolver.insert(AppContentProvider.AppContentProviderContract.CustomAdsImageDBModel.CONTENT_URI, adsImageValue);
            }
        }
    }

    /**
     * Update row in ads table
     * @param appContext context used to reach the content resolver
     * @param id ad id of the row to update
     * @param values new column values
     */
    public static void updateAdsTable(final Context appContext, final int id,final ContentValues values, final Handler handler){
        // Applies the given values to the ad row with this id on a new thread, then the same
        // values to its image row, and reports through the handler.
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int count = 0;
                try {
                    // The id has no spaces, so this yields a one-element argument array, such as
                    // {"7"} for id 7.
                    String [] selectionArgs = String.valueOf(id).split(" ");
                    ContentResolver contentResolver = appContext.getApplicationContext().getContentResolver();
                    // The application context's resolver is used for the update.
                    count = contentResolver.update(AppContentProvider.AppContentProviderContract.CustomAdsDBModel.CONTENT_URI,values,"i_id = ?",selectionArgs);
                    if(count != 0){
                        LogUtility.printErrorMessage("Update count" + count);
                        // Runs only when the ad row matched; the image-table count then replaces
                        // the ads-table count.
                        count = contentResolver.update(AppContentProvider.AppContentProviderContract.CustomAdsImageDBModel.CONTENT_URI,values,"i_id = ?",selectionArgs);
                        LogUtility.printErrorMessage("Update image count" + count);
                    }
                }catch (Exception exception) {
                    LogUtility.printErrorMessage(CLASSTAG, exception);
                } finally {
                    // Always sent: 0 when no ad row matched or the update threw, otherwise the
                    // image-table update count.
                    handler.sendEmptyMessage(count);
                }
            }
        };

        //Start your new Thread
        new Thread(mRunnable).start();
    }
}
