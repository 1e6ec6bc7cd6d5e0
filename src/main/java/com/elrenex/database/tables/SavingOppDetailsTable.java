/*
 * Defines the schema of a SQLite table named after this class, with i_id as its INTEGER PRIMARY
 * KEY. Static helpers create the table, drop and recreate it, and clear its rows through the app
 * content provider rather than the database directly.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

public class SavingOppDetailsTable {

	// table name
	public static final String TABLE_NAME = SavingOppDetailsTable.class
			.getSimpleName();

	// create table SQL
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( "
			+ "i_id INTEGER PRIMARY KEY, "
			+ "s_title TEXT, "
			+ "s_full_text TEXT, "
			+ "description TEXT, "
			+ "s_website TEXT, "
			+ "status INTEGER, "
			+ "last_updated_at DOUBLE DEFAULT 0, "
			+ "member_status TEXT  ) ";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrate(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
		// Because the table is dropped first, every stored row is lost and the table comes back
		// empty with the current schema.
		onCreate(database);
	}
	
	public static void deleteRecord(Context context){		
		context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, null,
				null );
	}
}
