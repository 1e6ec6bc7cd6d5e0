package com.elrenex.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.CustomerInfoDBModel;
import com.elrenex.utils.LogUtility;

/**
 * One customer row, read from and written to the content provider at
 * CustomerInfoDBModel.CONTENT_URI. Only name and email are written back; the id is read-only.
 */
public class CustomerInfo {
    private static final String CLASSTAG = CustomerInfo.class.getSimpleName();

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    private String customerName;
    private String customerEmail;

    /**
     * -1 means the object was not filled from a row. It stays -1 when no row matches or the
     * projection lacks rowid.
     */
    private int id = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * These keys must match the column names that getCustomerInfo reads back. The id is left out,
     * so insert and update never write rowid.
     */
    public ContentValues buildContentValueObj() {
        ContentValues contentValue = new ContentValues();
        contentValue.put("customer_name", customerName);
        contentValue.put("customer_email", customerEmail);
        return contentValue;
    }

    /**
     * This method will make call to content-provider to insert customer details
     * into database
     *
     * @param context Context
     * @return Uri of the inserted customer details
     */
    public Uri insertCustomerDetail(Context context) {
        Uri contentUri = CustomerInfoDBModel.CONTENT_URI;
        return context.getContentResolver().insert(contentUri, buildContentValueObj());
    }

    /**
     * This method will make call to content-provider to update customer details
     *
     * @param context       Context
     * @param where         selection string
     * @param selectionArgs selection argument
     */
    public int updateCustomerDetail(Context context, String where, String[] selectionArgs) {
        Uri contentUri = CustomerInfoDBModel.CONTENT_URI;
        // Every row matching where gets the same name and email. The return value is the number of
        // rows changed.
        return context.getContentResolver().update(contentUri, buildContentValueObj(), where,
                selectionArgs);
    }

    /**
     * This method will fetch customer details
     *
     * @param context       Context
     * @param projection    Projection
     * @param where         selection clause
     * @param selectionArgs selection arguments
     * @param sortOrder     sort order
     * @return CustomerInfo filled from the first matching row, if any
     */
    public static CustomerInfo getCustomerInfo(Context context, String[] projection, String where, String[] selectionArgs, String sortOrder) {
        // The result is created first thing in the try, so the method never returns null. With no
        // match, or after a logged exception, callers get defaults (id -1, null fields).
        CustomerInfo customerInfo = null;
        Cursor cur = null;
        try {
            customerInfo = new CustomerInfo();
            Uri contentUri = CustomerInfoDBModel.CONTENT_URI;
            cur = context.getContentResolver().query(contentUri, projection, where, selectionArgs, sortOrder);

            // Only the first row is read and any others are ignored. sortOrder decides which row
            // that is.
            if (cur != null && cur.moveToNext()) {

                ContentValues cv = new ContentValues();

                DatabaseUtils.cursorRowToContentValues(cur, cv);

                // Each null check keeps the default when the column is absent from the projection
                // or holds SQL NULL.
                if (cv.get("rowid") != null) {
                    customerInfo.setId(cv.getAsInteger("rowid"));
                }

                if (cv.get("customer_name") != null) {
                    customerInfo.setCustomerName(cv.getAsString("customer_name"));
                }

                if (cv.get("customer_email") != null) {
                    customerInfo.setCustomerEmail(cv.getAsString("customer_email"));
                }
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // Closing in finally releases the cursor even when reading the row throws.
            if (cur != null) {
                cur.close();
            }
        }
        return customerInfo;
    }
}
