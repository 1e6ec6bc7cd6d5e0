/*
 * Static helpers shared across the app: reading error status and messages from server JSON,
 * validating and formatting user input (emails, URLs, phone numbers, decimals, currency, dates),
 * building dialogs and action bar headers, posting a persistent notification, clearing files and
 * cookies, and loading a banner ad. The update check starts in checkAppUpdate, which runs
 * VersionChecker in the background. VersionChecker fetches the app's store page with Jsoup and
 * scrapes the text beside "Current Version". Its result reaches showAppUpdateDialog on the main
 * thread, which compares it with the installed versionName and calls showAppUpdatePopup when they
 * differ. The only static fields are constants, so the helpers share no mutable state.
 */
package com.elrenex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NotificationCompat;

import com.ftigroups.elrenex.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.elrenex.model.DecimalDigitsInputFilter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This class is used to Utility methods
 */

public class Utility {
    private static final String CLASS_TAG = "Utility";
    public static final int EMAIL_REQUEST_CODE = 101;

    /**
     * Key put into the ad request's extras bundle in setupAdView, paired with the value "FFFFFF".
     */
    private static final String COLOR_BORDER_KEY = "color_border";

    /**
     * Encodes str as UTF-8 bytes in an in-memory stream. Any failure, including the
     * NullPointerException a null str raises inside the try, returns null rather than throwing.
     */
    public static InputStream stringToInputStream(String str){
        try {
            return new ByteArrayInputStream(str.getBytes("UTF-8"));
        }catch (Exception ex){
            return null;
        }
    }
    /**
     * Returns true only when the object's "status" equals "error", or, when "status" is absent,
     * when "s_status" equals "error". "status" wins, so {"status":"ok","s_status":"error"} gives
     * false. Blank text, arrays, unparsable input and objects with neither key all give false.
     */
    public static boolean isError(String jsonString) {
        if (TextUtils.isEmpty(jsonString)){
            return false;
        }
        try {
            // Checking for an array before parsing keeps new JSONObject from throwing a
            // JSONException on array responses.
            if (jsonString.startsWith("[")){ // when responses return as a array[] so no error
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("status")) {
                if (String.valueOf(jsonObject.get("status")).equals("error")) {
                    return true;
                } else {
                    return false;
                }
            } else if (jsonObject.has("s_status")) {
                // Unlike "status", which goes through String.valueOf, this value is cast, so a
                // non-string s_status throws ClassCastException and the catch returns false.
                if (((String) jsonObject.get("s_status")).equals("error")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASS_TAG + ":isError - "+ ex.getMessage());
            ex.printStackTrace();
            return false;
        }
        return false;
    }
    /**
     * Walks the keys in the object's iteration order and keeps the first non-blank "data" or
     * "message" value. A non-error "status" stops the walk only if it is reached before those
     * keys, so a message read earlier is still returned.
     */
    public static String getErrorMsg(String jsonString) {
        if (isEmpty(jsonString)){
            return "";
        }
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keysIterator = jsonObject.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                if (key.equals("status")){
                    // A non-string status throws ClassCastException; the catch below then falls
                    // through with whatever msg held at that point.
                    if (!((String) jsonObject.get("status")).equals("error")){ // status is not an error, so there is no error message to return
                        break;
                    }
                }
                if (key.equals("data")) {
                    // getString coerces non-string values, so a nested object under "data" comes
                    // back as its JSON text.
                    msg = jsonObject.getString("data");
                    if (!isEmpty(msg)) {
                        break;
                    }
                }
                if (key.equals("message")) {
                    msg = jsonObject.getString("message");
                    if (!isEmpty(msg)) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtility.printErrorMessage(CLASS_TAG + ":getErrorMsg - "+ ex.getMessage());
            ex.printStackTrace();
        }
        // A whitespace-only msg counts as absent, so callers only ever receive "" or a non-blank
        // message.
        if (!isEmpty(msg)){
            return  msg;
        }
        return "";
    }

    /**
     * Treats null, "" and whitespace-only text such as "  " as empty, whereas TextUtils.isEmpty
     * alone would count "  " as non-empty.
     */
    public static boolean isEmpty(String text) {
        if (text == null){
            return true;
        }
        return TextUtils.isEmpty(text.trim());
    }

    /**
     * Used to create Change password dialog
     */
    public static CustomDialogFragment createCustomChangePasswordAlertDialog(CustomDialogFragment.IYesNoListener customDialogListener, String message,
                                                                             String posButtonLabel, String negButtonLabel) {
        // The message argument is stored as the custom tag, and the visible message is set to
        // null.
        CustomDialogFragment customDialog = new CustomDialogFragment();
        customDialog.setYesNoListener(customDialogListener);
        customDialog.setDialogType(CustomDialogFragment.CHANGE_PASSWORD_DIALOG);
        customDialog.setPosButtonLabel(posButtonLabel);
        customDialog.setNegButtonLabel(negButtonLabel);
        customDialog.setMessage(null);
        customDialog.setCustomTag(message);
        return customDialog;
    }

    /**
     * Used to create custom dialog
     */
    public static CustomDialogFragment createCustomAlertDialog(CustomDialogFragment.IYesNoListener customDialogListener, String message, String negMsg,
                                                               String customTag) {
        // Sets no dialog type and no positive label, so the fragment's default type applies and
        // only the negative label is given.
        CustomDialogFragment customDialog = new CustomDialogFragment();
        customDialog.setYesNoListener(customDialogListener);
        customDialog.setNegButtonLabel(negMsg);
        customDialog.setMessage(message);
        customDialog.setCustomTag(customTag);
        return customDialog;
    }

    /**
     * Used to create custom dialog with positive and negative buttons
     */
    public static CustomDialogFragment createCustomAlertDialog(CustomDialogFragment.IYesNoListener customDialogListener, String message, String customTag,
                                                               String posText, String negText) {
        CustomDialogFragment customDialog = new CustomDialogFragment();
        customDialog.setYesNoListener(customDialogListener);
        customDialog.setDialogType(CustomDialogFragment.DOUBLE_BUTTON_DIALOG);
        customDialog.setPosButtonLabel(posText);
        customDialog.setNegButtonLabel(negText);
        customDialog.setMessage(message);
        customDialog.setCustomTag(customTag);
        return customDialog;
    }


    /**
     * Used to check whether the internet is connected or not
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context and for any state other than CONNECTED, such as
        // CONNECTING. With no active network, getActiveNetworkInfo gives null, and the resulting
        // NullPointerException is caught and logged, so the result is also false.
        boolean isAvailable = false;
        if (context == null)
            return isAvailable;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                isAvailable = true;
            }
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASS_TAG + "isNetworkAvailable");
        }
        return isAvailable;
    }


    /**
     * Used to add custom title & home menu to the action bar
     */
    public static void customTitleToActionBar(ActionBar supportActionBar, Context context, int titleId, boolean upArrow) {
        // Show Custom header
        View customActionBar = LayoutInflater.from(context).inflate(R.layout.header_view, null);

        // header_view is inflated with no parent, so its root layout params are dropped; the
        // MATCH_PARENT params below make the custom view fill the bar.
        TextView textTitle = (TextView) customActionBar.findViewById(R.id.textViewHeader);
        textTitle.setText(titleId);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        supportActionBar.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#ff0099cc")));
        supportActionBar.setCustomView(customActionBar, params);
        // The single-argument setDisplayOptions replaces every display flag with
        // DISPLAY_SHOW_CUSTOM alone. The two home calls must come after it, or this call would
        // clear them.
        supportActionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(upArrow);
    }


    /**
     * Used to add custom title & home menu to the action bar
     */
    public static void customTitleToActionBar(ActionBar supportActionBar, Activity activity, String costomTitle, boolean upArrow) {
        // Show Custom header
        View customActionBar = LayoutInflater.from(activity).inflate(R.layout.header_view, null);

        // Same steps as the resource-id overload, with the title given as a plain String.
        TextView textTitle = (TextView) customActionBar.findViewById(R.id.textViewHeader);
        textTitle.setText(costomTitle);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        supportActionBar.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#ff0099cc")));
        supportActionBar.setCustomView(customActionBar, params);
        supportActionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(upArrow);
    }

    /**
     * Unlike the other two overloads, this one leaves the action bar background as it is.
     */
    public static void customTitleToActionBar(ActionBar supportActionBar, Activity activity, Spanned costomTitle, boolean upArrow) {
        // Show Custom header
        View customActionBar = LayoutInflater.from(activity).inflate(R.layout.header_view, null);

        TextView textTitle = (TextView) customActionBar.findViewById(R.id.textViewHeader);
        textTitle.setText(costomTitle);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        supportActionBar.setCustomView(customActionBar, params);
        supportActionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(upArrow);
    }

    /**
     * Used to Hide the Soft keyboard from the Screen
     */
    public static void hideSoftKeyboard(Context mContext, IBinder windowToken) {
        // Flag 0 hides the keyboard unconditionally. A null context or a service failure is only
        // logged.
        try {
            InputMethodManager mgr = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception ex) {
            LogUtility.printInfoMessage(CLASS_TAG + ":hideSoftKeyboard - "+ ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Used to get the device id
     */
    public static String getDeviceId(Context context) {
        // Returns the secure-settings ANDROID_ID string; setupAdView also registers this value as
        // a test device.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void clearWebBrowseSessionCookieData(Context context) {
        try {
            // CookieSyncManager.createInstance is called before CookieManager is used.
            // removeSessionCookie drops only session cookies, so persistent cookies with an expiry
            // stay.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Used to Send an ongoing Notification
     */
    public static void sendNotification(Context context,
                                        int iconId, String contentTitle, String message,
                                        long time, Class<? extends Context> className, int notificationNo) {
        Intent resultIntent = null;
        if (className != null) {
            resultIntent = new Intent(context, className);
        } else {
            // Without a class the Intent has no component, so the PendingIntent resolves only
            // through the time-stamped action below.
            resultIntent = new Intent();
        }

        // Stamping the category and action with the current time makes each Intent differ from
        // earlier ones. Otherwise, with request code 0 and FLAG_UPDATE_CURRENT, an equal Intent
        // would reuse the existing PendingIntent. Date.toString has second resolution, so two
        // calls within the same second still build equal intents.
        resultIntent.addCategory("CATEGOARY" + new Date(System.currentTimeMillis()));
        resultIntent.setAction("ACTION" + new Date(System.currentTimeMillis()));

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(iconId);
        mBuilder.setWhen(time);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(message);
        mBuilder.setTicker(message);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS);

        // The notification is ongoing and not auto-cancelled, so tapping or swiping leaves it in
        // place. Posting again with the same notificationNo replaces it.
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);


        mBuilder.setContentIntent(pendingIntent);

        // The manager keys notifications by notificationNo, so each distinct number shows a
        // separate entry.
        mNotifyMgr.notify(notificationNo, mBuilder.build());

    }

    /***
     * Used to get date of current week's first day. In above case the date will be monday's date.
     */
    public static String getFirstDayCurrentWeak() {
        // Calendar.set(DAY_OF_WEEK, MONDAY) stays inside the calendar's current week, whose first
        // day follows the default locale. In a Sunday-first locale, calling this on a Sunday gives
        // the next day, not the Monday six days earlier.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * Used to count occurrences of a character in a string
     */
    private static int countOccurrences(char target, String string) {
        // Null and "" both count as zero occurrences.
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        int count = 0;
        for (char ch : string.toCharArray()) {
            if (target == ch) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Used to test whether the string is a valid decimal or not
     */
    public static boolean isValidDecimal(String str) {
        // "1.5" and ".5" are true; "1.", "." and "1.2.3" are false. Only dots are checked, so ""
        // and "abc" are also true.
        int count = countOccurrences('.', str);
        return (count > 1 || str.equalsIgnoreCase(".") || str.endsWith(".")) ? false : true;
    }

    /**
     * Returns false for ".", values ending in ".", "0" and strings made only of zeros and dots.
     */
    public static boolean isZero(String str) {
        // For input that is not ".", does not end in "." and is not "0", the result is true unless
        // the text is made only of zeros and dots.
        int occurrence = countOccurrences('.', str);
        if (str.equalsIgnoreCase(".") || str.endsWith(".") || str.equals("0")) {
            return false;
        } else {
            // "0.00" fails "^[0.]+$" and returns false, while "1.5" and "0.5" return true. The
            // unescaped dot in "0.0" matches any character, so a three-character input such as
            // "0x0" also returns false.
            return (occurrence < 0 || !str.matches("0.0")) && !str.matches("^[0.]+$");
        }
    }

    /**
     * Used to validate the email
     */
    public static boolean isValidEmail(String email) {
        // Patterns.EMAIL_ADDRESS must match the whole string, so leading or trailing spaces make
        // an address invalid; null and blank input are rejected by isEmpty before the matcher
        // runs.
        return !(isEmpty(email) || (email.length() == 0 || !Patterns.EMAIL_ADDRESS
                .matcher(email).matches()));

    }


    /**
     * This Method is used for validation of website url.
     */
    public static boolean isValidWebUrl(String url) {
        // Patterns.WEB_URL also accepts a bare domain with no scheme, such as "example.com".
        return !(isEmpty(url) || url.length() == 0 || !Patterns.WEB_URL.matcher(url).matches());
    }

    /**
     * Used to validate phone number
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (Utility.isEmpty(phoneNumber)) {
            return false;
        }

        // The pattern is compiled on every call. Only the last group is required: a digit, at
        // least two characters from digits, apostrophes or hyphens, then a digit. So "555-1234"
        // matches and "123" does not.
        Pattern validPhoneNumRegEx = Pattern
                .compile("(''+[0-9]+[''-]*)?(''([0-9]+'')[''-]*)?([0-9][0-9''-][0-9''-]+[0-9])");
        return validPhoneNumRegEx.matcher(phoneNumber).matches();
    }

    /**
     * Used to convert the Date from one format to USA specific format
     */
    public static String convertDateStringToUSADateFormat(String inputDate, String givenDateFormat, String outputDateFormat) {
        // Sample SimpleDateFormat Input Formats
        // "yyyy-mm-dd"
        //"yyyy-mm-ddhh:mm:ss.000T00:00:00"
        String outputText = null;
        try {
            // When the two format strings are equal, the input comes back unparsed, even if it
            // does not fit the format. A ParseException yields null. A null format or a bad
            // pattern still throws.
            if (outputDateFormat.compareTo(givenDateFormat) == 0) {
                return inputDate;
            }
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // into the next year instead of failing the parse.
            SimpleDateFormat dateFormat = new SimpleDateFormat(givenDateFormat, Locale.getDefault());
            Date firstDate = dateFormat.parse(inputDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(firstDate);
            SimpleDateFormat outputFormatter = new SimpleDateFormat(outputDateFormat, Locale.getDefault());
            outputText = outputFormatter.format(cal.getTime());
        } catch (ParseException ex) {

            LogUtility.printErrorMessage("ParseException in convertDateStringToServerFormat method" + ex.getMessage());
            ex.printStackTrace();
        }
        return outputText;
    }

    /**
     * context must be an Activity for the cast. The listener reads the Dialog from the clicked
     * view's tag, which createAlertDialog sets on both buttons.
     */
    public static void showErrorDialogMsg(Context context, String msg) {
        android.app.AlertDialog alertDialog = null;
        alertDialog = createAlertDialog((Activity) context,
                msg, R.string.dismiss, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Dialog) view.getTag()).dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * This method is used for showing alert dialog
     */
    public static android.app.AlertDialog createAlertDialog(Activity context, final String message, final int buttonTitle,
                                                            View.OnClickListener onClickListener) {
        // Returns null for a null activity. Otherwise the dialog is non-cancelable, ignoring the
        // back key and outside taps, so the OK button is the only way to close it.
        android.app.AlertDialog dialog = null;
        if (context == null) {
            return dialog;
        }
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(
                context);
        final View dialogLayout = context.getLayoutInflater().inflate(R.layout.custom_dialog_layout,
                null);
        dialogBuilder.setView(dialogLayout);

        TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.dialogTitleId);
        dialogTitle.setText(context.getString(R.string.app_name));

        TextView dialogMessage = (TextView) dialogLayout.findViewById(R.id.dialogMessageId);
        dialogMessage.setText(message);

        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final android.app.AlertDialog finalDialog = dialog;

        Button buttonOK = (Button) dialogLayout.findViewById(R.id.dialogButtonOK);
        Button buttonCancel = (Button) dialogLayout.findViewById(R.id.dialogButtonCancel);
        // With no listener given, the default closes the dialog through the captured finalDialog.
        // A caller's own listener can reach the dialog through the view tag instead.
        View.OnClickListener onClick = (onClickListener != null) ? onClickListener :
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                    }
                };
        buttonOK.setOnClickListener(onClick);
        buttonOK.setText(buttonTitle);
        // Listeners such as the one in showErrorDialogMsg depend on this tag to find the dialog.
        buttonOK.setTag(dialog);

        // hide the cancel button and its divider
        dialogLayout.findViewById(R.id.dialogVerticalLine).setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);

        // The hidden cancel button still gets the same listener and tag, so it would act exactly
        // like OK if made visible.
        buttonCancel.setTag(dialog);
        buttonCancel.setOnClickListener(onClick);
        return dialog;
    }


    /**
     * Returns true at the first digit. Null, empty and blank input give false. Character.isDigit
     * also accepts non-ASCII digits.
     */
    public static boolean iscontainsDigit(String str) {
        boolean containsDigit = false;
        if (!isEmpty(str)) {
            for (char c : str.toCharArray()) {
                if (Character.isDigit(c)) {
                    return true;
                }
            }
        }
        return containsDigit;
    }

    /**
     * Removes every occurrence of separator, then trims: "555-123-4567" with "-" gives
     * "5551234567".
     */
    public static String getPlanNumber(String phoneNumber, String separator) {
        return phoneNumber.replace(separator, "").trim();
    }

    /**
     * Each length check uses the length after the earlier inserts. Tracing "5551234567" with "-":
     * an insert at 3 gives "555-1234567", then one at 7 gives "555-123-4567". With a leading 1,
     * "15551234567" becomes "1-555-123-4567" through inserts at 1, 5 and 9. The positions assume a
     * one-character separator.
     */
    public static String getFormatedNumber(String phoneNumber, String separator) {
        StringBuilder formatedNumber = new StringBuilder(phoneNumber);
        if (formatedNumber.toString().startsWith("1")) {
            if (formatedNumber.length() > 1) {
                formatedNumber.insert(1, separator);
            }
            if (formatedNumber.length() > 5) {
                formatedNumber.insert(5, separator);
            }
            if (formatedNumber.length() > 9) {
                formatedNumber.insert(9, separator);
            }
        } else {
            if (formatedNumber.length() > 3) {
                formatedNumber.insert(3, separator);
            }
            if (formatedNumber.length() > 7) {
                formatedNumber.insert(7, separator);
            }
        }
        return formatedNumber.toString();
    }

    public static void makePhoneCall(Context mContext, String phoneNumber) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call,
            // so it needs no permission.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the dialer. Only
            // ActivityNotFoundException is caught.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(callIntent);
        } catch (ActivityNotFoundException ex) {
            LogUtility.printErrorMessage(phoneNumber, ex);
        }
    }

    /**
     * Used to delete the named file from the given directory if it is there in the device.
     */
    public static void deleteFile(String filepath, String name) {
        // Compares direct children only against the last path segment of name, so name
        // "docs/a.pdf" deletes "a.pdf" inside filepath. A failed delete is ignored.
        if (Utility.isEmpty(filepath) || Utility.isEmpty(name)) {
            return;
        }
        File dir = new File(filepath);
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                if (!Utility.isEmpty(child) && child.equals(Utility.getName(name))) {
                    LogUtility.printDebugMessage("Utility deleteFile = dir content are removed..!!");
                    new File(dir, child).delete();
                }
            }
        }
    }

    /**
     * Used to delete the files stored in the given directory.
     */
    public static void deleteDirectoryContent(File dir) {
        if (dir == null) {
            return;
        }
        try {
            if (dir.isDirectory()) {
                // Only direct children are removed. A non-empty subdirectory fails to delete and
                // stays, and every delete result is ignored. Exceptions are caught, including one
                // from a null list() result.
                for (String dirname : dir.list()) {
                    new File(dir, dirname).delete();
                }
                LogUtility.printDebugMessage("Utility deleteDirectoryContent = content are removed..!!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns the text after the last "/", so "a/b/c.txt" gives "c.txt". With no slash,
     * lastIndexOf returns -1, and the +1 makes the whole string come back.
     */
    public static String getName(String name) {
        if (!TextUtils.isEmpty(name)) {
            return name.substring(name.lastIndexOf("/") + 1);
        }
        return "";
    }


    /**
     * Adds the border-color extra and test device ids, including this device's ANDROID_ID, then
     * loads the request into the given view.
     */
    public static void setupAdView(Context context, AdView mAdView) {

        Bundle extras = new Bundle();
        extras.putString(COLOR_BORDER_KEY, "FFFFFF");

        AdMobExtras mediationExtrasObject =
                new AdMobExtras(extras);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(Utility.getDeviceId(context))
                .addNetworkExtras(mediationExtrasObject)
                .build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Keeps the exact decimal, so "0.1" stays exactly 0.1, unlike a value parsed through double.
     * Non-numeric text throws NumberFormatException.
     */
    public static BigDecimal getBigDecimal(String strValue) {
        return new BigDecimal(strValue);
    }

    /**
     * Uppercases only the first character, using the default locale's case rules. Null or blank
     * input returns a single space, not "".
     */
    public static String getFirstCapsCharString(String key) {
        if (!Utility.isEmpty(key) && key.length() > 0) {
            key = key.substring(0, 1).toUpperCase(Locale.getDefault()) + key.substring(1);
        } else {
            key = " ";
        }
        return key;
    }

    /**
     * Used to format the given strValue into currency format
     */
    public static String currencyFormat(BigDecimal originalAmount) {
        // This fallback carries no currency sign. It is returned when formatting throws, for
        // example on a null amount.
        String currencyText = "0.00";
        try {
            NumberFormat formater = NumberFormat.getCurrencyInstance(Locale.US);
            formater.setMinimumFractionDigits(2);
            formater.setRoundingMode(RoundingMode.HALF_EVEN);
            // The amount goes through double before rounding HALF_EVEN. Values exact in binary
            // show the rule: 2.125 gives "$2.12" and 2.375 gives "$2.38".
            currencyText = formater.format(originalAmount.doubleValue());
        } catch (Exception ex) {

            LogUtility.printErrorMessage(CLASS_TAG, ex);
        }
        return currencyText;
    }

    /**
     * Used to remove the prefix char from string.
     */
    public static String removePrefixChar(String key, String prefix) {
        // Removes the prefix everywhere, not only at the start: "$1$2" with "$" gives "12". Null
        // or blank key returns "".
        if (isEmpty(key)) {
            return "";
        }
        key = key.replace(prefix, "").trim();
        return key;
    }

    public static void checkAppUpdate(Activity mContext) {

        // The check runs off the main thread; any resulting dialog is shown from onPostExecute on
        // the main thread.
        new VersionChecker(mContext).execute();
    }

    public static void decimalDigitsInputFilter(EditText editText) {
        // Limits input to two fraction digits through DecimalDigitsInputFilter. setFilters
        // replaces any filters already on the field, such as a max length.
        editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    }

    public static void decimalDigitsInputFilter(EditText editText, int digit) {
        editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(digit)});
    }


    /**
     * Holds the Activity weakly so the running task does not keep a finished activity alive; get()
     * may therefore return null by onPostExecute. The private constructor lets only the enclosing
     * class create it, through checkAppUpdate.
     */
    public static class VersionChecker extends AsyncTask<String, String, String> {
        /**
         * Stays null when the page cannot be fetched or no "Current Version" element is found.
         */
        String newVersion;
        WeakReference<Activity> weakReference;
        private VersionChecker(Activity activity) {
           weakReference= new WeakReference<Activity>(activity);
        }
        @Override
        protected String doInBackground(String... params) {

            final String urlStr = "https://play.google.com/store/apps/details?id=com.ftigroups.elrenex&hl=en";
            try {
                // Network access runs here on the AsyncTask worker thread, with a 30-second
                // timeout.
                Document doc = Jsoup.connect(urlStr)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (doc != null) {
                    // Matches elements whose own text contains "Current Version". The inner loop
                    // overwrites newVersion for each sibling, so the last sibling of the last
                    // match wins.
                    Elements descElements = doc.getElementsContainingOwnText("Current Version");
                    for (Element moreTagSibling : descElements) {
                        Elements siblingElements = moreTagSibling.siblingElements();
                        if (siblingElements != null) {
                            for (Element elem : siblingElements) {
                                newVersion=elem.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            try {
            // If the Activity has been collected, get() is null, and the NullPointerException from
            // getPackageManager is caught inside showAppUpdateDialog.
            showAppUpdateDialog(weakReference.get(), onlineVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Skips null or empty online versions. Any case-insensitive difference from the installed
     * versionName, in either direction, shows the update popup. Both versions are logged at error
     * level.
     */
    private static void showAppUpdateDialog(Context context, String onlineVersion) throws PackageManager.NameNotFoundException {
        Log.e("latestVersion",""+onlineVersion);
        try {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String currVersion = packageInfo.versionName;
            Log.e("currVersion",""+currVersion);
        if ((onlineVersion != null && !onlineVersion.isEmpty())) {
            // Check if current version differs from the online version
            if (!currVersion.equalsIgnoreCase(onlineVersion)) {
                // notify user to update the app
                showAppUpdatePopup(context);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog with only an OK button, which opens the store page for the
     * running package through ACTION_VIEW. Failures while building or showing the dialog are
     * caught and printed.
     */
    public static void showAppUpdatePopup(final Context context) {
        try {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.msg_update_app))
                .setTitle(context.getString(R.string.title_update_app))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent viewIntent =
                                        new Intent("android.intent.action.VIEW",
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                                context.startActivity(viewIntent);

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
