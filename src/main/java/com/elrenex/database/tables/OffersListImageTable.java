/*
 * Defines a SQLite table holding up to two image strings per i_id. onUpgrate recreates it empty,
 * and deleteRecord clears it through the content provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description :
 * Creates Offers images table in the database.
 */
public class OffersListImageTable {

    public static final String TABLE_NAME = OffersListImageTable.class.getSimpleName();


    // Database creation SQL
    public static final String CREATE_TABLE = "create table " + OffersListImageTable.TABLE_NAME
            + " ( "
            + "i_id INTEGER , "
            + "s_image_1 TEXT, "
            + "s_image_2 TEXT, "
            + "last_updated_at DOUBLE DEFAULT 0, "
            + "member_status TEXT "
            + " ) ";

    /**
     * Rows inserted without last_updated_at get 0, and i_id is not a key, so repeated ids give
     * repeated rows.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    public static void onUpgrate(SQLiteDatabase database) {
        // Everything stored here is lost on upgrade.
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }

    public static void deleteRecord(Context context) {
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.OffersListImagesDBModel.CONTENT_URI, null, null);
    }

}
