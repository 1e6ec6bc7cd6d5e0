/*
 * Fetches the industry link list with a GET request, parses the JSON array into
 * IndustryDetailsData objects and mirrors them into a local content-provider table. buildPostUrl,
 * requestMethod and requestBody describe the call. onDataDidChange receives the ServiceResponse
 * and calls parseResponse to fill industryDetailsDataList. Only after a clean parse does it start
 * a worker thread that deletes every stored row and inserts the new ones. That thread then
 * messages a main-looper Handler, so the UI delegate hears of success on the main thread after the
 * database work. getIndustryLinkDataFromLocalDB reads the stored rows back with no network step.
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
import java.util.List;

public class IndustryDetails extends RequestModel {

    public static final String CLASSTAG = IndustryDetails.class.getSimpleName();
    /**
     * Set only by the two-argument constructor; the other constructors leave it null.
     */
    private IUIDelegate uiDelegate;

    /**
     * Filled by parseResponse and read by insertIndustryDetailsDataToLocalDB on the worker thread;
     * it is null until a parse succeeds.
     */
    private List<IndustryDetailsData> industryDetailsDataList;

    public IndustryDetails(Context context) {
        super(context);
    }

    /**
     * Leaves both the context and the UI delegate unset.
     */
    public IndustryDetails() {
        super(null);
    }

    public IndustryDetails(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String requestMethod() {
        // The HTTP method name comes from a string resource rather than a literal.
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String buildPostUrl() {
        // Stays null if a resource lookup or URI building throws, so callers get null instead of
        // an exception.
        String url = null;
        try {
            Uri.Builder uriBuilder;
            Resources resources = getContext().getResources();
            // The base address and the industry-links path are joined as plain strings before
            // parsing, so any slash between them must come from one of the two resources.
            uriBuilder = Uri.parse(resources.getString(R.string.members_webservice_url) + resources.getString(R.string.industry_links_url)).buildUpon();
            uriBuilder.appendQueryParameter("api_username", "YOUR_API_USERNAME");
            uriBuilder.appendQueryParameter("api_passphrase", "YOUR_API_PASSPHRASE");
            // Adds a query parameter whose name comes from a resource, with the fixed value 1.
            uriBuilder.appendQueryParameter(resources.getString(R.string.i_app_type), String.valueOf(1));
            url = uriBuilder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return url;
    }

    @Override
    public String requestBody() {
        // A GET carries no body, so null is returned.
        return null;

    }

    @Override
    public String parseResponse(String response) {
        // Returns null on success and the exception message on failure; onDataDidChange tests the
        // result with Utility.isEmpty to choose between success and failure.
        String errorMessage = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // JSON keys with no matching property on IndustryDetailsData are skipped instead of
            // failing the whole parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TypeReference<Collection<IndustryDetailsData>> type = new TypeReference<Collection<IndustryDetailsData>>(){};
            // Expects a top-level JSON array. Jackson's default concrete type for a Collection
            // target is ArrayList, which is what lets the cast to List succeed.
            industryDetailsDataList = (List<IndustryDetailsData>) mapper.readValue(response, type);
        } catch (Exception e) {
            errorMessage = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMessage;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        // When the delegate is not live, the method only logs and returns, so neither parsing nor
        // the database refresh happens.
        if (!isActivityDelegateLive(uiDelegate)) {
            String errorMessage = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + errorMessage);
            return;
        }
        // A transport-level error message takes priority, and the response body is then not parsed
        // at all.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        String responseContent = serviceResponse.getResponseString();
        String parsingError = parseResponse(responseContent);
        if (Utility.isEmpty(parsingError)) {
            // The Handler is bound to the main looper, so its callback, and with it
            // onWebRequestSuccess, runs on the UI thread once the worker sends its message.
            deleteAndinsertIndustryDetailsLocalDBData(new Handler(getContext().getMainLooper(), new Handler.Callback() {
                                      @Override
                                      public boolean handleMessage(Message msg) {
                                          // The delegate is checked again because it may have gone
                                          // away during the background database work.
                                          if (!isActivityDelegateLive(uiDelegate)) {
                                              String errorMessage = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                                              LogUtility.printErrorMessage(CLASSTAG + errorMessage);
                                              return false;
                                          }
                                          uiDelegate.onWebRequestSuccess(IndustryDetails.this, CLASSTAG);
                                          return false;
                                      }
                                  })
            );
        } else {
            // On a parse failure the local table is left untouched and the delegate receives the
            // Jackson error message.
            uiDelegate.onWebRequestFailure(this, parsingError, CLASSTAG);
        }
    }

    public List<IndustryDetailsData> getIndustryDetailsDataList() {
        return industryDetailsDataList;
    }

    public void setIndustryDetailsDataList(List<IndustryDetailsData> industryDetailsDataList) {
        this.industryDetailsDataList = industryDetailsDataList;
    }

    private void deleteAndinsertIndustryDetailsLocalDBData(final Handler handler) {
        // Replaces the local copy on a worker thread, then notifies the handler either way.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Deleting before inserting makes the table hold exactly the latest list
                    // instead of adding to earlier rows.
                    deleteIndustryDetailsDatafromLocalDB();
                    insertIndustryDetailsDataToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    // Because this runs in finally, a failed delete or insert still ends in
                    // onWebRequestSuccess on the UI thread.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        // Each call starts its own new thread, with no queueing between calls.
        new Thread(runnable).start();
    }

    private void insertIndustryDetailsDataToLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Each item gets its own insert call, with no batch or transaction, so an exception
        // partway leaves the rows inserted up to that point.
        for (IndustryDetailsData industryDetailsData : industryDetailsDataList) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract.IndustryDetailsDbModel.CONTENT_URI, getContentValues(industryDetailsData));
        }
    }

    private ContentValues getContentValues(IndustryDetailsData industryDetailsData) {
        ContentValues values = new ContentValues();
        values.put("id", industryDetailsData.getId());
        values.put("name", industryDetailsData.getName());
        values.put("description", industryDetailsData.getDescription());
        values.put("url", industryDetailsData.getUrl());
        // Stamps each row with the device clock in milliseconds at insert time, not any time from
        // the server.
        values.put("last_updated_at", System.currentTimeMillis());
        return values;
    }

    private void deleteIndustryDetailsDatafromLocalDB() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // A null selection and null arguments delete every row behind this URI.
        contentResolver.delete(AppContentProvider.AppContentProviderContract.IndustryDetailsDbModel.CONTENT_URI, null, null);
    }

    /**
     * Returns null, not an empty list, when the cursor is null, the table is empty or the query
     * throws. If a failure happens inside the row loop, the rows read so far are returned.
     */
    public static List<IndustryDetailsData> getIndustryLinkDataFromLocalDB(Context context) {
        Cursor cursor = null;
        List<IndustryDetailsData> industryLinkData = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(AppContentProvider.AppContentProviderContract.IndustryDetailsDbModel.CONTENT_URI, null, null, null, null);
            // On a fresh cursor, moveToNext moves to the first row, so this one call both tests
            // for an empty table and positions the do-while loop.
            if (cursor == null || !cursor.moveToNext()) {
                return industryLinkData;
            }
            industryLinkData = new ArrayList<IndustryDetailsData>();
            do {
                IndustryDetailsData data = new IndustryDetailsData();
                // getColumnIndexOrThrow throws if a column is missing, and the catch below then
                // ends the read. last_updated_at is stored but never read back here.
                data.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                data.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                data.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                data.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));

                industryLinkData.add(data);
            } while (cursor.moveToNext() );
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // The finally block closes the cursor on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return industryLinkData;
    }

    /**
     * The same bean serves both the JSON parse and the database mapping; Jackson fills it through
     * setters whose names match the JSON keys.
     */
    public static class IndustryDetailsData {

        private int id;
        private String name;
        private String description;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
