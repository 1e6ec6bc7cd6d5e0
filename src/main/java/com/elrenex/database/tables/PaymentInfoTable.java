/*
 * Defines a three-column SQLite table of payment status, type and amount, all stored as text.
 * onUpgrate recreates it empty, and deleteAllRecords clears it through the content provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description :
 * Creates PaymentInfo table in the database.
 */
public class PaymentInfoTable {
    public static final String TABLE_NAME = PaymentInfoTable.class.getSimpleName();

    /**
     * Since payment_amount is TEXT, ordering by it compares strings, so "100" sorts before "20".
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "Paid TEXT, " +
            "payment_type TEXT, " +
            "payment_amount TEXT " +
            " ) ";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    public static void onUpgrate(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }

    public static void deleteAllRecords(Context context) {
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.PaymentInfoDBModel.CONTENT_URI,
                null, null);
    }
}
