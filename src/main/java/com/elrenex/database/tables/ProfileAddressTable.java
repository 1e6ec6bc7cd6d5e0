/*
 * Defines a SQLite table of address rows tied to an entity_id, holding street, city, zip and
 * coordinates as text. onUpgrate drops and rebuilds it empty.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates ProfileAddressTable table in the database.
 */
public class ProfileAddressTable {

    public static final String TABLE_NAME = ProfileAddressTable.class.getSimpleName();

    /**
     * latitude and longitude are TEXT, so comparisons without a CAST are textual: '10.5' sorts
     * before '9.1'.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "id INTEGER, " +
            "entity_id INTEGER, " +
            "street TEXT, " +
            "state TEXT, " +
            "city TEXT, " +
            "country TEXT, " +
            "zip TEXT, " +
            "external_id INTEGER, " +
            "is_searchable TEXT, " +
            "latitude TEXT, " +
            "longitude TEXT, " +
            "accuracy TEXT, " +
            "type TEXT, " +
            "created_at TEXT, " +
            "deleted_at TEXT, " +
            "updated_at TEXT, " +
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
        // onCreate runs only after the drop, since CREATE_TABLE would fail on a table that still
        // exists.
        onCreate(database);
    }

}
