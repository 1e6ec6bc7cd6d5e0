/*
 * Defines the Game SQLite table, where each row links a game_box_id to a game_symbol_id under an
 * autoincrement _id. onUpgrade recreates it empty, and deleteAllRecords clears it through the
 * content provider and returns the count the provider reports.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/* Class Description :
 * Creates the Game table in the database.
*/
public class GameTable {
  public static final String TABLE_NAME = GameTable.class.getSimpleName();

  // Database creation SQL statement
  private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + "_id"
                                                + " integer primary key autoincrement, " + "game_box_id"
                                                + " integer not null, " + "game_symbol_id" + " text not null);";

  public static void onCreate(SQLiteDatabase database) {
    // Once this table exists, inserts that lack game_box_id or game_symbol_id fail on their NOT
    // NULL constraints.
    database.execSQL(DATABASE_CREATE);

  }

  /*
   * Drops the table and creates it again.
   */
  public static void onUpgrade(SQLiteDatabase database) {
    database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
    onCreate(database);
  }

  public static int deleteAllRecords(Context context) {
    return context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.GameTableDBModel.CONTENT_URI, null, null);
  }
}
