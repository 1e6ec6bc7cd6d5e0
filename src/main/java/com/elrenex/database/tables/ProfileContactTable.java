package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates ProfileContactTable table in the database.
 */
public class ProfileContactTable {

    public static final String TABLE_NAME = ProfileContactTable.class.getSimpleName();

    /**
     * No column is a key or NOT NULL, so any field may be null and the same id may repeat.
     * deleted_at is plain TEXT; nothing here filters on it.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "id INTEGER, " +
            "entity_id INTEGER, " +
            "name TEXT, " +
            "fax TEXT, " +
            "phone TEXT, " +
            "email TEXT, " +
            "type TEXT, " +
            "website TEXT, " +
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
        // Contacts are lost on upgrade.
        onCreate(database);
    }

}
