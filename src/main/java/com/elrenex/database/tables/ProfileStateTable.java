package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates ProfileState table in the database.
 */
public class ProfileStateTable {
    public static final String TABLE_NAME = ProfileStateTable.class.getSimpleName();

    /**
     * No key on name or abbreviation, so the same state can be stored twice; nothing here enforces
     * uniqueness.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "name TEXT, " +
            "country TEXT, " +
            "abbreviation TEXT, " +
            "division TEXT, " +
            "region TEXT, " +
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
        // Upgrade loses stored states; the table returns empty.
        onCreate(database);
    }

}
