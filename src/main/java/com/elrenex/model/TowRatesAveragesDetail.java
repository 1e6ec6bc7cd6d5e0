/*
 * Fetches regional tow-rate averages with an HTTP GET and parses the JSON response into five
 * region objects: national, midwest, northeast, south and west. On success it replaces the cached
 * rows in five content-provider tables on a background thread, then notifies the UI delegate on
 * the main looper. The static loader can instead fill the same five objects from those tables, and
 * returns null if any table has no row. The bind methods turn the filled objects into display
 * strings: eight national labels for the headers, and a map from caller-supplied keys to four
 * regional entries each. The objects must be populated, by parseResponse or by the loader, before
 * any bind method is called.
 */
package com.elrenex.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.MidWestTowRatesDbModel;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.NationalTowRatesDbModel;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.NorthEastTowRatesDbModel;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.SouthTowRatesDbModel;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.WestTowRatesDbModel;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TowRatesAveragesDetail extends RequestModel {
	private final static String CLASSTAG = TowRatesAveragesDetail.class.getSimpleName();
	/**
	 * May stay null when the one-argument constructor is used, as the local-DB loader does;
	 * onDataDidChange checks it with isActivityDelegateLive before each use.
	 */
	private IUIDelegate uiDelegate;

	/**
	 * The five region objects are null until parseResponse or the static loader sets them. Each
	 * must hold the eight rate keys that the bind methods and getContentValue read with getString.
	 */
	private JSONObject nationalJSONObject;
	private JSONObject midwestJSONObject;
	private JSONObject northeastJSONObject;
	private JSONObject southJSONObject;
	private JSONObject westJSONObject;

	/**
	 * Builds an instance with no UI delegate, as getTowRatesAvarageDetailsFromLocalDB does when it
	 * only needs the region objects for binding.
	 */
	public TowRatesAveragesDetail(Context context) {
		super(context);
	}

	public TowRatesAveragesDetail(Context context, final IUIDelegate uiDelegate) {
		super(context);
		this.uiDelegate = uiDelegate;
	}

	@Override
	public String buildPostUrl() {
		String url = null;
		try {
			Resources resources = getContext().getResources();
			Uri.Builder builder = Uri.parse(resources.getString(R.string.members_webservice_url)
					+ resources.getString(R.string.national_tow_rate_averages_detail_url)).buildUpon();
			Uri uri = builder.build();
			url = uri.toString();
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return url;
	}

	@Override
	public String requestMethod() {
		// The request is a GET, which is why requestBody returns null.
		return getContext().getString(R.string.http_method_get);
	}

	@Override
	public String requestBody() {
		return null;
	}

	@Override
	public void onDataDidChange(final ServiceResponse response) {
		// Checked first so that a screen that is no longer live gets no callback, and the response
		// is neither parsed nor written to the database.
		if (!isActivityDelegateLive(uiDelegate)) {
			String message = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
			LogUtility.printErrorMessage(CLASSTAG + message);
			return;
		}

		// A non-empty error message from the service layer means the request itself failed, so
		// parsing is skipped and the failure is passed on as is.
		boolean requestFailed = !Utility.isEmpty(response.getErrorMsg());
		if (requestFailed) {
			uiDelegate.onWebRequestFailure(this, response.getErrorMsg(), CLASSTAG);
			return;
		}
		// parseResponse returns null when all five region objects were read; otherwise it returns
		// the exception message. Utility.isEmpty decides which branch runs.
		final String errorMsg = parseResponse(response.getResponseString());
		if (Utility.isEmpty(errorMsg)) {
			// Notifies the delegate on the main thread once the local DB has been refreshed
			Handler handler = new Handler(getContext().getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (!isActivityDelegateLive(uiDelegate)) {
						String message = getContext().getResources().getString(R.string.log_ui_delegate_is_null);
						LogUtility.printErrorMessage(CLASSTAG + message);
						return false;
					}
					uiDelegate.onWebRequestSuccess(TowRatesAveragesDetail.this, CLASSTAG);

					return false;
				}
			});
			// The success callback does not fire here; it fires only when the worker thread sends
			// its message after the delete and insert steps.
			deleteAndInsertTowRatesAverageDetailsLocalDBData(handler);
			return;
		}
		// Parsing failed, so the exception message from parseResponse is reported and no database
		// write happens.
		uiDelegate.onWebRequestFailure(this, errorMsg, CLASSTAG);
	}

	/**
	 * Starts a plain Thread that empties the five tables and then inserts one row per region. The
	 * message is sent in finally, so the delegate is notified whether or not every delete and
	 * insert step completed.
	 */
	private void deleteAndInsertTowRatesAverageDetailsLocalDBData(final Handler handler) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// All deletes run before any insert, so each table ends with the single row
					// that getTowRatesFromLocalDB reads. If a step throws, the later steps are
					// skipped; a table left empty makes the local loader return null.
					deleteTowRatesAverageDetailsFromLocalDB(NationalTowRatesDbModel.CONTENT_URI);
					deleteTowRatesAverageDetailsFromLocalDB(MidWestTowRatesDbModel.CONTENT_URI);
					deleteTowRatesAverageDetailsFromLocalDB(NorthEastTowRatesDbModel.CONTENT_URI);
					deleteTowRatesAverageDetailsFromLocalDB(WestTowRatesDbModel.CONTENT_URI);
					deleteTowRatesAverageDetailsFromLocalDB(SouthTowRatesDbModel.CONTENT_URI);

					insertNationalTowRatesToLocalDB();
					insertWestTowRatesToLocalDB();
					insertSouthTowRatesToLocalDB();
					insertNorthEastTowRatesToLocalDB();
					insertMidWestTowRatesToLocalDB();

				} catch (Exception e) {
					LogUtility.printErrorMessage(CLASSTAG, e);
				} finally {
					handler.sendEmptyMessage(0);
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	@Override
	public String parseResponse(String response) {
		String errorMsg = null;
		try {
			Resources resources = getContext().getResources();
			JSONObject responseJsonObject = new JSONObject(response);
			nationalJSONObject = responseJsonObject.getJSONObject(resources.getString(R.string.national));
			midwestJSONObject = responseJsonObject.getJSONObject(resources.getString(R.string.midwest));
			northeastJSONObject = responseJsonObject.getJSONObject(resources.getString(R.string.northeast));
			southJSONObject = responseJsonObject.getJSONObject(resources.getString(R.string.south));
			westJSONObject = responseJsonObject.getJSONObject(resources.getString(R.string.west));
		} catch (Exception e) {
			errorMsg = e.getMessage();
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return errorMsg;
	}

	public IUIDelegate getUiDelegate() {
		return uiDelegate;
	}

	public void setUiDelegate(IUIDelegate uiDelegate) {
		this.uiDelegate = uiDelegate;
	}

	public JSONObject getNationalJSONObject() {
		return nationalJSONObject;
	}

	public void setNationalJSONObject(JSONObject nationalJSONObject) {
		this.nationalJSONObject = nationalJSONObject;
	}

	public JSONObject getMidwestJSONObject() {
		return midwestJSONObject;
	}

	public void setMidwestJSONObject(JSONObject midwestJSONObject) {
		this.midwestJSONObject = midwestJSONObject;
	}

	public JSONObject getNortheastJSONObject() {
		return northeastJSONObject;
	}

	public void setNortheastJSONObject(JSONObject northeastJSONObject) {
		this.northeastJSONObject = northeastJSONObject;
	}

	public JSONObject getSouthJSONObject() {
		return southJSONObject;
	}

	public void setSouthJSONObject(JSONObject southJSONObject) {
		this.southJSONObject = southJSONObject;
	}

	public JSONObject getWestJSONObject() {
		return westJSONObject;
	}

	public void setWestJSONObject(JSONObject westJSONObject) {
		this.westJSONObject = westJSONObject;
	}

	/**
	 * Returns eight entries in the form "label : $value", using the national object's values. For
	 * example, if the light-duty-private key holds "120", the first entry is that label's text
	 * followed by " : $120". nationalJSONObject must be set first, because a NullPointerException
	 * is not covered by either catch clause.
	 */
	public ArrayList<String> bindHeaderList() {
		ArrayList<String> nationalAverageList = new ArrayList<String>();
		Resources resources = getContext().getResources();
		String lightDutyPrivate = null;
		String lightDutyAccount = null;
		String lightDutyPolice = null;
		String heavyDutyPrivate = null;
		String heavyDutyAccount = null;
		String heavyDutyPolice = null;
		String lightDutyPPI = null;
		String heavyDutyPPI = null;
		// Values are read in order. When one lookup throws, it and every value after it stay null
		// and are shown as "$null", since string concatenation renders null as "null".
		try {
			lightDutyPrivate = nationalJSONObject.getString(resources.getString(R.string.light_duty_private));
			lightDutyAccount = nationalJSONObject.getString(resources.getString(R.string.light_duty_account));
			lightDutyPolice = nationalJSONObject.getString(resources.getString(R.string.light_duty_police));
			heavyDutyPrivate = nationalJSONObject.getString(resources.getString(R.string.heavy_duty_private));
			heavyDutyAccount = nationalJSONObject.getString(resources.getString(R.string.heavy_duty_account));
			heavyDutyPolice = nationalJSONObject.getString(resources.getString(R.string.heavy_duty_police));
			lightDutyPPI = nationalJSONObject.getString(resources.getString(R.string.light_duty_ppi));
			heavyDutyPPI = nationalJSONObject.getString(resources.getString(R.string.heavy_duty_ppi));
		} catch (Resources.NotFoundException e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		} catch (JSONException e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		String lightDutyPrivateLbl = resources.getString(R.string.light_duty_private_lbl) + " : $" + lightDutyPrivate;
		String lightDutyAccountLbl = resources.getString(R.string.light_duty_account_lbl) + " : $" + lightDutyAccount;
		String lightDutyPoliceLbl = resources.getString(R.string.light_duty_police_lbl) + " : $" + lightDutyPolice;
		String heavyDutyPrivateLbl = resources.getString(R.string.heavy_duty_private_lbl) + " : $" + heavyDutyPrivate;
		String heavyDutyAccountLbl = resources.getString(R.string.heavy_duty_account_lbl) + " : $" + heavyDutyAccount;
		String heavyDutyPoliceLbl = resources.getString(R.string.heavy_duty_police_lbl) + " : $" + heavyDutyPolice;
		String lightDutyPPILbl = resources.getString(R.string.light_duty_ppi_lbl) + " : $" + lightDutyPPI;
		String heavyDutyPPILbl = resources.getString(R.string.heavy_duty_ppi_lbl) + " : $" + heavyDutyPPI;

		// This order (light private, account, police; heavy private, account, police; light PPI;
		// heavy PPI) matches the key indices 0 to 7 that bindChiledDataList uses.
		nationalAverageList.add(lightDutyPrivateLbl);
		nationalAverageList.add(lightDutyAccountLbl);
		nationalAverageList.add(lightDutyPoliceLbl);
		nationalAverageList.add(heavyDutyPrivateLbl);
		nationalAverageList.add(heavyDutyAccountLbl);
		nationalAverageList.add(heavyDutyPoliceLbl);
		nationalAverageList.add(lightDutyPPILbl);
		nationalAverageList.add(heavyDutyPPILbl);
		return nationalAverageList;
	}

	
	/**
	 * Reads the light-duty-private key from the four regional objects in the order midwest,
	 * northeast, south, west. The catch takes any Exception, including a null region object, so
	 * the values not yet read are shown as "$null".
	 */
	private ArrayList<String> bindLightPrivateList() {

		String midWestLightDutyPrivate = null;
		String westLightDutyPrivate = null;
		String southLightDutyPrivate = null;
		String northEastLightDutyPrivate = null;
		ArrayList<String> lightPrivateList = new ArrayList<String>();
		try {
			Resources resources = getContext().getResources();
			midWestLightDutyPrivate = midwestJSONObject.getString(resources.getString(R.string.light_duty_private));
            northEastLightDutyPrivate = northeastJSONObject.getString(resources.getString(R.string.light_duty_private));
            southLightDutyPrivate = southJSONObject.getString(resources.getString(R.string.light_duty_private));

            westLightDutyPrivate = westJSONObject.getString(resources.getString(R.string.light_duty_private));
			
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		
		lightPrivateList = bindList(lightPrivateList,midWestLightDutyPrivate,northEastLightDutyPrivate,southLightDutyPrivate,westLightDutyPrivate);

		return lightPrivateList;
	}

	/**
	 * Same pattern as bindLightPrivateList, applied to the light-duty account key.
	 */
	private ArrayList<String> bindLightAccountList() {
		String midWestLightDutyAccount = null;
		String westLightDutyAccount = null;
		String southLightDutyAccount = null;
		String northEastLightDutyAccount = null;
		ArrayList<String> lightDutyAccountList = new ArrayList<String>();
		try {
			Resources resources = getContext().getResources();
			midWestLightDutyAccount = midwestJSONObject.getString(resources.getString(R.string.light_duty_account));
			northEastLightDutyAccount = northeastJSONObject.getString(resources.getString(R.string.light_duty_account));
			southLightDutyAccount = southJSONObject.getString(resources.getString(R.string.light_duty_account));
			westLightDutyAccount = westJSONObject.getString(resources.getString(R.string.light_duty_account));
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return bindList(lightDutyAccountList, midWestLightDutyAccount, northEastLightDutyAccount, southLightDutyAccount, westLightDutyAccount);
	}

	/**
	 * Same pattern for the light-duty police key.
	 */
	private ArrayList<String> bindLightPoliceList() {
		String midwestLightDutyPolice = null;
		String westLightDutyPolice = null;
		String southLightDutyPolice = null;
		String northEastLightDutyPolice = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			Resources resources = getContext().getResources();
			midwestLightDutyPolice = midwestJSONObject.getString(resources.getString(R.string.light_duty_police));
			northEastLightDutyPolice = northeastJSONObject.getString(resources.getString(R.string.light_duty_police));
			southLightDutyPolice = southJSONObject.getString(resources.getString(R.string.light_duty_police));
			westLightDutyPolice = westJSONObject.getString(resources.getString(R.string.light_duty_police));
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return bindList(list, midwestLightDutyPolice, northEastLightDutyPolice, southLightDutyPolice, westLightDutyPolice);
	}

	/**
	 * Same pattern for the heavy-duty private key.
	 */
	private ArrayList<String> bindHeavyPrivateList() {
		ArrayList<String> list = new ArrayList<String>();
		String midwestHeavyDutyPrivate = null;
		String southHeavyDutyPrivate = null;
		String northEastHeavyDutyPrivate = null;
		String westHeavyDutyPrivate = null;
		try {
			Resources resources = getContext().getResources();
			midwestHeavyDutyPrivate = midwestJSONObject.getString(resources.getString(R.string.heavy_duty_private));
			northEastHeavyDutyPrivate = northeastJSONObject.getString(resources.getString(R.string.heavy_duty_private));
			southHeavyDutyPrivate = southJSONObject.getString(resources.getString(R.string.heavy_duty_private));
			westHeavyDutyPrivate = westJSONObject.getString(resources.getString(R.string.heavy_duty_private));
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return bindList(list, midwestHeavyDutyPrivate, northEastHeavyDutyPrivate, southHeavyDutyPrivate, westHeavyDutyPrivate);
	}

	/**
	 * Same pattern for the heavy-duty account key.
	 */
	private ArrayList<String> bindHeavyAccountList() {
		ArrayList<String> list = new ArrayList<String>();
		String midwestHeavyDutyAccount = null;
		String southHeavyDutyAccount = null;
		String northEastHeavyDutyAccount = null;
		String westHeavyDutyAccount = null;
		try {
			Resources resources = getContext().getResources();
			midwestHeavyDutyAccount = midwestJSONObject.getString(resources.getString(R.string.heavy_duty_account));
			northEastHeavyDutyAccount = northeastJSONObject
					.getString(resources.getString(R.string.heavy_duty_account));
			southHeavyDutyAccount = southJSONObject.getString(resources.getString(R.string.heavy_duty_account));
			westHeavyDutyAccount = westJSONObject.getString(resources.getString(R.string.heavy_duty_account));
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return bindList(list, midwestHeavyDutyAccount, northEastHeavyDutyAccount, southHeavyDutyAccount, westHeavyDutyAccount);
	}

	/**
	 * Same pattern for the heavy-duty police key.
	 */
	private ArrayList<String> bindHeavyPoliceList() {
		ArrayList<String> list = new ArrayList<String>();
		String midwestHeavyDutyPolice = null;
		String southHeavyDutyPolice = null;
		String northEastHeavyDutyPolice = null;
		String westHeavyDutyPolice = null;
		try {
			Resources resources = getContext().getResources();
			midwestHeavyDutyPolice = midwestJSONObject.getString(resources.getString(R.string.heavy_duty_police));
			northEastHeavyDutyPolice = northeastJSONObject.getString(resources.getString(R.string.heavy_duty_police));
			southHeavyDutyPolice = southJSONObject.getString(resources.getString(R.string.heavy_duty_police));
			westHeavyDutyPolice = westJSONObject.getString(resources.getString(R.string.heavy_duty_police));
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return bindList(list, midwestHeavyDutyPolice, northEastHeavyDutyPolice, southHeavyDutyPolice, westHeavyDutyPolice);
	}

	/**
	 * Same pattern for the heavy-duty PPI key.
	 */
	private ArrayList<String> bindHeavyPPIList() {
		ArrayList<String> list = new ArrayList<String>();
		String midwestHeavyDutyPPI = null;
		String southHeavyDutyPPI = null;
		String northEastHeavyDutyPPI = null;
		String westHeavyDutyPPI = null;
		try {
			Resources resources = getContext().getResources();
			midwestHeavyDutyPPI = midwestJSONObject.getString(resources.getString(R.string.heavy_duty_ppi));
			northEastHeavyDutyPPI = northeastJSONObject.getString(resources.getString(R.string.heavy_duty_ppi));
			southHeavyDutyPPI = southJSONObject.getString(resources.getString(R.string.heavy_duty_ppi));
			westHeavyDutyPPI = westJSONObject.getString(resources.getString(R.string.heavy_duty_ppi));
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return bindList(list, midwestHeavyDutyPPI, northEastHeavyDutyPPI, southHeavyDutyPPI, westHeavyDutyPPI);
	}

	/**
	 * Same pattern for the light-duty PPI key.
	 */
	private ArrayList<String> bindLightPPIList() {
		ArrayList<String> list = new ArrayList<String>();
		String midwestLightDutyPPI = null;
		String southLightDutyPPI = null;
		String northEastLightDutyPPI = null;
		String westLightDutyPPI = null;
		try {
			Resources resources = getContext().getResources();
			midwestLightDutyPPI = midwestJSONObject.getString(resources.getString(R.string.light_duty_ppi));
			northEastLightDutyPPI = northeastJSONObject.getString(resources.getString(R.string.light_duty_ppi));
			southLightDutyPPI = southJSONObject.getString(resources.getString(R.string.light_duty_ppi));
			westLightDutyPPI = westJSONObject.getString(resources.getString(R.string.light_duty_ppi));
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return bindList(list, midwestLightDutyPPI, northEastLightDutyPPI, southLightDutyPPI, westLightDutyPPI);
	}
	
	
	/**
	 * Appends four entries to the given list and returns that same list. The entries are always in
	 * the order midwest, northeast, south, west, each labelled with the region's resource string,
	 * which is also the JSON key parseResponse reads. For example, midwestValue "85" becomes the
	 * midwest label followed by " : $85".
	 */
	private ArrayList<String> bindList(ArrayList<String> list,String midwestValue,String northEastValue,String southValue,String westValue){
		 Resources resources = getContext().getResources();
		 String midwestLabel = resources.getString(R.string.midwest);
		 String northEastLabel = resources.getString(R.string.northeast);
		 String southLabel = resources.getString(R.string.south);
		 String westLabel = resources.getString(R.string.west);

		 String midwestEntry = midwestLabel + " : $" + midwestValue;
		 String northEastEntry = northEastLabel + " : $" + northEastValue;
		 String southEntry = southLabel + " : $" + southValue;
		 String westEntry = westLabel + " : $" + westValue;

		 list.add(midwestEntry);
		 list.add(northEastEntry);
		 list.add(southEntry);
		 list.add(westEntry);
		 return list;
	}
	

	/**
	 * elementsList must hold at least eight items, or get throws IndexOutOfBoundsException. Item i
	 * keys the regional list for category i in bindHeaderList's order. If two items are equal, the
	 * later put replaces the earlier list, which leaves fewer groups. The HashMap keeps no order,
	 * so callers must walk elementsList to show groups in sequence.
	 */
	public HashMap<String, List<String>> bindChiledDataList(List<String> elementsList) {
		HashMap<String, List<String>> expandableListDetail = new HashMap<String, List<String>>();
		List<String> lightPrivateList = bindLightPrivateList();
		List<String> lightAccountList = bindLightAccountList();
		List<String> lightPoliceList = bindLightPoliceList();
		List<String> heavyPrivateList = bindHeavyPrivateList();
		List<String> heavyAccountList = bindHeavyAccountList();
		List<String> heavyPoliceList = bindHeavyPoliceList();
		List<String> lightPPIList = bindLightPPIList();
		List<String> heavyPPIList = bindHeavyPPIList();

		// Indices 0 to 2 are the light-duty private, account and police categories.
		expandableListDetail.put(elementsList.get(0), lightPrivateList);
		expandableListDetail.put(elementsList.get(1), lightAccountList);
		expandableListDetail.put(elementsList.get(2), lightPoliceList);

		// Indices 3 to 5 are the heavy-duty private, account and police categories.
		expandableListDetail.put(elementsList.get(3), heavyPrivateList);
		expandableListDetail.put(elementsList.get(4), heavyAccountList);
		expandableListDetail.put(elementsList.get(5), heavyPoliceList);

		// Indices 6 and 7 are light PPI and heavy PPI, matching the last two header entries.
		expandableListDetail.put(elementsList.get(6), lightPPIList);
		expandableListDetail.put(elementsList.get(7), heavyPPIList);

		return expandableListDetail;
	}

	/**
	 * Each insert adds one row built from the matching region object. The worker thread runs the
	 * deletes first, so each table holds just this row.
	 */
	private void insertNationalTowRatesToLocalDB() {
		getContext().getContentResolver().insert(NationalTowRatesDbModel.CONTENT_URI,
				getContentValue(nationalJSONObject));
	}

	private void insertWestTowRatesToLocalDB() {
		getContext().getContentResolver().insert(WestTowRatesDbModel.CONTENT_URI, getContentValue(westJSONObject));
	}

	private void insertNorthEastTowRatesToLocalDB() {
		getContext().getContentResolver().insert(NorthEastTowRatesDbModel.CONTENT_URI,
				getContentValue(northeastJSONObject));
	}

	private void insertSouthTowRatesToLocalDB() {
		getContext().getContentResolver().insert(SouthTowRatesDbModel.CONTENT_URI, getContentValue(southJSONObject));
	}

	private void insertMidWestTowRatesToLocalDB() {
		getContext().getContentResolver().insert(MidWestTowRatesDbModel.CONTENT_URI, getContentValue(midwestJSONObject));
	}

	/**
	 * Maps the eight resource-named JSON keys to fixed column names, which getTowRatesFromLocalDB
	 * reads back by the same literal names. If a lookup throws, or jsonObject is null, the columns
	 * put so far are returned without the timestamp, and that partial row is still inserted.
	 */
	private ContentValues getContentValue(JSONObject jsonObject) {
		ContentValues contentValues = new ContentValues();
		try {
			contentValues.put("Light_Duty_Private",
					jsonObject.getString(getContext().getResources().getString(R.string.light_duty_private)));
			contentValues.put("Light_Duty_Account",
					jsonObject.getString(getContext().getResources().getString(R.string.light_duty_account)));
			contentValues.put("Light_Duty_Police",
					jsonObject.getString(getContext().getResources().getString(R.string.light_duty_police)));
			contentValues.put("Heavy_Duty_Private",
					jsonObject.getString(getContext().getResources().getString(R.string.heavy_duty_private)));
			contentValues.put("Heavy_Duty_Account",
					jsonObject.getString(getContext().getResources().getString(R.string.heavy_duty_account)));
			contentValues.put("Heavy_Duty_Police",
					jsonObject.getString(getContext().getResources().getString(R.string.heavy_duty_police)));
			contentValues.put("Light_Duty_PPI",
					jsonObject.getString(getContext().getResources().getString(R.string.light_duty_ppi)));
			contentValues.put("Heavy_Duty_PPI",
					jsonObject.getString(getContext().getResources().getString(R.string.heavy_duty_ppi)));
			// Stored as epoch milliseconds; none of the shown code reads this column.
			contentValues.put("last_updated_at", System.currentTimeMillis());
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return contentValues;
	}

	/**
	 * Reads only the first row of the table, closes the cursor in finally, and rebuilds an object
	 * with the same resource keys as a parsed region. Returns null if the cursor is null or the
	 * table is empty. If a column read throws, it returns the partly filled object.
	 */
	private static JSONObject getTowRatesFromLocalDB(Uri uri, Context context) {
		JSONObject finalJsonObject = null;
		Resources resources = context.getResources();
		String lightDutyPrivateKey = resources.getString(R.string.light_duty_private);
		String lightDutyAccountKey = resources.getString(R.string.light_duty_account);
		String lightDutyPoliceKey = resources.getString(R.string.light_duty_police);
		String heavyDutyPrivateKey = resources.getString(R.string.heavy_duty_private);
		String heavyDutyAccountKey = resources.getString(R.string.heavy_duty_account);
		String heavyDutyPoliceKey = resources.getString(R.string.heavy_duty_police);
		String lightDutyPPIKey = resources.getString(R.string.light_duty_ppi);
		String heavyDutyPPIKey = resources.getString(R.string.heavy_duty_ppi);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			// moveToNext on a fresh cursor moves to the first row; any further rows are ignored.
			if (cursor != null && cursor.moveToNext()) {
				finalJsonObject = new JSONObject();
				String lightDutyPrivate = cursor
						.getString(cursor.getColumnIndexOrThrow("Light_Duty_Private"));
				finalJsonObject.put(lightDutyPrivateKey, lightDutyPrivate);
				String lightDutyAccount = cursor
						.getString(cursor.getColumnIndexOrThrow("Light_Duty_Account"));
				finalJsonObject.put(lightDutyAccountKey, lightDutyAccount);
				String lightDutyPolice = cursor
						.getString(cursor.getColumnIndexOrThrow("Light_Duty_Police"));
				finalJsonObject.put(lightDutyPoliceKey, lightDutyPolice);

				String heavyDutyPrivate = cursor
						.getString(cursor.getColumnIndexOrThrow("Heavy_Duty_Private"));
				finalJsonObject.put(heavyDutyPrivateKey, heavyDutyPrivate);
				String heavyDutyAccount = cursor
						.getString(cursor.getColumnIndexOrThrow("Heavy_Duty_Account"));
				finalJsonObject.put(heavyDutyAccountKey, heavyDutyAccount);
				String heavyDutyPolice = cursor
						.getString(cursor.getColumnIndexOrThrow("Heavy_Duty_Police"));
				finalJsonObject.put(heavyDutyPoliceKey, heavyDutyPolice);

				String lightDutyPPI = cursor
						.getString(cursor.getColumnIndexOrThrow("Light_Duty_PPI"));
				finalJsonObject.put(lightDutyPPIKey, lightDutyPPI);
				String heavyDutyPPI = cursor
						.getString(cursor.getColumnIndexOrThrow("Heavy_Duty_PPI"));
				finalJsonObject.put(heavyDutyPPIKey, heavyDutyPPI);
			}
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return finalJsonObject;
	}

	/**
	 * Returns null if any of the five tables has no row, so a caller gets either a complete cached
	 * snapshot or null. The returned instance has no UI delegate and is meant for the bind
	 * methods.
	 */
	public static TowRatesAveragesDetail getTowRatesAvarageDetailsFromLocalDB(Context context) {
		TowRatesAveragesDetail towRatesAveragesDetail = new TowRatesAveragesDetail(context);
		try {
			JSONObject nationalJSON = getTowRatesFromLocalDB(NationalTowRatesDbModel.CONTENT_URI, context);
			JSONObject midWestJSON = getTowRatesFromLocalDB(MidWestTowRatesDbModel.CONTENT_URI, context);
			JSONObject northEastJSON = getTowRatesFromLocalDB(NorthEastTowRatesDbModel.CONTENT_URI, context);
			JSONObject westJSON = getTowRatesFromLocalDB(WestTowRatesDbModel.CONTENT_URI, context);
			JSONObject southJSON = getTowRatesFromLocalDB(SouthTowRatesDbModel.CONTENT_URI, context);
			// A single missing region discards the whole result, because the bind methods read all
			// five objects.
			if (nationalJSON == null || midWestJSON == null || northEastJSON == null || westJSON == null
					|| southJSON == null) {
				towRatesAveragesDetail = null;
			} else {
                towRatesAveragesDetail.setNationalJSONObject(nationalJSON);
                towRatesAveragesDetail.setMidwestJSONObject(midWestJSON);
                towRatesAveragesDetail.setNortheastJSONObject(northEastJSON);
                towRatesAveragesDetail.setWestJSONObject(westJSON);
                towRatesAveragesDetail.setSouthJSONObject(southJSON);
			}

		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return towRatesAveragesDetail;
	}

	/**
	 * A null selection with null arguments deletes every row at the given URI.
	 */
	private void deleteTowRatesAverageDetailsFromLocalDB(Uri uri) {
		getContext().getContentResolver().delete(uri, null, null);
	}
}
