/*
 * Defines a SQLite settings table with company name, email, a sales tax rate, a fuel surcharge
 * flag and twelve rate values, one for each pairing of on hook, en route, tow miles or service
 * call with light, medium or heavy duty. Static helpers create the table, drop and recreate it,
 * and delete all of its rows through the app content provider.
 */
package com.elrenex.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.database.provider.AppContentProvider;

public class SettingTable {

	// table name
	public static final String TABLE_NAME = SettingTable.class.getSimpleName();

	// transport Rate value
	public static final int DEFAULT_LIGHT_DUTY = 1;
	/**
	 * The light, medium and heavy duty defaults of 1, 2 and 3 are spliced into CREATE_TABLE as
	 * column DEFAULTs. Changing one only affects tables created afterwards.
	 */
	public static final int DEFAULT_MEDIUM_DUTY = 2;
	public static final int DEFAULT_HEAVY_DUTY = 3;


	// create table SQL
	public static final String CREATE_TABLE = "create table "
			+ TABLE_NAME
			+ " ( "
			+ "company_name TEXT, "
			  
			+ "email TEXT, "
			
			+ "sales_tax_rate TEXT, "
			
			+ "is_fuel_surcharge_enable BOOLEAN DEFAULT 'false', "

			+ "on_hook_light_value DOUBLE DEFAULT "+DEFAULT_LIGHT_DUTY+" , "

			+ "on_hook_medium_value DOUBLE DEFAULT "+DEFAULT_MEDIUM_DUTY+" , "

			+ "on_hook_heavy_value DOUBLE DEFAULT "+DEFAULT_HEAVY_DUTY+" , "
			
			+ "en_route_light_value DOUBLE DEFAULT "+DEFAULT_LIGHT_DUTY+" , "

			+ "en_route_medium_value DOUBLE DEFAULT "+DEFAULT_MEDIUM_DUTY+" , "

			+ "en_route_heavy_value DOUBLE DEFAULT "+DEFAULT_HEAVY_DUTY+" , "
			
			+ "tow_miles_light_value DOUBLE DEFAULT "+DEFAULT_LIGHT_DUTY+" , "

			+ "tow_miles_medium_value DOUBLE DEFAULT "+DEFAULT_MEDIUM_DUTY+" , "

			+ "tow_miles_heavy_value DOUBLE DEFAULT "+DEFAULT_HEAVY_DUTY+" , "
			
			+ "service_call_light_value DOUBLE DEFAULT "+DEFAULT_LIGHT_DUTY+" , "

			+ "service_call_medium_value DOUBLE DEFAULT "+DEFAULT_MEDIUM_DUTY+" , "

			+ "service_call_heavy_value DOUBLE DEFAULT "+DEFAULT_HEAVY_DUTY
			
			+ " ) ";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrate(SQLiteDatabase database) {

		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME + "'");
		// The recreated table applies the 1, 2 and 3 defaults only to rows inserted later, because
		// the dropped rows are gone.
		onCreate(database);
	}
	
	public static void deleteAllRecords(Context context ){
		
		 context.
		getContentResolver()
		.delete(AppContentProvider.AppContentProviderContract.SettingDBModel.CONTENT_URI, null, null);
		
	}
	
}
