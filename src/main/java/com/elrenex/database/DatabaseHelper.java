/*
 * Owns the app's single SQLite database file and passes its schema work to the table classes.
 * getInstance lazily builds one shared helper. SQLiteOpenHelper then calls onCreate when the file
 * is first made and onUpgrade when the stored version is below DATABASE_VERSION. Both hooks call
 * the same 34 table classes in the same order, and each class gets only the database handle.
 */
package com.elrenex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrenex.database.tables.BasicTowRatesTable;
import com.elrenex.database.tables.CustomAdsImageTable;
import com.elrenex.database.tables.CustomAdsTable;
import com.elrenex.database.tables.CustomerInfoTable;
import com.elrenex.database.tables.FuelHistoricalDataTable;
import com.elrenex.database.tables.GameTable;
import com.elrenex.database.tables.GenericInspectionTable;
import com.elrenex.database.tables.ImportantNumbersTable;
import com.elrenex.database.tables.IndustryLinksTable;
import com.elrenex.database.tables.MemberInfoTable;
import com.elrenex.database.tables.MessagesListDetailsTable;
import com.elrenex.database.tables.MidwestTowRatesTable;
import com.elrenex.database.tables.NationalTowRatesTable;
import com.elrenex.database.tables.NorthEastTowRatesTable;
import com.elrenex.database.tables.OffLineRequestTable;
import com.elrenex.database.tables.OffersListDetailsTable;
import com.elrenex.database.tables.OffersListImageTable;
import com.elrenex.database.tables.PaymentInfoTable;
import com.elrenex.database.tables.ProfileAddressTable;
import com.elrenex.database.tables.ProfileContactTable;
import com.elrenex.database.tables.ProfileEntityTable;
import com.elrenex.database.tables.ProfileInfoDetailsTable;
import com.elrenex.database.tables.ProfileStateTable;
import com.elrenex.database.tables.RateCalculatorTable;
import com.elrenex.database.tables.SavingOppDetailsTable;
import com.elrenex.database.tables.SavingOppImageTable;
import com.elrenex.database.tables.SettingTable;
import com.elrenex.database.tables.SouthTowRatesTable;
import com.elrenex.database.tables.TowSearchProfileTable;
import com.elrenex.database.tables.TweetDetailsTable;
import com.elrenex.database.tables.TweetUserTable;
import com.elrenex.database.tables.VehicleColorTable;
import com.elrenex.database.tables.VehicleMakeTable;
import com.elrenex.database.tables.WestTowRatesTable;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Name of the database file in the app's database folder.
	 */
	public static final String DATABASE_NAME = "com.ftigroups.elrenex.sqlite";
	/**
	 * Raising this makes the next open of an older file run onUpgrade; for example, a file at 9
	 * opened with 10 calls onUpgrade(database, 9, 10).
	 */
	private static int DATABASE_VERSION = 10;
	/**
	 * Shared instance, created on the first getInstance call and kept for the life of the process.
	 */
	private static DatabaseHelper databaseHelper = null;
	
	public static DatabaseHelper getInstance(Context context)
	{
		// Only the first caller's context is used; later calls return the existing helper and
		// ignore their argument.
		if(databaseHelper == null)
			databaseHelper = new DatabaseHelper(context);
		
		return databaseHelper;
	}

	private DatabaseHelper(Context context) {
		// The null cursor factory selects the default cursors; nothing is opened here, only on the
		// first getReadableDatabase or getWritableDatabase.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		// Runs once, when no database file exists yet; each table class creates its own table on
		// the given handle.
		MemberInfoTable.onCreate(database);
		BasicTowRatesTable.onCreate(database);
		MidwestTowRatesTable.onCreate(database);
		NationalTowRatesTable.onCreate(database);
		NorthEastTowRatesTable.onCreate(database);
		SouthTowRatesTable.onCreate(database);
		WestTowRatesTable.onCreate(database);
		ImportantNumbersTable.onCreate(database);
		FuelHistoricalDataTable.onCreate(database);
		IndustryLinksTable.onCreate(database);
		ProfileAddressTable.onCreate(database);
		ProfileContactTable.onCreate(database);
		ProfileStateTable.onCreate(database);
		TowSearchProfileTable.onCreate(database);
		ProfileEntityTable.onCreate(database);
		RateCalculatorTable.onCreate(database);
		GenericInspectionTable.onCreate(database);
		VehicleMakeTable.onCreate(database);
		VehicleColorTable.onCreate(database);
		SavingOppImageTable.onCreate(database);
		SavingOppDetailsTable.onCreate(database);
		OffersListDetailsTable.onCreate(database);
		OffersListImageTable.onCreate(database);
		MessagesListDetailsTable.onCreate(database);
		OffLineRequestTable.onCreate(database);
		CustomAdsTable.onCreate(database);
		CustomAdsImageTable.onCreate(database);
		GameTable.onCreate(database);
		CustomerInfoTable.onCreate(database);
		PaymentInfoTable.onCreate(database);
		SettingTable.onCreate(database);
		TweetDetailsTable.onCreate(database);
		TweetUserTable.onCreate(database);
		ProfileInfoDetailsTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		// oldVersion and newVersion are not passed on, so each handler runs the same way whatever
		// version gap started the upgrade; the method names, onUpgrade or onUpgrate, are as each
		// table class declares them.
		MemberInfoTable.onUpgrade(database);
		BasicTowRatesTable.onUpgrate(database);
		MidwestTowRatesTable.onUpgrate(database);
		NationalTowRatesTable.onUpgrate(database);
		NorthEastTowRatesTable.onUpgrate(database);
		SouthTowRatesTable.onUpgrate(database);
		WestTowRatesTable.onUpgrate(database);
		ImportantNumbersTable.onUpgrate(database);
		FuelHistoricalDataTable.onUpgrate(database);
		IndustryLinksTable.onUpgrate(database);
		ProfileAddressTable.onUpgrate(database);
		ProfileContactTable.onUpgrate(database);
		ProfileStateTable.onUpgrate(database);
		TowSearchProfileTable.onUpgrate(database);
		ProfileEntityTable.onUpgrade(database);
		RateCalculatorTable.onUpgrate(database);
		GenericInspectionTable.onUpgrate(database);
		VehicleMakeTable.onUpgrate(database);
		VehicleColorTable.onUpgrate(database);
		SavingOppImageTable.onUpgrate(database);
		SavingOppDetailsTable.onUpgrate(database);
		OffersListDetailsTable.onUpgrate(database);
		OffersListImageTable.onUpgrate(database);
		MessagesListDetailsTable.onUpgrate(database);
		OffLineRequestTable.onUpgrade(database);
		CustomAdsTable.onUpgrate(database);
		CustomAdsImageTable.onUpgrate(database);
		GameTable.onUpgrade(database);
		CustomerInfoTable.onUpgrate(database);
		PaymentInfoTable.onUpgrate(database);
		SettingTable.onUpgrate(database);
		TweetDetailsTable.onUpgrate(database);
		TweetUserTable.onUpgrate(database);
		ProfileInfoDetailsTable.onUpgrade(database);
	}
}
