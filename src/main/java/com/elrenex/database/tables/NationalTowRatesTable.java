package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates National Tow Rate table in the database.
 */
public class NationalTowRatesTable {

    public static final String TABLE_NAME = NationalTowRatesTable.class.getSimpleName();
    /**
     * Columns match MidwestTowRatesTable and NorthEastTowRatesTable, but each class names its own
     * table. Rates are TEXT; there is no key, so every insert adds a row.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "Light_Duty_Private TEXT, " +
            "Light_Duty_Account TEXT, " +
            "Light_Duty_Police TEXT, " +
            "Heavy_Duty_Private TEXT, " +
            "Heavy_Duty_Account TEXT, " +
            "Heavy_Duty_Police TEXT, " +
            "Light_Duty_PPI TEXT, " +
            "Heavy_Duty_PPI TEXT, " +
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
        // Drop precedes create, which lacks IF NOT EXISTS.
        onCreate(database);
    }

}
