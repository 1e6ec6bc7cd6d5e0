/*
 * Models one row of a rate calculator table, with a line item's price, quantity, total, tax and
 * surcharge data, and holds the static helpers that read and write that table through the app's
 * content provider. getContentValue turns an item into a row for insert or update, and
 * getRateCalItem turns query rows back into items. getSumOfTotal, getTotalTax and
 * getTotalFuelSurchage run SUM queries that getRunningTotal combines into one grand total. The two
 * getSpannable overloads build the label-and-value text that shows these amounts. Every database
 * helper logs its exception and returns a neutral value (null, 0 or zero) instead of throwing.
 */
package com.elrenex.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.RateCalculatorDbModel;
import com.elrenex.utils.LogUtility;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RateCalculatorItem {

	public static final String CLASSTAG = RateCalculatorItem.class.getSimpleName();

	private String description;
	private int id;
	private int type;
	private BigDecimal price = BigDecimal.ZERO;
	private BigDecimal qty = BigDecimal.ZERO;
	private BigDecimal total = BigDecimal.ZERO;
	private BigDecimal totalWithTax = BigDecimal.ZERO;
	private double tax;
	private double surchargeRate;
	private boolean isTaxable;
	/**
	 * Starts at -1 and is only overwritten on read when the selected_surcharge_category column is
	 * non-null.
	 */
	private int selectedCategoryPosition = -1;
	/**
	 * A stored is_taxable of 1 means taxable; it is used both when reading rows back and as the
	 * filter for the taxable sum.
	 */
	public static final int TAXABLE_TRUE = 1;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public boolean isTaxable() {
		return isTaxable;
	}

	public void setTaxable(boolean isTaxable) {
		this.isTaxable = isTaxable;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public double getSurchargeRate() {
		return surchargeRate;
	}

	public void setSurchargeRate(double surchargeRate) {
		this.surchargeRate = surchargeRate;
	}

	public int getSelectedCategoryPosition() {
		return selectedCategoryPosition;
	}

	public void setSelectedCategoryPosition(int selectedCategoryPosition) {
		this.selectedCategoryPosition = selectedCategoryPosition;
	}



	public BigDecimal getTotalWithTax() {
		return totalWithTax;
	}

	public void setTotalWithTax(BigDecimal totalWithTax) {
		this.totalWithTax = totalWithTax;
	}

	/**
	 * Builds the column map for insert and update; the context argument is not read. BigDecimals
	 * are stored with toPlainString so that no exponent form such as 1E+2 reaches the table, and a
	 * null amount simply leaves that column out of the map.
	 */
	public ContentValues getContentValue(Context mContext){
		ContentValues values = new ContentValues();
		values.put("description", this.description);
		if(this.price != null) {
			values.put("price", this.price.toPlainString());
		}
		if(this.qty != null) {
			values.put("quantity", this.qty.toPlainString());
		}
		if(this.total != null) {
			values.put("total", this.total.toPlainString());
		}
		values.put("surcharge_rate", this.surchargeRate);
		values.put("selected_surcharge_category", this.selectedCategoryPosition);
		values.put("is_taxable", this.isTaxable);
		// Stamped with the current time on every call, so each insert or update through this map
		// refreshes the timestamp.
		values.put("last_updated_at", System.currentTimeMillis());
		values.put("type", type);

		// Tax is written only for taxable items, so a non-taxable insert leaves the tax column
		// unset and an update leaves its old value.
		if(this.isTaxable){
			values.put("tax", this.tax);
		}

		return values;
	}

	/**
	 * The id is filled from this column only when the projection asks for it, as getSortedRateList
	 * does with {"rowid","*"}.
	 */
	public static final String ROW_ID_KEY = "rowid";

	/**
	 * Runs the query and maps each row to a new item. It returns null, not an empty list, when the
	 * cursor is null or has no rows. If a row throws while being parsed, the error is logged and
	 * the list holding the rows parsed so far is returned.
	 */
	public static List<RateCalculatorItem> getRateCalItem(Context mContext, String[] projection, String selection, String[] selectionArgs , String orderBy){

		List<RateCalculatorItem> taxList = null;
		Cursor cursor = null;

		try {
			cursor = mContext.getContentResolver().query(RateCalculatorDbModel.CONTENT_URI, projection, selection, selectionArgs, orderBy);

			if ((cursor != null) && (cursor.moveToNext())) {
				taxList = new ArrayList<RateCalculatorItem>();
				do {
					RateCalculatorItem rItem = new RateCalculatorItem();
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, values);
					rItem.setDescription(values.getAsString("description"));
					if (values.get("price") != null) {
						rItem.setPrice(new BigDecimal(values.getAsString("price").trim()));
					}
					if(values.get("quantity") != null) {
						rItem.setQty(new BigDecimal(values.getAsString("quantity").trim()));
					}
					if(values.get("total") != null) {
						String total = values.getAsString("total").trim();
						// MathContext.UNLIMITED keeps every stored digit of the total, so no
						// rounding happens on read.
						BigDecimal totalValue = new BigDecimal(total, MathContext.UNLIMITED);
						rItem.setTotal(totalValue);
					}

					if (values.get("surcharge_rate") != null) {
						rItem.setSurchargeRate(values.getAsDouble("surcharge_rate"));
					}

					if(values.getAsInteger("is_taxable") == TAXABLE_TRUE){
						rItem.setTaxable(true);
					}else{
						rItem.setTaxable(false);
					}

					// A non-taxable row has its tax forced to 0.0 even if a value is stored. A
					// null tax column leaves the field at its default of 0.
					if (values.get("tax") != null) {
                        if(rItem.isTaxable) {
                            rItem.setTax(values.getAsDouble("tax"));
                        }else{
                            rItem.setTax(0.0d);
                        }
					}

					rItem.setType(values.getAsInteger("type"));

					if(values.get(ROW_ID_KEY) != null) {
						rItem.setId(values.getAsInteger(ROW_ID_KEY));
					}

					if(values.get("selected_surcharge_category") != null) {
						rItem.setSelectedCategoryPosition(values.getAsInteger("selected_surcharge_category"));
					}

					taxList.add(rItem);
				} while (cursor.moveToNext());
			}

		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return taxList;
	}

	/**
	 * Returns the number of rows the provider reports as updated, or 0 when the call throws.
	 */
	public static int updateRateListItem(Context mContext, String selection, String[] selectionArgs, ContentValues values){
		int updatedCount = 0;
		try {
			updatedCount = mContext.getContentResolver().update(RateCalculatorDbModel.CONTENT_URI,values,selection, selectionArgs);
		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return updatedCount;
	}

	/**
	 * Returns the number of rows the provider reports as deleted, or 0 when the call throws.
	 */
	public static int deleteRateListItem(Context mContext, String selection, String[] selectionArgs){
		int deletedCount = 0;
		try {
			deletedCount = mContext.getContentResolver().delete(RateCalculatorDbModel.CONTENT_URI,selection,selectionArgs);
		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return deletedCount;
	}

	/**
	 * Inserts this item's getContentValue map and returns the provider's URI for the new row, or
	 * null when the insert throws.
	 */
	public Uri insertRateListItem(Context mContext){
		Uri insertedUri = null;
		try {
			insertedUri = mContext.getContentResolver().insert(RateCalculatorDbModel.CONTENT_URI,this.getContentValue(mContext));
		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return insertedUri;
	}

	/**
	 * Asks the provider for SUM(total) over the rows matching the selection and reads the single
	 * result row. SQL SUM yields NULL over no rows, and in that case zero is returned. The
	 * includeAdditionalCharge argument is not used in the query.
	 */
	private static BigDecimal getSumOfTotal(Context mContext, String selection, String[] selectionArgs, boolean includeAdditionalCharge) {

		BigDecimal sumOfTotal = BigDecimal.ZERO;
		String sumTotalKey = "SUM(total)";
		String[] projection = new String[]{ sumTotalKey };
		Cursor cursor = null;

		try {
			cursor = mContext.getContentResolver().query(RateCalculatorDbModel.CONTENT_URI, projection, selection, selectionArgs, null);
			if ((cursor != null) && (cursor.moveToNext())) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				if (values.size() != 0) {
					if(values.get(sumTotalKey) != null) {
						String totalValue = values.getAsString(sumTotalKey);
						sumOfTotal = new BigDecimal(totalValue, MathContext.UNLIMITED);
					}
				}
			}
		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sumOfTotal;
	}

	public static List<RateCalculatorItem> getSortedRateList(Context mContext){
		// Loads every row with its rowid, so each returned item carries its id.
		List<RateCalculatorItem> allRateItem = getRateCalItem(mContext, new String[]{"rowid","*"} , null, null, null);

		if(allRateItem == null || allRateItem.isEmpty()){
			return allRateItem;
		}else{
			List<RateCalculatorItem> saleTaxListItem = new ArrayList<>();

			if(saleTaxListItem.isEmpty()){
				return allRateItem;
			}else{
				Collections.sort(allRateItem, new Comparator<RateCalculatorItem>() {
					@Override
					public int compare(RateCalculatorItem lhs, RateCalculatorItem rhs) {
						if(saleTaxListItem.contains(lhs)){
							return  0;
						}
						return -1;
					}
				});
			}
		}
		return  allRateItem;
	}

	/**
	 * The query result is discarded and false is returned in every case.
	 */
	public static boolean isTaxAdded(Context mContext){
		getRateCalItem(mContext, new String[]{"rowid","*"} , null, null, null);
		return false;
	}

	/**
	 * Returns the tax of the first item row (type 1, as ItemFragment stores items), or 0 when none
	 * matches or the query fails.
	 */
	public static double getUpdatedTaxRate(Context mContext){
		double updateTax = 0;
		String[] args = new String[]{String.valueOf(1)};
		String[] projection = new String[]{"tax"};
		Cursor cursor = null;
		try {
			// When several rows match, only the first one's tax is read.
			cursor = mContext.getContentResolver().query(RateCalculatorDbModel.CONTENT_URI, projection,"type = ?", args, null);
			if ((cursor != null) && (cursor.moveToNext())) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				if (values.get("tax") != null) {
					updateTax = values.getAsDouble("tax");
				}
			}

		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return updateTax;
	}

	/**
	 * Computes taxRate percent of the summed totals of taxable rows only. For example, a taxable
	 * sum of 200 with taxRate 8.25 gives 8.25 / 100 = 0.0825, and 200 * 0.0825 = 16.5. Division by
	 * 100 always terminates, so BigDecimal.divide cannot throw here.
	 */
	public static double getTotalTax(Context mContext, double taxRate, boolean includeAdditionalCharge){
		double totalTaxValue = 0;
		try {
			BigDecimal sumOfTotal = getSumOfTotal(mContext, "is_taxable =?", new String[]{String.valueOf(TAXABLE_TRUE)}, includeAdditionalCharge);

			BigDecimal totalTax = BigDecimal.ZERO;
			BigDecimal taxValue = BigDecimal.valueOf(taxRate);
			BigDecimal taxInPer = taxValue.divide(BigDecimal.valueOf(100));
			totalTaxValue = sumOfTotal.multiply(taxInPer).doubleValue();
		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}
		return  totalTaxValue;
	}

	/**
	 * Colors only the first text with card_text_color, then appends third and second unstyled. For
	 * example, ("Total", 12.50, ": ") gives "Total: 12.50" with only "Total" colored.
	 */
	public static SpannableStringBuilder getSpannable(Context mContext, String first, BigDecimal second, String third){
		int color = mContext.getResources().getColor(R.color.card_text_color);

		SpannableStringBuilder totalValueBuilder = new SpannableStringBuilder();
		SpannableString firstSpannable = new SpannableString(first);
		firstSpannable.setSpan(new ForegroundColorSpan(color), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalValueBuilder.append(firstSpannable);

		totalValueBuilder.append(third);
		totalValueBuilder.append(""+ second);

		return totalValueBuilder;
	}

	/**
	 * Same layout as the other overload, but when isBold is set, the joined third+second text is
	 * made bold at the bold_text_size dimension, read in pixels, while the first part keeps its
	 * color.
	 */
	public static SpannableStringBuilder getSpannable(Context mContext, String first, String second, String third, boolean isBold){
		int color = mContext.getResources().getColor(R.color.card_text_color);

		SpannableStringBuilder totalValueBuilder = new SpannableStringBuilder();
		SpannableString firstSpannable = new SpannableString(first);
		firstSpannable.setSpan(new ForegroundColorSpan(color), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalValueBuilder.append(firstSpannable);

		if(isBold){
			String secondValue = third + second;
			SpannableString secondSpannable = new SpannableString(secondValue);
			int size = (int) mContext.getResources().getDimension(R.dimen.bold_text_size);
			StyleSpan typeface = new StyleSpan(Typeface.BOLD);
			secondSpannable.setSpan(typeface, 0, secondValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			secondSpannable.setSpan(new AbsoluteSizeSpan(size), 0, secondValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalValueBuilder.append(secondSpannable);
		}else{
			totalValueBuilder.append(third);
			totalValueBuilder.append(""+ second);
		}
		return totalValueBuilder;
	}

	/**
	 * Adds the sum of all row totals to the tax on taxable rows and, when includeAdditionalCharge
	 * is true, to the summed surcharge rates. For example, totals of 100 with 60 taxable at 10%
	 * give 100 + 6 = 106, and a surcharge sum of 5 makes 111.
	 */
	public static BigDecimal getRunningTotal(Context mContext, double taxRate, boolean includeAdditionalCharge){
		BigDecimal sumOfTotal = getSumOfTotal(mContext, null, null, includeAdditionalCharge);
		double totalTax = getTotalTax(mContext, taxRate, includeAdditionalCharge);
		if(sumOfTotal != null){
			sumOfTotal = sumOfTotal.add(BigDecimal.valueOf(totalTax));
			if(includeAdditionalCharge){
				double surcharge = getTotalFuelSurchage(mContext).doubleValue();
				// This addition goes through double, so the result carries binary floating-point
				// digits, for example 111.0000000000000142... rather than an exact 111.
				sumOfTotal = new BigDecimal(sumOfTotal.doubleValue() + surcharge);
			}
		}else{
			sumOfTotal = BigDecimal.ZERO;
		}
		return sumOfTotal;
	}

	/**
	 * Works like getSumOfTotal but sums the surcharge_rate column, returning zero when no row
	 * matches or the query fails.
	 */
	private static BigDecimal getTotalFuelSurchage(Context mContext) {

		BigDecimal totalFuelSurcharge = BigDecimal.ZERO;
		String sumTotalKey = "SUM(surcharge_rate)";
		String[] projection = new String[]{ sumTotalKey };
		Cursor cursor = null;

		try {
			// sums the surcharge rate over item types 3 and 4
			cursor = mContext.getContentResolver().query(RateCalculatorDbModel.CONTENT_URI, projection, "type IN ( ? , ? )", new String[]{String.valueOf(3),String.valueOf(4)}, null);
			if ((cursor != null) && (cursor.moveToNext())) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				if (values.size() != 0) {
					if(values.get(sumTotalKey) != null) {
						String totalValue = values.getAsString(sumTotalKey);
						totalFuelSurcharge = new BigDecimal(totalValue, MathContext.UNLIMITED);
					}
				}
			}
		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG, e);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return totalFuelSurcharge;
	}
}
