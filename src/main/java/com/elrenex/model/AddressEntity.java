/*
 * Fetches an entity's addresses from the members web service and mirrors them into the
 * profile-address table of the local content provider. buildPostUrl adds entity_id as the entityId
 * query parameter to a GET request. When a response arrives, onDataDidChange parses the JSON into
 * entityProfileAddressesList, then on a new thread deletes every stored address, inserts the
 * parsed ones, and posts to the main looper to report success to the UI delegate. Service and
 * parse failures go straight to onWebRequestFailure. Static helpers read all stored rows into a
 * new instance and update one row by its id.
 */
package com.elrenex.model;

import android.content.ContentResolver;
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

/****************************************************************************************
 * This model is used to make web request to the members web service
 * via which web response we are getting the array of addresses
 * of an entity and storing them in the local db.
 ****************************************************************************************/
public class AddressEntity extends RequestModel {
    public static final String CLASSTAG = AddressEntity.class.getSimpleName();

    /**
     * Filled by parseResponse or by getAddressesFromLocalDb; insertProfileAddToLocalDB walks it,
     * so it must be set before the background write starts.
     */
    private List<EntityProfileAddress> entityProfileAddressesList;
    /**
     * Receives the success or failure callback; it is checked with isActivityDelegateLive before
     * each call, so a screen that is no longer live gets none.
     */
    private IUIDelegate uiDelegate;
    /**
     * Sent as the entityId parameter; it stays -1 unless setEntity_id is called before the URL is
     * built.
     */
    private int entity_id = -1;

    public AddressEntity() {
        // Passes a null context, as getAddressesFromLocalDb does. Such an instance can hold a
        // list, but building a request or writing to the database needs a context.
        super(null);
    }

    public AddressEntity(Context context) {
        super(context);
    }

    public AddressEntity(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    @Override
    public String buildPostUrl() {
        String addressUrl = null;
        // Any exception while building is logged, and the method then returns null.
        try {
            Resources res = getContext().getResources();
            Uri.Builder uriBuilder = Uri.parse(res.getString(R.string.members_webservice_url) + res.getString(R.string.address_for_entity_url)).buildUpon();
            // For example, entity_id 42 yields the service URL plus the address path followed by
            // ?entityId=42.
            uriBuilder.appendQueryParameter("entityId", String.valueOf(entity_id));
            addressUrl = uriBuilder.build().toString();

        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return addressUrl;
    }

    @Override
    public String requestBody() {

        // A GET request carries no body, so this returns null.
        return null;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String parseResponse(String response) {
        // Returns null on success and the exception message on failure; onDataDidChange treats an
        // empty result as success.
        String errMsg = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields are ignored, so extra properties from the service do not make
            // parsing fail.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            entityProfileAddressesList = (List<EntityProfileAddress>) mapper.readValue(response, new TypeReference<Collection<EntityProfileAddress>>() { });
        } catch (Exception e) {
            errMsg = e.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return errMsg;
    }

    @Override
    public void onDataDidChange(ServiceResponse response) {
        String errorMsg;
        // Checked first, so nothing is parsed or written when the delegate is no longer live; only
        // a log line is written.
        if (!isActivityDelegateLive(uiDelegate)) {
            errorMsg = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + errorMsg);
            return;
        }
        // An error message already in the response takes precedence; the body is parsed only when
        // that message is empty.
        if (!Utility.isEmpty(response.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, response.getErrorMsg(), CLASSTAG);
        } else {
            errorMsg = parseResponse(response.getResponseString());
            if (Utility.isEmpty(errorMsg)) {
                // The Handler is bound to the main looper, so handleMessage, and with it the
                // delegate call, runs on the UI thread after the worker finishes.
                deleteAndInsertEntityProfileAddressLocalDBData(new Handler(getContext().getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Checked again because the screen may have closed while the database work
                        // ran.
                        if (!isActivityDelegateLive(uiDelegate)) {
                            String errorMsg = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
                            LogUtility.printErrorMessage(CLASSTAG + errorMsg);
                            return false;
                        }
                        // Reached whenever the worker sends its message, which happens from its
                        // finally block whether or not the delete and insert threw.
                        uiDelegate.onWebRequestSuccess(AddressEntity.this, CLASSTAG);
                        return false;
                    }
                }));
            } else {
                uiDelegate.onWebRequestFailure(this, errorMsg, CLASSTAG);
            }

        }
    }

    public IUIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public void setUiDelegate(IUIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public List<EntityProfileAddress> getMailingAddressesList() {
        return entityProfileAddressesList;
    }

    public void setMailingAddressesList(List<EntityProfileAddress> entityProfileAddressesList) {
        this.entityProfileAddressesList = entityProfileAddressesList;
    }

    /**
     * It will remove and insert data using new background thread
     */
    private void deleteAndInsertEntityProfileAddressLocalDBData(final Handler handler) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Delete runs before insert so rows from earlier fetches are not kept
                    // alongside the new list.
                    deleteProfileAddFromLocalDb();
                    insertProfileAddToLocalDB();
                } catch (Exception e) {
                    LogUtility.printErrorMessage(CLASSTAG, e);
                } finally {
                    // Sent from finally so the handler is notified on both the normal and the
                    // exception path.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        // Runs the delete and insert off the calling thread, which returns at once.
        Thread workerThread = new Thread(task);
        workerThread.start();
    }

    /**
     * Insert the entity profile addresses in to local db.
     */
    private void insertProfileAddToLocalDB() {
        // Without a context there is no resolver, so no rows are inserted.
        if (getContext() == null) {
            return;
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        for (EntityProfileAddress entityProfileAddress : entityProfileAddressesList) {
            // Null entries from the parsed JSON are skipped; each other address becomes one row
            // through getContentValues.
            if (entityProfileAddress != null) {
                contentResolver.insert(AppContentProvider.AppContentProviderContract.ProfileAddressDbModel.CONTENT_URI,
                        entityProfileAddress.getContentValues());
            }
        }
    }

    /**
     * Delete profile address table data.
     */
    private void deleteProfileAddFromLocalDb() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Null selection and arguments delete every row in the table, whatever entity it belongs
        // to.
        contentResolver.delete(AppContentProvider.AppContentProviderContract.ProfileAddressDbModel.CONTENT_URI, null, null);
    }

    /**
     * this method is used to get addresses list from local db
     */
    public static AddressEntity getAddressesFromLocalDb(Context context) {
        Cursor cursor = null;
        AddressEntity addressEntity = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.ProfileAddressDbModel.CONTENT_URI, null, null, null, null);
            if (null != cursor) {
                // On a fresh cursor, moveToNext moves to the first row, so an empty table leaves
                // addressEntity null, and the do-while reads that first row before advancing.
                if (cursor.moveToNext()) {
                    addressEntity = new AddressEntity();
                    List<EntityProfileAddress> addressList = new ArrayList<>();
                    do {
                        EntityProfileAddress addressesDataModel = new EntityProfileAddress();
                        // getColumnIndexOrThrow throws if a column is missing. The catch then logs
                        // it, and the instance created above is returned without a list because
                        // setMailingAddressesList is never reached.
                        addressesDataModel.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                        addressesDataModel.setEntity_id(cursor.getInt(cursor.getColumnIndexOrThrow("entity_id")));
                        addressesDataModel.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("street")));
                        addressesDataModel.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
                        addressesDataModel.setCounty(cursor.getString(cursor.getColumnIndexOrThrow("country")));
                        addressesDataModel.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
                        addressesDataModel.setZip(cursor.getString(cursor.getColumnIndexOrThrow("zip")));
                        addressesDataModel.setExternal_id(cursor.getInt(cursor.getColumnIndexOrThrow("external_id")));
                        addressesDataModel.setIs_searchable(cursor.getString(cursor.getColumnIndexOrThrow("is_searchable")));
                        addressesDataModel.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                        addressesDataModel.setLatitude((cursor.getString(cursor.getColumnIndexOrThrow("latitude"))));
                        addressesDataModel.setLongitude((cursor.getString(cursor.getColumnIndexOrThrow("longitude"))));
                        addressesDataModel.setAccuracy((cursor.getString(cursor.getColumnIndexOrThrow("accuracy"))));
                        addressesDataModel.setCreated_at((cursor.getString(cursor.getColumnIndexOrThrow("created_at"))));
                        addressesDataModel.setDeleted_at((cursor.getString(cursor.getColumnIndexOrThrow("deleted_at"))));
                        addressesDataModel.setUpdated_at((cursor.getString(cursor.getColumnIndexOrThrow("updated_at"))));
                        addressList.add(addressesDataModel);

                    } while (cursor.moveToNext());
                    addressEntity.setMailingAddressesList(addressList);
                }

            }

        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // Closed in finally so the cursor is released whether the read succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return addressEntity;
    }

    public static void updateEntityProfileAddressLocalDB(Context _context, EntityProfileAddress profileAddress) {
        // A null address is ignored; otherwise the row whose id matches the address's id is
        // overwritten with its content values.
        if (profileAddress == null)
            return;
        // The id is bound as a selection argument rather than placed in the where string.
        String where = "id =? ";
        String[] params = new String[] {String.valueOf(profileAddress.getId())};
        ContentResolver contentResolver = _context.getContentResolver();
        contentResolver.update(AppContentProvider.AppContentProviderContract.ProfileAddressDbModel.CONTENT_URI, profileAddress.getContentValues(), where, params);
    }
}
