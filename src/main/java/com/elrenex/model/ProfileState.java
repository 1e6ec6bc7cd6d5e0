/*
 * Fetches a list of states from a web service and mirrors it into a local content provider table.
 * buildPostUrl supplies a fixed endpoint, and parseResponse turns a JSON array into StatesData
 * objects held in statesList. On success, onDataDidChange clears the table on a worker thread,
 * inserts one row per state and then notifies the UI delegate on the main looper. A static reader
 * rebuilds the list from the stored rows without any network call.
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

public class ProfileState extends RequestModel {
    public static final String CLASSTAG = ProfileState.class.getSimpleName();
    private IUIDelegate uiDelegate;
    /**
     * Set by parseResponse or setStatesList; the insert step iterates it, so it must be filled
     * before a database write starts.
     */
    private List<StatesData> statesList;

    public ProfileState(Context context) {
        super(context);
    }

    /**
     * Passes a null context; getProfileStatefromLocalDB creates instances through this
     * constructor.
     */
    public ProfileState() {
        super(null);
    }

    public ProfileState(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        String uri = null;
        try {
            Resources resources = getContext().getResources();

            Uri.Builder builder = Uri.parse(resources.getString(R.string.members_webservice_url)
                    + resources.getString(R.string.states_url)).buildUpon();

            uri = builder.build().toString();
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return uri;
    }

    @Override
    public String parseResponse(String responseString) {
        String errorMsg = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            statesList = (List<StatesData>) mapper.readValue(responseString, new TypeReference<Collection<StatesData>>() {
            });
        } catch (Exception e) {
            errorMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errorMsg;
    }

    @Override
    public void onDataDidChange(ServiceResponse serviceResponse) {
        if (!isActivityDelegateLive(uiDelegate)) {
            String strUiDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + strUiDelegateIsNull);
            return;
        }
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(ProfileState.this,
                    serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }
        String error = parseResponse(serviceResponse.getResponseString());
        if (Utility.isEmpty(error)) {
            // The handler is bound to the main looper, so the callback runs on the UI thread even
            // though the worker thread sends the message.
            deleteAndInsertLocalDBData(new Handler(getContext().getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The delegate is checked again here because it may have gone away while the
                    // worker thread was writing.
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String strUiDelegateIsNull = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + strUiDelegateIsNull);
                        return false;
                    }
                    uiDelegate.onWebRequestSuccess(ProfileState.this, CLASSTAG);
                    return false;
                }
            }));
        } else {
            uiDelegate.onWebRequestFailure(ProfileState.this,
                    error, CLASSTAG);
        }
    }

    public List<StatesData> getStatesList() {
        return statesList;
    }

    public void setStatesList(List<StatesData> statesList) {
        this.statesList = statesList;
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    /**
     * Runs delete and then insert on a new thread. The finally block always messages the handler,
     * so the UI is notified even when the write throws.
     */
    private void deleteAndInsertLocalDBData(final Handler handler) {
        Runnable updateProfileStateToDb = new Runnable() {
            @Override
            public void run() {
                try {
                    deleteProfileStateFromLocalDb();
                    insertProfileStateToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    handler.sendEmptyMessage(0);
                }
            }
        };

        new Thread(updateProfileStateToDb).start();
    }

    private void insertProfileStateToLocalDB()
    {
        if (getContext() == null)
            return;

        ContentResolver contentResolver = getContext().getContentResolver();
        for(StatesData data: statesList) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract
                            .ProfileStateDbModel.CONTENT_URI,
                    getContentValues(data));
        }
    }

    /**
     * Returns null for a null element. The column keys match those read back in
     * getProfileStatefromLocalDB, and last_updated_at records the write time in epoch
     * milliseconds.
     */
    private ContentValues getContentValues(StatesData stateData) {
        if (stateData == null)
            return null;

        ContentValues contentValues = new ContentValues();
        contentValues.put("name",
                stateData.getName());
        contentValues.put("abbreviation",
                stateData.getAbbreviation());
        contentValues.put("country",
                stateData.getCountry());
        contentValues.put("division",
                stateData.getDivision());
        contentValues.put("region",
                stateData.getRegion());
        contentValues.put("last_updated_at", System.currentTimeMillis());
        return contentValues;
    }

    /**
     * No selection is given, so the provider is asked to drop all stored states before the new
     * list is inserted.
     */
    private void deleteProfileStateFromLocalDb() {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.delete(AppContentProvider.AppContentProviderContract.ProfileStateDbModel.CONTENT_URI,
                null,
                null
        );
    }

    /**
     * Returns null when the query finds no rows, returns no cursor, or lacks a column. Otherwise
     * every row is read in cursor order into a new list on a context-less instance.
     */
    public static ProfileState getProfileStatefromLocalDB(Context context) {
        ProfileState profileState = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(AppContentProvider.AppContentProviderContract
                            .ProfileStateDbModel.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            // The first moveToNext places the cursor on row one, so the do-while reads that row
            // before advancing; three rows give a list of three.
            if (cursor != null && cursor.moveToNext()) {
                    profileState = new ProfileState();
                    List<StatesData> statesList = new ArrayList<>();
                    do {
                        StatesData statesData = new StatesData();
                        statesData.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("country")));
                        statesData.setAbbreviation(cursor.getString(cursor.getColumnIndexOrThrow("abbreviation")));
                        statesData.setDivision(cursor.getString(cursor.getColumnIndexOrThrow("division")));
                        statesData.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                        statesData.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
                        statesList.add(statesData);
                    } while (cursor.moveToNext());
                    profileState.setStatesList(statesList);
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // Closing in finally releases the cursor even when reading a column throws partway
            // through the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileState;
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
     * Maps one element of the JSON array and one table row; Jackson fills it by matching property
     * names to these setters.
     */
    public static class StatesData {
        private String name;
        private String abbreviation;
        private String country;
        private String region;
        private String division;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getDivision() {
            return division;
        }

        public void setDivision(String division) {
            this.division = division;
        }
        @Override
        public String toString() {
            return name;
        }
    }
}
