/*
 * Downloads the national fuel surcharge history as a JSON array, replaces the whole cached
 * surcharge table with it and formats the entries for an expandable list. onDataDidChange parses
 * the reply, then a worker thread deletes every cached row and inserts the new ones before a
 * main-looper handler tells the UI delegate it succeeded. getFuelHistoricalDataFromLocalDB
 * rebuilds an instance from the cache in a caller-chosen order. getHeaderList and getChiledList
 * turn the list into group labels and a map from each label to its three per-mile rate lines, so
 * their label strings must stay built the same way.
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

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NationalFuelSurcharges extends RequestModel {

    private static String CLASSTAG = NationalFuelSurcharges.class.getSimpleName();
    private IUIDelegate uiDelegate;

    private List<FuelSurchargesHistoricalData> fuelSurchargesHistoricalDataList;

    /**
     * Used by the local reader; the instance has a context for resource lookups in getChiledList
     * but no UI delegate.
     */
    public NationalFuelSurcharges(Context context) {
        super(context);
    }

    public NationalFuelSurcharges(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public void onDataDidChange(final ServiceResponse serviceResponse) {

        // If the screen is gone, the reply is neither parsed nor cached, so the table keeps its
        // previous rows.
        if (!isActivityDelegateLive(uiDelegate)) {
            LogUtility.printErrorMessage(CLASSTAG + "National fuel surcharge Activity is null");
            return;
        }

        // A transport error is reported as-is and the body is not parsed.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }

        // if error msg is empty then parse the response
        String errorMessage = parseResponse(serviceResponse.getResponseString());

        if (Utility.isEmpty(errorMessage)) {
            // The handler is bound to the main looper so the success callback runs on the UI
            // thread after the background rewrite.
            deleteAndInsertFuelSurchargeLocalDBData(
                    new Handler(getContext().getMainLooper(),
                            new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    // Rechecked because the activity may have closed while the
                                    // table was being rewritten.
                                    if (!isActivityDelegateLive(uiDelegate)) {
                                        String errorMessage = getContext().getResources().getString
                                                (R.string.log_ui_delegate_is_null);
                                        LogUtility.printErrorMessage(CLASSTAG + errorMessage);
                                        return false;
                                    }
                                    uiDelegate.onWebRequestSuccess(NationalFuelSurcharges.this, CLASSTAG);

                                    return false;
                                }
                            })
            );
        } else {
            uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
        }
    }

    /**
     * Runs delete then insert on a new thread and always sends the handler message from finally,
     * so the UI hears back even if the database work throws; errors are only logged.
     */
    private void deleteAndInsertFuelSurchargeLocalDBData(final Handler messageHandler) {
        Runnable updateLocalDbRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteFuelSurchargeDataFromLocalDB();
                    insertFuelSurchargeDataToLocalDB();
                } catch (Exception exception) {
                    LogUtility.printErrorMessage(CLASSTAG, exception);
                } finally {
                    messageHandler.sendEmptyMessage(0);
                }
            }
        };
        Thread updateLocalDbThread = new Thread(updateLocalDbRunnable);
        updateLocalDbThread.start();
    }

    public List<FuelSurchargesHistoricalData> getFuelSurchargesHistoricalDataList() {
        return fuelSurchargesHistoricalDataList;
    }

    public void setFuelSurchargesHistoricalDataList(List<FuelSurchargesHistoricalData> fuelSurchargesHistoricalDataList) {
        this.fuelSurchargesHistoricalDataList = fuelSurchargesHistoricalDataList;
    }

    /**
     * The URL is the members base URL joined to the surcharge path with no query parameters; any
     * failure is logged and returns null.
     */
    @Override
    public String buildPostUrl() {
        String urlString;
        try {
            Resources res = getContext().getResources();
            String MEMBER_URL = res.getString(R.string.members_webservice_url);
            String FUEL_SURCHARGE_URL = res.getString(R.string.national_fuel_surcharges_url);

            Uri builtUri = Uri.parse(MEMBER_URL + FUEL_SURCHARGE_URL).buildUpon().build();
            urlString = builtUri.toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
            urlString = null;
        }
        return urlString;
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
     * Expects the body to be a JSON array of entries; Jackson builds an ArrayList for a Collection
     * type, which is what makes the cast to List work. Returns null on success or the exception
     * message on failure, leaving the previous list in place when parsing throws.
     */
    @Override
    public String parseResponse(String responseString) {
        String errorMessage = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            fuelSurchargesHistoricalDataList = (List<FuelSurchargesHistoricalData>)
                    objectMapper.readValue(responseString,
                            new TypeReference<Collection<FuelSurchargesHistoricalData>>() {
                            });

        } catch (Exception exception) {
            errorMessage = exception.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return errorMessage;
    }

    /**
     * One insert per entry in parse order; it relies on parseResponse having set the list.
     */
    private void insertFuelSurchargeDataToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        for (FuelSurchargesHistoricalData fuelSurchargesHistoricalData : fuelSurchargesHistoricalDataList) {
            contentResolver.insert(
                    AppContentProvider.AppContentProviderContract.FuelSurchargeHistoricalDataDbModel.CONTENT_URI,
                    getContentValues(fuelSurchargesHistoricalData)
            );
        }
    }

    /**
     * Returns an empty ContentValues for a null entry. The rate and price getters return strings,
     * and last_updated_at stamps the insert time in milliseconds.
     */
    private ContentValues getContentValues(FuelSurchargesHistoricalData surchargesHistoricalData) {
        ContentValues values = new ContentValues();
        if (surchargesHistoricalData != null) {
            try {

                values.put("id", surchargesHistoricalData.getId());
                values.put("recorded_at", surchargesHistoricalData.getRecorded_at());
                values.put("price_per_gallon", surchargesHistoricalData.getPrice_per_gallon());
                values.put("ld_per_mile_rate", surchargesHistoricalData.getLd_per_mile_rate());
                values.put("md_per_mile_rate", surchargesHistoricalData.getMd_per_mile_rate());
                values.put("hd_per_mile_rate", surchargesHistoricalData.getHd_per_mile_rate());

                values.put("last_updated_at", System.currentTimeMillis());
            } catch (Exception exception) {
                LogUtility.printErrorMessage(NationalFuelSurcharges.CLASSTAG, exception);
            }
        }
        return values;
    }

    /**
     * Null selection and arguments delete every row, so the table is a full snapshot of the last
     * successful download.
     */
    private void deleteFuelSurchargeDataFromLocalDB() {
        getContext().getContentResolver().delete(
                AppContentProvider.AppContentProviderContract.FuelSurchargeHistoricalDataDbModel.CONTENT_URI,
                null,
                null);
    }


    /**
     * orderBy goes straight to the provider's sort order, and null leaves the order to the
     * provider. Returns null when there are no rows or the query throws; last_updated_at is not
     * read back.
     */
    public static NationalFuelSurcharges getFuelHistoricalDataFromLocalDB(Context context, String orderBy) {
        NationalFuelSurcharges nationalFuelSurcharges = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.FuelSurchargeHistoricalDataDbModel.CONTENT_URI, null, null, null, orderBy);
            if (cursor != null && cursor.moveToNext()) {
                nationalFuelSurcharges = new NationalFuelSurcharges(context);
                List<FuelSurchargesHistoricalData> fuelSurchargesHistoricalDataList = new ArrayList<>();
                do {
                    FuelSurchargesHistoricalData fuelSurchargesHistoricalData = new FuelSurchargesHistoricalData();
                    // getColumnIndexOrThrow fails on a missing column, which falls to the catch
                    // below and logs the error.
                    fuelSurchargesHistoricalData.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    fuelSurchargesHistoricalData.setRecorded_at(cursor.getString(cursor.getColumnIndexOrThrow("recorded_at")));
                    fuelSurchargesHistoricalData.setPrice_per_gallon(cursor.getString(cursor.getColumnIndexOrThrow("price_per_gallon")));
                    fuelSurchargesHistoricalData.setLd_per_mile_rate(cursor.getString(cursor.getColumnIndexOrThrow("ld_per_mile_rate")));
                    fuelSurchargesHistoricalData.setMd_per_mile_rate(cursor.getString(cursor.getColumnIndexOrThrow("md_per_mile_rate")));
                    fuelSurchargesHistoricalData.setHd_per_mile_rate(cursor.getString(cursor.getColumnIndexOrThrow("hd_per_mile_rate")));
                    fuelSurchargesHistoricalDataList.add(fuelSurchargesHistoricalData);
                } while (cursor.moveToNext());
                nationalFuelSurcharges.setFuelSurchargesHistoricalDataList(fuelSurchargesHistoricalDataList);
            }
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nationalFuelSurcharges;
    }

    /**
     * Each label is the recorded date reformatted from the server's timestamp pattern to
     * month-day-year, followed by " : $" and the price per gallon, in list order. Returns null
     * rather than an empty list when no data has been loaded.
     */
    public List<String> getHeaderList() {
        List<String> headerList = new ArrayList<>();
        if (fuelSurchargesHistoricalDataList == null) {
            return null;
        }
        for (FuelSurchargesHistoricalData fuelSurchargesHistoricalData : fuelSurchargesHistoricalDataList) {
            headerList.add(Utility.convertDateStringToUSADateFormat(fuelSurchargesHistoricalData.getRecorded_at(), "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy")
                    + " : $" + fuelSurchargesHistoricalData.getPrice_per_gallon());
        }
        return headerList;
    }

    /**
     * Keys are built exactly like getHeaderList labels, so the expandable list can look up each
     * group's children by its header text. Each value holds three lines in fixed order: light,
     * medium, then heavy duty per-mile rate.
     */
    public HashMap<String, List<String>> getChiledList() {

        if (fuelSurchargesHistoricalDataList == null) {
            return null;
        }
        // A HashMap keyed by label, so two entries with the same date and price collapse into one
        // key and the later entry's rates win.
        HashMap<String, List<String>> headerChiledList = new HashMap<String, List<String>>();
        for (FuelSurchargesHistoricalData fuelSurchargesHistoricalData : fuelSurchargesHistoricalDataList) {

            String headerString = Utility.convertDateStringToUSADateFormat(fuelSurchargesHistoricalData.getRecorded_at(),
                    "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy") + " : $" + fuelSurchargesHistoricalData.getPrice_per_gallon();

            List<String> childList = new ArrayList<>();

            // Resources are read through getContext(), so this needs an instance created with a
            // context.
            Resources res = getContext().getResources();
            String ld_per_miles = res.getString(R.string.ld_per_miles);
            String md_per_miles = res.getString(R.string.md_per_miles);
            String hd_per_miles = res.getString(R.string.hd_per_miles);


            String ldMile = ld_per_miles + " : $" + fuelSurchargesHistoricalData.getLd_per_mile_rate();
            String mdMile = md_per_miles + " : $" + fuelSurchargesHistoricalData.getMd_per_mile_rate();
            String hdMile = hd_per_miles + " : $" + fuelSurchargesHistoricalData.getHd_per_mile_rate();

            childList.add(ldMile);
            childList.add(mdMile);
            childList.add(hdMile);


            headerChiledList.put(headerString, childList);

        }
        return headerChiledList;
    }
}
