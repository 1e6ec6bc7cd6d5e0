/*
 * Fetches the list of vehicle colors with a GET request and deserializes the JSON with Jackson
 * into id and name pairs. On success it replaces the locally cached colors on a background thread.
 * A main-looper Handler then reports either success or the thread's error text to the UI delegate,
 * so the delegate hears about the database step only after it ends. A static reader rebuilds a
 * VehicleColors holding the list from the local table.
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
public class VehicleColors extends RequestModel {
    private static final String CLASSTAG = VehicleColors.class.getSimpleName();
    private IUIDelegate uiDelegate;
    /**
     * Copied from the parsed reply but not consulted when deciding success; only a parse exception
     * counts as a failure.
     */
    private String s_status;
    /**
     * Set by parseResponse or by the local-DB reader. insertVehiclesColorToLocalDB iterates it, so
     * a reply without a data array leaves it null and the insert thread reports the resulting
     * exception.
     */
    private List<VehicleColorResponse> data;

    /**
     * Jackson builds the temporary instance in parseResponse through this constructor, and
     * getVehicleColorFromLocalDB uses it too; both only use the data fields, so no context is
     * supplied.
     */
    public VehicleColors() {
        super(null);
    }

    public VehicleColors(Context context, IUIDelegate uiDelegate) {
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
        // Starts empty rather than null, so a failure while building yields an empty URL string.
        String webServiceEndPoint = "";
        try {
            Resources resources = getContext().getResources();
            Uri colorsUri = Uri.parse(resources.getString(R.string.sure_fleet_webservice_url) + resources.getString(R.string.get_color_method));
            Uri.Builder builder = colorsUri.buildUpon();
            // Append parameters
            builder.appendQueryParameter(resources.getString(R.string.req_key_is_tow_partner_call), String.valueOf(1));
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
                            // obj carries the insert thread's error text, so a non-null obj means
                            // failure and null means success. The delegate is checked again
                            // because the thread ends later than the request.
                            if (isActivityDelegateLive(uiDelegate) && message.obj != null) {
                                uiDelegate.onWebRequestFailure(VehicleColors.this, (String) message.obj, CLASSTAG);
                            } else if (isActivityDelegateLive(uiDelegate)) {
                                uiDelegate.onWebRequestSuccess(VehicleColors.this, CLASSTAG);
                            } else {
                                String messageText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                                LogUtility.printErrorMessage(CLASSTAG + messageText);
                            }
                            return false;
                        }
                    });
                    // Only this one thread reports back, so the Handler needs no counting, unlike
                    // the member login flow in User.
                    deleteAndInserVehicleColorLocalDBData(handler);
                }
            }
        } else {
            String messageText = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + messageText);
        }
    }


    /**
     * Runs the delete and then the insert on a new thread, so content provider work does not block
     * the main thread.
     */
    private void deleteAndInserVehicleColorLocalDBData(final Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String errorMessage = null;
                try {
                    deleteVehiclesColorFromLocalDB();
                    insertVehiclesColorToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                    // String.valueOf turns a null exception message into the text "null", so any
                    // caught exception still yields a non-null obj and is reported as a failure.
                    errorMessage = String.valueOf(e.getMessage());
                } finally {
                    // Sent from finally, so the delegate always hears once; a message carrying
                    // the error tells it of the failure.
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
            VehicleColors vehicleColors = objectMapper.readValue(webResponse, VehicleColors.class);
            this.data = vehicleColors.getData();
            this.s_status = vehicleColors.getS_status();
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

    public List<VehicleColorResponse> getData() {
        return data;
    }

    public void setData(List<VehicleColorResponse> data) {
        this.data = data;
    }

    /**
     * Insert SureFleet Vehicle colors to DB
     */
    private void insertVehiclesColorToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Inserts one row per entry in reply order, each stamped with its own current time. An
        // empty list inserts nothing, so the table stays empty after the earlier delete.
        for (VehicleColorResponse vehicleColorResponse : data) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract.VehicleColorsDBModel.CONTENT_URI, vehicleColorResponse.getContentValue());
        }
    }

    /**
     * Delete SureFleet Vehicle colors from DB
     */
    private void deleteVehiclesColorFromLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // No selection is passed, so every cached color row is removed before the new list goes
        // in.
        contentResolver.delete(AppContentProvider.AppContentProviderContract.VehicleColorsDBModel.CONTENT_URI, null, null);
    }


    /**
     * One color entry. Jackson fills it from the reply keys i_id and s_name, and getContentValue
     * maps it to columns of the same names.
     */
    public static class VehicleColorResponse {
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
            // String conversion shows the name alone, so a null name gives null.
            return s_name;
        }

        @Override
        public boolean equals(Object obj) {
            // Two entries are equal when their ids match, whatever their names; for example, id 3
            // "Red" equals id 3 "Crimson".
            return ((VehicleColorResponse) obj).getI_id() == this.i_id;
        }

        /**
         * Private, but the enclosing class's insert loop can still reach it. The timestamp is in
         * milliseconds since the epoch, taken when the entry is mapped.
         */
        private ContentValues getContentValue() {
            ContentValues values = new ContentValues();
            values.put("i_id", i_id);
            values.put("s_name", s_name);
            values.put("last_updated_at", System.currentTimeMillis());
            return values;
        }
    }

    /**
     * Get Vehicle colors from local db
     *
     * @param context
     * @return VehicleColors - List of Vehicle color response
     */
    public static VehicleColors getVehicleColorFromLocalDB(Context context) {
        // Stays null when the query returns no cursor, finds no rows, or throws before the first
        // row, so callers must treat null as nothing cached.
        VehicleColors vehicleColors = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.VehicleColorsDBModel.CONTENT_URI,
                    null, null, null, null);
            // moveToNext moves onto the first row here, which is why the do-while reads that row
            // before advancing again.
            if (cursor != null && cursor.moveToNext()) {
                vehicleColors = new VehicleColors();
                List<VehicleColorResponse> vehicleColorList = new ArrayList<>();
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    VehicleColorResponse vehicleColorResponse = new VehicleColorResponse();
                    // getAsInteger returns an Integer that is unboxed into setI_id. A null column
                    // would throw and land in the catch, with the holder already created but its
                    // data never set.
                    vehicleColorResponse.setI_id(values.getAsInteger("i_id"));
                    vehicleColorResponse.setS_name(values.getAsString("s_name"));
                    vehicleColorList.add(vehicleColorResponse);
                } while (cursor.moveToNext());
                vehicleColors.setData(vehicleColorList);
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released on both the normal path and the
                // exception path.
                cursor.close();
            }
        }
        return vehicleColors;
    }

}
