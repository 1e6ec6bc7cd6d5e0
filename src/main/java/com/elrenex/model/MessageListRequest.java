/*
 * Fetches a member's notification history from a web service with a GET request, parses the JSON
 * reply into a list of entries and caches them in a content-provider table tagged with the member
 * status. onDataDidChange is the entry point once the request completes: it checks the UI
 * delegate, reports transport or parse errors, then replaces the cached rows on a worker thread
 * and reports success back on the main looper. member_status is the shared key between both sides,
 * since the delete and every inserted row use it, so it should be set before the response arrives.
 * Static helpers rebuild entries from the cached rows for screens that read offline.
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
import com.elrenex.preference.AppPreference;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the outgoing request and as the Jackson target for the reply, so its fields
 * mirror the top-level JSON object.
 */
public class MessageListRequest extends RequestModel {

    /**
     * Used as a log prefix and as the tag passed to the delegate callbacks, so callers can tell
     * which request finished.
     */
    private static final String CLASSTAG = MessageListRequest.class.getSimpleName();
    /**
     * Only set by the two-argument constructor; instances built from the local DB have no
     * delegate.
     */
    private IUIDelegate uiDelegate;

    private String s_status;
    private List<MessageListResponse> data;
    /**
     * Never filled from the JSON reply; it is the local key that scopes which cached rows are
     * deleted and tagged on insert.
     */
    private String member_status;

    public MessageListRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Leaves the context null, so this instance can hold parsed or cached data but cannot call any
     * method that touches getContext(). Jackson's readValue also needs this no-argument
     * constructor to build the reply object.
     */
    public MessageListRequest() {
        super(null);
    }

    /**
     * Builds the GET URL from two string resources joined together, plus entityId and regId query
     * parameters read from preferences. Any exception, such as a missing resource, is logged and
     * yields an empty string instead of propagating.
     */
    @Override
    public String buildPostUrl() {
        String urlString;
        try {

            Resources res = getContext().getResources();
            String MEMBER_URL = res.getString(R.string.members_webservice_url);
            String GET_MSG_LIST = res.getString(R.string.get_notification_list_history_url);

            Uri.encode(getMember_status());

            Uri builtUri = Uri.parse(MEMBER_URL + GET_MSG_LIST).buildUpon().build();
            Uri.Builder uriBuilder = builtUri.buildUpon();
            // appendQueryParameter percent-encodes the values, so ids containing reserved
            // characters stay intact.
            uriBuilder.appendQueryParameter("entityId", String.valueOf(AppPreference.getEntityId(getContext())));
            uriBuilder.appendQueryParameter("regId", String.valueOf(AppPreference.getTokenRegistrationId(getContext())));
            builtUri = uriBuilder.build();

            urlString = builtUri.toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
            urlString = "";
        }
        return urlString;
    }

    /**
     * Called when the web call finishes; failures go straight to onWebRequestFailure, while
     * success waits until the local table has been rewritten.
     */
    @Override
    public void onDataDidChange(final ServiceResponse serviceResponse) {
        // If the screen is gone, nothing is parsed or cached, so the table keeps its previous
        // rows.
        if (!isActivityDelegateLive(uiDelegate)) {
            String errorMessage = getContext().getResources().getString
                    (R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + errorMessage);
            return;
        }

        // A transport-level error message takes precedence over the body; the response string is
        // not parsed at all in that case.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }

        // parseResponse returns null on success, so an empty result here means data and s_status
        // now hold the new reply.
        String errorMessage = parseResponse(serviceResponse.getResponseString());
        if (Utility.isEmpty(errorMessage)) {
            // The Handler is bound to the main looper so the success callback runs on the UI
            // thread even though the DB work happens on a background thread.
            insertMessageDetailsLocalDB(new Handler(getContext().getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Checked again because the activity may have been closed while the background
                    // delete and insert were running.
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String errorMessage = getContext().getResources().getString
                                (R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + errorMessage);
                        return false;
                    }
                    uiDelegate.onWebRequestSuccess(MessageListRequest.this, CLASSTAG);
                    return false;
                }
            }));
        } else {
            uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
        }
    }

    /**
     * Deserializes into a throwaway instance and copies only data and s_status onto this one,
     * which keeps member_status and the context of the current request untouched. Returns null on
     * success, or the exception message when parsing fails.
     */
    @Override
    public String parseResponse(String responseString) {
        String errorMessage = null;
        try {

            ObjectMapper objectMapper = new ObjectMapper();
            // Lets the server add fields that this class does not declare without breaking the
            // parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            MessageListRequest messageListRequest =
                    objectMapper.readValue(responseString, MessageListRequest.class);

            data = messageListRequest.getData();
            s_status = messageListRequest.getS_status();


        } catch (Exception exception) {
            errorMessage = exception.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return errorMessage;
    }

    @Override
    public String requestMethod() {
        // The HTTP verb comes from a string resource rather than a literal, which is why this
        // needs a live context.
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public List<MessageListResponse> getData() {
        return data;
    }

    public void setData(List<MessageListResponse> data) {
        this.data = data;
    }

    public String getMember_status() {
        return member_status;
    }

    public void setMember_status(String member_status) {
        this.member_status = member_status;
    }

    /**
     * One notification entry; its field names match both the JSON keys and the local table's
     * column names, which is what lets the same getters feed ContentValues and the same keys read
     * it back.
     */
    public static class MessageListResponse {
        private int notificationID;
        private String notificationTitle;
        private String notificationHeader;
        private String notificationDetials;
        private String img_url_1;
        private String img_url_2;
        private int notificationOrder;
        private String expirationDate;
        private String updatedAt;
        private String createDate;
        /**
         * A boxed Boolean, so a missing JSON value stays null instead of defaulting to false.
         */
        private Boolean is_deleted;
        private String link;

        public int getNotificationID() {
            return notificationID;
        }

        public void setNotificationID(int notificationID) {
            this.notificationID = notificationID;
        }

        public String getNotificationTitle() {
            return notificationTitle;
        }

        public void setNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
        }

        public String getNotificationHeader() {
            return notificationHeader;
        }

        public void setNotificationHeader(String notificationHeader) {
            this.notificationHeader = notificationHeader;
        }

        public String getNotificationDetials() {
            return notificationDetials;
        }

        public void setNotificationDetials(String notificationDetials) {
            this.notificationDetials = notificationDetials;
        }

        public String getImg_url_1() {
            return img_url_1;
        }

        public void setImg_url_1(String img_url_1) {
            this.img_url_1 = img_url_1;
        }

        public String getImg_url_2() {
            return img_url_2;
        }

        public void setImg_url_2(String img_url_2) {
            this.img_url_2 = img_url_2;
        }

        public int getNotificationOrder() {
            return notificationOrder;
        }

        public void setNotificationOrder(int notificationOrder) {
            this.notificationOrder = notificationOrder;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public Boolean getIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(Boolean is_deleted) {
            this.is_deleted = is_deleted;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * Maps one entry to a row keyed by the same column names the static readers use, and adds
         * the caller's member_status so deleteMessagesListFromLocalDB can later remove exactly
         * this member's rows.
         */
        private ContentValues getContentValue(String member_status) {
            ContentValues values = new ContentValues();
            values.put("notificationID", getNotificationID());
            values.put("notificationTitle", getNotificationTitle());
            values.put("notificationHeader", getNotificationHeader());
            values.put("notificationDetials", getNotificationDetials());
            values.put("img_url_1", getImg_url_1());
            values.put("img_url_2", getImg_url_2());
            values.put("notificationOrder", getNotificationOrder());
            values.put("expirationDate", getExpirationDate());
            values.put("updatedAt", getUpdatedAt());
            values.put("createDate", getCreateDate());
            values.put("is_deleted", getIs_deleted());
            values.put("link", getLink());
            values.put("member_status", member_status);

            return values;
        }


        private ContentValues getImageContentValue(String member_status) {
            ContentValues values = new ContentValues();
            values.put("notificationID", getNotificationID());
            values.put("notificationTitle", getNotificationTitle());
            values.put("notificationHeader", getNotificationHeader());
            values.put("notificationDetials", getNotificationDetials());
            values.put("img_url_1", getImg_url_1());
            values.put("img_url_2", getImg_url_2());
            values.put("notificationOrder", getNotificationOrder());
            values.put("expirationDate", getExpirationDate());
            values.put("updatedAt", getUpdatedAt());
            values.put("createDate", getCreateDate());
            values.put("is_deleted", getIs_deleted());
            values.put("link", getLink());
            values.put("last_updated_at", System.currentTimeMillis());

            return values;
        }
    }

    // Replaces the stored messages for this member status on a background thread, then notifies the handler
    private void insertMessageDetailsLocalDB(final Handler handler) {
        Runnable updateLocalDbRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Delete runs before insert so the table holds only the latest list for this
                    // member status and entries that vanished from the server do not linger.
                    deleteMessagesListFromLocalDB();
                    insertData();
                } catch (Exception exception) {
                    // Any failure in delete or insert is only logged; the caller still gets
                    // notified below.
                    LogUtility.printErrorMessage(MessageListRequest.CLASSTAG, exception);
                } finally {
                    // In finally, so the main-thread callback always fires and the UI is told of
                    // success even when caching failed part way.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        // A plain thread per response; nothing joins it, and completion is signalled only through
        // the handler message.
        Thread updateLocalDBThread = new Thread(updateLocalDbRunnable);
        updateLocalDBThread.start();
    }

    /**
     * One insert call per entry, in list order; it iterates data directly, so it depends on a
     * successful parse having set data first.
     */
    private void insertData() {
        ContentResolver contentResolver = getContext().getContentResolver();
        for (MessageListResponse messageListResponse : data) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract.MessagesListDetailsDBModel.CONTENT_URI,
                    messageListResponse.getContentValue(member_status));
        }
    }

    /**
     * Removes only rows whose member_status equals this request's value and returns the provider's
     * count of deleted rows.
     */
    private int deleteMessagesListFromLocalDB() {
        String selectionArgs[] = new String[]{member_status};
        return getContext().getContentResolver().delete(
                AppContentProvider.AppContentProviderContract.MessagesListDetailsDBModel.CONTENT_URI,
                "member_status = ?",
                selectionArgs
        );
    }

    /**
     * Returns null when the query yields no rows or throws; otherwise a context-less instance
     * whose data holds one entry per row in the provider's order. A null where with null
     * selectionArgs reads every cached row.
     */
    public static MessageListRequest getMessageListDetailsFromLocalDB(Context context, String where, String[] selectionArgs) {

        MessageListRequest messageListRequest = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    AppContentProvider.AppContentProviderContract.MessagesListDetailsDBModel.CONTENT_URI,
                    null,
                    where,
                    selectionArgs,
                    null

            );
            // moveToNext on a fresh cursor moves to the first row, so this both checks for rows
            // and positions the cursor for the do-while loop.
            if (cursor != null && cursor.moveToNext()) {
                messageListRequest = new MessageListRequest();
                List<MessageListResponse> messageListResponses = new ArrayList<>();
                do {
                    ContentValues contentValues = new ContentValues();
                    // cursorRowToContentValues copies most columns as strings, and the typed
                    // getters below convert them back; for example a stored is_deleted of 1 reads
                    // back as "1" and getAsBoolean turns it into true.
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    MessageListResponse messageListResponse = new MessageListResponse();
                    messageListResponse.setNotificationID(contentValues.getAsInteger
                            ("notificationID"));
                    messageListResponse.setNotificationTitle(contentValues.getAsString
                            ("notificationTitle"));
                    messageListResponse.setNotificationHeader(contentValues.getAsString
                            ("notificationHeader"));
                    messageListResponse.setNotificationDetials(contentValues.getAsString
                            ("notificationDetials"));
                    messageListResponse.setImg_url_1(contentValues.getAsString
                            ("img_url_1"));
                    messageListResponse.setImg_url_2(contentValues.getAsString
                            ("img_url_2"));
                    messageListResponse.setNotificationOrder(contentValues.getAsInteger(
                            "notificationOrder"));

                    messageListResponse.setExpirationDate(contentValues.getAsString
                            ("expirationDate"));
                    messageListResponse.setUpdatedAt(contentValues.getAsString
                            ("updatedAt"));
                    messageListResponse.setCreateDate(contentValues.getAsString
                            ("createDate"));
                    messageListResponse.setIs_deleted(contentValues.getAsBoolean
                            ("is_deleted"));
                    messageListResponse.setLink(contentValues.getAsString
                            ("link"));

                    messageListResponses.add(messageListResponse);
                } while (cursor.moveToNext());

                messageListRequest.setData(messageListResponses);

            }
        } catch (Exception exception) {
            LogUtility.printErrorMessage(MessageListRequest.CLASSTAG, exception);
        } finally {
            // Closed in finally so the cursor is released on both the success and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return messageListRequest;
    }

    /**
     * Looks up a single cached entry by notificationID and maps only the first matching row;
     * returns null when none matches or the query fails.
     */
    public static MessageListResponse getOppDetailForProvidedId(Context context, int id) {
        MessageListResponse messageListResponse = null;
        String selectionArgs[] = new String[]{String.valueOf(id)};
        Cursor cursor = null;
        try {
            // The id is bound through selectionArgs rather than concatenated into the clause.
            String where = "notificationID =? ";
            cursor = context.getContentResolver().query(
                    AppContentProvider.AppContentProviderContract.MessagesListDetailsDBModel.CONTENT_URI,
                    null,
                    where,
                    selectionArgs,
                    null
            );

            if (cursor != null && cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                messageListResponse = new MessageListResponse();
                messageListResponse.setNotificationID(contentValues.getAsInteger
                        ("notificationID"));
                messageListResponse.setNotificationTitle(contentValues.getAsString
                        ("notificationTitle"));
                messageListResponse.setNotificationHeader(contentValues.getAsString
                        ("notificationHeader"));
                messageListResponse.setNotificationDetials(contentValues.getAsString
                        ("notificationDetials"));
                messageListResponse.setImg_url_1(contentValues.getAsString
                        ("img_url_1"));
                messageListResponse.setImg_url_2(contentValues.getAsString
                        ("img_url_2"));
                messageListResponse.setNotificationOrder(contentValues.getAsInteger(
                        "notificationOrder"));

                messageListResponse.setExpirationDate(contentValues.getAsString
                        ("expirationDate"));
                messageListResponse.setUpdatedAt(contentValues.getAsString
                        ("updatedAt"));
                messageListResponse.setCreateDate(contentValues.getAsString
                        ("createDate"));
                messageListResponse.setIs_deleted(contentValues.getAsBoolean
                        ("is_deleted"));
                messageListResponse.setLink(contentValues.getAsString
                        ("link"));
            }
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messageListResponse;
    }
}
