/*
 * Defines a SQLite table of offer records. onCreate builds it, onUpgrate drops and rebuilds it
 * empty, and deleteRecord clears it through the content provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description :
 * Creates Offers table in the database.
 */
public class OffersListDetailsTable {

    public static final String TABLE_NAME = OffersListDetailsTable.class.getSimpleName();


    // Database creation SQL
    public static final String CREATE_TABLE = "create table " + OffersListDetailsTable.TABLE_NAME
            + " ( "
            + "offer_id INTEGER, "
            + "offer_member_type_ids TEXT, "
            + "offer_title TEXT, "
            + "offer_description TEXT, "
            + "offer_full_text TEXT, "
            + "offer_website TEXT, "
            + "offer_image TEXT, "
            + "offer_image_2 TEXT, "
            + "offer_bk_images TEXT, "
            + "offer_status INTEGER, "
            + "offer_order INTEGER, "
            + "created_at TEXT, "
            + "updated_at TEXT, "
            + "is_gpo BOOLEAN, "
            + "offer_expiration TEXT, "
            + "last_updated_at DOUBLE DEFAULT 0, "
            + "member_status TEXT "
            + " ) ";


    /**
     * No column is a key, so the same offer_id can be stored more than once. Rows inserted without
     * last_updated_at get 0, while is_gpo and the other columns have no default and get NULL.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    public static void onUpgrate(SQLiteDatabase database) {
        // IF EXISTS keeps the drop from failing when the table is absent, and the drop must
        // precede onCreate because CREATE_TABLE has no IF NOT EXISTS.
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }

    public static void deleteRecord(Context context) {
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.OffersListDetailsDBModel.CONTENT_URI, null, null);
    }

}
