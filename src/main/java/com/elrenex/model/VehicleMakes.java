/*
 * Fetches vehicle makes with a GET request, parses the JSON reply with Jackson into id and name
 * pairs, and on success swaps the stored makes for the new list on a background thread. When that
 * thread ends, a Handler on the main looper passes its error text to the UI delegate, or reports
 * success when there is none. A static reader builds a VehicleMakes from the stored rows.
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

/*
  This class responsible for make url and parse the response
*/
public class VehicleMakes extends RequestModel {
    private static final String CLASSTAG = VehicleMakes.class.getSimpleName();
    /**
     * Callbacks go to it only after a liveness check; when it is not live, the outcome is only
     * logged.
     */
    private IUIDelegate uiDelegate;
    /**
     * Copied from the reply by parseResponse but not consulted; success depends only on parsing
     * and on the database thread.
     */
    private String s_status;
    private List<VehicleMakeResponse> data;

    /**
     * Used by Jackson for the temporary instance in parseResponse and by
     * getVehicleMakeFromLocalDB; those instances serve only as holders of data and s_status.
     */
    public VehicleMakes() {
        super(null);
    }

    public VehicleMakes(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }

    @Override
    public String buildPostUrl() {
        // Empty, not null, is returned if building the URI throws.
        String webServiceEndPoint = "";
        try {
            Resources resources = getContext().getResources();
            Uri makesUri = Uri.parse(resources.getString(R.string.sure_fleet_webservice_url) + resources.getString(R.string.get_makes_method));
            Uri.Builder builder = makesUri.buildUpon();
            // Append parameters
            builder.appendQueryParameter(resources.getString(R.string.req_key_method), resources.getString(R.string.get_inspection_question_method));
            webServiceEndPoint = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return webServiceEndPoint;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        if (isActivityDelegateLive(uiDelegate)) {
            if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
                uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            } else {
                // Get error message
                String errorMessage = parseResponse(serviceResponse.getResponseString());
                if (!Utility.isEmpty(errorMessage)) {
                    uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
                } else {
                    // One handler required for two way communication between UI and thread
                    Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            // A non-null obj is the thread's error text and means failure; null
                            // means the delete and the insert both finished without throwing.
                            if (isActivityDelegateLive(uiDelegate) && message.obj != null) {
                                uiDelegate.onWebRequestFailure(VehicleMakes.this, (String) message.obj, CLASSTAG);
                            } else if (isActivityDelegateLive(uiDelegate)) {
                                uiDelegate.onWebRequestSuccess(VehicleMakes.this, CLASSTAG);
                            } else {
                                String messageText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                                LogUtility.printErrorMessage(CLASSTAG + messageText);
                            }
                            return false;
                        }
                    });
                    // The delegate hears nothing more until this thread's message arrives on the
                    // main looper.
                    deleteAndInserVehicleMakeLocalDBData(handler);
                }
            }
        } else {
            String messageText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + messageText);
        }
    }


    /**
     * Makes the content provider calls on a new thread rather than the main thread. Any exception
     * is logged and its message is forwarded through the Handler.
     */
    private void deleteAndInserVehicleMakeLocalDBData(final Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String errorMessage = null;
                try {
                    deleteVehicleMakeFromLocalDB();
                    insertVehicleMakeToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                    // valueOf always gives a non-null string, even the text "null" for an
                    // exception without a message, so the Handler treats every caught exception as
                    // a failure.
                    errorMessage = String.valueOf(e.getMessage());
                } finally {
                    // In finally, so the delegate always hears once; a message carrying the error
                    // tells it of the failure.
                    handler.obtainMessage(0, errorMessage).sendToTarget();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public String parseResponse(String webResponse) {
        String errMessage = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VehicleMakes vehicleMakes = objectMapper.readValue(webResponse, VehicleMakes.class);
            this.data = vehicleMakes.getData();
            this.s_status = vehicleMakes.getS_status();
        } catch (Exception e) {
            errMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errMessage;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public List<VehicleMakeResponse> getData() {
        return data;
    }

    public void setData(List<VehicleMakeResponse> data) {
        this.data = data;
    }

    /**
     * Insert SureFleet Vehicle makes to DB
     */
    private void insertVehicleMakeToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // A null data list makes this loop throw, and the calling thread reports that as a
        // failure; an empty list just leaves the table cleared.
        for (VehicleMakeResponse vehicleMakeResponse : data) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract.VehicleMakeDBModel.CONTENT_URI, vehicleMakeResponse.getContentValue());
        }
    }

    /**
     * Delete SureFleet Vehicle makes from DB
     */
    private void deleteVehicleMakeFromLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Removes all stored makes, since no selection is passed.
        contentResolver.delete(AppContentProvider.AppContentProviderContract.VehicleMakeDBModel.CONTENT_URI, null, null);
    }

    /**
     * Get Vehicle makes from local db
     *
     * @param context
     * @return VehicleMakes - List of Vehicle make response
     */
    public static VehicleMakes getVehicleMakeFromLocalDB(Context context) {
        // Returned as null for an empty table, a null cursor or an early exception. A non-null
        // result may still have null data if a row fails to convert.
        VehicleMakes vehicleMakeList = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.VehicleMakeDBModel.CONTENT_URI, null, null, null, null);
            // The first moveToNext lands on row one, and the do-while reads that row before moving
            // on.
            if (cursor != null && cursor.moveToNext()) {
                vehicleMakeList = new VehicleMakes();
                List<VehicleMakeResponse> makeResponseList = new ArrayList<>();
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    VehicleMakeResponse vehicleMakeResponse = new VehicleMakeResponse();
                    // Column values are read back under the same names getContentValue writes; a
                    // null i_id would fail when unboxed to int.
                    vehicleMakeResponse.setI_id(values.getAsInteger("i_id"));
                    vehicleMakeResponse.setS_name(values.getAsString("s_name"));
                    makeResponseList.add(vehicleMakeResponse);
                } while (cursor.moveToNext());
                vehicleMakeList.setData(makeResponseList);
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            if (cursor != null) {
                // Released in finally, whether the loop finished or threw.
                cursor.close();
            }
        }
        return vehicleMakeList;
    }

    /**
     * A single make; its fields map to the JSON keys i_id and s_name and to table columns of the
     * same names.
     */
    public static class VehicleMakeResponse {
        private int i_id;
        private String s_name;

        public int getI_id() {
            return i_id;
        }

        public void setI_id(int i_id) {
            this.i_id = i_id;
        }

        public String getS_name() {
            return s_name;
        }

        public void setS_name(String s_name) {
            this.s_name = s_name;
        }

        @Override
        public String toString() {
            // Gives just the name when the object is turned into a string.
            return s_name;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality looks only at the id, so two makes with the same id but different names
            // compare equal; for example, id 7 "A" equals id 7 "B".
            return ((VehicleMakeResponse) obj).getI_id() == this.i_id;
        }

        private ContentValues getContentValue() {
            ContentValues values = new ContentValues();
            values.put("i_id", i_id);
            values.put("s_name", s_name);
            // Stamps each row with the current time in milliseconds since the epoch, taken
            // separately for each entry.
            values.put("last_updated_at", System.currentTimeMillis());
            return values;
        }
    }
}
