/*
 * Defines a two-column SQLite table of customer name and email with no key, so duplicate rows are
 * allowed. onUpgrate recreates it empty, and deleteAllRecords clears it through the content
 * provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

public class CustomerInfoTable {
    public static final String TABLE_NAME = CustomerInfoTable.class.getSimpleName();
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "customer_name TEXT, " +
            "customer_email TEXT " +
            " ) ";

    public static void onCreate(SQLiteDatabase database) {
        // Database creation SQL statement
        database.execSQL(CREATE_TABLE);
    }

    /* Drops the table and creates it again.
     */
    public static void onUpgrate(SQLiteDatabase database) {
        // The drop must come before onCreate, because CREATE_TABLE lacks IF NOT EXISTS and fails
        // while the table is still present.
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);

    }

    public static void deleteAllRecords(Context context) {
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.CustomerInfoDBModel.CONTENT_URI,
                null, null);
    }
}
