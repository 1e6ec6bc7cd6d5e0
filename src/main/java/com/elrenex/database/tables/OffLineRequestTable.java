package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description : Creates OffLine Requests table in the database. This table stores all offline
 * requests.
 */
public class OffLineRequestTable {
    public static final String TABLE_NAME = OffLineRequestTable.class.getSimpleName();

    /**
     * Private; only onCreate uses it. request_url is NOT NULL, so an insert without it fails. LONG
     * gets numeric affinity, so whole-number dates stay integers.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME
                    + " ( "
                    + "method TEXT, "
                    + "request_url TEXT NOT NULL, "
                    + "request_body TEXT, "
                    + "request_date LONG, "
                    + "entity_id INTEGER, "
                    + "sync_date LONG,"
                    + "api_failure_count INTEGER, "
                    + "request_status INTEGER, "
                    + "request_id INTEGER "
                    + " ) ";

    /**
     * Description : This method Creates OffLine Requests table in database.
     */
    public static void onCreate(SQLiteDatabase database) {
        // Throws if the table already exists; call only on a fresh database or after the drop.
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Description : This method drops OffLine Requests table in database if it exists and creates it again.
     */
    public static void onUpgrade(SQLiteDatabase database) {
        // Upgrade discards every stored offline request along with the table.
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }

    public static void deleteAllRecords(Context context) {
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI,
                null, null);
    }

}
