package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates Important Numbers table in the database.
 */
public class ImportantNumbersTable {

    public static final String TABLE_NAME = ImportantNumbersTable.class.getSimpleName();

    /**
     * number is TEXT, so leading zeros and '+' survive; id has no key constraint, so inserting the
     * same id twice keeps both rows.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "id INTEGER, " +
            "name TEXT, " +
            "number TEXT, " +
            "description TEXT, " +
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

}
