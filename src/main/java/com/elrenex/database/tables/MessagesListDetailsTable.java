/*
 * Defines a SQLite table of notification messages with text fields for titles, images, dates and
 * status. onUpgrate drops and rebuilds it, and deleteRecord empties it through the content
 * provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

/**
 * Class Description :
 * Creates Messages table in the database.
 */
public class MessagesListDetailsTable {

    public static final String TABLE_NAME = MessagesListDetailsTable.class.getSimpleName();


    // Database creation SQL statement
    public static final String CREATE_TABLE = "create table " + MessagesListDetailsTable.TABLE_NAME + " ( " +
            "notificationID INTEGER, " +
            "notificationTitle TEXT, " +
            "notificationHeader TEXT, " +
            "notificationDetials TEXT, " +
            "img_url_1 TEXT, " +
            "img_url_2 TEXT, " +
            "notificationOrder TEXT, " +
            "expirationDate TEXT, " +
            "updatedAt TEXT, " +
            "createDate TEXT, " +
            "is_deleted TEXT, " +
            "link TEXT, " +
            "member_status TEXT " +
            " ) ";

    public static void onCreate(SQLiteDatabase database) {

        // There is no primary key or unique column, so storing the same notificationID twice
        // yields two rows.
        database.execSQL(CREATE_TABLE);
    }

    public static void onUpgrate(SQLiteDatabase database) {
        // Dropping before onCreate is required since CREATE_TABLE has no IF NOT EXISTS, and every
        // stored message is lost.
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }

    public static void deleteRecord(Context context) {
        // No selection is passed, so the provider receives no row filter.
        context.getContentResolver().delete(AppContentProvider.AppContentProviderContract.MessagesListDetailsDBModel.CONTENT_URI, null, null);
    }

}
