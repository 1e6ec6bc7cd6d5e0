/*
 * Defines a SQLite table of profile entity fields, stored as text apart from the numeric
 * last_updated_at, and onUpgrade recreates it empty.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates ProfileEntityTable table in the database.
 */
public class ProfileEntityTable {
    public static final String TABLE_NAME = ProfileEntityTable.class.getSimpleName();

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


    /**
     * No column is a key, so saving the same id twice leaves two rows. Because id is TEXT, '10'
     * also sorts before '9'.
     */
    public static void onCreate(SQLiteDatabase database) {
        // Database creation SQL statement
        database.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }
}
