/*
 * Exposes the app's SQLite tables through Android's ContentProvider interface, mapping each
 * registered content URI path to one table and running insert, query, update and delete against
 * it. A static UriMatcher turns each path, plus one numeric per-game-box path, into an integer
 * code. Insert, query, update and delete switch on that code to pick a table name and throw
 * IllegalArgumentException for anything unregistered, while getType maps the same codes to MIME
 * types. The nested contract class holds the authority, path strings, per-table content URIs and
 * types, and column-name interfaces that the model classes implement so callers reach both through
 * one name. Storage errors are logged and come back as 0, null or a null cursor rather than being
 * thrown; successful writes notify the resolver, and query cursors register for those
 * notifications.
 */
package com.elrenex.database.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.elrenex.database.DatabaseHelper;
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
import com.elrenex.utils.LogUtility;

/**
 * This class is content provider for the application. Each entity is stored
 * in its own table. Content provider provides the mechanism to store data in
 * different tables and provide the functionalities like insert, delete update
 * and query on each table.
 *
 */
public class AppContentProvider extends ContentProvider {

	/**
	 * Tag passed with the caught exception to LogUtility.printErrorMessage in the catch block of
	 * each data operation, so logged storage failures can be traced to this provider.
	 */
	private static final String CLASSTAG = AppContentProvider.class.getSimpleName();
	/**
	 * Built with NO_MATCH as the root code, so match() returns UriMatcher.NO_MATCH (-1) for any
	 * URI whose authority or path was never registered. That value reaches the default branch of
	 * each switch, which throws in the four data operations and yields null in getType.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Match codes returned by URI_MATCHER and switched on by delete, getType, insert, query and
	 * update. Only their distinctness matters: two equal values would collide as case labels and
	 * fail to compile. The numbers carry no order or meaning beyond the registrations in the
	 * static block.
	 */
	public static final int MEMBER_INFO = 1;
	public static final int BASIC_TOW_RATES = 2;
	public static final int NATIONAL_TOW_RATES = 3;
	public static final int WEST_TOW_RATES = 4;
	public static final int MID_WEST_TOW_RATES = 5;
	public static final int NORTH_EAST_TOW_RATES = 6;
	public static final int SOUTH_TOW_RATES = 7;
	public static final int IMPORTANT_NUMBERS = 8;
	public static final int FUEL_HISTORICAL_DATA = 9;
	public static final int INDUSTRY_LINKS = 10;
	public static final int ADDRESS_FOR_ENTITY = 11;
	public static final int CONTACT_FOR_ENTITY = 12;
	public static final int PROFILE_STATE = 13;
	public static final int TOW_SEARCH_PROFILE = 14;
	public static final int PROFILE_ENTITY = 15;
	public static final int RATE_CALCULATOR = 16;
	public static final int GENERIC_INSPECTION = 17;
	public static final int VEHICLE_COLOR = 18;
	public static final int VEHICLE_MAKE = 19;
	public static final int SAVING_OPPORTUNITY_DETAILS = 20;
	public static final int SAVING_OPPORTUNITY_IMAGE = 21;
	public static final int OFF_LINE_REQUEST = 22;
	public static final int CUSTOM_ADS = 23;
	public static final int CUSTOM_ADS_IMAGE = 24;
	/**
	 * From here the codes are private, so only this class compares against them. The two game
	 * codes split the table URI, which addresses all rows, from the per-box URI, which addresses
	 * one row by _id.
	 */
	private static final int GAME_TOTAL_BOXES = 25;
	private static final int GAME_BOX_ID = 26;
	private static final int PAYMENT_INFO = 27;	
	private static final int CUSTOMER_INFO = 28;
	private static final int SETTING_INFO = 29;
	private static final int TWEET_DETAILS = 30;
	private static final int TWEET_USER = 31;
	
	private static final int OFFERS_LIST_DETAILS = 32;
	private static final int OFFERS_LIST_IMAGES = 33;
	private static final int MESSAGES_LIST = 34;
	private final static int PROFILE_INFO_DETAILS=35;
	/**
	 * Column name constant kept on the provider class itself, outside the contract's column
	 * interfaces, so callers refer to it as AppContentProvider.FIELD_LAST_UPDATED_AT.
	 */
	public static final String FIELD_LAST_UPDATED_AT = "last_updated_at";

	/**
	 * Set in onCreate and used by every data operation to open the database. Android calls
	 * onCreate before routing other calls to the provider, and that order is what keeps this
	 * non-null when the data operations use it.
	 */
	private DatabaseHelper databaseHelper;

	/**
	 * Handle most recently opened by a data operation. Delete, insert, query and update each
	 * reassign it from the helper right before use, so no method depends on the value left by an
	 * earlier call.
	 */
	private SQLiteDatabase database;

	/**
	 * Static initializer to map uri with entities.
	 */
	static {
		// URI Matcher to provide table specific endpoints
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_MEMBER_INFO_TABLE, MEMBER_INFO);
		// Each registration pairs the authority with one exact path, and matching is per segment.
		// A URI with anything after the path, such as the row URI that insert builds by appending
		// an id, does not match these entries and is rejected by the data operations.
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_BASIC_TOW_RATES_TABLE,
				BASIC_TOW_RATES);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_NATIONAL_TOW_RATES_TABLE,
				NATIONAL_TOW_RATES);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_WEST_TOW_RATES_TABLE,
				WEST_TOW_RATES);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_MID_WEST_TOW_RATES_TABLE,
				MID_WEST_TOW_RATES);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_NORTH_EAST_TOW_RATES_TABLE,
				NORTH_EAST_TOW_RATES);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_SOUTH_TOW_RATES_TABLE,
				SOUTH_TOW_RATES);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_IMPORTANT_NUMBERS_TABLE,
				IMPORTANT_NUMBERS);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_FUEL_HISTORICAL_DATA_TABLE,
				FUEL_HISTORICAL_DATA);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_INDUSTRY_LINKS_TABLE,
				INDUSTRY_LINKS);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_ADDRESS_FOR_ENTITY_TABLE,
				ADDRESS_FOR_ENTITY);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_CONTACT_FOR_ENTITY_TABLE,
				CONTACT_FOR_ENTITY);
		// The path constant here is PATH_STATE_TABLE, while each method maps this code to
		// ProfileStateTable.TABLE_NAME for SQL. The URI path and the table name are separate
		// strings.
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_STATE_TABLE, PROFILE_STATE);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_TOW_SEARCH_PROFILE_TABLE,
				TOW_SEARCH_PROFILE);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_PROFILE_ENTITY_TABLE,
				PROFILE_ENTITY);
		// Registration order does not affect matching for these literal paths, so
		// PROFILE_INFO_DETAILS can sit here although its code is the last one declared.
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,AppContentProviderContract.PATH_PROFILE_INFO_DETAILS_TABLE,
				PROFILE_INFO_DETAILS);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_RATE_CALCULATOR_TABLE,
				RATE_CALCULATOR);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_GENERIC_INSPECTION_TABLE,
				GENERIC_INSPECTION);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_VEHICLE_COLOR_TABLE,
				VEHICLE_COLOR);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_VEHICLE_MAKE_TABLE,
				VEHICLE_MAKE);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_SAVING_OPPORTUNITY_DETAILS_TABLE,
				SAVING_OPPORTUNITY_DETAILS);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_OFFERS_LIST_DETAILS_TABLE,
				OFFERS_LIST_DETAILS);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_OFFERS__IMAGE_TABLE,
				OFFERS_LIST_IMAGES);

		// PATH_MESSAGE_LIST_TABLE holds the same string as PATH_MESSAGES_LIST_DETAILS_TABLE, so
		// MessagesListDetailsDBModel.CONTENT_URI also resolves to this code.
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_MESSAGE_LIST_TABLE,
				MESSAGES_LIST);
		
		// Both SavingOppImageDBModel and MessagesListDetailsImagesDBModel build their CONTENT_URI
		// from this path, so both reach SAVING_OPPORTUNITY_IMAGE and the same table.
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_SAVING_OPPORTUNITY_IMAGE_TABLE,
				SAVING_OPPORTUNITY_IMAGE);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_OFF_LINE_REQUEST_TABLE,
				OFF_LINE_REQUEST);

		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_CUSTOM_ADS_TABLE,
				CUSTOM_ADS);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_CUSTOM_ADS_IMAGE_TABLE,
				CUSTOM_ADS_IMAGE);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_CUSTOMER_INFO_TABLE,
				CUSTOMER_INFO);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_PAYMENT_INFO_TABLE,
				PAYMENT_INFO);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_SETTING_INFO_TABLE,
				SETTING_INFO);
		// Table-wide game URI. The per-box entry that follows uses the separate PATH_GAME_BOX_ID
		// segment with the # wildcard, which UriMatcher matches only for an all-digit segment.
		// GameBoxId/42 yields GAME_BOX_ID, while GameBoxId/abc or a bare GameBoxId yields no
		// match.
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY, 
				AppContentProviderContract.PATH_GAME_TOTAL_BOXES,
				GAME_TOTAL_BOXES);
		// Single game box addressed by its numeric id
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY, 
				AppContentProviderContract.PATH_GAME_BOX_ID + "/#",
				GAME_BOX_ID);
		
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_TWEET_DETAILS_TABLE,
				TWEET_DETAILS);
		URI_MATCHER.addURI(AppContentProviderContract.AUTHORITY,
				AppContentProviderContract.PATH_TWEET_USER_TABLE,
				TWEET_USER);
		
	}

	/**
	 * Contract class which contains constants for authority, paths and
	 * fields in the database.
	 */
	public static class AppContentProviderContract {

		/**
		 * Must equal the authority under which the provider is declared in the manifest, because
		 * ContentResolver routes a content URI to a provider by its authority. URI_MATCHER
		 * registers every path under this same value.
		 */
		static final String AUTHORITY = "com.elrenex.database.provider";

		/**
		 * Root URI with no path. Every DB model's CONTENT_URI appends exactly one path segment to
		 * it with Uri.withAppendedPath.
		 */
		static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

		/**
		 * Paths for all entities
		 */
		public static final String PATH_MEMBER_INFO_TABLE = "MemberInfoTable";

		/**
		 * Paths from here through PATH_RATE_CALCULATOR_TABLE are literal strings, while the data
		 * methods always take the SQL name from the matching table class's TABLE_NAME. Changing
		 * one of these changes only the URI callers must use, not the table that is touched.
		 */
		public static final String PATH_BASIC_TOW_RATES_TABLE = "BasicTowRatesTable";

		public static final String PATH_NATIONAL_TOW_RATES_TABLE = "NationalTowRatesTable";

		public static final String PATH_WEST_TOW_RATES_TABLE = "WestTowRatesTable";

		public static final String PATH_MID_WEST_TOW_RATES_TABLE = "MidWestTowRatesTable";

		public static final String PATH_NORTH_EAST_TOW_RATES_TABLE = "NorthEastTowRatesTable";

		public static final String PATH_SOUTH_TOW_RATES_TABLE = "SouthTowRatesTable";

		public static final String PATH_IMPORTANT_NUMBERS_TABLE = "ImportantNumbersTable";

		public static final String PATH_FUEL_HISTORICAL_DATA_TABLE = "FuelHistoricalDataTable";

		public static final String PATH_INDUSTRY_LINKS_TABLE = "IndustryLinksTable";

		public static final String PATH_ADDRESS_FOR_ENTITY_TABLE = "AddressForEntityTable";

		public static final String PATH_CONTACT_FOR_ENTITY_TABLE = "ContactForEntityTable";

		public static final String PATH_STATE_TABLE = "StateTable";

		public static final String PATH_TOW_SEARCH_PROFILE_TABLE = "TowSearchProfileTable";

		public static final String PATH_PROFILE_ENTITY_TABLE = "ProfileEntityTable";

		public static final String PATH_PROFILE_INFO_DETAILS_TABLE ="ProfileInfoDetailsTable";
		
		public static final String PATH_RATE_CALCULATOR_TABLE = "RateCalculatorTable";

		/**
		 * From here most paths reuse the table class's TABLE_NAME, so the URI path equals the SQL
		 * table name and renaming a table also renames its URI. PATH_GAME_BOX_ID is the one
		 * literal among them.
		 */
		public static final String PATH_GENERIC_INSPECTION_TABLE = GenericInspectionTable.TABLE_NAME;

		public static final String PATH_VEHICLE_COLOR_TABLE = VehicleColorTable.TABLE_NAME;

		public static final String PATH_VEHICLE_MAKE_TABLE = VehicleMakeTable.TABLE_NAME;

		public static final String PATH_SAVING_OPPORTUNITY_DETAILS_TABLE = SavingOppDetailsTable.TABLE_NAME;
		
		/**
		 * Same string as PATH_MESSAGE_LIST_TABLE below. The DB model builds its URI from this
		 * constant and the matcher registers the other, yet both resolve to MESSAGES_LIST.
		 */
		public static final String PATH_MESSAGES_LIST_DETAILS_TABLE=MessagesListDetailsTable.TABLE_NAME;
		
		public static final String PATH_OFFERS_LIST_DETAILS_TABLE=OffersListDetailsTable.TABLE_NAME;
		
		public static final String PATH_SAVING_OPPORTUNITY_IMAGE_TABLE = SavingOppImageTable.TABLE_NAME;

		public static final String PATH_OFFERS__IMAGE_TABLE=OffersListImageTable.TABLE_NAME;
		
		public static final String PATH_OFF_LINE_REQUEST_TABLE = OffLineRequestTable.TABLE_NAME;

		public static final String PATH_CUSTOM_ADS_TABLE = CustomAdsTable.TABLE_NAME;

		public static final String PATH_MESSAGE_LIST_TABLE = MessagesListDetailsTable.TABLE_NAME;

		public static final String PATH_CUSTOM_ADS_IMAGE_TABLE = CustomAdsImageTable.TABLE_NAME;

		public static final String PATH_GAME_TOTAL_BOXES = GameTable.TABLE_NAME;
		
		/**
		 * Used only by the matcher, with a /# suffix, to address a single game row; no DB model
		 * builds a URI from it.
		 */
		public static final String PATH_GAME_BOX_ID = "GameBoxId";
		
		public static final String PATH_CUSTOMER_INFO_TABLE = CustomerInfoTable.TABLE_NAME;
		
		public static final String PATH_PAYMENT_INFO_TABLE = PaymentInfoTable.TABLE_NAME;	
		
		public static final String PATH_SETTING_INFO_TABLE = SettingTable.TABLE_NAME;
		
		public static final String PATH_TWEET_DETAILS_TABLE = TweetDetailsTable.TABLE_NAME;
		
		public static final String PATH_TWEET_USER_TABLE = TweetUserTable.TABLE_NAME;


		/**
		 * DBModel for Basic tow rate Table
		 *
		 */
		public static class BasicTowRatesDbModel {

			/**
			 * Root URI plus this one segment, ending in /BasicTowRatesTable. Passing it to a
			 * ContentResolver call reaches the BASIC_TOW_RATES case in each method.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_BASIC_TOW_RATES_TABLE);

			/**
			 * CURSOR_DIR_BASE_TYPE is vnd.android.cursor.dir, so this evaluates to
			 * vnd.android.cursor.dir/BasicTowRatesTable, the value getType returns for
			 * BASIC_TOW_RATES. Every model here declares only a directory type; none defines an
			 * item type.
			 */
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_BASIC_TOW_RATES_TABLE;
		}

		// DBModel for National tow rate table
		public static class NationalTowRatesDbModel {

			/**
			 * The tow rate models implement no column interface. Their column names are reached
			 * through TowRatesTablesCommonColumn and TowRatesDetailTablesColumn by name.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_NATIONAL_TOW_RATES_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_NATIONAL_TOW_RATES_TABLE;
		}

		// DB model for NorthEast tow rate Table
		public static class NorthEastTowRatesDbModel {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_NORTH_EAST_TOW_RATES_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_NORTH_EAST_TOW_RATES_TABLE;
		}

		// DBModel for south tow rate table
		public static class SouthTowRatesDbModel {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_SOUTH_TOW_RATES_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_SOUTH_TOW_RATES_TABLE;
		}

		// DBModel for west tow rate table
		public static class WestTowRatesDbModel {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_WEST_TOW_RATES_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_WEST_TOW_RATES_TABLE;
		}

		// DBModel for Mid west tow rate table
		public static class MidWestTowRatesDbModel {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_MID_WEST_TOW_RATES_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_MID_WEST_TOW_RATES_TABLE;
		}

		// DB model for important number table
		public static class ImportantNumbersDbModel implements
				ImportantNumberTableColumns {

			/**
			 * Implementing the column interface makes its FIELD_ constants reachable through this
			 * public class, as in ImportantNumbersDbModel.FIELD_NAME, even though the interface
			 * itself is package-private.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_IMPORTANT_NUMBERS_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_IMPORTANT_NUMBERS_TABLE;
		}

		// DBModel for fuel surcharge historical data table
		public static class FuelSurchargeHistoricalDataDbModel implements
				FuelHistoricalDataTableColumns {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_FUEL_HISTORICAL_DATA_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_FUEL_HISTORICAL_DATA_TABLE;
		}

		// DB model for industry links table
		public static class IndustryDetailsDbModel implements
				IndustryLinksTableColumns {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_INDUSTRY_LINKS_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_INDUSTRY_LINKS_TABLE;
		}

		// DBModel for profile address table
		public static class ProfileAddressDbModel implements
				ProfileAddressTableColumns {

			/**
			 * Resolves to ADDRESS_FOR_ENTITY, which the data operations map to
			 * ProfileAddressTable.TABLE_NAME; the path string and the model name differ from the
			 * table class name.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_ADDRESS_FOR_ENTITY_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_ADDRESS_FOR_ENTITY_TABLE;
		}

		// db model for contact table
		public static class ProfileContactDbModel implements
				ProfileContactTableColumns {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_CONTACT_FOR_ENTITY_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_CONTACT_FOR_ENTITY_TABLE;
		}

		// DBModel for state table

		public static class ProfileStateDbModel implements
				ProfileStateTableColumns {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_STATE_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_STATE_TABLE;
		}

		// DBModel for tow search profile table

		public static class TowSearchProfileDbModel implements
				TowSearchProfileColumns {

			/**
			 * Resolves to TOW_SEARCH_PROFILE; its columns come from TowSearchProfileColumns, whose
			 * address-like names repeat those of the address table.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_TOW_SEARCH_PROFILE_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_TOW_SEARCH_PROFILE_TABLE;
		}

		// DBModel for profile entity table

		public static class ProfileEntityDbModel implements
				ProfileEntityTableColumns {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_PROFILE_ENTITY_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_PROFILE_ENTITY_TABLE;
		}
		
		
      //Profile Info Details DBModel

		public static class ProfileInfoDetailsDbModel implements
		ProfileDetailsTableColumns {

			/**
			 * Matches PROFILE_INFO_DETAILS, which each data operation maps to
			 * ProfileInfoDetailsTable.TABLE_NAME.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_PROFILE_INFO_DETAILS_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_PROFILE_INFO_DETAILS_TABLE;
		}
		
		// DB Model for Rate Calculator table

		public static class RateCalculatorDbModel implements
				RateCalculatorsColumns {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_RATE_CALCULATOR_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_RATE_CALCULATOR_TABLE;
		}

		/**
		 * Generic Inspection table database model
		 */
		public static class GenericInspectionDBModel implements
				GenericInspectionTableColumn {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_GENERIC_INSPECTION_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_GENERIC_INSPECTION_TABLE;
		}

		
		/**
		 * Vehicle color table database model
		 */
		public static class VehicleColorsDBModel implements
				ColorAndMakeTableColumns {

			/**
			 * The color and make models share ColorAndMakeTableColumns, so both tables are read
			 * with the same i_id and s_name column names. Only the path, and therefore the table,
			 * differs.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_VEHICLE_COLOR_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_VEHICLE_COLOR_TABLE;
		}

		/**
		 * Vehicle make table database model
		 */
		public static class VehicleMakeDBModel implements
				ColorAndMakeTableColumns {

			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_VEHICLE_MAKE_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_VEHICLE_MAKE_TABLE;
		}

		
		
		/**
		 * Saving Opportunity Details DB model
		 */
		public static class SavingOppDetailsDBModel implements
				SavingOpportunityTableColumns {

			/**
			 * Columns come from SavingOpportunityTableColumns, where FIELD_STATUS is the status
			 * column and member_status has its own constant.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_SAVING_OPPORTUNITY_DETAILS_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_SAVING_OPPORTUNITY_DETAILS_TABLE;
		}
		
		
		public static class MessagesListDetailsDBModel implements
		MessageDetailsTableColumns {

				/**
				 * Built from PATH_MESSAGES_LIST_DETAILS_TABLE, which equals the matcher's
				 * PATH_MESSAGE_LIST_TABLE, so it resolves to MESSAGES_LIST and getType returns
				 * this CONTENT_TYPE for it.
				 */
				public static final Uri CONTENT_URI = Uri.withAppendedPath(
				AppContentProviderContract.CONTENT_URI, PATH_MESSAGES_LIST_DETAILS_TABLE);

				public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/" + PATH_MESSAGES_LIST_DETAILS_TABLE;
				}
		
		
		/**
		 * Offers List Details db model
		 */

		public static class OffersListDetailsDBModel implements
		OffersListTableColumns {
	
				public static final Uri CONTENT_URI = Uri.withAppendedPath(
				AppContentProviderContract.CONTENT_URI, PATH_OFFERS_LIST_DETAILS_TABLE);
	
				public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/" + PATH_OFFERS_LIST_DETAILS_TABLE;
				}
		
		
		/**
		 * SavingOppImageDBModel
		 */
		public static class SavingOppImageDBModel implements
				SavingOpportunityImageTableColumns {
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_SAVING_OPPORTUNITY_IMAGE_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_SAVING_OPPORTUNITY_IMAGE_TABLE;
		}
		
		

		/**
		 * Messages list images db model, backed by the saving opportunity image table
		 */
		public static class MessagesListDetailsImagesDBModel implements
				SavingOpportunityImageTableColumns {
			/**
			 * Identical URI and type to SavingOppImageDBModel. Any query, insert, update or delete
			 * through this model reads or writes the saving opportunity image table, and its
			 * column names come from SavingOpportunityImageTableColumns.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_SAVING_OPPORTUNITY_IMAGE_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_SAVING_OPPORTUNITY_IMAGE_TABLE;
		}

		/**
		 * Offers List Image DBModel
		 */
		public static class OffersListImagesDBModel implements
		OffersImageTableColumns{
			/**
			 * Resolves to OFFERS_LIST_IMAGES. getType returns this CONTENT_TYPE for that code, and
			 * the data operations map it to OffersListImageTable.TABLE_NAME.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
			AppContentProviderContract.CONTENT_URI, PATH_OFFERS__IMAGE_TABLE);
			
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/" + PATH_OFFERS__IMAGE_TABLE;
		}
		
		/**
		 * Offline request database model
		 */
		public static class OfflineRequestDBModel implements
				OfflineRequestTableColumns {
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_OFF_LINE_REQUEST_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_OFF_LINE_REQUEST_TABLE;
		}

		/**
		 * Custom ads db model
		 */
		public static class CustomAdsDBModel implements CustomAdsTableColumns {
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_CUSTOM_ADS_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_CUSTOM_ADS_TABLE;
		}

		/**
		 * Custom ads image db model
		 */
		public static class CustomAdsImageDBModel implements
				CustomAdsImageTableColumns {
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_CUSTOM_ADS_IMAGE_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_CUSTOM_ADS_IMAGE_TABLE;
		}
		
		/**
		 * Game db model
		 */
		public static class GameTableDBModel implements
				GameTableColumns {
			/**
			 * This is the table-wide game URI. A single box is addressed by a different path,
			 * PATH_GAME_BOX_ID followed by a numeric segment, and no constant for that form is
			 * defined here.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_GAME_TOTAL_BOXES);

			/**
			 * getType returns this only for GAME_TOTAL_BOXES. The per-box code has no case there
			 * and gets null.
			 */
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_GAME_TOTAL_BOXES;
		}
		
		/**
		 * Customer Info db model
		 */
		public static class CustomerInfoDBModel implements
				CustomerInfoTableColumns {
			/**
			 * Customer and payment models resolve to CUSTOMER_INFO and PAYMENT_INFO. Their column
			 * interfaces list no id column, unlike most tables here.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_CUSTOMER_INFO_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_CUSTOMER_INFO_TABLE;
		}
		
		/**
		 * Payment Info db model
		 */
		public static class PaymentInfoDBModel implements
				PaymentInfoTableColumns {
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_PAYMENT_INFO_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_PAYMENT_INFO_TABLE;
		}

		/**
		 * Setting Info db model
		 */
		public static class SettingDBModel implements
				SettingTableColumns {
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_SETTING_INFO_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_SETTING_INFO_TABLE;
		}
		
		
		/**
		 * Tweet Table model
		 */
		public static class TweetDetailsDBModel implements TweetDetailsTableColumns {
			/**
			 * The tweet details and tweet user column interfaces share the strings tweet_id and
			 * created_at. These are the only column names the two have in common.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_TWEET_DETAILS_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_TWEET_DETAILS_TABLE;
		}
		
		
		public static class TweetUserDBModel implements tweetUserColumns {
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_TWEET_USER_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_TWEET_USER_TABLE;
		}

		/**
		 * Member info table model
		 */
		public static class MemberInfoDbModel implements MemberInfoTableColumns {

			/**
			 * Resolves to MEMBER_INFO, the first code registered in the static block, which every
			 * data operation maps to MemberInfoTable.TABLE_NAME.
			 */
			public static final Uri CONTENT_URI = Uri.withAppendedPath(
					AppContentProviderContract.CONTENT_URI, PATH_MEMBER_INFO_TABLE);

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
					+ "/" + PATH_MEMBER_INFO_TABLE;
		}

		/**
		 * Basic tow rates common columns.
		 */
		public interface TowRatesTablesCommonColumn {
			/**
			 * Public column names for rates, one for each pairing of Heavy_Duty or Light_Duty with
			 * Private, Account or Police. No DB model in this contract implements this interface,
			 * so callers reference it by its own name.
			 */
			public static final String FIELD_HD_PRIVATE = "Heavy_Duty_Private";
			public static final String FIELD_HD_ACCOUNT = "Heavy_Duty_Account";
			public static final String FIELD_HD_POLICE = "Heavy_Duty_Police";

			public static final String FIELD_LD_ACCOUNT = "Light_Duty_Account";
			public static final String FIELD_LD_POLICE = "Light_Duty_Police";
			public static final String FIELD_LD_PRIVATE = "Light_Duty_Private";
		}

		/**
		 * Basic tow rates detail tables columns
		 */
		public interface TowRatesDetailTablesColumn {
			/**
			 * Two PPI columns, one in the Heavy_Duty form and one in the Light_Duty form, kept in
			 * a public interface separate from the common six.
			 */
			public static final String FIELD_HD_PPI = "Heavy_Duty_PPI";
			public static final String FIELD_LD_PPI = "Light_Duty_PPI";
		}

		/**
		 * Column interfaces from here are package-private. Outside code sees their constants only
		 * through the public DB model classes that implement them.
		 */
		interface MemberInfoTableColumns {
			public static final String FIELD_ID = "id";
			public static final String FIELD_NAME = "name";
			public static final String FIELD_NUMBER = "number";
			public static final String FIELD_EMAIL = "email";
			public static final String FIELD_CLASSIFICATION = "classification";
			public static final String FIELD_UPDATED_PROFILE_AT = "updated_profile_at";
			public static final String FIELD_EXPIRED_AT = "expired_at";
			public static final String FIELD_JOINED_AT = "joined_at";
			public static final String FIELD_PROGRAM = "program";
			public static final String FIELD_MEMBER_STATUS = "member_status";
			public static final String FIELD_MASTER_COMPANY_ID = "master_company_id";
		}

		interface ImportantNumberTableColumns {
			public static final String FIELD_ID = "id";
			public static final String FIELD_NAME = "name";
			public static final String FIELD_NUMBER = "number";
			public static final String FIELD_DESCRIPTION = "description";
		}

		interface FuelHistoricalDataTableColumns {
			public static final String FIELD_ID = "id";
			public static final String FIELD_RECORDED_AT = "recorded_at";
			public static final String FIELD_PRICE_PER_GALLON = "price_per_gallon";
			public static final String FIELD_LD_PER_MILE_RATE = "ld_per_mile_rate";
			public static final String FIELD_MD_PER_MILE_RATE = "md_per_mile_rate";
			public static final String FIELD_HD_PER_MILE_RATE = "hd_per_mile_rate";
		}

		interface IndustryLinksTableColumns {
			public static final String FIELD_ID = "id";
			public static final String FIELD_NAME = "name";
			public static final String FIELD_URL = "url";
			public static final String FIELD_DESCRIPTION = "description";
		}

		/**
		 * Shares the id, type, entity_id, created_at, updated_at and deleted_at strings with
		 * ProfileContactTableColumns, so the two tables use the same key column names.
		 */
		interface ProfileAddressTableColumns {
			public static final String FIELD_ID_KEY = "id";
			public static final String FIELD_TYPE_KEY = "type";
			public static final String FIELD_ENTITY_ID_KEY = "entity_id";
			public static final String FIELD_STREET_KEY = "street";
			public static final String FIELD_CITY_KEY = "city";
			public static final String FIELD_STATE_KEY = "state";
			public static final String FIELD_COUNRTY_KEY = "country";
			public static final String FIELD_LATITUDE_KEY = "latitude";
			public static final String FIELD_LONGITUDE_KEY = "longitude";
			public static final String FIELD_IS_SEARCHABLE_KEY = "is_searchable";
			public static final String FIELD_CREATE_AT_KEY = "created_at";
			public static final String FIELD_UPDATE_AT_KEY = "updated_at";
			public static final String FIELD_EXTERNAL_ID_KEY = "external_id";
			public static final String FIELD_ACCURACY_KEY = "accuracy";
			public static final String FIELD_DELETED_AT_KEY = "deleted_at";
			public static final String FIELD_ZIP_KEY = "zip";
		}

		interface ProfileContactTableColumns {
			public static final String FIELD_ID_KEY = "id";
			public static final String FIELD_TYPE_KEY = "type";
			public static final String FIELD_ENTITY_ID_KEY = "entity_id";
			public static final String FIELD_NAME = "name";
			public static final String FIELD_PHONE = "phone";
			public static final String FIELD_FAX = "fax";
			public static final String FIELD_EMAIL = "email";
			public static final String FIELD_WEBSITE = "website";
			public static final String FIELD_CREATE_AT_KEY = "created_at";
			public static final String FIELD_UPDATE_AT_KEY = "updated_at";
			public static final String FIELD_DELETED_AT_KEY = "deleted_at";
		}

		interface ProfileInfoDetails_Services {
			public static final String FIELD_ID_KEY = "id";
			public static final String FIELD_ID_NAME = "entity_name";
		}
		interface ProfileStateTableColumns {
			public static final String FIELD_NAME = "name";
			public static final String FIELD_ABBREVIATION = "abbreviation";
			public static final String FIELD_REGION = "region";
			public static final String FIELD_DIVISION = "division";
			public static final String FIELD_COUNTRY = "country";

		}

		interface TowSearchProfileColumns {
			public static final String FIELD_NAME_KEY = "name";
			public static final String FIELD_ID_KEY = "id";
			public static final String FIELD_SLOGAN_KEY = "slogan";
			public static final String FIELD_STREET_KEY = "street";
			public static final String FIELD_CITY_KEY = "city";
			public static final String FIELD_STATE_KEY = "state";
			public static final String FIELD_ZIP_KEY = "zip";
			public static final String FIELD_LATITUDE_KEY = "latitude";
			public static final String FIELD_LONGITUDE_KEY = "longitude";
			public static final String FIELD_WEBSITE_KEY = "website";
			public static final String FIELD_PHONE_KEY = "phone";

		}

		interface ProfileEntityTableColumns {
			public static final String FIELD_ID = "id";
			public static final String FIELD_IS_TOW_SEARCHABLE = "is_towsearchable";
			public static final String FIELD_NAME = "name";
			public static final String FIELD_NUMBER = "number";
			public static final String FIELD_EMAIL_STATUS = "email_status";
			public static final String FIELD_OFFER_TEN_PERCENT_DISCOUNT = "offers_ten_percent_discount";
			public static final String FIELD_FAX_STATUS = "fax_status";
		}
		/**
		 * Several strings repeat columns of ProfileEntityTableColumns, such as is_towsearchable,
		 * number, email_status, offers_ten_percent_discount and fax_status, while contact and
		 * address values appear as flat prefixed columns.
		 */
		interface ProfileDetailsTableColumns{
			public static final String FIELD_id="id";
			public static final String FIELD_is_towsearchable = "is_towsearchable";
			public static final String FIELD_number="number";
			public static final String FIELD_contact_phone="contact_phone";
			public static final String FIELD_contact_email="contact_email";
			public static final String FIELD_contact_fax="contact_fax";
			public static final String FIELD_contact_name="contact_name";
			public static final String FIELD_contact_website="contact_website";
			public static final String FIELD_physical_street="physical_street";
			public static final String FIELD_physical_city="physical_city";
			public static final String FIELD_physical_state="physical_state";
			public static final String FIELD_physical_zip="physical_zip";
			public static final String FIELD_physical_country="physical_country";
			public static final String FIELD_mailing_street="mailing_street";
			public static final String FIELD_mailing_state="mailing_state";
			public static final String FIELD_mailing_zip="mailing_zip";
			public static final String FIELD_mailing_city="mailing_city";
			public static final String FIELD_joined_at="joined_at";
			public static final String FIELD_expired_at="expired_at";
			public static final String FIELD_member_status="member_status";
			public static final String FIELD_dispatch_app="dispatch_app";
			public static final String FIELD_gps_app="gps_app";
			public static final String FIELD_insurance_category="insurance_category";
			public static final String FIELD_email_status = "email_status";
			public static final String FIELD_offers_ten_percent_discount = "offers_ten_percent_discount";
			public static final String FIELD_fax_status = "fax_status";
			public static final String FIELD_entity_name="entity_name";
		}

		interface RateCalculatorsColumns {
			public static final String FIELD_TOTAL = "total";
			public static final String FIELD_DESCRIPTION = "description";
			public static final String FIELD_TAX = "tax";
			public static final String FIELD_IS_TAXABLE = "is_taxable";
			public static final String FIELD_PRICE = "price";
			public static final String FIELD_TYPE = "type";
			public static final String FIELD_QTY = "quantity";
			public static final String FIELD_SELECTED_SURCHARGE_CATEGORY = "selected_surcharge_category";
			public static final String FIELD_SURCHARGE_RATE = "surcharge_rate";
		}

		/**
		 * FIELD_ID here resolves to i_id, not the plain id used by earlier tables. Callers must
		 * use the constants of the table they query rather than assume a shared id name.
		 */
		interface GenericInspectionTableColumn {
			public static final String FIELD_ID = "i_id";
			public static final String FIELD_NOTE = "s_note";
			public static final String FIELD_ORDER = "i_order";
			public static final String FIELD_TEXT = "s_text";
			public static final String FIELD_B_ENABLED = "b_enabled";
			public static final String FIELD_USER_RESPONSE = "user_response";
		}

		/**
		 * 
		 * Vehicle color and make table columns.
		 */
		interface ColorAndMakeTableColumns {
			/**
			 * Shared by the vehicle color and vehicle make models, so a change here renames the
			 * columns used for both tables.
			 */
			public static final String FIELD_ID_KEY = "i_id";
			public static final String FIELD_NAME_KEY = "s_name";
		}

		/**
		 * FIELD_OFFERS_ID_KEY is offer_id, while OffersImageTableColumns keys its rows by i_id;
		 * joins between the two cannot rely on equal column names.
		 */
		interface OffersListTableColumns {
			public static final String FIELD_OFFERS_ID_KEY = "offer_id";
			public static final String FIELD__OFFERS_STATUS = "offer_status";
			public static final String FIELD__OFFERS_CREATED = "created_at";
			public static final String FIELD__OFFERS_UPDATED = "updated_at";
			public static final String FIELD__OFFERS_ORDER = "offer_order";
			public static final String FIELD_OFFERS_TITLE_KEY = "offer_title";
			public static final String FIELD_OFFERS_DESCRIPTION = "offer_description";
			public static final String FIELD_OFFERS_FULL_TEXT = "offer_full_text";
			public static final String FIELD__OFFERS_WEBSITE = "offer_website";
			public static final String FIELD_MEMBER_STATUS = "member_status";
			public static final String FIELD__OFFERS_EXPIRATION = "offer_expiration";
			public static final String FIELD__OFFERS_IS_GPO = "is_gpo";
			public static final String FIELD_OFFERS_MEMBER_TYPE_IDS = "offer_member_type_ids";
			public static final String FIELD_OFFERS_IMAGE = "offer_image";
			public static final String FIELD_OFFERS_IMMAGE_2 = "offer_image_2";
			public static final String FIELD_OFFERS_BK_IMAGE = "offer_bk_images";
		}

		interface SavingOpportunityTableColumns {
			public static final String FIELD_ID_KEY = "i_id";
			public static final String FIELD_STATUS = "status";
			public static final String FIELD_MEMBER_STATUS = "member_status";
			public static final String FIELD_WEBSITE = "s_website";
			public static final String FIELD_TITLE_KEY = "s_title";
			public static final String FIELD_DESCRIPTION = "description";
			public static final String FIELD_FULL_TEXT = "s_full_text";
		}

		/**
		 * Column strings here are mostly camelCase, such as notificationID and updatedAt.
		 * img_url_1, img_url_2, link, is_deleted and member_status are the exceptions.
		 */
		interface MessageDetailsTableColumns {
			public static final String FIELD_NOTIFICATION_ID = "notificationID";
			public static final String FIELD_NOTIFICATION_ORDER = "notificationOrder";
			public static final String FIELD_NOTIFICATION_TITLE = "notificationTitle";
			public static final String FIELD_NOTIFICATION_HEADER = "notificationHeader";
			public static final String FIELD_NOTIFICATION_DETAILS = "notificationDetials";
			public static final String FIELD_IMG_URL_1 = "img_url_1";
			public static final String FIELD_IMG_URL_2 = "img_url_2";
			public static final String FIELD_IS_LINK = "link";
			public static final String FIELD_UPDATEAT = "updatedAt";
			public static final String FIELD_CREATEDATE = "createDate";
			public static final String FIELD_IS_DELETED = "is_deleted";
			public static final String FIELD_EXPITATION_DATE = "expirationDate";
			public static final String FIELD_MEMBER_STATUS = "member_status";

		}
		// Offers image Table Colum

		interface OffersImageTableColumns {
			public static final String FIELD_ID_KEY = "i_id";
			public static final String FIELD_IMAGE_1 = "s_image_1";
			public static final String FIELD_IMAGE_2 = "s_image_2";
			public static final String FIELD_MEMBSER_STATUS = "member_status";
			}

		/**
		 * Here FIELD_STATUS names the member_status column, whereas in
		 * SavingOpportunityTableColumns FIELD_STATUS is status. The same constant name selects
		 * different columns depending on which model is used.
		 */
		interface SavingOpportunityImageTableColumns {
			public static final String FIELD_ID_KEY = "i_id";
			public static final String FIELD_STATUS = "member_status";
			public static final String FIELD_IMAGE_1 = "s_image_1";
			public static final String FIELD_IMAGE_2 = "s_image_2";
		}

		interface OfflineRequestTableColumns {
			public static final String FIELD_REQUEST_ID = "request_id";
			public static final String FIELD_METHOD_TYPE = "method";
			public static final String FIELD_REQUEST_URL = "request_url";
			public static final String FIELD_REQUEST_BODY = "request_body";
			public static final String FIELD_REQUEST_DATE = "request_date";
			public static final String FIELD_REQUEST_STATUS = "request_status";
			public static final String FIELD_ENTITY_ID = "entity_id";
			public static final String FIELD_SYNC_DATE = "sync_date";
			public static final String FIELD_API_FAILURE_COUNT = "api_failure_count";
		}

		/**
		 * Holds both FIELD_STATUS (status) and FIELD_MEMBER_STATUS (member_status) as separate
		 * columns.
		 */
		interface CustomAdsTableColumns {
			public static final String FIELD_ID = "i_id";
			public static final String FIELD_MEMBER_TYPE_ID = "s_member_type_id";
			public static final String FIELD_WEBSITE = "s_website";
			public static final String FIELD_TITLE = "s_title";
			public static final String FIELD_S_IMAGE = "s_image";
			public static final String FIELD_WIDGET_ID = "i_widget_id";
			public static final String FIELD_WIDTH = "i_width";
			public static final String FIELD_HEIGHT = "i_height";
			public static final String FIELD_CREATED_AT = "d_created_at";
			public static final String FIELD_UPDATED_AT = "d_updated_at";
			public static final String FIELD_MEMBER_STATUS = "member_status";
			public static final String FIELD_STATUS = "status";
		}

		interface CustomAdsImageTableColumns {

			public static final String FIELD_ID = "i_id";
			public static final String FIELD_MOBILE_URL_1200X90 = "s_1200X90";
			public static final String FIELD_MOBILE_URL_533X32 = "s_533X50";
			public static final String FIELD_MOBILE_URL_320X50 = "s_320X50";
			public static final String FIELD_MOBILE_URL_800X90 = "s_800X90";
			public static final String FIELD_IS_ACTIVE_ADS="isActiveAds";

		}
		interface GameTableColumns {
			
			/**
			 * Equal to BaseColumns._ID, the column the GAME_BOX_ID branches filter on, so a box id
			 * taken from the URI is compared against this column.
			 */
			public static final String COLUMN_ID = "_id";
			public static final String COLUMN_GAME_BOX_ID = "game_box_id";
			public static final String COLUMN_GAME_SYMBOL_ID = "game_symbol_id";
			/**
			 * Not a column but a sort suffix with a leading space, meant to be appended to a
			 * column name. For example, COLUMN_GAME_BOX_ID + SORT_DIRECTION gives game_box_id ASC
			 * as a query sortOrder.
			 */
			public static final String SORT_DIRECTION = " ASC";
		}
		
		interface CustomerInfoTableColumns {
			
			public static final String FIELD_CUSTOMER_NAME = "customer_name";
			public static final String FIELD_CUSTOMER_EMAIL = "customer_email";
					}
		
		interface PaymentInfoTableColumns {
			
			public static final String FIELD_PAYMENT_AMOUNT = "payment_amount";
			public static final String FIELD_PAID = "Paid";
			public static final String FIELD_PAYMENT_TYPE = "payment_type";
		}
		
		/**
		 * Setting columns include light, medium and heavy triples for tow miles, en route, on hook
		 * and service call values, alongside company name, email, fuel surcharge flag and sales
		 * tax rate.
		 */
		interface SettingTableColumns {
			
			public static final String COLUMN_COMPANY_NAME = "company_name";
			public static final String COLUMN_EMAIL = "email";
			public static final String COLUMN_IS_FUEL_SURCHARGE_ENABLED = "is_fuel_surcharge_enable";
			public static final String COLUMN_SALES_TAX_RATE = "sales_tax_rate";
			
			public static final String COLUMN_TOW_MILES_LIGHT_DUTY = "tow_miles_light_value";
			public static final String COLUMN_TOW_MILES_MEDIUM_DUTY = "tow_miles_medium_value";
			public static final String COLUMN_TOW_MILES_HEAVY_DUTY = "tow_miles_heavy_value";
			
			public static final String COLUMN_EN_ROUTE_LIGHT_DUTY = "en_route_light_value";
			public static final String COLUMN_EN_ROUTE_MEDIUM_DUTY = "en_route_medium_value";
			public static final String COLUMN_EN_ROUTE_HEAVY_DUTY = "en_route_heavy_value";
			
			public static final String COLUMN_ON_HOOK_LIGHT_DUTY = "on_hook_light_value";
			public static final String COLUMN_ON_HOOK_MEDIUM_DUTY = "on_hook_medium_value";
			public static final String COLUMN_ON_HOOK_HEAVY_DUTY = "on_hook_heavy_value";
			
			public static final String COLUMN_SERVICE_CALL_LIGHT_DUTY = "service_call_light_value";
			public static final String COLUMN_SERVICE_CALL_MEDIUM_DUTY = "service_call_medium_value";
			public static final String COLUMN_SERVICE_CALL_HEAVY_DUTY = "service_call_heavy_value";
		}
		
		interface TweetDetailsTableColumns {
			
			public static final String COLUMN_TWEET_ID = "tweet_id";
			public static final String COLUMN_TWEET_TEXT = "tweetText";
			public static final String COLUMN_CREATED_AT = "created_at";
		}
		
		
		interface tweetUserColumns {
			
			public static final String COLUMN_TWEET_USER_ID = "tweet_user_id";
			public static final String COLUMN_TWEET_ID = "tweet_id";
			public static final String COLUMN_SCREEN_NAME = "screen_name";
			public static final String COLUMN_CREATED_AT = "created_at";
			public static final String COLUMN_FRIENDS_COUNT = "friends_count";
			public static final String COLUMN_LOCATION = "location";
			public static final String COLUMN_TWEET_USER_NAME = "name";
			public static final String COLUMN_PROFILE_BACKGROUND_COLOR = "profile_background_color";
			
			public static final String COLUMN_PROFILE_BACKGROUND_IMAGE_URL_HTTP = "profile_background_image_url_https";
			public static final String COLUMN_DEFAULT_PROFILE = "default_profile";
			public static final String COLUMN_STATUSES_COUNT = "statuses_count";
			public static final String COLUMN_PROFILE_USE_BACKGROUND_IMAGE = "profile_use_background_image";
			public static final String COLUMN_PROFILE_TEXT_COLOR = "profile_text_color"; 
			public static final String COLUMN_PROFILE_IMAGE_URL_HTTPS = "profile_image_url_https"; 
			public static final String COLUMN_PROFILE_SIDEBAR_FILL_COLOR = "profile_sidebar_fill_color"; 
			public static final String COLUMN_DEFAULT_PROFILE_IMAGE = "default_profile_image"; 
			public static final String COLUMN_FOLLOWERS_COUNT = "followers_count"; 
			public static final String COLUMN_PROFILE_SIDEBAR_BORDER_COLOR = "profile_sidebar_border_color";
			public static final String COLUMN_PROFILE_LINK_COLOR = "profile_link_color";
			
			public static final String COLUMN_FAVOURITES_COUNT = "favourites_count";
			public static final String COLUMN_TIME_ZONE = "time_zone"; 
			public static final String COLUMN_PROFILE_BACKGROUND_IMAGE_URL = "profile_background_image_url";
			public static final String COLUMN_PROFILE_IMAGE_URL = "profile_image_url"; 
			public static final String COLUMN_PROFILE_LOCATION = "profile_location"; 
			
		}
	}

	/**
	 * Method to delete rows from database.
	 */

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Resolves the table from the URI code, narrows the selection for a single game box,
		// deletes, and notifies observers when rows went away. The result is the row count from
		// SQLite, or 0 if nothing matched or the delete threw.
		String tableName = "";
		// Each case only picks the SQL table, taking its name from the table class rather than
		// from the URI path.
		switch (URI_MATCHER.match(uri)) {

		case MEMBER_INFO:
			tableName = MemberInfoTable.TABLE_NAME;
			break;

		case BASIC_TOW_RATES:
			tableName = BasicTowRatesTable.TABLE_NAME;
			break;

		case NATIONAL_TOW_RATES:
			tableName = NationalTowRatesTable.TABLE_NAME;
			break;

		case WEST_TOW_RATES:
			tableName = WestTowRatesTable.TABLE_NAME;
			break;

		case MID_WEST_TOW_RATES:
			tableName = MidwestTowRatesTable.TABLE_NAME;
			break;

		case NORTH_EAST_TOW_RATES:
			tableName = NorthEastTowRatesTable.TABLE_NAME;
			break;

		case SOUTH_TOW_RATES:
			tableName = SouthTowRatesTable.TABLE_NAME;
			break;

		case IMPORTANT_NUMBERS:
			tableName = ImportantNumbersTable.TABLE_NAME;
			break;

		case FUEL_HISTORICAL_DATA:
			tableName = FuelHistoricalDataTable.TABLE_NAME;
			break;

		case INDUSTRY_LINKS:
			tableName = IndustryLinksTable.TABLE_NAME;
			break;

		case ADDRESS_FOR_ENTITY:
			tableName = ProfileAddressTable.TABLE_NAME;
			break;

		case CONTACT_FOR_ENTITY:
			tableName = ProfileContactTable.TABLE_NAME;
			break;

		case PROFILE_STATE:
			tableName = ProfileStateTable.TABLE_NAME;
			break;

		case TOW_SEARCH_PROFILE:
			tableName = TowSearchProfileTable.TABLE_NAME;
			break;

		case PROFILE_ENTITY:
			tableName = ProfileEntityTable.TABLE_NAME;
			break;

		case PROFILE_INFO_DETAILS:
			tableName = ProfileInfoDetailsTable.TABLE_NAME;
			break;
			
		case RATE_CALCULATOR:
			tableName = RateCalculatorTable.TABLE_NAME;
			break;

		case GENERIC_INSPECTION:
			tableName = GenericInspectionTable.TABLE_NAME;
			break;

		case VEHICLE_COLOR:
			tableName = VehicleColorTable.TABLE_NAME;
			break;

		case VEHICLE_MAKE:
			tableName = VehicleMakeTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_DETAILS:
			tableName = SavingOppDetailsTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_IMAGE:
			tableName = SavingOppImageTable.TABLE_NAME;
			break;

		case OFFERS_LIST_DETAILS:
			tableName = OffersListDetailsTable.TABLE_NAME;
			break;
			
		case OFFERS_LIST_IMAGES:
			tableName = OffersListImageTable.TABLE_NAME;
			break;
			
		case MESSAGES_LIST:
			tableName = MessagesListDetailsTable.TABLE_NAME;
			break;
			
		case OFF_LINE_REQUEST:
			tableName = OffLineRequestTable.TABLE_NAME;
			break;

		case CUSTOM_ADS:
			tableName = CustomAdsTable.TABLE_NAME;
			break;

		case CUSTOM_ADS_IMAGE:
			tableName = CustomAdsImageTable.TABLE_NAME;
			break;
		case GAME_TOTAL_BOXES:
			tableName = GameTable.TABLE_NAME;
			break;
		case GAME_BOX_ID:
		{
			tableName = GameTable.TABLE_NAME;
			// For a per-box URI such as GameBoxId/42, the last segment 42 is spliced into the
			// WHERE clause as _id=42. The matcher's # entry has already ensured the segment is all
			// digits.
			String segmentString=uri.getLastPathSegment();
			// An empty or null caller selection leaves just the id filter. Otherwise the caller's
			// clause is appended with and, so _id=42 and game_symbol_id=3 removes row 42 only if
			// its symbol also matches.
			if (TextUtils.isEmpty(selection)) {
	            selection = BaseColumns._ID+"="+segmentString ;
	        } else {
	            selection = BaseColumns._ID+"="+segmentString + " and " + selection;
	        }
			break;
		}
		case PAYMENT_INFO:
			tableName = PaymentInfoTable.TABLE_NAME;
			break;
		case CUSTOMER_INFO:
			tableName = CustomerInfoTable.TABLE_NAME;
			break;
		case SETTING_INFO:
			tableName = SettingTable.TABLE_NAME;
			break;
		case TWEET_DETAILS:
			tableName = TweetDetailsTable.TABLE_NAME;
			break;
		case TWEET_USER:
			tableName = TweetUserTable.TABLE_NAME;
			break;
		default:
			// Unregistered URIs end here, and so do table paths carrying an extra segment. The
			// exception reaches the caller uncaught, unlike the storage errors below.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Stays 0 if opening the database or the delete throws, so a failure looks to the caller
		// like a delete that matched nothing.
		int rowsAffected = 0;
		try {
			database = databaseHelper.getWritableDatabase();
			// A null selection deletes every row of the table; a non-null selection removes only
			// matching rows.
			rowsAffected = database.delete(tableName, selection, selectionArgs);
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		// Observers are told only when at least one row went, and the notification goes to the
		// request URI as given.
		if (rowsAffected > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsAffected;
	}

	/**
	 * Method to fetch the MIME type of the data addressed by the uri.
	 */
	@Override
	public String getType(Uri uri) {
		// Maps each table code to its DB model's directory MIME type without touching the
		// database.
		switch (URI_MATCHER.match(uri)) {
		case MEMBER_INFO:
			return AppContentProviderContract.MemberInfoDbModel.CONTENT_TYPE;
		case BASIC_TOW_RATES:
			return AppContentProviderContract.BasicTowRatesDbModel.CONTENT_TYPE;
		case NATIONAL_TOW_RATES:
			return AppContentProviderContract.NationalTowRatesDbModel.CONTENT_TYPE;
		case WEST_TOW_RATES:
			return AppContentProviderContract.WestTowRatesDbModel.CONTENT_TYPE;
		case MID_WEST_TOW_RATES:
			return AppContentProviderContract.MidWestTowRatesDbModel.CONTENT_TYPE;
		case NORTH_EAST_TOW_RATES:
			return AppContentProviderContract.NorthEastTowRatesDbModel.CONTENT_TYPE;
		case SOUTH_TOW_RATES:
			return AppContentProviderContract.SouthTowRatesDbModel.CONTENT_TYPE;
		case IMPORTANT_NUMBERS:
			return AppContentProviderContract.ImportantNumbersDbModel.CONTENT_TYPE;
		case FUEL_HISTORICAL_DATA:
			return AppContentProviderContract.FuelSurchargeHistoricalDataDbModel.CONTENT_TYPE;
		case INDUSTRY_LINKS:
			return AppContentProviderContract.IndustryDetailsDbModel.CONTENT_TYPE;
		case ADDRESS_FOR_ENTITY:
			return AppContentProviderContract.ProfileAddressDbModel.CONTENT_TYPE;
		case CONTACT_FOR_ENTITY:
			return AppContentProviderContract.ProfileContactDbModel.CONTENT_TYPE;
		case PROFILE_STATE:
			return AppContentProviderContract.ProfileStateDbModel.CONTENT_TYPE;
		case TOW_SEARCH_PROFILE:
			return AppContentProviderContract.TowSearchProfileDbModel.CONTENT_TYPE;
		case PROFILE_ENTITY:
			return AppContentProviderContract.ProfileEntityDbModel.CONTENT_TYPE;
		case PROFILE_INFO_DETAILS:
			return AppContentProviderContract.ProfileInfoDetailsDbModel.CONTENT_TYPE;
		case RATE_CALCULATOR:
			return AppContentProviderContract.RateCalculatorDbModel.CONTENT_TYPE;
		case GENERIC_INSPECTION:
			return AppContentProviderContract.GenericInspectionDBModel.CONTENT_TYPE;
		case VEHICLE_COLOR:
			return AppContentProviderContract.VehicleColorsDBModel.CONTENT_TYPE;
		case VEHICLE_MAKE:
			return AppContentProviderContract.VehicleMakeDBModel.CONTENT_TYPE;
		case SAVING_OPPORTUNITY_DETAILS:
			return AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_TYPE;
		case SAVING_OPPORTUNITY_IMAGE:
			return AppContentProviderContract.SavingOppImageDBModel.CONTENT_TYPE;
		case OFFERS_LIST_DETAILS:
			return AppContentProviderContract.OffersListDetailsDBModel.CONTENT_TYPE;
		case MESSAGES_LIST:
			return AppContentProviderContract.MessagesListDetailsDBModel.CONTENT_TYPE;
		case OFF_LINE_REQUEST:
			return AppContentProviderContract.OfflineRequestDBModel.CONTENT_TYPE;

		case CUSTOM_ADS:
			return AppContentProviderContract.CustomAdsDBModel.CONTENT_TYPE;
		case CUSTOM_ADS_IMAGE:
			return AppContentProviderContract.CustomAdsImageDBModel.CONTENT_TYPE;
		case GAME_TOTAL_BOXES:
			return AppContentProviderContract.GameTableDBModel.CONTENT_TYPE;
		case PAYMENT_INFO:
			return AppContentProviderContract.PaymentInfoDBModel.CONTENT_TYPE;
		case CUSTOMER_INFO:
			return AppContentProviderContract.CustomerInfoDBModel.CONTENT_TYPE;
		case SETTING_INFO:
			return AppContentProviderContract.SettingDBModel.CONTENT_TYPE;
		case TWEET_DETAILS:
			return AppContentProviderContract.TweetDetailsDBModel.CONTENT_TYPE;
		case TWEET_USER:
			return AppContentProviderContract.TweetUserDBModel.CONTENT_TYPE;
		case OFFERS_LIST_IMAGES:
			return AppContentProviderContract.OffersListImagesDBModel.CONTENT_TYPE;
			
		// Reached for unregistered URIs and for GAME_BOX_ID, which has no case here, so a per-box
		// URI reports no type. Unlike the data operations, this does not throw.
		default:
			return null;
		}

	}

	/**
	 * Method to insert rows to database
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Resolves the table and inserts one row from values. On success it notifies observers of
		// the row URI and returns it, which is the table URI with the new row id appended; on any
		// failure it returns null.
		String tableName = "";
		switch (URI_MATCHER.match(uri)) {
		case MEMBER_INFO:
			tableName = MemberInfoTable.TABLE_NAME;
			break;

		case BASIC_TOW_RATES:
			tableName = BasicTowRatesTable.TABLE_NAME;
			break;

		case NATIONAL_TOW_RATES:
			tableName = NationalTowRatesTable.TABLE_NAME;
			break;

		case WEST_TOW_RATES:
			tableName = WestTowRatesTable.TABLE_NAME;
			break;

		case MID_WEST_TOW_RATES:
			tableName = MidwestTowRatesTable.TABLE_NAME;
			break;

		case NORTH_EAST_TOW_RATES:
			tableName = NorthEastTowRatesTable.TABLE_NAME;
			break;

		case SOUTH_TOW_RATES:
			tableName = SouthTowRatesTable.TABLE_NAME;
			break;

		case IMPORTANT_NUMBERS:
			tableName = ImportantNumbersTable.TABLE_NAME;
			break;

		case FUEL_HISTORICAL_DATA:
			tableName = FuelHistoricalDataTable.TABLE_NAME;
			break;

		case INDUSTRY_LINKS:
			tableName = IndustryLinksTable.TABLE_NAME;
			break;

		case ADDRESS_FOR_ENTITY:
			tableName = ProfileAddressTable.TABLE_NAME;
			break;

		case CONTACT_FOR_ENTITY:
			tableName = ProfileContactTable.TABLE_NAME;
			break;

		case PROFILE_STATE:
			tableName = ProfileStateTable.TABLE_NAME;
			break;

		case TOW_SEARCH_PROFILE:
			tableName = TowSearchProfileTable.TABLE_NAME;
			break;

		case PROFILE_ENTITY:
			tableName = ProfileEntityTable.TABLE_NAME;
			break;
		case PROFILE_INFO_DETAILS:
			tableName = ProfileInfoDetailsTable.TABLE_NAME;
			break;
			
		case RATE_CALCULATOR:
			tableName = RateCalculatorTable.TABLE_NAME;
			break;

		case GENERIC_INSPECTION:
			tableName = GenericInspectionTable.TABLE_NAME;
			break;

		case VEHICLE_COLOR:
			tableName = VehicleColorTable.TABLE_NAME;
			break;

		case VEHICLE_MAKE:
			tableName = VehicleMakeTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_DETAILS:
			tableName = SavingOppDetailsTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_IMAGE:
			tableName = SavingOppImageTable.TABLE_NAME;
			break;

		case OFFERS_LIST_DETAILS:
			tableName = OffersListDetailsTable.TABLE_NAME;
			break;
		case MESSAGES_LIST:
			tableName = MessagesListDetailsTable.TABLE_NAME;
			break;

		case OFFERS_LIST_IMAGES:
			tableName = OffersListImageTable.TABLE_NAME;
			break;
			
		case OFF_LINE_REQUEST:
			tableName = OffLineRequestTable.TABLE_NAME;
			break;

		case CUSTOM_ADS:
			tableName = CustomAdsTable.TABLE_NAME;
			break;

		case CUSTOM_ADS_IMAGE:
			tableName = CustomAdsImageTable.TABLE_NAME;
			break;

		// Only the table-wide game URI is accepted. A per-box URI has no case here, falls to the
		// default branch and throws.
		case GAME_TOTAL_BOXES:
			tableName = GameTable.TABLE_NAME;
			break;
			
		case PAYMENT_INFO:
			tableName = PaymentInfoTable.TABLE_NAME;
			break;

		case CUSTOMER_INFO:
			tableName = CustomerInfoTable.TABLE_NAME;
			break;
			
		case SETTING_INFO:
			tableName = SettingTable.TABLE_NAME;
			break;
		case TWEET_DETAILS:
			tableName = TweetDetailsTable.TABLE_NAME;
			break;
		case TWEET_USER:
			tableName = TweetUserTable.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// -1 doubles as the failure marker. It is the value left if opening the database throws,
		// and it is what SQLiteDatabase.insert returns when the row cannot be written.
		long rowId = -1;
		try {
			database = databaseHelper.getWritableDatabase();
			// nullColumnHack is null, so values with no entries makes the INSERT statement fail,
			// and insert reports that as -1 instead of adding an all-default row.
			rowId = database.insert(tableName, null, values);

		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		if (rowId != -1) {
			// For new row id 7 on the member info URI, this yields the same URI with /7 as a final
			// segment. Cursors from query register on the table URI with descendants included, so
			// they hear this change too.
			Uri rowUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		return null;
	}

	/**
	 * Method to perform application specific tasks at the launch time of
	 * application.
	 */
	@Override
	public boolean onCreate() {
		// Only obtains the helper for this context; no database is opened here, since each data
		// operation opens it through the helper when called.
		databaseHelper = DatabaseHelper.getInstance(getContext());
		return false;
	}

	/**
	 * Method to retrieve data from the database. It will query all or specific
	 * records from the database.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Resolves the table and runs a plain SQLiteDatabase.query with no grouping. It returns a
		// cursor registered for change notifications on the request URI, or null if the query
		// threw.
		String tableName = "";
		
		// Same code-to-table mapping as delete, insert and update. A table added to the matcher
		// needs a case here, in each of those methods and in getType, or its URI is treated as
		// unknown.
		switch (URI_MATCHER.match(uri)) {
		case MEMBER_INFO:
			tableName = MemberInfoTable.TABLE_NAME;
			break;

		case BASIC_TOW_RATES:
			tableName = BasicTowRatesTable.TABLE_NAME;
			break;

		case NATIONAL_TOW_RATES:
			tableName = NationalTowRatesTable.TABLE_NAME;
			break;

		case WEST_TOW_RATES:
			tableName = WestTowRatesTable.TABLE_NAME;
			break;

		case MID_WEST_TOW_RATES:
			tableName = MidwestTowRatesTable.TABLE_NAME;
			break;

		case NORTH_EAST_TOW_RATES:
			tableName = NorthEastTowRatesTable.TABLE_NAME;
			break;

		case SOUTH_TOW_RATES:
			tableName = SouthTowRatesTable.TABLE_NAME;
			break;

		case IMPORTANT_NUMBERS:
			tableName = ImportantNumbersTable.TABLE_NAME;
			break;

		case FUEL_HISTORICAL_DATA:
			tableName = FuelHistoricalDataTable.TABLE_NAME;
			break;

		case INDUSTRY_LINKS:
			tableName = IndustryLinksTable.TABLE_NAME;
			break;

		case ADDRESS_FOR_ENTITY:
			tableName = ProfileAddressTable.TABLE_NAME;
			break;

		case CONTACT_FOR_ENTITY:
			tableName = ProfileContactTable.TABLE_NAME;
			break;

		case PROFILE_STATE:
			tableName = ProfileStateTable.TABLE_NAME;
			break;

		case TOW_SEARCH_PROFILE:
			tableName = TowSearchProfileTable.TABLE_NAME;
			break;

		case PROFILE_ENTITY:
			tableName = ProfileEntityTable.TABLE_NAME;
			break;
		case PROFILE_INFO_DETAILS:
			tableName = ProfileInfoDetailsTable.TABLE_NAME;
			break;
		case RATE_CALCULATOR:
			tableName = RateCalculatorTable.TABLE_NAME;
			break;

		case GENERIC_INSPECTION:
			tableName = GenericInspectionTable.TABLE_NAME;
			break;

		case VEHICLE_COLOR:
			tableName = VehicleColorTable.TABLE_NAME;
			break;

		case VEHICLE_MAKE:
			tableName = VehicleMakeTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_DETAILS:
			tableName = SavingOppDetailsTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_IMAGE:
			tableName = SavingOppImageTable.TABLE_NAME;
			break;

		case OFF_LINE_REQUEST:
			tableName = OffLineRequestTable.TABLE_NAME;
			break;
		case OFFERS_LIST_IMAGES:
			tableName = OffersListImageTable.TABLE_NAME;
			break;
		case OFFERS_LIST_DETAILS:
			tableName = OffersListDetailsTable.TABLE_NAME;
			break;
		case CUSTOM_ADS:
			tableName = CustomAdsTable.TABLE_NAME;
			break;
		case MESSAGES_LIST:
			tableName = MessagesListDetailsTable.TABLE_NAME;
			break;
		case CUSTOM_ADS_IMAGE:
			tableName = CustomAdsImageTable.TABLE_NAME;
			break;
		case GAME_TOTAL_BOXES:
			tableName = GameTable.TABLE_NAME;
			break;
		case GAME_BOX_ID:
			tableName = GameTable.TABLE_NAME;
			// Unlike delete and update, the per-box branch replaces the caller's selection
			// outright. GameBoxId/42 always queries _id=42, and any selection passed in is
			// dropped.
			String segmentString=uri.getLastPathSegment();
			selection = BaseColumns._ID+"="+segmentString ;
			break;
		case PAYMENT_INFO:
			tableName = PaymentInfoTable.TABLE_NAME;
			break;
		case CUSTOMER_INFO:
			tableName = CustomerInfoTable.TABLE_NAME;
			break;
		case SETTING_INFO:
			tableName = SettingTable.TABLE_NAME;
			break;
		case TWEET_DETAILS:
			tableName = TweetDetailsTable.TABLE_NAME;
			break;
		case TWEET_USER:
			tableName = TweetUserTable.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Null survives only when opening the database or running the query throws. A query that
		// matches no rows still yields a non-null cursor with zero rows.
		Cursor cursor = null;
		try {
			database = databaseHelper.getReadableDatabase();
			// The two nulls are groupBy and having. A null projection returns all columns, and a
			// null sortOrder leaves the order to SQLite.
			cursor = database.query(tableName, projection, selection,
					selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		if (cursor != null) {
			// Registers the cursor on the request URI, so notifications from delete, insert and
			// update for this table reach whoever holds the cursor.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		// Callers must check for null before use, since storage failures return null instead of
		// throwing.
		return cursor;
	}

	/**
	 * Method to update data in the database
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Resolves the table and narrows the selection for a per-box URI, then applies values to
		// every matching row. It notifies on the request URI when any row changed and returns the
		// SQLite row count, or 0 on failure.
		String tableName = "";
		switch (URI_MATCHER.match(uri)) {
		case MEMBER_INFO:
			tableName = MemberInfoTable.TABLE_NAME;
			break;

		case BASIC_TOW_RATES:
			tableName = BasicTowRatesTable.TABLE_NAME;
			break;

		case NATIONAL_TOW_RATES:
			tableName = NationalTowRatesTable.TABLE_NAME;
			break;

		case WEST_TOW_RATES:
			tableName = WestTowRatesTable.TABLE_NAME;
			break;

		case MID_WEST_TOW_RATES:
			tableName = MidwestTowRatesTable.TABLE_NAME;
			break;

		case NORTH_EAST_TOW_RATES:
			tableName = NorthEastTowRatesTable.TABLE_NAME;
			break;

		case SOUTH_TOW_RATES:
			tableName = SouthTowRatesTable.TABLE_NAME;
			break;

		case IMPORTANT_NUMBERS:
			tableName = ImportantNumbersTable.TABLE_NAME;
			break;

		case FUEL_HISTORICAL_DATA:
			tableName = FuelHistoricalDataTable.TABLE_NAME;
			break;

		case INDUSTRY_LINKS:
			tableName = IndustryLinksTable.TABLE_NAME;
			break;

		case ADDRESS_FOR_ENTITY:
			tableName = ProfileAddressTable.TABLE_NAME;
			break;

		case CONTACT_FOR_ENTITY:
			tableName = ProfileContactTable.TABLE_NAME;
			break;

		case PROFILE_STATE:
			tableName = ProfileStateTable.TABLE_NAME;
			break;

		case TOW_SEARCH_PROFILE:
			tableName = TowSearchProfileTable.TABLE_NAME;
			break;

		case PROFILE_ENTITY:
			tableName = ProfileEntityTable.TABLE_NAME;
			break;
		case PROFILE_INFO_DETAILS:
			tableName = ProfileInfoDetailsTable.TABLE_NAME;
			break;
		case RATE_CALCULATOR:
			tableName = RateCalculatorTable.TABLE_NAME;
			break;

		case GENERIC_INSPECTION:
			tableName = GenericInspectionTable.TABLE_NAME;
			break;

		case VEHICLE_COLOR:
			tableName = VehicleColorTable.TABLE_NAME;
			break;

		case VEHICLE_MAKE:
			tableName = VehicleMakeTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_DETAILS:
			tableName = SavingOppDetailsTable.TABLE_NAME;
			break;

		case SAVING_OPPORTUNITY_IMAGE:
			tableName = SavingOppImageTable.TABLE_NAME;
			break;

		case OFFERS_LIST_DETAILS:
			tableName = OffersListDetailsTable.TABLE_NAME;
			break;
		case OFFERS_LIST_IMAGES:
			tableName = OffersListImageTable.TABLE_NAME;
			break;
			
		case MESSAGES_LIST:
			tableName = MessagesListDetailsTable.TABLE_NAME;
			break;
		case OFF_LINE_REQUEST:
			tableName = OffLineRequestTable.TABLE_NAME;
			break;

		case CUSTOM_ADS:
			tableName = CustomAdsTable.TABLE_NAME;
			break;

		case CUSTOM_ADS_IMAGE:
			tableName = CustomAdsImageTable.TABLE_NAME;
			break;
			
		case GAME_TOTAL_BOXES:
			tableName = GameTable.TABLE_NAME;
			break;
		case GAME_BOX_ID:
		{
			String segmentString = uri.getLastPathSegment();
			tableName = GameTable.TABLE_NAME;
			// Same composition as in delete. GameBoxId/5 with no selection updates _id=5 only;
			// with selection game_symbol_id=2 it becomes _id=5 and game_symbol_id=2, so the id
			// filter applies either way.
			if (TextUtils.isEmpty(selection)) {
				selection = BaseColumns._ID+"="+segmentString ;
			} else {
				selection = BaseColumns._ID+"="+segmentString + " and " + selection;
			}
			break;
		}
		case PAYMENT_INFO:
			tableName = PaymentInfoTable.TABLE_NAME;
			break;
		case CUSTOMER_INFO:
			tableName = CustomerInfoTable.TABLE_NAME;
			break;
		case SETTING_INFO:
			tableName = SettingTable.TABLE_NAME;
			break;
		case TWEET_DETAILS:
			tableName = TweetDetailsTable.TABLE_NAME;
			break;
		case TWEET_USER:
			tableName = TweetUserTable.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// 0 on failure, which the caller cannot tell apart from an update that matched no rows.
		int rowsEffect = 0;
		try {
			database = databaseHelper.getWritableDatabase();
			// A null selection applies values to every row of the table.
			rowsEffect = database.update(tableName, values, selection,
					selectionArgs);
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		// Notifies only on a non-zero count, and the notification goes to the request URI as
		// passed in.
		if (rowsEffect > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsEffect;
	}

}
