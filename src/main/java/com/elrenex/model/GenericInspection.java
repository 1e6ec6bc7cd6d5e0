/*
 * Loads inspection questions from a web service and keeps a copy of them in a local
 * content-provider table. A GET URL is built from string resources plus one method query
 * parameter. When the response arrives, onDataDidChange parses it with Jackson into s_status and
 * data. A background thread then deletes every row at the inspection URI and inserts the new list,
 * and a main-looper Handler reports success or failure to the UI delegate. Static readers rebuild
 * questions from stored rows, and the nested response type writes answers and notes back by i_id.
 * Insertion iterates data, so parsing must run before the database refresh.
 */
package com.elrenex.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

import org.json.JSONObject;

/**
 * This class is used for fetching Generic inspection questions data from server
 */

public class GenericInspection extends RequestModel {

    private static final String CLASSTAG = GenericInspection.class.getSimpleName();

    /**
     * Receives the success and failure callbacks; it is checked with isActivityDelegateLive before
     * every use, because the request or the database work can finish after that delegate is gone.
     */
    private IUIDelegate         uiDelegate;

    /**
     * Set only by parseResponse, copied from the deserialized response; it is not stored in the
     * local table.
     */
    private String s_status;

    /**
     * Questions from the last successful parse or local read; null until one of them sets it, and
     * iterated by the insert step.
     */
    private List<GenericInspectionResponse> data;

    public String getS_status() {
        return s_status;
    }

    public void setS_status(final String s_status) {
        this.s_status = s_status;
    }

    public List<GenericInspectionResponse> getData() {
        return data;
    }

    public void setData(final List<GenericInspectionResponse> data) {
        this.data = data;
    }


    /**
     * This is a generic inspection request model constructor method
     *
     * @param context current activity {@link Context}
     * @param uiDelegate current activity delegate instance {@link IUIDelegate}
     */
    public GenericInspection(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Used by getQuestionsDataFromLocalDB and by Jackson's readValue, which creates instances
     * through a no-argument constructor; the instance carries no context or delegate and serves as
     * a plain data holder.
     */
    public GenericInspection() {
        super(null);
    }

    @Override
    public String buildPostUrl() {
        Uri.Builder builder;
        Uri genericQuestionInspectionUri;
        // Returned as an empty string, not null, if any step below throws.
        String url = "";
        // The URL is the web-service base string followed by the inspection path, with one query
        // parameter whose key and value both come from resources, giving base plus path plus
        // ?key=value.
        String serviceWSMainUrl = getContext().getString(R.string.sure_fleet_webservice_url);
        String genericTripInspectionMain = getContext().getString(
                R.string.generic_trip_inspection_url);
        String methodKey = getContext().getString(R.string.req_key_method);
        try {
            String sureFleetGenericTripInspectionMainUrl = serviceWSMainUrl +
                    genericTripInspectionMain;
            String questionMethod = getContext().getString(
                    R.string.get_inspection_question_method);
            builder = Uri.parse(sureFleetGenericTripInspectionMainUrl).buildUpon();
            builder.appendQueryParameter(methodKey, questionMethod);
            genericQuestionInspectionUri = builder.build();
            url = genericQuestionInspectionUri.toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        // Returns without any callback when the delegate is gone, so no screen is updated after it
        // has closed.
        if (!isActivityDelegateLive(uiDelegate)) {
            String uiDeletageNullError = getContext().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + ":" + uiDeletageNullError);
            return;
        }
        String parseErrorMsg;
        // A transport error takes precedence: the body is parsed only when the transport reported
        // no error, and parseResponse returns an empty string on success.
        parseErrorMsg = response.getErrorMsg();
        if (Utility.isEmpty(parseErrorMsg)) {
            parseErrorMsg = parseResponse(response.getResponseString());
        }
        if (!Utility.isEmpty(parseErrorMsg)) {
            uiDelegate.onWebRequestFailure(this, parseErrorMsg, CLASSTAG);
        } else {
            // The Handler is bound to the main looper, so its callback runs on the UI thread even
            // though the delete and insert run on a worker thread.
            deleteAndInserGenericInspectionLocalDBData(new Handler(getContext().getMainLooper(),
                    new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Checked again because the delegate can go away while the worker thread runs.
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String uiDeletageNullError = getContext().getResources().getString(
                                R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + uiDeletageNullError);
                        return false;
                    }
                    // A non-null obj is the exception text set by the worker; null means the
                    // delete and the insert both completed.
                    if (msg.obj != null) {
                        uiDelegate.onWebRequestFailure(GenericInspection.this, (String) msg.obj, CLASSTAG);
                        return false;
                    }
                    uiDelegate.onWebRequestSuccess(GenericInspection.this, CLASSTAG);
                    return false;
                }

            }));
        }
    }

    /**
     * Starts a new thread on each call. The delete comes first so the table holds only the latest
     * list; if an insert throws partway, the rows inserted so far stay and the older rows are
     * already gone.
     */
    private void deleteAndInserGenericInspectionLocalDBData(final Handler handler) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Obtained before the try so the finally block always has a message to send.
                Message message = handler.obtainMessage();
                try {
                    deleteGenericInspectionQueDataLocalDB();
                    insertGenericInspectionQueDataToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                    message.obj = e.toString();
                } finally {
                    // The handler is always signalled, even when the delete or insert throws. Such
                    // failures then reach the UI as a failure callback.
                    handler.sendMessage(message);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public String parseResponse(String responseString) {
        // An empty string means success; an empty body returns it at once and leaves s_status and
        // data as they were.
        String errorMsg = "";
        if (Utility.isEmpty(responseString)) {
            return errorMsg;
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON properties are ignored instead of failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Jackson builds a separate instance, so only its two data fields are copied into this
            // object, which keeps its own context and delegate.
            GenericInspection inspectionQuestion =
                    mapper.readValue(responseString, GenericInspection.class);
            s_status = inspectionQuestion.getS_status();
            data = inspectionQuestion.getData();
        } catch (Exception e) {
            // The exception message becomes the error text that onDataDidChange passes to the
            // delegate.
            errorMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMsg;
    }


    private void insertGenericInspectionQueDataToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri contentUri =
                AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI;
        // One insert per question, each stamped with the current time by getContentValue; a null
        // data list throws here, and the worker reports that as a failure.
        for (GenericInspectionResponse response : data) {
            ContentValues contentValues = response.getContentValue();
            contentResolver.insert(contentUri, contentValues);
        }

    }

    /**
     * This method is used to delete generic inspection question details from local db.
     */
    private void deleteGenericInspectionQueDataLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri contentUri =
                AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI;
        // No selection and no arguments, which by ContentResolver convention targets every row
        // under this URI.
        contentResolver.delete(contentUri, null, null);
    }

    /**
     * This method is used to fetch generic inspection questions data from local db.
     *
     * @param context current activity instance {@link Context}
     */
    public static GenericInspection getQuestionsDataFromLocalDB(
            final Context context) {
        // Stays null when the query gives no cursor, gives no rows, or throws before the first row
        // is read.
        GenericInspection genericInspection = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context
                    .getContentResolver();
            Uri contentUri = AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI;
            // No sort order is passed, so rows arrive in the provider's default order; i_order is
            // only copied, not used for sorting.
            cursor = contentResolver.query(contentUri, null, null,
                    null, null);
            // On a fresh cursor moveToNext lands on the first row, and the do-while reads that row
            // before advancing, so each row is read once.
            if (cursor != null && cursor.moveToNext()) {
                genericInspection = new GenericInspection();
                List<GenericInspectionResponse> genericInspectionResponseList = new ArrayList<>();
                do {
                    ContentValues genericInspectionContentValue = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor,
                            genericInspectionContentValue);
                    GenericInspectionResponse genericInspectionResponse = new GenericInspectionResponse();
                    // getAsInteger returns an Integer that is unboxed for the int setter; a null
                    // i_id, b_enabled or i_order throws, and the catch then returns an instance
                    // whose data was never set.
                    genericInspectionResponse.setI_id( genericInspectionContentValue.getAsInteger(
                            "i_id"
                    ));
                    genericInspectionResponse.setS_text(genericInspectionContentValue
                            .getAsString("s_text"));
                    genericInspectionResponse.setB_enabled(genericInspectionContentValue
                            .getAsInteger("b_enabled"));
                    genericInspectionResponse.setUserResponse(genericInspectionContentValue
                            .getAsString("user_response"));
                    genericInspectionResponse.setS_note(genericInspectionContentValue
                            .getAsString("s_note"));
                    genericInspectionResponse.setI_order( genericInspectionContentValue.getAsInteger(
                            "i_order"
                    ));
                    genericInspectionResponseList.add(genericInspectionResponse);
                } while (cursor.moveToNext());
                genericInspection.setData(genericInspectionResponseList);
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // Closed in finally so the cursor is released on the error path too.
            if (cursor != null) {
                cursor.close();
            }
        }
        return genericInspection;
    }


    /**
     * Reads only the first row matching the selection and returns null when nothing matches; for
     * example a whereClause of "i_id =? " with {"7"} yields the question whose id is 7.
     */
    public static GenericInspectionResponse getQuestionDataFromLocalDB(
            final Context context, String whereClause,String[] whereArgs) {
        GenericInspectionResponse genericInspectionResponse = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context
                    .getContentResolver();
            Uri contentUri = AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI;
            cursor = contentResolver.query(contentUri, null, whereClause,
                    whereArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                ContentValues genericInspectionContentValue = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor,
                        genericInspectionContentValue);
                genericInspectionResponse = new GenericInspectionResponse();
                // A null integer column throws during unboxing, and the object created just above
                // is returned only partly filled.
                genericInspectionResponse.setI_id( genericInspectionContentValue.getAsInteger(
                        "i_id"
                ));
                genericInspectionResponse.setS_text(genericInspectionContentValue
                        .getAsString("s_text"));
                genericInspectionResponse.setB_enabled(genericInspectionContentValue
                        .getAsInteger("b_enabled"));
                genericInspectionResponse.setUserResponse(genericInspectionContentValue
                        .getAsString("user_response"));
                genericInspectionResponse.setS_note(genericInspectionContentValue
                        .getAsString("s_note"));
                genericInspectionResponse.setI_order( genericInspectionContentValue.getAsInteger(
                        "i_order"
                ));
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return genericInspectionResponse;
    }

    @Override
    public String requestMethod() {
        // Always a GET; the method name string comes from resources.
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        // No body is sent with the GET request.
        return null;
    }

    /**
     * This is a inner class of generic inspection response data.
     */
    public static class GenericInspectionResponse {
        /**
         * Jackson maps JSON keys to these fields through the accessor names, and getContentValue
         * and the static readers use matching column names; b_enabled is kept as an int.
         */
        private int     i_id;
        private String s_text;
        private int     i_order;
        private int     b_enabled;
        private String  userResponse;
        private String  s_note;

        public int getI_id() {
            return i_id;
        }

        public void setI_id(final int i_id) {
            this.i_id = i_id;
        }

        public String getS_text() {
            return s_text;
        }

        public void setS_text(final String s_text) {
            this.s_text = s_text;
        }

        public int getI_order() {
            return i_order;
        }

        public void setI_order(final int i_order) {
            this.i_order = i_order;
        }

        public int getB_enabled() {
            return b_enabled;
        }

        public void setB_enabled(final int b_enabled) {
            this.b_enabled = b_enabled;
        }

        public String getUserResponse() {
            return userResponse;
        }

        public void setUserResponse(final String userResponse) {
            this.userResponse = userResponse;
        }

        public String getS_note() {
            return s_note;
        }

        public void setS_note(final String s_note) {
            this.s_note = s_note;
        }

        @Override
        public String toString() {
            // The question text is the string form, so anything that renders this object with
            // toString shows that text.
            return s_text;
        }

        /**
         * Private, but the outer class can call it. Its keys match the columns the static readers
         * read back, plus last_updated_at, which gets the current time and is not read back here.
         */
        private ContentValues getContentValue() {
            ContentValues contentValues = new ContentValues();
            contentValues.put("i_id", i_id);
            contentValues.put("s_text",
                    s_text);
            contentValues.put(
                    "user_response",
                    userResponse);
            contentValues.put(
                    "b_enabled",
                    b_enabled);
            contentValues.put("i_order",
                    i_order);
            contentValues.put("s_note",
                    s_note);
            contentValues.put("last_updated_at",
                    System.currentTimeMillis());
            return contentValues;
        }

        public void updateQueUserResponseToLocalDB(Context context) {
            // Updates only the user_response column of rows whose i_id matches; the id is bound as
            // a string, so 12 becomes {"12"}. Provider errors are not caught here and reach the
            // caller.
            String whereClause = "i_id =? ";
            String[] whereArgs = new String[] {String.valueOf(this.i_id) };
            ContentValues inspectionQueDbContentValue = new ContentValues();
            inspectionQueDbContentValue.put(
                    "user_response",
                    userResponse);
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri =
                    AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI;
            contentResolver.update(contentUri, inspectionQueDbContentValue,
                    whereClause, whereArgs);
        }


        public void updateQuestionNoteToLocalDB(Context context) {
            // Same pattern as the user-response update, but writes only s_note.
            String whereClause = "i_id =? ";
            String[] whereArgs = new String[] {String.valueOf(this.i_id) };
            ContentValues inspectionQueDbContentValue = new ContentValues();
            inspectionQueDbContentValue.put(
                    "s_note",
                    s_note);
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri =
                    AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI;
            contentResolver.update(contentUri, inspectionQueDbContentValue,
                    whereClause, whereArgs);
        }


        /**
         * Keys come from string resources, and org.json's put drops a key whose value is null, so
         * a question with no note or response yields an object without that key. On an exception
         * the object built so far is returned.
         */
        public JSONObject buildResultJSONObject(Context context) {
            JSONObject jsonObject = new JSONObject();
            try{
                String i_question_id_key = context
                        .getString(R.string.i_question_id_json_obj_key);
                String s_note_key = context
                        .getString(R.string.s_note_json_obj_key);
                String s_response_key = context
                        .getString(R.string.s_response_json_obj_key);
                jsonObject.put(i_question_id_key,i_id);
                jsonObject.put(s_note_key,s_note);
                jsonObject.put(s_response_key,userResponse);
            } catch (Exception e) {
                LogUtility.printErrorMessage(CLASSTAG + ":buildJSONObject - " + e.getMessage());
                e.printStackTrace();
            }
            return jsonObject;
        }
    }
}
