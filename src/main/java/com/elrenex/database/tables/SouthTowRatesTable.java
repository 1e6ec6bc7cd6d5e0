/*
 * Defines a SQLite table of TEXT rates, one column for each pairing of Light or Heavy duty with
 * Private, Account, Police or PPI, plus a last_updated_at number that defaults to 0. Static
 * helpers create the table and drop and recreate it.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class SouthTowRatesTable {
	
	// table name
		public static final String TABLE_NAME=SouthTowRatesTable.class.getSimpleName();
		
		// create table SQL

		public static final String CREATE_TABLE = "create table "
				+ TABLE_NAME 
				+ " ( "
				+ "Light_Duty_Private TEXT, "
				
				+ "Light_Duty_Account TEXT, "
				
				+ "Light_Duty_Police TEXT, "
				
				+ "Heavy_Duty_Private TEXT, "
				
				+ "Heavy_Duty_Account TEXT, "
				
				+ "Heavy_Duty_Police TEXT, "
				
				
				+ "Light_Duty_PPI TEXT, "
				
				+ "Heavy_Duty_PPI TEXT, "
				
				+ "last_updated_at DOUBLE DEFAULT 0 " 
				+ " ) ";

		// create database
		public static void onCreate(SQLiteDatabase database) {
			database.execSQL(CREATE_TABLE);
		}

		// upgrade database
		public static void onUpgrate(SQLiteDatabase database) {

			// All stored rates are discarded before the table is recreated.
			database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
			onCreate(database);
		}

}
