/*
 * Defines a SQLite table with the same column list as ProfileEntityTable, text fields plus a
 * numeric last_updated_at, which onUpgrade drops and recreates empty.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates ProfileInfoDetails table in the database.
 */
public class ProfileInfoDetailsTable {
    public static final String TABLE_NAME = ProfileInfoDetailsTable.class.getSimpleName();
    // Database creation SQL
    public static final String CREATE_TABLE = "create table "
            + TABLE_NAME + "("
            + "id TEXT, "
            + "name TEXT, "
            + "number TEXT, "
            + "is_towsearchable TEXT, "
            + "email_status TEXT, "
            + "offers_ten_percent_discount TEXT, "
            + "fax_status TEXT, "
            + "last_updated_at DOUBLE "
            + ")";

    public static void onCreate(SQLiteDatabase database) {
        // Database creation SQL statement
        database.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase database) {
        // IF EXISTS lets this drop succeed on a database where the table was never made, and it
        // must run before onCreate.
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }
}
