/*
 * Defines a SQLite table of profile records holding a name, a slogan, address parts, a phone
 * number, a website and latitude and longitude as text. Static helpers create the table and drop
 * and recreate it.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class TowSearchProfileTable {
	
	// table name
	public static final String TABLE_NAME = TowSearchProfileTable.class
			.getSimpleName();

	// create table SQL
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( "
			+ "id INTEGER, " 
			+ "name TEXT, " 
			+ "slogan TEXT, " 
			+ "street TEXT, " 
			+ "state TEXT, " 
			+ "city TEXT, " 
			+ "zip TEXT, " 
			+ "phone INTEGER, " 
			+ "website TEXT, " 
			+ "latitude TEXT, " 
			+ "longitude TEXT, " 
			+ "last_updated_at DOUBLE DEFAULT 0 "
			+ " ) ";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrate(SQLiteDatabase database) {

		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
		// The recreated table starts with no rows.
		onCreate(database);
	}
}
