/*
 * Defines a SQLite table of user data stored per tweet_id: the user id, name and screen name,
 * counts of favourites, followers, friends and statuses, location, time zone, profile colours and
 * image URLs. Static helpers create the table, drop and recreate it, and delete every row through
 * the app content provider. TweetDetailsTable calls that delete whenever it clears its own rows.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

public class TweetUserTable {

	// table name
	public static final String TABLE_NAME = TweetUserTable.class.getSimpleName();

	// create table SQL
	public static final String CREATE_TABLE = "create table "
			+ TABLE_NAME
			+ " ( "
			+ "tweet_id LONG, "

			+ "tweet_user_id INTEGER, "

			+ "created_at TEXT, "

			+ "default_profile BOOLEAN DEFAULT FALSE, "

			+ "default_profile_image BOOLEAN DEFAULT FALSE, "

			+ "profile_use_background_image BOOLEAN DEFAULT FALSE, "

			+ "favourites_count INTEGER, "

			+ "followers_count INTEGER, "
			+ "friends_count INTEGER, "

			+ "location TEXT, "

			+ "profile_background_color TEXT, "

			+ "profile_background_image_url TEXT, "

			+ "profile_background_image_url_https TEXT, "

			+ "profile_image_url TEXT, "

			+ "profile_image_url_https TEXT, "

			+ "profile_link_color TEXT, "

			+ "profile_location TEXT, "

			+ "profile_sidebar_border_color TEXT, "

			+ "profile_sidebar_fill_color TEXT, "

			+ "profile_text_color TEXT, "

			+ "screen_name TEXT, "

			+ "statuses_count TEXT, "

			+ "time_zone TEXT, "

			+ "name TEXT, "

			+ "last_updated_at DOUBLE DEFAULT 0 " + " ) ";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrate(SQLiteDatabase database) {

		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
		// Dropping the table loses every stored user row.
		onCreate(database);
	}

	public static void deleteAllRecords(Context context) {

		// No selection is passed, so every user row is removed, whichever tweet it belongs to.
		context.getContentResolver().delete(
				AppContentProvider.AppContentProviderContract.TweetUserDBModel.CONTENT_URI, null,
				null);
	}
}
