package com.elrenex.model;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * <h1>DecimalDigitsInputFilter.</h1> <p> Keeps at most the given number of digits after the
 * decimal point in an EditText.</p>
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsAfterDecimalPoint;

    public DecimalDigitsInputFilter(int digitsAfterDecimalPoint) {
        this.digitsAfterDecimalPoint = digitsAfterDecimalPoint;
    }

    /**
     * Returns "" to reject an edit that would leave more digits after the point than allowed, and
     * null to accept it as typed.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > digitsAfterDecimalPoint) {
            return "";
        }
        return null;
    }
}
