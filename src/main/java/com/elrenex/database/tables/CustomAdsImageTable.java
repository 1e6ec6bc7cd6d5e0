package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description :
 * Creates the Custom Ads images table in the database.
 */
public class CustomAdsImageTable {

    public static final String TABLE_NAME = CustomAdsImageTable.class.getSimpleName();

    /**
     * i_id is an INTEGER PRIMARY KEY, so it aliases the rowid: a repeated id fails the insert, and
     * a null one gets the next rowid.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "i_id INTEGER PRIMARY KEY, " +
            "s_320X50 TEXT, " +
            "s_533X50 TEXT, " +
            "s_800X90 TEXT, " +
            "s_1200X90 TEXT, " +
            "isActiveAds BOOLEAN DEFAULT 'false' " +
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

    /**
     * Null selection and arguments ask the provider to delete every row behind this URI.
     */
    public static void deleteAllRecords(Context context) {
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.CustomAdsImageDBModel.CONTENT_URI,
                null, null);
    }

}
