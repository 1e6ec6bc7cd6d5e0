/*
 * Defines a SQLite table of member profile fields, all stored as text apart from the numeric
 * last_updated_at, and onUpgrade recreates it empty.
 */
package com.elrenex.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class MemberInfoTable {
    public static final String TABLE_NAME = MemberInfoTable.class.getSimpleName();

    // Database creation SQL
    public static final String CREATE_TABLE = "create table "
            + TABLE_NAME + "("
            + "id TEXT, "
            + "name TEXT, "
            + "number TEXT, "
            + "classification TEXT, "
            + "program TEXT, "
            + "member_status TEXT, "
            + "expired_at TEXT, "
            + "updated_profile_at TEXT, "
            + "joined_at TEXT, "
            + "email TEXT, "
            + "master_company_id TEXT, "
            + "last_updated_at DOUBLE "
            + ")";

    /**
     * Because id is TEXT, stored ids compare as strings, so '10' sorts before '9'.
     */
    public static void onCreate(SQLiteDatabase database) {
        // Database creation SQL statement
        database.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase database) {
        // IF EXISTS lets this run even when the table was never created.
        database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
        onCreate(database);
    }
}
