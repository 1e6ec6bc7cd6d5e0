package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates IndustryLinksTable table in the database.
 */
public class IndustryLinksTable {
    public static final String TABLE_NAME = IndustryLinksTable.class.getSimpleName();

    /**
     * id carries no key constraint, so inserting the same id twice keeps both rows.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "id INTEGER, " +
            "name TEXT, " +
            "description TEXT, " +
            "url TEXT, " +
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
        // Upgrade loses all stored links; they are not copied into the new table.
        onCreate(database);
    }
}
