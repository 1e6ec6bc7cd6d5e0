package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
  * Class Description :
  * Creates Fuel Historical Data table in the database.
  */
public class FuelHistoricalDataTable {

    public static final String TABLE_NAME = FuelHistoricalDataTable.class.getSimpleName();

    /**
     * Prices and rates are TEXT, so SQL ordering is by characters: '10.5' sorts before '9.9'. id
     * is not a key and may repeat.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            "id INTEGER, " +
            "recorded_at TEXT, " +
            "price_per_gallon TEXT, " +
            "ld_per_mile_rate TEXT, " +
            "md_per_mile_rate TEXT, " +
            "hd_per_mile_rate TEXT , " +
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
