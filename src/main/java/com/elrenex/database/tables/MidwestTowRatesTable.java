package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Class Description :
 * Creates Midwest Tow Rate table in the database.
 */
public class MidwestTowRatesTable {

    public static final String TABLE_NAME = MidwestTowRatesTable.class.getSimpleName();

    /**
     * Same rate columns as BasicTowRatesTable plus Light_Duty_PPI and Heavy_Duty_PPI; all are
     * TEXT, so values come back as strings and need parsing for arithmetic.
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
        // Recreated empty; stored rates are lost.
        onCreate(database);
    }

}
