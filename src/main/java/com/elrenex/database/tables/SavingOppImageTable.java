/*
 * Defines a SQLite table holding two image text columns per i_id. Static helpers create it, drop
 * and recreate it, and delete all of its rows through the app content provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

public class SavingOppImageTable {

	// table name
	public static final String TABLE_NAME = SavingOppImageTable.class
			.getSimpleName();

	// create table SQL
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( "
			+ "i_id INTEGER , "
			+ "s_image_1 TEXT, "
			+ "s_image_2 TEXT, "
			+ "last_updated_at DOUBLE DEFAULT 0, "
			+ "member_status TEXT  ) ";

	public static void onCreate(SQLiteDatabase database) {
		// Here i_id has no key or unique constraint, so several rows may share one id.
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrate(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
		onCreate(database);
	}
	
	public static void deleteRecord(Context context){		
		context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.SavingOppImageDBModel.CONTENT_URI, null,
				null );
	}
}
