/*
 * Holds one row of company settings (name, email, tax rate, fuel-surcharge flag and twelve duty
 * charges) and moves it to and from the setting table through the app's content provider. Writes
 * go through buildContentValue, which maps each field to a column name, and both
 * insertSettingDetail and updateSettingDetail send that same map. getSettingInfo reads the first
 * row of a query back into a new instance, using the same column names plus rowid. updateTaxRate
 * is separate: it changes the tax on rate list items, not the setting row.
 */
package com.elrenex.model;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.database.tables.SettingTable;
import com.elrenex.utils.LogUtility;

/**
 * Besides being an Application subclass, the class is created with new in getSettingInfo and used
 * there as a plain value object whose fields mirror one settings row.
 */
public class AppSettingInfo extends Application {
	private final static String CLASSTAG = AppSettingInfo.class.getSimpleName();
	private String companyName;

	private String companyEmail;

	private double taxRate;
	
	private boolean isFuelsurchargeEnabled;
	
	/**
	 * Stays -1 unless getSettingInfo finds a non-null rowid column; buildContentValue never writes
	 * it, so it only identifies a row that was read back.
	 */
	private int id=-1;
	
	//duty value
	private double hookLightDuty=SettingTable.DEFAULT_LIGHT_DUTY;	
	private double hookMediumDuty=SettingTable.DEFAULT_MEDIUM_DUTY;	
	private double hookHeavyDuty=SettingTable.DEFAULT_HEAVY_DUTY;
	
	private double enRouteLightDuty=SettingTable.DEFAULT_LIGHT_DUTY;	
	private double enRouteMediumDuty=SettingTable.DEFAULT_MEDIUM_DUTY;	
	private double enRouteHeavyDuty=SettingTable.DEFAULT_HEAVY_DUTY;
	
	private double towRateLightDuty=SettingTable.DEFAULT_LIGHT_DUTY;	
	private double towRateMediumDuty=SettingTable.DEFAULT_MEDIUM_DUTY;	
	private double towRateHeavyDuty=SettingTable.DEFAULT_HEAVY_DUTY;
	
	private double serviceCallLightDuty=SettingTable.DEFAULT_LIGHT_DUTY;	
	private double serviceCallMediumDuty=SettingTable.DEFAULT_MEDIUM_DUTY;	
	private double serviceCallHeavyDuty=SettingTable.DEFAULT_HEAVY_DUTY;
	

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}
	
	public boolean isFuelsurchargeEnabled() {
		return isFuelsurchargeEnabled;
	}

	public void setFuelsurchargeEnabled(boolean isFuelsurchargeEnabled) {
		this.isFuelsurchargeEnabled = isFuelsurchargeEnabled;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public double getHookLightDuty() {
		return hookLightDuty;
	}

	public void setHookLightDuty(double hookLightDuty) {
		this.hookLightDuty = hookLightDuty;
	}

	public double getHookMeduimDuty() {
		return hookMediumDuty;
	}

	public void setHookMediumDuty(double hookMedDuty) {
		this.hookMediumDuty = hookMedDuty;
	}

	public double getHookHeavyDuty() {
		return hookHeavyDuty;
	}

	public void setHookHeavyDuty(double hookHeavyDuty) {
		this.hookHeavyDuty = hookHeavyDuty;
	}

	public double getEnRouteLightDuty() {
		return enRouteLightDuty;
	}

	public void setEnRouteLightDuty(double enRouteLightDuty) {
		this.enRouteLightDuty = enRouteLightDuty;
	}

	public double getEnRouteMeduimDuty() {
		return enRouteMediumDuty;
	}

	public void setEnRouteMediumDuty(double enRouteMedDuty) {
		this.enRouteMediumDuty = enRouteMedDuty;
	}

	public double getEnRouteHeavyDuty() {
		return enRouteHeavyDuty;
	}

	public void setEnRouteHeavyDuty(double enRouteHeavyDuty) {
		this.enRouteHeavyDuty = enRouteHeavyDuty;
	}

	public double getTowRateLightDuty() {
		return towRateLightDuty;
	}

	public void setTowRateLightDuty(double towRateLightDuty) {
		this.towRateLightDuty = towRateLightDuty;
	}

	public double getTowRateMeduimDuty() {
		return towRateMediumDuty;
	}

	public void setTowRateMediumDuty(double towRateMedDuty) {
		this.towRateMediumDuty = towRateMedDuty;
	}

	public double getTowRateHeavyDuty() {
		return towRateHeavyDuty;
	}

	public void setTowRateHeavyDuty(double towRateHeavyDuty) {
		this.towRateHeavyDuty = towRateHeavyDuty;
	}
	
	public double getServiceCallLightDuty() {
		return serviceCallLightDuty;
	}

	public void setServiceCallLightDuty(double serviceCallLightDuty) {
		this.serviceCallLightDuty = serviceCallLightDuty;
	}

	public double getServiceCallMediumDuty() {
		return serviceCallMediumDuty;
	}

	public void setServiceCallMediumDuty(double serviceCallMediumDuty) {
		this.serviceCallMediumDuty = serviceCallMediumDuty;
	}

	public double getServiceCallHeavyDuty() {
		return serviceCallHeavyDuty;
	}

	public void setServiceCallHeavyDuty(double serviceCallHeavyDuty) {
		this.serviceCallHeavyDuty = serviceCallHeavyDuty;
	}

	/**
	 * Sends every field except id, so the provider chooses the row; the result is the Uri the
	 * resolver returns for the inserted row.
	 */
	public Uri insertSettingDetail(Context context) {
		return context.getContentResolver().insert(
				AppContentProviderContract.SettingDBModel.CONTENT_URI,
				buildContentValue());
	}

	/**
	 * The where clause and args are passed through unchanged; the result is the row count the
	 * resolver reports as updated.
	 */
	public int updateSettingDetail(Context context, String whereClause,
			String[] args) {
		return context.getContentResolver()
				.update(AppContentProviderContract.SettingDBModel.CONTENT_URI,
						buildContentValue(), whereClause, args);
	}

	/**
	 * Keys must match the column names getSettingInfo reads back, or a saved value will not
	 * round-trip. The flag is stored as a Boolean and read back as an integer, where 1 means
	 * enabled.
	 */
	private ContentValues buildContentValue() {
		ContentValues values = new ContentValues();

		values.put("company_name", companyName);
		values.put("email", companyEmail);
		values.put("sales_tax_rate", taxRate);
		values.put("is_fuel_surcharge_enable", isFuelsurchargeEnabled);

		values.put("on_hook_light_value", hookLightDuty);
		values.put("on_hook_medium_value", hookMediumDuty);
		values.put("on_hook_heavy_value", hookHeavyDuty);

		values.put("en_route_light_value", enRouteLightDuty);
		values.put("en_route_medium_value", enRouteMediumDuty);
		values.put("en_route_heavy_value", enRouteHeavyDuty);

		values.put("tow_miles_light_value", towRateLightDuty);
		values.put("tow_miles_medium_value", towRateMediumDuty);
		values.put("tow_miles_heavy_value", towRateHeavyDuty);
		
		values.put("service_call_light_value", serviceCallLightDuty);
		values.put("service_call_medium_value", serviceCallMediumDuty);
		values.put("service_call_heavy_value", serviceCallHeavyDuty);

		return values;
	}

	/**
	 * Returns null only when the query itself throws, because the object is created after it. An
	 * empty result gives an object with id -1 and the default duties. Any other exception returns
	 * the object with whatever fields were set before it.
	 */
	public static AppSettingInfo getSettingInfo(Context context,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		AppSettingInfo settingInfo = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					AppContentProviderContract.SettingDBModel.CONTENT_URI,
					projection, selection, selectionArgs, sortOrder);
			settingInfo = new AppSettingInfo();
			// only the first row is read
			if (cursor != null && cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					// Copies the row into ContentValues so each column can be tested for null
					// before it is converted.
					DatabaseUtils.cursorRowToContentValues(cursor, values);

					// For the fields guarded like this, a null column leaves the current value in
					// place, for example id stays -1.
					if (values.get("rowid") != null)
						settingInfo.setId(values
								.getAsInteger("rowid"));

					if (values.get("company_name") != null)
						settingInfo
								.setCompanyName(values
										.getAsString("company_name"));
					if (values.get("email") != null)
						settingInfo.setCompanyEmail(values
								.getAsString("email"));
					if (values.get("company_name") != null)
						settingInfo
								.setCompanyName(values
										.getAsString("company_name"));
					if (values.get("sales_tax_rate") != null)
						settingInfo
								.setTaxRate(values
										.getAsDouble("sales_tax_rate"));
					
					// Only a stored value of 1 turns the surcharge on; 0 or any other integer
					// turns it off.
					if (values.get("is_fuel_surcharge_enable") != null){
						 
						 int value =				 
								 values.getAsInteger("is_fuel_surcharge_enable");
						 if(value==1)
						 {
							 settingInfo.setFuelsurchargeEnabled(true);
						 }
						 else
						 {
							 settingInfo.setFuelsurchargeEnabled(false);
						 }
						
					}
				
					// The twelve duty setters have no null check: a null or missing column makes
					// getAsDouble return null, unboxing throws, and the catch below ends the read
					// with the remaining duties still at their defaults.
					settingInfo.setHookLightDuty(values
							.getAsDouble("on_hook_light_value"));
					settingInfo.setHookMediumDuty(values
							.getAsDouble("on_hook_medium_value"));
					settingInfo.setHookHeavyDuty(values
							.getAsDouble("on_hook_heavy_value"));

					settingInfo.setEnRouteLightDuty(values
							.getAsDouble("en_route_light_value"));
					settingInfo.setEnRouteMediumDuty(values
							.getAsDouble("en_route_medium_value"));
					settingInfo.setEnRouteHeavyDuty(values
							.getAsDouble("en_route_heavy_value"));

					settingInfo.setTowRateLightDuty(values
							.getAsDouble("tow_miles_light_value"));
					settingInfo.setTowRateMediumDuty(values
							.getAsDouble("tow_miles_medium_value"));
					settingInfo.setTowRateHeavyDuty(values
							.getAsDouble("tow_miles_heavy_value"));
					
					settingInfo.setServiceCallLightDuty(values
							.getAsDouble("service_call_light_value"));
					settingInfo.setServiceCallMediumDuty(values
							.getAsDouble("service_call_medium_value"));
					settingInfo.setServiceCallHeavyDuty(values
							.getAsDouble("service_call_heavy_value"));
			}
		} catch (Exception e) {
			// Failures are only logged; the caller cannot tell a partly read object from a
			// complete one.
			LogUtility.printErrorMessage(CLASSTAG, e);
		} finally {
			// Runs on success and on failure so the cursor is released either way.
			if (cursor != null)
				cursor.close();
		}
		return settingInfo;
	}

	/**
	 * Neither reads nor changes this object's taxRate. It writes the given rate into the tax
	 * column of rate items whose is_taxable matches RateCalculatorItem.TAXABLE_TRUE and returns
	 * whatever updateRateListItem returns.
	 */
	public int updateTaxRate(double taxRate, Context context) {
		String[] whereParams = new String[] { String.valueOf(RateCalculatorItem.TAXABLE_TRUE) };
		String whereClause = "is_taxable = ?";

		ContentValues values = new ContentValues();
		values.put("tax", taxRate);
		return RateCalculatorItem.updateRateListItem(context,
				whereClause, whereParams, values);
	}

}
