/*
 * Defines a SQLite lookup table of i_id and s_name pairs plus a last_updated_at number that
 * defaults to 0. Static helpers create the table and drop and recreate it.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class VehicleColorTable {
	
	// table name
	public static final String TABLE_NAME = VehicleColorTable.class
			.getSimpleName();

	// create table SQL
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( "
			+ "i_id INTEGER, "
			+ "s_name TEXT, "
			+ "last_updated_at DOUBLE DEFAULT 0 " + " ) ";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrate(SQLiteDatabase database) {

		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
		onCreate(database);
	}
}
