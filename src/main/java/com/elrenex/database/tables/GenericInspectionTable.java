package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates GenericInspection table in the database.
 */
public class GenericInspectionTable {

    public static final String TABLE_NAME = GenericInspectionTable.class.getSimpleName();

    /**
     * i_order is INTEGER, so ordering by it is numeric, 2 before 10. i_id is not a key, so ids may
     * repeat.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "i_id INTEGER, " +
            "s_text TEXT, " +
            "user_response TEXT, " +
            "s_note TEXT, " +
            "b_enabled INTEGER, " +
            "i_order INTEGER , " +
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
        // Create runs only after the drop, since it lacks IF NOT EXISTS.
        onCreate(database);
    }

}
