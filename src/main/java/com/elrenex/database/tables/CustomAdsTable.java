/*
 * Declares the SQLite schema for ad records keyed by i_id. onCreate builds the table, and
 * onUpgrate drops and rebuilds it, losing every row. deleteRecords clears it through the app's
 * content provider rather than the database handle.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description :
 * Creates CustomAds table in the database.
 */
public class CustomAdsTable {

    public static final String TABLE_NAME = CustomAdsTable.class.getSimpleName();

    /**
     * i_id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid: inserting an id that already
     * exists fails, and inserting no id assigns one. isActiveAds defaults to the text 'false'.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "i_id INTEGER PRIMARY KEY, " +
            "s_title TEXT, " +
            "i_widget_id INTEGER, " +
            "s_website TEXT, " +
            "i_height INTEGER , " +
            "i_width INTEGER , " +
            "s_image TEXT, " +
            "status TEXT, " +
            "d_created_at TEXT, " +
            "d_updated_at TEXT, " +
            "member_status TEXT, " +
            "isActiveAds BOOLEAN DEFAULT 'false', " +
            "last_updated_at DOUBLE " +
            " ) ";

    public static void onCreate(SQLiteDatabase database) {
        // Database creation SQL statement
        database.execSQL(CREATE_TABLE);
    }

    /* Drops the table and creates it again.
     */
    public static void onUpgrate(SQLiteDatabase database) {
        // Upgrade SQL statement
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);

    }

    public static void deleteRecords(Context context) {
        // No selection or arguments are passed, so the provider receives no row filter.
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.CustomAdsDBModel.CONTENT_URI,
                null,
                null);
    }

}
