/*
 * Defines a SQLite table of six tow-rate text columns plus last_updated_at; onCreate builds it and
 * onUpgrate rebuilds it empty.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class BasicTowRatesTable {
  /**
   * The table name equals the class's simple name, so renaming the class renames the table.
   */
  public static final String TABLE_NAME = BasicTowRatesTable.class.getSimpleName();
  public static final String CREATE_TABLE =
    "create table " + TABLE_NAME + " ( Light_Duty_Private TEXT, Light_Duty_Account TEXT, Light_Duty_Police TEXT, Heavy_Duty_Private TEXT, Heavy_Duty_Account TEXT, Heavy_Duty_Police TEXT, last_updated_at DOUBLE  ) ";

  public static void onCreate(SQLiteDatabase database) {
    // Database creation SQL statement
    database.execSQL(CREATE_TABLE);
  }

  /*
   * Drops the table and creates it again.
   */
  public static void onUpgrate(SQLiteDatabase database) {
    database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
    onCreate(database);
  }

}
