/*
 * Defines a SQLite table of rate-calculator line items with description, price, quantity, total,
 * tax and surcharge fields. It also provides methods to create the table, recreate it empty and
 * clear it through the content provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description :
 * Creates RateCalculator table in the database.
 */
public class RateCalculatorTable {

    public static final String TABLE_NAME = RateCalculatorTable.class.getSimpleName();

    /**
     * A row inserted with only a description gets the text "0.0" in the TEXT columns price,
     * quantity and total. It gets 0.0 in tax and surcharge_rate, 0 in selected_surcharge_category
     * and the text 'false' in is_taxable.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "description TEXT, " +
            "price TEXT DEFAULT 0.0, " +
            "quantity TEXT DEFAULT 0.0, " +
            "total TEXT DEFAULT 0.0, " +
            "tax DOUBLE DEFAULT 0.0, " +
            "surcharge_rate DOUBLE DEFAULT 0.0, " +
            "type INTEGER, " +
            "selected_surcharge_category INTEGER DEFAULT 0, " +
            "is_taxable BOOLEAN DEFAULT 'false', " +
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

    public static void deleteAllRecords(Context context) {
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.RateCalculatorDbModel.CONTENT_URI,
                null, null);
    }

}
