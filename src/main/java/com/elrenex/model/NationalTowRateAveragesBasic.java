/*
 * Fetches six national tow-rate averages (light and heavy duty, each split into private, account
 * and police) with a GET request and reads them as strings from one JSON object. A successful
 * parse is followed by a background thread that replaces the locally stored row through the
 * content provider. Only after that write does a main-looper callback report success to the UI
 * delegate. The same fields are filled from that stored row by getBasicTowRatesFromLocalDB, and
 * bindListOfBasicTowRates turns them into labelled display lines.
 */
package com.elrenex.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class NationalTowRateAveragesBasic extends RequestModel {

    /**
     * Used both as the log tag and as the identifier passed to the delegate's success and failure
     * callbacks.
     */
    private static final String CLASSTAG = NationalTowRateAveragesBasic.class.getSimpleName();

    /**
     * Stays null when the context-only constructor is used, as it is by
     * getBasicTowRatesFromLocalDB. onDataDidChange then only logs and returns without parsing.
     */
    private IUIDelegate uiDelegate;
    /**
     * The six rate fields hold values as strings, exactly as read from JSON or the database, and
     * stay null until parseResponse or a local read sets them.
     */
    private String light_duty_private;
    private String light_duty_account;
    private String light_duty_police;
    private String heavy_duty_private;
    private String heavy_duty_account;
    private String heavy_duty_police;

    public NationalTowRateAveragesBasic(Context context) {
        super(context);
    }

    public NationalTowRateAveragesBasic(Context context, IUIDelegate delegate) {
        super(context);
        this.uiDelegate = delegate;
    }

    /**
     * Joins the base service URL resource with the endpoint path resource and appends no query
     * parameters. If any step throws, for example a missing resource, the error is logged and null
     * is returned.
     */
    @Override
    public String buildPostUrl() {
        String url = null;
        try {
            Resources resource = getContext().getResources();
            url = Uri.parse(resource.getString(R.string.members_webservice_url) + resource.getString(R.string.national_tow_rate_averages_basic_url))
                    .buildUpon()
                    .build()
                    .toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public String requestMethod() {
        // The request body is null because this GET request sends no payload.
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        // The delegate is checked first, so a closed screen gets neither callback and the response
        // is not parsed or stored.
        if (!isActivityDelegateLive(uiDelegate)) {
            String message = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + message);
            return;
        }
        // A transport-level error message takes precedence, and the body is then never parsed.
        if (!Utility.isEmpty(response.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, response.getErrorMsg(), CLASSTAG);
            return;
        }
        // A null or empty result means all six fields were set, and anything else is the exception
        // message from parsing.
        String error = parseResponse(response.getResponseString());

        if (Utility.isEmpty(error)) {
            // Runs on the main looper once the database thread signals. It checks the delegate
            // again because the screen may have gone away during the write.
            Handler.Callback done = new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String message = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + message);
                        return false;
                    }
                    uiDelegate.onWebRequestSuccess(NationalTowRateAveragesBasic.this, CLASSTAG);
                    return false;
                }
            };
            // Success is reported only after the delete-and-insert finishes, so a screen that
            // reads the local database in onWebRequestSuccess sees the new row.
            deleteAndInsertBasicTowRatesLocalDBData(new Handler(getContext().getMainLooper(), done));
        } else {
            uiDelegate.onWebRequestFailure(this, error, CLASSTAG);
        }
    }

    /**
     * Delete existing basic tow rates record from local database
     * and insert new basic tow rates to local db.
     *
     * @param handler Notified after the thread has completed its operation.
     */
    private void deleteAndInsertBasicTowRatesLocalDBData(final Handler handler) {
        // Deleting before inserting leaves the table with only the newest row, which is the single
        // row getBasicTowRatesFromLocalDB reads back.
        Runnable deleteAndInsertRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteBasicTowRatesFromLocalDB();
                    insertBasicTowRatesToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    // Because this is in finally, the main-thread callback fires, and success is
                    // reported, even when the delete or insert throws. The message code 0 is not
                    // inspected by the callback.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        // Keeps the content-provider delete and insert off the thread that delivered the response.
        Thread deleteAndInsertThread = new Thread(deleteAndInsertRunnable);
        deleteAndInsertThread.start();
    }

    /**
     * Keys are looked up by string resources. JSONObject.getString throws when a key is missing,
     * so one absent key fails the whole parse, while fields set before it keep their new values.
     * Numeric JSON values are coerced to text, so 125.5 becomes "125.5".
     */
    @Override
    public String parseResponse(String response) {
        String errorMessage = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            Resources resource = getContext().getResources();
            setLight_duty_private(jsonObject.getString(resource.getString(R.string.light_duty_private)));
            setLight_duty_account(jsonObject.getString(resource.getString(R.string.light_duty_account)));
            setLight_duty_police(jsonObject.getString(resource.getString(R.string.light_duty_police)));
            setHeavy_duty_private(jsonObject.getString(resource.getString(R.string.heavy_duty_private)));
            setHeavy_duty_account(jsonObject.getString(resource.getString(R.string.heavy_duty_account)));
            setHeavy_duty_police(jsonObject.getString(resource.getString(R.string.heavy_duty_police)));
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    public String getLight_duty_private() {
        return light_duty_private;
    }

    public void setLight_duty_private(String light_duty_private) {
        this.light_duty_private = light_duty_private;
    }

    public String getLight_duty_account() {
        return light_duty_account;
    }

    public void setLight_duty_account(String light_duty_account) {
        this.light_duty_account = light_duty_account;
    }

    public String getLight_duty_police() {
        return light_duty_police;
    }

    public void setLight_duty_police(String light_duty_police) {
        this.light_duty_police = light_duty_police;
    }

    public String getHeavy_duty_private() {
        return heavy_duty_private;
    }

    public void setHeavy_duty_private(String heavy_duty_private) {
        this.heavy_duty_private = heavy_duty_private;
    }

    public String getHeavy_duty_account() {
        return heavy_duty_account;
    }

    public void setHeavy_duty_account(String heavy_duty_account) {
        this.heavy_duty_account = heavy_duty_account;
    }

    public String getHeavy_duty_police() {
        return heavy_duty_police;
    }

    public void setHeavy_duty_police(String heavy_duty_police) {
        this.heavy_duty_police = heavy_duty_police;
    }

    /**
     * Bind list of basic tow-rate data to list, ready to show on screen
     */
    public ArrayList<String> bindListOfBasicTowRates() {
        ArrayList<String> listOfBasicTowRates = new ArrayList<String>();
        Resources resource = getContext().getResources();
        String light_duty_private_value = resource.getString(R.string.light_duty_private_lbl) + " : " + light_duty_private;
        String light_duty_account_value = resource.getString(R.string.light_duty_account_lbl) + " : " + light_duty_account;
        String light_duty_police_value = resource.getString(R.string.light_duty_police_lbl) + " : " + light_duty_police;
        String heavy_duty_private_value = resource.getString(R.string.heavy_duty_private_lbl) + " : " + heavy_duty_private;
        String heavy_duty_account_value = resource.getString(R.string.heavy_duty_account_lbl) + " : " + heavy_duty_account;
        String heavy_duty_police_value = resource.getString(R.string.heavy_duty_police_lbl) + " : " + heavy_duty_police;
        listOfBasicTowRates.add(light_duty_private_value);
        listOfBasicTowRates.add(light_duty_account_value);
        listOfBasicTowRates.add(light_duty_police_value);
        listOfBasicTowRates.add(heavy_duty_private_value);
        listOfBasicTowRates.add(heavy_duty_account_value);
        listOfBasicTowRates.add(heavy_duty_police_value);
        return listOfBasicTowRates;
    }

    /**
     * Save newly requested basic tow rates to local db
     */
    private void insertBasicTowRatesToLocalDB() {
        // Called from the worker thread right after the delete, and writes the current field
        // values as one new row.
        getContext().getContentResolver().insert(
                AppContentProvider.AppContentProviderContract.BasicTowRatesDbModel.CONTENT_URI,
                getContentValue());
    }

    /**
     * Convert the basic tow rates to content values for the local database
     */
    private ContentValues getContentValue() {
        // These literal column names must match those read back in getBasicTowRatesFromLocalDB.
        // last_updated_at stores the write time in epoch milliseconds and is not read by this
        // class.
        ContentValues cv = new ContentValues();
        cv.put("Light_Duty_Private", light_duty_private);
        cv.put("Light_Duty_Account", light_duty_account);
        cv.put("Light_Duty_Police", light_duty_police);
        cv.put("Heavy_Duty_Private", heavy_duty_private);
        cv.put("Heavy_Duty_Account", heavy_duty_account);
        cv.put("Heavy_Duty_Police", heavy_duty_police);
        cv.put("last_updated_at", System.currentTimeMillis());
        return cv;
    }

    /**
     * Get National Tow Rates Averages Basic data from local database
     */
    public static NationalTowRateAveragesBasic getBasicTowRatesFromLocalDB(Context context) {
        // Returns null when the cursor is null, has no rows, or any step throws, for example
        // getColumnIndexOrThrow on an absent column. Only the first row is used. The result has no
        // delegate, and the cursor is always closed in finally.
        NationalTowRateAveragesBasic nationalTowRateAveragesBasic = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    AppContentProvider.AppContentProviderContract.BasicTowRatesDbModel.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                nationalTowRateAveragesBasic = new NationalTowRateAveragesBasic(context);
                nationalTowRateAveragesBasic.setLight_duty_private(cursor.getString(cursor.getColumnIndexOrThrow("Light_Duty_Private")));
                nationalTowRateAveragesBasic.setLight_duty_account((cursor.getString(cursor.getColumnIndexOrThrow("Light_Duty_Account"))));
                nationalTowRateAveragesBasic.setLight_duty_police((cursor.getString(cursor.getColumnIndexOrThrow("Light_Duty_Police"))));
                nationalTowRateAveragesBasic.setHeavy_duty_private((cursor.getString(cursor.getColumnIndexOrThrow("Heavy_Duty_Private"))));
                nationalTowRateAveragesBasic.setHeavy_duty_account((cursor.getString(cursor.getColumnIndexOrThrow("Heavy_Duty_Account"))));
                nationalTowRateAveragesBasic.setHeavy_duty_police(cursor.getString(cursor.getColumnIndexOrThrow("Heavy_Duty_Police")));
            } // End if(cursor!= null)
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nationalTowRateAveragesBasic;
    }

    /**
     * Delete existing basic tow rates data
     */
    private void deleteBasicTowRatesFromLocalDB() {
        // The null selection and arguments delete every row at this URI.
        getContext().getContentResolver().delete(
                AppContentProvider.AppContentProviderContract.BasicTowRatesDbModel.CONTENT_URI,
                null, null);
    }
}
