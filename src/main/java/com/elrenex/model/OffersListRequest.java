/*
 * Fetches the offers list from a web service with a GET request, parses the JSON reply with
 * Jackson and mirrors the offers into two local content-provider tables, one for offer details and
 * one for offer images. The parent request machinery calls buildPostUrl, requestMethod and
 * requestBody to send the request, then hands the reply to onDataDidChange. That method checks the
 * delegate and the error text, parses, and starts two worker threads that each delete the rows
 * tagged with member_status and insert fresh ones. A main-looper Handler counts their completions
 * and reports success to the UI delegate only after both threads have signalled. Static readers
 * rebuild offers from the same tables.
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
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for mapping Offers Data from Server. It handles the the webrequest
 * methods for fetching the Offers List data from server. It also updates the data
 * in local database.
 *
 */
public class OffersListRequest extends RequestModel {

    private static final String CLASSTAG = OffersListRequest.class.getSimpleName();
    /**
     * Status string copied from the parsed reply; it is not used to decide success or failure.
     */
    private String s_status;
    /**
     * Offers parsed from the server; parseResponse fills it, and both insert loops iterate over it
     * from worker threads.
     */
    private List<OffersListResponse> data;
    /**
     * Tag written into every inserted row and used as the delete filter, so each refresh replaces
     * only the rows that carry the same value; parseResponse does not copy it from the reply.
     */
    private String member_status;
    // Interface delegate which will sync the ui based on request's response.
    private IUIDelegate uiDelegate;

    /**
     * Passes a null context to the parent; Jackson needs it to build the temporary object in
     * parseResponse, and the static local-DB readers use it for their result holder.
     */
    public OffersListRequest() {
        super(null);
    }

    /**
     * The context supplies string resources, the content resolver and the main looper; the
     * delegate receives the final success or failure callback.
     */
    public OffersListRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * A GET carries no body, so null is returned.
     */
    @Override
    public String requestBody() {
        return null;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    /**
     * Builds the address by plain string concatenation of the base service URL and the offers
     * path. No separator is added, so the two resources must already join correctly. Any exception
     * is logged and an empty string is returned instead of a URL.
     */
    @Override
    public String buildPostUrl() {
        String fullUrl = "";
        try {

            Resources res = getContext().getResources();
            Uri.Builder builder = Uri.parse((res.getString(R.string.towparners_webservice_url)) + res.getString(R.string.get_offers_list_url)).buildUpon();

            fullUrl = builder.build().toString();

        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASSTAG, ex);
        }
        return fullUrl;
    }

    /**
     * Runs the checks in a fixed order: dead delegate (log and stop silently), transport error
     * text (report failure), parse error (report failure), and only then the database refresh.
     * Parsing must come before the refresh because the insert loops read the data field that
     * parseResponse sets.
     */
    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {

        // Proceed only if the UI delegate is still alive.
        if (!isActivityDelegateLive(uiDelegate)) {
            String errorText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + errorText);
            return;
        }

        // Check if response is error.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            // Notify UI delegate about the failure.
            uiDelegate.onWebRequestFailure(OffersListRequest.this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }

        // Parse the success response.
        String errorResponse = parseResponse(serviceResponse.getResponseString());
        // Check if parsing of response has any error.
        if (!Utility.isEmpty(errorResponse)) {
            // Notify UI delegate about the failure.
            uiDelegate.onWebRequestFailure(OffersListRequest.this, errorResponse, CLASSTAG);
            return;
        }


        // Create handler which will be called once both threads have completed.
        final Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
            private int signals;

            @Override
            public boolean handleMessage(Message msg) {
                // The first message only bumps the counter to 1 and returns; the second makes it 2
                // and falls through. Success is therefore reported once, after both workers
                // finish, whichever finishes first.
                if (++signals < 2) {
                    return false;
                }
                // The delegate is checked again because the activity may have gone away while the
                // database work ran in the background.
                if (!isActivityDelegateLive(uiDelegate)) {
                    String errorText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                    LogUtility.printErrorMessage(CLASSTAG + errorText);
                    return false;
                }
                uiDelegate.onWebRequestSuccess(OffersListRequest.this, CLASSTAG);
                return false;
            }
        });

        // Delete old data and insert the new data in local database.
        deleteAndInserOffersListFromLocalDBData(handler);
        // Both workers start at once and run in parallel; their order here does not matter because
        // the Handler waits for two signals either way.
        deleteAndInsertOffersListImageLocalDBData(handler);

    }

    /**
     * Replaces the image rows for the current member_status on a new thread. The delete must run
     * before the insert, or the fresh rows would be wiped too.
     */
    private void deleteAndInsertOffersListImageLocalDBData(final Handler handler) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteOffersListImageFromLocalDB();
                    insertOffersListImageToLocalDB();
                } catch (Exception ex) {
                    LogUtility.printErrorMessage(CLASSTAG, ex);
                } finally {
                    // Notify the Handle that thread has completed its work.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Same delete-then-insert pattern as the image worker, but for the offer-details table.
     */
    private void deleteAndInserOffersListFromLocalDBData(final Handler handler) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteOfferListFromLocalDB();
                    insertOffersListToLocalDB();
                } catch (Exception ex) {
                    LogUtility.printErrorMessage(CLASSTAG, ex);
                } finally {
                    // Notify the Handle that thread has completed its work.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Returns null when parsing succeeds and the exception message when it fails; onDataDidChange
     * uses that contract to choose between success and failure. Jackson builds a throwaway
     * OffersListRequest through the no-argument constructor, and only data and s_status are copied
     * onto this instance.
     */
    @Override
    public String parseResponse(String response) {
        String errorMsg = null;
        try {
            ObjectMapper mObjectMapper = new ObjectMapper();
            // Turning off this feature lets the reply carry fields with no matching property
            // (member_status aside) without making the whole parse fail.
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            OffersListRequest newObject = mObjectMapper.readValue(response, OffersListRequest.class);
            data = newObject.getData();
            s_status = newObject.getS_status();
        } catch (Exception ex) {
            errorMsg = ex.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, ex);
        }
        return errorMsg;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String mStatus) {
        this.s_status = mStatus;
    }

    public List<OffersListResponse> getData() {
        return data;
    }

    public void setData(List<OffersListResponse> mData) {
        this.data = mData;
    }

    public String getMember_status() {
        return member_status;
    }

    public void setMember_status(String mMemberStatus) {
        this.member_status = mMemberStatus;
    }

    /**
     * Inserts one details row per parsed offer, each tagged with the current member_status. The
     * inserts are made one at a time rather than in a batch.
     */
    private void insertOffersListToLocalDB() {

        // Get the contentResolver
        ContentResolver contentResolver = getContext().getContentResolver();

        // insert new value
        for (OffersListResponse response : data) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract.OffersListDetailsDBModel.CONTENT_URI, response.getContentValue(member_status));
        }

    }

    /**
     * Inserts one image row per parsed offer into the images table, using the same member_status
     * tag that the image delete filters on.
     */
    private void insertOffersListImageToLocalDB() {

        // Get the contentResolver
        ContentResolver contentResolver = getContext().getContentResolver();

        // insert new value
        for (OffersListResponse response : data) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract.OffersListImagesDBModel.CONTENT_URI, response.getImageContentValue(member_status));
        }
    }

    /**
     * Returns the number of detail rows deleted for the current member_status; callers ignore the
     * count.
     */
    private int deleteOfferListFromLocalDB() {

        String[] filterArgs = {member_status};
        // Delete not required old data.
        return getContext().getContentResolver().delete(AppContentProvider.AppContentProviderContract.OffersListDetailsDBModel.CONTENT_URI, "member_status = ?", filterArgs);
    }

    /**
     * Returns the number of image rows deleted for the current member_status; callers ignore the
     * count.
     */
    private int deleteOffersListImageFromLocalDB() {

        String[] filterArgs = {member_status};
        // Delete not required old data.
        return getContext().getContentResolver().delete(AppContentProvider.AppContentProviderContract.OffersListImagesDBModel.CONTENT_URI, "member_status = ?", filterArgs);
    }


    /**
     * Returns null when the query yields no rows or fails before the first row. Otherwise the
     * holder's data list follows the cursor's row order. If an exception is thrown mid-loop, it is
     * logged and the holder is returned without a data list, because setData only runs after the
     * loop ends. The outer cursor is always closed in finally.
     */
    public static OffersListRequest getOffersListFromLocalDB(Context context, String filterString, String[] filterArgs) {
        OffersListRequest listData = null;
        Cursor cur = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cur = cr.query(AppContentProvider.AppContentProviderContract.OffersListDetailsDBModel.CONTENT_URI, null,
                    filterString, filterArgs, null);

            // moveToNext on a fresh cursor moves to the first row, so this both tests for
            // emptiness and positions the do-while loop on row one.
            if ((cur != null) && (cur.moveToNext())) {
                listData = new OffersListRequest();
                List<OffersListResponse> offersList = new ArrayList<>();
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    OffersListResponse offersListResponseData = new OffersListResponse();
                    // getAsInteger returns an Integer; a missing or null column unboxes into an
                    // exception, which the outer catch logs.
                    offersListResponseData.setOffer_id(values.getAsInteger("offer_id"));
                    offersListResponseData.setOffer_title(values.getAsString("offer_title"));
                    offersListResponseData.setOffer_description(values.getAsString("offer_description"));
                    offersListResponseData.setOffer_full_text(values.getAsString("offer_full_text"));
                    offersListResponseData.setOffer_website(values.getAsString("offer_website"));
                    offersListResponseData.setOffer_status(values.getAsInteger("offer_status"));
                    offersListResponseData.setOffer_order(values.getAsInteger("offer_order"));
                    offersListResponseData.setCreated_at(values.getAsString("created_at"));
                    offersListResponseData.setUpdated_at(values.getAsString("updated_at"));
                    offersListResponseData.setOffer_expiration(values.getAsString("offer_expiration"));
                    offersListResponseData.setOffer_member_type_ids(values.getAsString("offer_member_type_ids"));
                    offersListResponseData.setOffer_bk_images(values.getAsString("offer_bk_images"));

                    String[] offerIdArgs = {String.valueOf(offersListResponseData.getOffer_id())};
                    // A second query per offer, matching on its id, fills the two image fields
                    // from the first matching row; offers with no match keep null image fields.
                    Cursor offerImage = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.OffersListDetailsDBModel.CONTENT_URI, null,
                            "offer_id =? ", offerIdArgs, null);
                    if (offerImage != null && offerImage.moveToNext()) {
                        ContentValues imageVals = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(offerImage, imageVals);

                        offersListResponseData.setOffer_image(imageVals.getAsString("offer_image"));
                        offersListResponseData.setOffer_image_2(imageVals.getAsString("offer_image_2"));
                    }
                    // Each inner cursor is closed before the next row so that one cursor per offer
                    // is not left open.
                    if (offerImage != null) {
                        offerImage.close();
                    }
                    offersList.add(offersListResponseData);
                } while (cur.moveToNext());
                listData.setData(offersList);
            }

        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASSTAG, ex);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return listData;
    }

    /**
     * Looks up a single offer by id and returns null when no row matches or the query fails. Only
     * the first matching details row is used.
     */
    public static OffersListResponse getOppDetailForProvidedId(Context context, int offerId) {
        OffersListResponse offerList = null;
        String[] ids = {String.valueOf(offerId)};
        Cursor cur = null;
        Cursor offerImage = null;
        try {

            ContentResolver cr = context.getContentResolver();
            cur = cr.query(AppContentProvider.AppContentProviderContract.OffersListDetailsDBModel.CONTENT_URI, null,
                    "offer_id =? ", ids, null);
            if ((cur != null) && (cur.moveToNext())) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur, values);

                offerList = new OffersListResponse();
                offerList.setOffer_id(values.getAsInteger("offer_id"));
                offerList.setOffer_title(values.getAsString("offer_title"));
                offerList.setOffer_description(values.getAsString("offer_description"));
                offerList.setOffer_full_text(values.getAsString("offer_full_text"));
                offerList.setOffer_website(values.getAsString("offer_website"));
                // These image fields are set from the details row first and are overwritten below
                // when the images table has a row, so that table's values take precedence.
                offerList.setOffer_image(values.getAsString("offer_image"));
                offerList.setOffer_image_2(values.getAsString("offer_image_2"));
                offerList.setOffer_status(values.getAsInteger("offer_status"));
                offerList.setOffer_order(values.getAsInteger("offer_order"));
                offerList.setCreated_at(values.getAsString("created_at"));
                offerList.setUpdated_at(values.getAsString("updated_at"));
                offerList.setOffer_expiration(values.getAsString("offer_expiration"));
                offerList.setOffer_member_type_ids(values.getAsString("offer_member_type_ids"));
                offerList.setOffer_bk_images(values.getAsString("offer_bk_images"));
                // getAsBoolean yields null for a missing column. Unboxing it throws, and the
                // partly filled offer built so far is still returned after the exception is
                // logged.
                offerList.setIs_gpo(values.getAsBoolean("is_gpo"));

                // Reuses the same id argument array as the details query, against the images
                // table.
                offerImage = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.OffersListImagesDBModel.CONTENT_URI, null,
                        "offer_id =? ", ids, null);
                if (offerImage != null && offerImage.moveToNext()) {
                    ContentValues imageVals = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(offerImage, imageVals);

                    offerList.setOffer_image(imageVals.getAsString("s_image_1"));
                    offerList.setOffer_image_2(imageVals.getAsString("s_image_2"));
                }
            }

        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASSTAG, ex);
        } finally {
            // Both cursors are closed in finally, so they are released on every path, including
            // exceptions.
            if (cur != null) {
                cur.close();
            }
            if (offerImage != null) {
                offerImage.close();
            }
        }
        return offerList;
    }

    /**
     * One offer as sent by the server and stored locally. Jackson maps JSON keys onto it through
     * the setters, whose names follow the snake_case keys.
     */
    public static class OffersListResponse {
        private int offer_id;
        private String offer_title;
        private String offer_description;
        private String offer_full_text;
        private String offer_website;
        private String offer_image;
        private String offer_image_2;
        private int offer_status;
        private int offer_order;
        private String created_at;
        private String updated_at;
        private String offer_expiration;
        private String offer_member_type_ids;
        private String offer_bk_images;
        /**
         * Jackson derives property names from the isIs_gpo/setIs_gpo accessors, not from this
         * field's name.
         */
        private boolean is_gpo;

        public int getOffer_id() {
            return offer_id;
        }

        public void setOffer_id(int mOfferId) {
            this.offer_id = mOfferId;
        }

        public String getOffer_title() {
            return offer_title;
        }

        public void setOffer_title(String mOfferTitle) {
            this.offer_title = mOfferTitle;
        }

        public String getOffer_description() {
            return offer_description;
        }

        public void setOffer_description(String mOfferDescription) {
            this.offer_description = mOfferDescription;
        }

        public String getOffer_full_text() {
            return offer_full_text;
        }

        public void setOffer_full_text(String mOfferFullText) {
            this.offer_full_text = mOfferFullText;
        }

        public String getOffer_website() {
            return offer_website;
        }

        public void setOffer_website(String mOfferWebsite) {
            this.offer_website = mOfferWebsite;
        }

        public String getOffer_image() {
            return offer_image;
        }

        public void setOffer_image(String mOfferImage) {
            this.offer_image = mOfferImage;
        }

        public String getOffer_image_2() {
            return offer_image_2;
        }

        public void setOffer_image_2(String mOfferImage2) {
            this.offer_image_2 = mOfferImage2;
        }

        public int getOffer_status() {
            return offer_status;
        }

        public void setOffer_status(int mOfferStatus) {
            this.offer_status = mOfferStatus;
        }

        public int getOffer_order() {
            return offer_order;
        }

        public void setOffer_order(int mOfferOrder) {
            this.offer_order = mOfferOrder;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String mCreatedAt) {
            this.created_at = mCreatedAt;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String mUpdatedAt) {
            this.updated_at = mUpdatedAt;
        }

        public String getOffer_expiration() {
            return offer_expiration;
        }

        public void setOffer_expiration(String mOfferExpiration) {
            this.offer_expiration = mOfferExpiration;
        }

        public String getOffer_member_type_ids() {
            return offer_member_type_ids;
        }

        public void setOffer_member_type_ids(String mOfferMemberTypeIds) {
            this.offer_member_type_ids = mOfferMemberTypeIds;
        }

        public String getOffer_bk_images() {
            return offer_bk_images;
        }

        public void setOffer_bk_images(String mOfferBkImages) {
            this.offer_bk_images = mOfferBkImages;
        }

        public boolean isIs_gpo() {
            return is_gpo;
        }

        public void setIs_gpo(boolean mIsGpo) {
            this.is_gpo = mIsGpo;
        }

        /**
         * Builds one details row. last_updated_at records the insert time in epoch milliseconds,
         * and member_status tags the row for the later delete. offer_member_type_ids,
         * offer_bk_images and is_gpo are not written here.
         */
        private ContentValues getContentValue(String member_status) {

            ContentValues values = new ContentValues();
            values.put("offer_id", offer_id);
            values.put("offer_title", offer_title);
            values.put("offer_description", offer_description);
            values.put("offer_full_text", offer_full_text);
            values.put("offer_website", offer_website);
            values.put("offer_image", offer_image);
            values.put("offer_image_2", offer_image_2);
            values.put("offer_status", offer_status);
            values.put("offer_order", offer_order);
            values.put("created_at", created_at);
            values.put("updated_at", updated_at);
            values.put("offer_expiration", offer_expiration);
            values.put("last_updated_at", System.currentTimeMillis());
            values.put("member_status", member_status);
            return values;
        }

        /**
         * Builds one image row keyed by i_id, holding the offer id, with the two image fields
         * stored under s_image_1 and s_image_2, the names getOppDetailForProvidedId reads back.
         */
        private ContentValues getImageContentValue(String member_status) {
            ContentValues values = new ContentValues();
            values.put("i_id", offer_id);
            values.put("s_image_1", offer_image);
            values.put("s_image_2", offer_image_2);

            values.put("member_status", member_status);
            values.put("last_updated_at", System.currentTimeMillis());
            return values;
        }

    }
}
