/*
 * Holds one payment record and moves it to and from the payment table of the app's content
 * provider. buildContentValueObj feeds both insertPaymentDetail and updatePaymentDetail.
 * getPaymentInfo reads the first matching row back, and isPaid interprets a paid flag against the
 * localized yes string.
 */
package com.elrenex.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.math.BigDecimal;
import java.math.MathContext;

public class PaymentInfo {

    private static final String CLASSTAG = PaymentInfo.class.getSimpleName();
    private String paid;
    private String paymentType;
    private BigDecimal paymentAmount;
    /**
     * Stays -1 unless getPaymentInfo finds a rowid column in the row it reads.
     */
    private int paymentId = -1;


    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * Writes only the paid flag, type and amount; paymentId is never written. paymentAmount must
     * be set, because toPlainString is called on it. toPlainString avoids exponent notation, so
     * new BigDecimal("1E+3") is stored as "1000".
     */
    public ContentValues buildContentValueObj() {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Paid", paid);
        contentValues.put("payment_type", paymentType);
        contentValues.put("payment_amount", paymentAmount.toPlainString());
        return contentValues;
    }


    public Uri insertPaymentDetail(Context context) {
        return context.getContentResolver().insert(AppContentProvider.AppContentProviderContract.PaymentInfoDBModel.CONTENT_URI, buildContentValueObj());
    }

    /**
     * Passes the caller's filter straight to the resolver and returns the number of rows changed.
     */
    public int updatePaymentDetail(Context context, String whereClause, String[] selectionArgs) {
        return context.getContentResolver().update(AppContentProvider.AppContentProviderContract.PaymentInfoDBModel.CONTENT_URI, buildContentValueObj(), whereClause, selectionArgs);
    }

    /**
     * Always returns a PaymentInfo, created before the query. When no row matches, or the query
     * fails, it keeps its defaults (paymentId -1, other fields null). Only the first row is read.
     */
    public static PaymentInfo getPaymentInfo(Context context, String[] projection, String selection, String[] selectionArgs, String sortOder) {
        Cursor cursor = null;
        PaymentInfo paymentInfo = null;

        try {
            paymentInfo = new PaymentInfo();
            cursor = context.getContentResolver().query(AppContentProvider.AppContentProviderContract.PaymentInfoDBModel.CONTENT_URI, projection, selection, selectionArgs, sortOder);

            if (cursor != null && cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);

                // rowid is present only if the caller's projection selects it.
                if (contentValues.get("rowid") != null) {
                    paymentInfo.setPaymentId(contentValues.getAsInteger("rowid"));
                }

                if (contentValues.get("Paid") != null) {
                    paymentInfo.setPaid(contentValues.getAsString("Paid"));
                }

                if (contentValues.get("payment_type") != null) {
                    paymentInfo.setPaymentType(contentValues.getAsString("payment_type"));
                }

                if (contentValues.get("payment_amount") != null) {
                    // MathContext.UNLIMITED keeps every digit of the stored text, so no rounding
                    // happens on the way back in.
                    paymentInfo.setPaymentAmount(new BigDecimal(contentValues.getAsString("payment_amount"), MathContext.UNLIMITED));
                }
            }
        }catch (Exception exp){
            LogUtility.printErrorMessage(CLASSTAG,exp);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return paymentInfo;
    }

    /**
     * Case-insensitive comparison with the localized yes string; null or empty input gives false.
     */
    public static boolean isPaid(Context context, String isPaidStr) {
        if (!Utility.isEmpty(isPaidStr) && isPaidStr.equalsIgnoreCase(context.getString(R.string.yes))) {
            return true;
        }
        return false;
    }
}
