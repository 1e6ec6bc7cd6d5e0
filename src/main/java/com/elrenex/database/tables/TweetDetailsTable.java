/*
 * Defines a SQLite table of tweet text and creation time stored per tweet_id, with helpers to
 * create it, drop and recreate it, and clear it. Clearing it also clears the tweet user table, so
 * one call empties both.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

public class TweetDetailsTable {

	// table name
	public static final String TABLE_NAME = TweetDetailsTable.class
			.getSimpleName();

	// create table SQL
	public static final String CREATE_TABLE = "create table "
			+ TABLE_NAME
			+ " ( "
			+ "tweet_id LONG, "

			+ "tweetText TEXT, "

			+ "created_at TEXT, "

			+ "last_updated_at DOUBLE DEFAULT 0 " + " ) ";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrate(SQLiteDatabase database) {

		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
		onCreate(database);
	}

	// deletes all tweets together with their users
	public static int deleteAllRecords(Context context) {

		// iResult holds the count that the provider reports for this URI only, and the user rows
		// deleted below are not included in it.
		int iResult = context
				.getContentResolver()
				.delete(AppContentProvider.AppContentProviderContract.TweetDetailsDBModel.CONTENT_URI,
						null, null);

		TweetUserTable.deleteAllRecords(context);

		return iResult;
	}
}
