/*
 * Requests the important-number list for one application type and keeps a copy in a local
 * content-provider table. buildPostUrl adds appType as a query parameter, so appType must be set
 * before the request is built. onDataDidChange parses the JSON array into importantNumberDataList;
 * a worker thread then replaces all stored rows, and a main-looper Handler notifies the delegate.
 * The worker always sends the same empty message, so a failing delete or insert is only logged and
 * the delegate still gets a success callback. getImportantNumberFromLocalDB rebuilds the list from
 * the stored rows.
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
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class is responsible for holding,constructing the important number web service request. We
 * need to pass the application type {@link #appType}; the response is kept in
 * {@link #importantNumberDataList}.
 */
public class ImportantNumbersModel extends RequestModel {

    /**
     * Held only through its getter and setter; the URL, the parse and the database steps here do
     * not use it.
     */
    private int                         id;

    /**
     * Sent as the query parameter value; it is 0 if never set.
     */
    private int                         appType;

    /**
     * Set by parseResponse or by the local reader; the insert step iterates it.
     */
    private List<ImportantNumbersDetail> importantNumberDataList;

    private static String               CLASSTAG = ImportantNumbersModel.class.getSimpleName();

    private IUIDelegate                 uiDelegate;

    /**
     * Leaves the delegate null; getImportantNumberFromLocalDB uses it to hold the rows it reads
     * back.
     */
    public ImportantNumbersModel(Context context) {
        super(context);
    }

    /**
     * This is a important numbers model constructor method
     *
     * @param context current activity {@link Context}
     * @param uiDelegate current activity delegate instance {@link IUIDelegate}
     */
    public ImportantNumbersModel(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        // No callback at all when the delegate is gone.
        if (!isActivityDelegateLive(uiDelegate)) {
            String uiDeletageNullError = getContext().getResources().getString(
                    R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + uiDeletageNullError);
            return;
        }
        // Transport errors are reported before any parsing happens.
        if (!Utility.isEmpty(response.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, response.getErrorMsg(),CLASSTAG);
            return;
        }
        // parseResponse returns null on success; any non-empty message goes to the failure branch.
        String parseErrorMsg = parseResponse(response.getResponseString());
        if(Utility.isEmpty(parseErrorMsg)){
            // The main-looper Handler makes the delegate call happen on the UI thread after the
            // worker finishes.
            deleteAndInsertImportantNumberLocalDBData(new Handler(getContext().getMainLooper(),
                    new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // Rechecked because the delegate may have gone while the worker
                                // ran; the message content is never read.
                                if (!isActivityDelegateLive(uiDelegate)) {
                                    String uiDeletageNullError = getContext().getResources().getString(
                                            R.string.log_ui_delegate_is_null);
                                    LogUtility.printErrorMessage(CLASSTAG + uiDeletageNullError);
                                    return false;
                                }
                                uiDelegate.onWebRequestSuccess(ImportantNumbersModel.this,CLASSTAG);
                                return false;
                            }
                    }));
        } else{
            uiDelegate.onWebRequestFailure(this,parseErrorMsg,CLASSTAG);
        }
    }

    /**
     * Starts a new thread on each call. The delete runs first so only the fresh list remains; an
     * exception partway keeps whatever rows were already inserted.
     */
    private void deleteAndInsertImportantNumberLocalDBData(final Handler handler) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {

                    deleteImportantNumbersDataFromLocalDB();
                    insertImportantNumberToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    // Sent in finally so the UI is always notified; it carries no error, so the
                    // callback cannot tell a failed refresh from a completed one.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * This method will return the important number id as a int.
     *
     * @return important number id.
     */
    public int getId() {
        return id;
    }

    /**
     * This method sets the important number id.
     *
     * @param id important number id.
     */
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * This method returns the application type.
     *
     * @return application type
     */
    public int getAppType() {
        return appType;
    }

    /**
     * This method sets the application type.
     *
     * @param appType application type.
     */
    public void setAppType(final int appType) {
        this.appType = appType;
    }

    /**
     * This method return the List of all the important numbers data from server.
     *
     * @return {@link #importantNumberDataList}
     */
    public List<ImportantNumbersDetail> getImportantNumberDataList() {
        return importantNumberDataList;
    }

    /**
     * This method sets the important numbers data.
     *
     * @param importantNumberDataList list of important number data.
     */
    public void setImportantNumberDataList(
            final List<ImportantNumbersDetail> importantNumberDataList) {
        this.importantNumberDataList = importantNumberDataList;
    }

    /**
     * Return a request based on possible value
     *
     * @return HTTP request as a GET request
     */
    @Override
    public String requestMethod() {
        // GET, with the method name read from resources.
        return getContext().getString(R.string.http_method_get);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elrenex.model.RequestModel#requestBody()
     */
    @Override
    public String requestBody() {
        // No body; appType travels in the URL instead.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elrenex.model.RequestModel#buildPostUrl()
     */
    @Override
    public String buildPostUrl() {
        Uri.Builder builder;
        Uri importantNumberUri;
        // Returned as null if building the URL throws.
        String url = null;
        try {
            Resources res = getContext().getResources();
            // The members base URL and the important-number path are concatenated, then the
            // i_app_type key from resources is added with appType as its value; for example
            // appType 2 adds the value "2".
            String memberWebServiceUrl = res.getString(R.string.members_webservice_url)
                    + res.getString(R.string.important_number_url);
            String iAppType = res.getString(R.string.i_app_type);

            builder = Uri.parse(memberWebServiceUrl).buildUpon();
            builder.appendQueryParameter(iAppType, String.valueOf(appType));
            importantNumberUri = builder.build();
            url = importantNumberUri.toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elrenex.model.RequestModel#parseResponse(java.lang.String)
     */
    @Override
    public String parseResponse(String responeString) {
        // Stays null on success.
        String errorMsg = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The body must be a JSON array. Jackson builds the Collection as a list
            // implementation, which the cast relies on. An empty body makes readValue throw and is
            // reported as a failure, while unknown fields are ignored.
            importantNumberDataList = (List<ImportantNumbersDetail>) mapper.readValue(responeString,
                    new TypeReference<Collection<ImportantNumbersDetail>>() {
                    });
        } catch (Exception e) {
            errorMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMsg;
    }

    /**
     * This method is used to insert important numbers data into local db.
     */
    private void insertImportantNumberToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri contentUri = AppContentProviderContract.ImportantNumbersDbModel.CONTENT_URI;
        // One insert per detail, each with its own timestamp.
        for (ImportantNumbersDetail importantNumbersData : importantNumberDataList) {
            ContentValues contentValues = getContentValues(importantNumbersData);
            contentResolver.insert(contentUri, contentValues);
        }
    }

    private ContentValues getContentValues(ImportantNumbersDetail impNumberData) {
        ContentValues contentValues = new ContentValues();
        try {
            // A null element yields an empty ContentValues, which is still passed to insert.
            if (impNumberData != null) {
                contentValues.put("id",
                        impNumberData.getId());
                contentValues.put("name",
                        impNumberData.getName());
                contentValues.put("number",
                        impNumberData.getNumber());
                contentValues.put(
                        "description",
                        impNumberData.getDescription());
                // Written with each row but not read back by getImportantNumberFromLocalDB.
                contentValues.put("last_updated_at",
                        System.currentTimeMillis());
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return contentValues;
    }

    /**
     * This method is used to delete important numbers data from local db.
     */
    private void deleteImportantNumbersDataFromLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri contentUri = AppContentProviderContract.ImportantNumbersDbModel.CONTENT_URI;
        // No selection, so by ContentResolver convention every row under this URI is targeted.
        contentResolver.delete(contentUri, null, null);

    }

    /**
     * This method is used to fetch important numbers data from local db.
     */
    public static ImportantNumbersModel getImportantNumberFromLocalDB(final Context context) {
        Cursor cursor = null;
        // Stays null when the query gives no cursor or no rows.
        ImportantNumbersModel importantNumbersModel = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = AppContentProviderContract.ImportantNumbersDbModel.CONTENT_URI;
            cursor = contentResolver.query(contentUri, null, null, null, null);
            // moveToNext puts a fresh cursor on the first row, and the do-while reads that row
            // before advancing.
            if (cursor != null && cursor.moveToNext()) {
                importantNumbersModel = new ImportantNumbersModel(context);
                List<ImportantNumbersDetail> importantNumberDataList = new ArrayList<>();
                do {
                    ImportantNumbersDetail impNumberData = new ImportantNumbersDetail();
                    // getColumnIndexOrThrow throws if a column is missing; the catch logs it and
                    // the model is returned without a list.
                    impNumberData.setId(cursor.getInt(cursor
                            .getColumnIndexOrThrow("id")));
                    impNumberData.setName(cursor.getString(cursor
                            .getColumnIndexOrThrow("name")));
                    impNumberData.setNumber(cursor.getString(cursor
                            .getColumnIndexOrThrow("number")));
                    impNumberData.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(
                            "description")));
                    importantNumberDataList.add(impNumberData);
                } while (cursor.moveToNext());
                importantNumbersModel.setImportantNumberDataList(importantNumberDataList);
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // Closed in finally so the cursor is released on the error path too.
            if (cursor != null) {
                cursor.close();
            }
        }
        return importantNumbersModel;
    }
}
