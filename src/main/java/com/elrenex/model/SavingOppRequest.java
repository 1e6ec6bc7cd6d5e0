/*
 * Fetches the saving opportunities for one member status from a web service with a GET request,
 * then rewrites the device's local copy of them and reports the outcome to a UI delegate. The
 * class is also the JSON target that Jackson fills: parseResponse copies its s_status and data
 * into the live request. After a good parse, onDataDidChange starts two threads that each delete
 * the rows for the current member status in one content-provider table, details or images, and
 * insert the new list. Each thread posts one message to a main-looper handler, which counts them
 * and tells the delegate only once, after both. The static readers rebuild SavingOppResponse
 * objects from the details table and attach image fields found by i_id in the images table.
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
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SavingOppRequest extends RequestModel {
    private static final String CLASSTAG = SavingOppRequest.class.getSimpleName();
    private String s_status;
    /**
     * Filled by parseResponse and read by both insert loops. If the response has no data field
     * this stays null, the insert loop throws, and the write thread reports the failure through
     * writeErrorMessage.
     */
    private List<SavingOppResponse> data;
    /**
     * Serves three purposes: it is sent as the memberStatus query parameter, it selects the rows
     * each delete removes, and it is stored on each inserted row. It must be set before
     * buildPostUrl runs and before the writes start.
     */
    private String member_status;
    /**
     * Stays null for instances made with the no-argument constructor.
     */
    private IUIDelegate uiDelegate;
    /** Set by a local write that threw; the delegate is then told of the failure. */
    private volatile String writeErrorMessage;

    /**
     * Passes no context, so the instance is only a data holder. Jackson builds one in
     * parseResponse, and getSavingOppDetailsFromLocalDB fills one from the local tables.
     */
    public SavingOppRequest() {
        super(null);
    }


    /**
     * The constructor to use for sending a request; the delegate receives the success or failure
     * callback.
     */
    public SavingOppRequest(Context context, IUIDelegate activityDelegate) {
        super(context);
        this.uiDelegate = activityDelegate;
    }

    /**
     * Joins the base URL resource and the path resource, then appends memberStatus, which the
     * builder encodes. On any exception it logs and returns the empty string it started with.
     */
    @Override
    public String buildPostUrl() {
        String strPostUrl = "";
        try {
            Resources resources = getContext().getResources();
            String tpwsURL = resources.getString(R.string.towparners_webservice_url);
            String savingOpportunitiesURL = resources.getString(R.string.saving_opportunities_show_url);

            Uri baseUri = Uri.parse(tpwsURL + savingOpportunitiesURL);
            Uri.Builder uriBuilder = baseUri.buildUpon();
            uriBuilder.appendQueryParameter("memberStatus", getMember_status());

            Uri trimURI = uriBuilder.build();
            strPostUrl = trimURI.toString();
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return strPostUrl;
    }

    @Override
    public String requestMethod() {
        // The method name comes from a string resource, so this method needs a context.
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        // A GET carries its only parameter in the URL, so there is no body.
        return null;
    }

    /**
     * The checks run in a fixed order: a live delegate, then the transport error, then the parse
     * error, then the local writes. Each failure path stops before the writes, so the stored rows
     * change only after a response has parsed.
     */
    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        if (!isActivityDelegateLive(uiDelegate)) {
            String logUIDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + logUIDelegateIsNull);
            return;
        }
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }

        String errorMessage = parseResponse(serviceResponse.getResponseString());
        if (!Utility.isEmpty(errorMessage)) {
            uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
            return;
        }

        final Handler handler;
        // A one-element array lets the anonymous callback decrement a captured final value. Only
        // the main looper touches it, so it needs no lock. With two messages: the first takes it
        // from 2 to 1 and returns, and the second takes it to 0 and falls through to notify.
        final int[] pendingThreads = {2};
        // The handler runs on the main looper, so the delegate callbacks below run on the UI
        // thread, not on a write thread.
        handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (--pendingThreads[0] > 0) {
                    return false;
                }
                // Checked again because the delegate may have gone away while the writes ran.
                if (!isActivityDelegateLive(uiDelegate)) {
                    String logUIDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                    LogUtility.printErrorMessage(CLASSTAG + logUIDelegateIsNull);
                    return false;
                }
                // Set by either worker thread. If both fail, the message from the thread that
                // wrote last is the one reported.
                if (writeErrorMessage != null) {
                    uiDelegate.onWebRequestFailure(SavingOppRequest.this, writeErrorMessage, CLASSTAG);
                    return false;
                }
                uiDelegate.onWebRequestSuccess(SavingOppRequest.this, CLASSTAG);
                return false;
            }
        });
        // The two tables are written on separate threads with no ordering between them. Each
        // thread posts one message, and the delegate is told once, after both: of the failure
        // when a write threw, else of success.
        writeErrorMessage = null;
        // The handler must exist before these calls, because each thread holds it to post its
        // message.
        deleteAndInserSavingOppLocalDBData(handler);
        deleteAndInserSavingOppImageLocalDBData(handler);
    }

    /**
     * Rewrites the images table off the calling thread. The delete runs before the insert on the
     * same thread, so the new rows are never removed. If the delete throws, the insert is skipped.
     */
    private void deleteAndInserSavingOppImageLocalDBData(final Handler handler) {
        Runnable localDBOperation = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteSavingOppImageFromLocalDB();
                    insertSavingOppImageToLocalDB();

                } catch (Exception exception) {
                    LogUtility.printErrorMessage(CLASSTAG, exception);
                    // String.valueOf turns a null exception message into the text "null", so the
                    // handler's non-null check still reports the failure.
                    writeErrorMessage = String.valueOf(exception.getMessage());
                } finally {
                    // Sent in finally so the handler's count reaches zero even when a write
                    // throws; otherwise the delegate would never be called.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        new Thread(localDBOperation).start();
    }

    /**
     * Same shape as the image rewrite, but for the details table: delete the rows for the member
     * status, then insert the new list, then always post one message.
     */
    private void deleteAndInserSavingOppLocalDBData(final Handler handler) {
        Runnable localDBOperation = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteSavingOppFromLocalDB();
                    insertSavingOppToLocalDB();
                } catch (Exception exception) {
                    LogUtility.printErrorMessage(CLASSTAG, exception);
                    writeErrorMessage = String.valueOf(exception.getMessage());
                } finally {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        new Thread(localDBOperation).start();
    }


    @Override
    public String parseResponse(String responseString) {
        String message = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // JSON keys with no matching property are skipped instead of failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SavingOppRequest response = mapper.readValue(responseString, SavingOppRequest.class);
            data = response.getData();
            s_status = response.getS_status();
        } catch (Exception exception) {
            message = exception.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return message;


    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public List<SavingOppResponse> getData() {
        return data;
    }

    public void setData(List<SavingOppResponse> data) {
        this.data = data;
    }

    public String getMember_status() {
        return member_status;
    }

    public void setMember_status(String member_status) {
        this.member_status = member_status;
    }

    /**
     * One saving opportunity. Jackson maps the JSON keys to these fields through the setter names,
     * for example setS_title to s_title. Its fields are stored in two tables: text and status in
     * the details table, the two image fields in the images table.
     */
    public static class SavingOppResponse {
        private int i_id;
        private String s_title;
        private String s_description;
        private String s_full_text;
        private String s_image_1;
        private String s_image_2;
        private String s_website;
        private int b_status;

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

        public String getS_description() {
            return s_description;
        }

        public void setS_description(String s_description) {
            this.s_description = s_description;
        }

        public String getS_full_text() {
            return s_full_text;
        }

        public void setS_full_text(String s_full_text) {
            this.s_full_text = s_full_text;
        }

        public String getS_image_1() {
            return s_image_1;
        }

        public void setS_image_1(String s_image_1) {
            this.s_image_1 = s_image_1;
        }

        public String getS_image_2() {
            return s_image_2;
        }

        public void setS_image_2(String s_image_2) {
            this.s_image_2 = s_image_2;
        }

        public String getS_website() {
            return s_website;
        }

        public void setS_website(String s_website) {
            this.s_website = s_website;
        }

        public int getB_status() {
            return b_status;
        }

        public void setB_status(int b_status) {
            this.b_status = b_status;
        }

        /**
         * Builds a details-table row. Two column names differ from the field names: s_description
         * is stored as description, and b_status as status. The row is stamped with the current
         * time in milliseconds and with the member status, so a later delete for that status finds
         * it.
         */
        private ContentValues getContentValue(String memberStatus) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("i_id", i_id);
            contentValues.put("s_title", s_title);
            contentValues.put("description", s_description);
            contentValues.put("s_full_text", s_full_text);
            contentValues.put("s_website", s_website);
            contentValues.put("status", b_status);
            contentValues.put("last_updated_at", System.currentTimeMillis());
            contentValues.put("member_status", memberStatus);
            return contentValues;
        }

        /**
         * Builds an images-table row that holds i_id and member_status like the details row, so it
         * can be joined by id and deleted by status.
         */
        private ContentValues getImageContentValue(String memberStatus) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("i_id", i_id);
            contentValues.put("s_image_1", s_image_1);
            contentValues.put("s_image_2", s_image_2);
            contentValues.put("member_status", memberStatus);
            contentValues.put("last_updated_at", System.currentTimeMillis());
            return contentValues;
        }
    }

    /**
     * Sends one insert per item, so a list of n items makes n provider calls. An exception stops
     * the loop and leaves any rows already inserted.
     */
    private void insertSavingOppToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        for (SavingOppResponse savingOppResponse : data) {
            contentResolver.insert(AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, savingOppResponse.getContentValue(member_status));
        }
    }

    /**
     * Same loop as the details insert, but it writes only the image fields for each item.
     */
    private void insertSavingOppImageToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        for (SavingOppResponse savingOppResponse : data) {
            contentResolver.insert(AppContentProviderContract.SavingOppImageDBModel.CONTENT_URI, savingOppResponse.getImageContentValue(member_status));
        }
    }

    /**
     * Removes every details row stored for the current member status; the value is bound through
     * the placeholder. The returned count is not read by the write thread.
     */
    private int deleteSavingOppFromLocalDB() {
        String selection = "member_status = ?";
        String selectionArgs[] = {member_status};
        return getContext().getContentResolver().delete(AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * The images-table counterpart of the details delete.
     */
    private int deleteSavingOppImageFromLocalDB() {
        String selection = "member_status = ?";
        String selectionArgs[] = {member_status};
        return getContext().getContentResolver().delete(AppContentProviderContract.SavingOppImageDBModel.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Returns null when the query finds no rows or throws before the first row. Otherwise it
     * returns a holder whose data lists one item per details row, in cursor order. The caller
     * supplies the selection and its arguments.
     */
    public static SavingOppRequest getSavingOppDetailsFromLocalDB(Context context, String selection, String[] selectionArgs) {
        SavingOppRequest response = null;
        Cursor cursor = null;
        Cursor imageCursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, null, selection, selectionArgs, null);
            // The first moveToNext moves onto the first row. The do-while reads that row before it
            // advances again.
            if (null != cursor && cursor.moveToNext()) {
                response = new SavingOppRequest();
                List<SavingOppResponse> dataList = new ArrayList<>();
                do {
                    ContentValues contentValue = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValue);
                    SavingOppResponse savingOppResponse = new SavingOppResponse();
                    // getAsInteger returns an Integer that is unboxed for the setter. A null
                    // column throws here, the catch logs it, and the holder created above is
                    // returned with its data still null.
                    savingOppResponse.setI_id(contentValue.getAsInteger("i_id"));
                    savingOppResponse.setS_title(contentValue.getAsString("s_title"));
                    savingOppResponse.setS_description(contentValue.getAsString("description"));
                    savingOppResponse.setS_full_text(contentValue.getAsString("s_full_text"));
                    savingOppResponse.setS_website(contentValue.getAsString("s_website"));
                    savingOppResponse.setB_status(contentValue.getAsInteger("status"));


                    // The image row is matched by i_id alone, and only the first row the provider
                    // returns is used.
                    String imageSelection = "i_id =? ";
                    String imageSelectionArgs[] = new String[1];
                    imageSelectionArgs[0] = String.valueOf(savingOppResponse.getI_id());
                    imageCursor = context.getContentResolver().query(AppContentProviderContract.SavingOppImageDBModel.CONTENT_URI, null, imageSelection, imageSelectionArgs, null);
                    if (null != imageCursor && imageCursor.moveToNext()) {
                        ContentValues imageContentValue = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(imageCursor, imageContentValue);
                        savingOppResponse.setS_image_1(imageContentValue.getAsString("s_image_1"));
                        savingOppResponse.setS_image_2(imageContentValue.getAsString("s_image_2"));
                    }
                    // Each row's image cursor is closed before the next row's query, so at most
                    // one stays open.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    dataList.add(savingOppResponse);
                } while (cursor.moveToNext());
                response.setData(dataList);
            }
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        } finally {
            // Closing an image cursor the loop already closed does nothing.
            if (imageCursor != null) {
                imageCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * Reads the single opportunity whose i_id equals providedId, with its image fields when an
     * image row exists. It returns null if there is no such row or the query throws before one is
     * read.
     */
    public static SavingOppResponse getOppDetailForProvidedId(Context context, int providedId) {
        SavingOppResponse savingOppResponse = null;
        String selection = "i_id =? ";
        String selectionArgs[] = {String.valueOf(providedId)};
        Cursor cursor = null;
        Cursor imageCursor = null;

        try {
            cursor = context.getContentResolver().query(AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, null, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToNext()) {
                ContentValues contentValue = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValue);
                savingOppResponse = new SavingOppResponse();
                savingOppResponse.setI_id(contentValue.getAsInteger("i_id"));
                savingOppResponse.setS_title(contentValue.getAsString("s_title"));
                savingOppResponse.setS_description(contentValue.getAsString("description"));
                savingOppResponse.setS_full_text(contentValue.getAsString("s_full_text"));
                savingOppResponse.setS_website(contentValue.getAsString("s_website"));
                savingOppResponse.setB_status(contentValue.getAsInteger("status"));


                // The same i_id selection and arguments serve the images table, which also has an
                // i_id column.
                imageCursor = context.getContentResolver().query(AppContentProviderContract.SavingOppImageDBModel.CONTENT_URI, null, selection, selectionArgs, null);
                if (null != imageCursor && imageCursor.moveToNext()) {
                    ContentValues imageContentValue = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(imageCursor, imageContentValue);
                    savingOppResponse.setS_image_1(imageContentValue.getAsString("s_image_1"));
                    savingOppResponse.setS_image_2(imageContentValue.getAsString("s_image_2"));
                }
            }
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return savingOppResponse;
    }
}
