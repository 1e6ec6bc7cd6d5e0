/*
 * Runs a settings screen that loads one stored settings record, shows it as four groups of light,
 * medium and heavy duty rates plus a tax rate and a fuel surcharge checkbox, and writes the edited
 * values back. onCreate loads the record into appSettingInfo, onCreateView and initView build and
 * fill the form, and a Save click runs isValid and then saveSettingInfo. The appSettingInfo field
 * is shared by all three steps; saveSettingInfo creates it when nothing was loaded.
 * saveSettingInfo parses each field's text as a number, so it must run only after isValid has
 * accepted every field.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.model.AppSettingInfo;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener for itself, and initView registers it only on the Save button,
 * so every click that reaches onClick is a save request.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag passed to every alert dialog this screen creates.
     */
    private static final String CLASSTAG  = SettingFragment.class.getSimpleName();
    /**
     * Inclusive upper bound in isValid: a tax rate of 100 passes and 100.01 is rejected.
     */
    public  static final double MAX_TAX_RATE = 100.00;
    /**
     * Exclusive lower bound in isValid: a tax rate of 0 or below is rejected, so the smallest
     * accepted input is just above zero.
     */
    private static final double MIN_TAX_RATE = 0.00;
	/**
	 * Settings record shown and edited by this screen. It stays null when onCreate finds none, and
	 * saveSettingInfo then creates a new one and reuses it on later saves.
	 */
	private AppSettingInfo appSettingInfo;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No selection and no arguments, so getSettingInfo is not restricted to any particular row
		// by this call.
		String selection																					= null;
		String selectionArgs[]																				= null;
		// rowid is requested alongside every column because saveSettingInfo later updates with
		// "rowid =?" and getId() as the argument.
		String[] projection 																				= { "rowid", "*" };
		appSettingInfo 																						= AppSettingInfo.getSettingInfo(getAppContext(), projection, selection, selectionArgs, null);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer, Bundle savedInstanceState) {
		// The layout is inflated with no parent here; the fragment framework attaches the returned
		// view itself.
		View rootView																						= layoutInflater.inflate(R.layout.setting_fragment, null);
		// Casts the host to AppCompatActivity to reach its support action bar, so this fragment
		// must be hosted by such an activity or the cast throws ClassCastException.
		Utility.customTitleToActionBar(((AppCompatActivity)this.getActivity()).getSupportActionBar(), getActivity(), R.string.setting, true);
        initView(rootView);
		return rootView;
	}

    /**
     * Wires the Save button, fills the member header, puts Utility's decimal input filter on the
     * tax field and all twelve rate fields, then copies the stored values into them.
     */
    private void initView(View rootView) {
        Button btnSave                                                                                      = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        // Runs before the rate fields are touched; it only shows or hides the name and email rows
        // and may move the tax row up.
        initTextView(rootView);
        EditText editTextTaxRates                                                                           = (EditText) rootView.findViewById(R.id.editTextTaxRate);
        Utility.decimalDigitsInputFilter(editTextTaxRates);

        CheckBox isFuelSurcharge                                                                            = (CheckBox) rootView.findViewById(R.id.isFuelSurcharge);

        EditText editTextHookLightDuty                                                                      = (EditText) rootView.findViewById(R.id.editTextOnHookLightDuty);
        EditText editTextHookMediumDuty                                                                     = (EditText) rootView.findViewById(R.id.editTextOnHookmediumDuty);
        EditText editTextHookHeavyDuty                                                                      = (EditText) rootView.findViewById(R.id.editTextOnHookHeavyDuty);
        Utility.decimalDigitsInputFilter(editTextHookLightDuty);
        Utility.decimalDigitsInputFilter(editTextHookMediumDuty);
        Utility.decimalDigitsInputFilter(editTextHookHeavyDuty);

        EditText editTextEnRouteLightDuty                                                                   = (EditText) rootView.findViewById(R.id.editTextEnRouteLightDuty);
        EditText editTextEnRouteMediumDuty                                                                  = (EditText) rootView.findViewById(R.id.editTextEnRoutemediumDuty);
        EditText editTextEnRouteHeavyDuty                                                                   = (EditText) rootView.findViewById(R.id.editTextEnRouteHeavyDuty);
        Utility.decimalDigitsInputFilter(editTextEnRouteLightDuty);
        Utility.decimalDigitsInputFilter(editTextEnRouteMediumDuty);
        Utility.decimalDigitsInputFilter(editTextEnRouteHeavyDuty);

        EditText editTextTowRatesLightDuty                                                                  = (EditText) rootView.findViewById(R.id.editTextTowRateLightDuty);
        EditText editTextTowRatesMediumDuty                                                                 = (EditText) rootView.findViewById(R.id.editTextTowRatemediumDuty);
        EditText editTextTowRatesHeavyDuty                                                                  = (EditText) rootView.findViewById(R.id.editTextTowRateHeavyDuty);
        Utility.decimalDigitsInputFilter(editTextTowRatesLightDuty);
        Utility.decimalDigitsInputFilter(editTextTowRatesMediumDuty);
        Utility.decimalDigitsInputFilter(editTextTowRatesHeavyDuty);

        EditText editTextServiceCallLightDuty                                                               = (EditText) rootView.findViewById(R.id.editTextServiceCallLightDuty);
        EditText editTextServiceCallMediumDuty                                                              = (EditText) rootView.findViewById(R.id.editTextServiceCallMediumDuty);
        EditText editTextServiceCallHeavyDuty                                                               = (EditText) rootView.findViewById(R.id.editTextServiceCallHeavyDuty);
        Utility.decimalDigitsInputFilter(editTextServiceCallLightDuty);
        Utility.decimalDigitsInputFilter(editTextServiceCallMediumDuty);
        Utility.decimalDigitsInputFilter(editTextServiceCallHeavyDuty);

        // Each stored double is passed through getRoundedStr, so 45.5 is shown as "45.50" and 7.0
        // as "7.00", always with two decimals and a '.' separator.
        if (appSettingInfo != null) {
            editTextHookLightDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getHookLightDuty())));
            editTextHookMediumDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getHookMeduimDuty())));
            editTextHookHeavyDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getHookHeavyDuty())));

            editTextEnRouteLightDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getEnRouteLightDuty())));
            editTextEnRouteMediumDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getEnRouteMeduimDuty())));
            editTextEnRouteHeavyDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getEnRouteHeavyDuty())));

            editTextTowRatesLightDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getTowRateLightDuty())));
            editTextTowRatesMediumDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getTowRateMeduimDuty())));
            editTextTowRatesHeavyDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getTowRateHeavyDuty())));

            editTextServiceCallLightDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getServiceCallLightDuty())));
            editTextServiceCallMediumDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getServiceCallMediumDuty())));
            editTextServiceCallHeavyDuty.setText(getRoundedStr(String.valueOf(appSettingInfo.getServiceCallHeavyDuty())));

            editTextTaxRates.setText(getRoundedStr(String.valueOf(appSettingInfo.getTaxRate())));
            // The checkbox is set only from a loaded record; with no record it keeps whatever
            // state the layout gives it.
            isFuelSurcharge.setChecked(appSettingInfo.isFuelsurchargeEnabled());
        } else {
            BigDecimal taxRates                                                                         = BigDecimal.ZERO;
            editTextTaxRates.setText(Utility.currencyFormat(taxRates));
        }
        // Places the cursor after the last character of the tax text so typing appends instead of
        // inserting at the start.
        editTextTaxRates.setSelection(editTextTaxRates.getText().length());
    }

    /**
     * Shows the name and email rows only when a member record exists in the local database and the
     * user is logged in. Otherwise it hides both rows and gives the tax row a top margin so it
     * sits where they were.
     */
    private void initTextView(View rootView) {
        LinearLayout nameViewLayout                                                                         = (LinearLayout ) rootView.findViewById(R.id.nameView);
        LinearLayout emailLayout                                                                            = (LinearLayout ) rootView.findViewById(R.id.emailView);
        LinearLayout taxLayout                                                                              = (LinearLayout ) rootView.findViewById(R.id.taxView);
        // Both rows are made visible first so the else branch below is the only path that hides
        // them, whatever the layout's default visibility is.
        nameViewLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.VISIBLE);
        MemberInfo memberInfo                                                                               = MemberInfo.getMemberInfoFromLocalDb(getAppContext());
        TextView txtCompanyName                                                                             = (TextView) rootView.findViewById(R.id.txtCompanyName);
        TextView txtEmailValue                                                                              = (TextView) rootView.findViewById(R.id.txtEmailValue);
        txtCompanyName.setVisibility(View.VISIBLE);
        txtEmailValue.setVisibility(View.VISIBLE);
        // Both conditions are needed: a member record left in the local database is not shown
        // unless AppPreference also reports a logged-in user.
        if (memberInfo != null && AppPreference.isUserLoggedIn(getAppContext())) {
            txtCompanyName.setText(memberInfo.getName());
            txtEmailValue.setText(memberInfo.getEmail());
        } else {
            nameViewLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            // The cast to MarginLayoutParams assumes the tax row sits in a parent whose layout
            // params support margins; only the top margin is set and the other three become zero.
            ViewGroup.LayoutParams layoutParams                                                             = taxLayout.getLayoutParams();
            int topMargin                                                                                   = (int) getResources().getDimension(R.dimen.content_margin_top);
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, topMargin, 0, 0);
        }
    }

    /**
     * Uses getActivity(), so it is only usable while the fragment is attached; every database,
     * preference and keyboard call in this class goes through it.
     */
    public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

    @Override
    public void onClick(View view) {
        // Hides the soft keyboard before validation so any alert dialog that follows is not
        // covered by it.
        Utility.hideSoftKeyboard(getAppContext(), view.getWindowToken());
        // Saving happens only when every field passes; on failure isValid has already shown one
        // dialog and nothing is written.
        if (isValid()) {
            saveSettingInfo();
        }
    }

    /**
     * Rereads every input through getView(), rounds each number to two decimals, stores all values
     * on appSettingInfo, then inserts or updates the record. On success it may pass the tax rate
     * to the rate calculator items and closes the host activity.
     */
    private void saveSettingInfo() {
        // Name and email come from the display text views, not from MemberInfo, so the saved
        // values are exactly what the header shows.
        TextView txtCompanyName                                                                             = (TextView) getView().findViewById(R.id.txtCompanyName);
        TextView txtEmailValue                                                                              = (TextView) getView().findViewById(R.id.txtEmailValue);
        // Read as a TextView; EditText extends TextView, so this cast works on the tax field and
        // only its text is used.
        TextView editTextTaxRates                                                                           = (TextView) getView().findViewById(R.id.editTextTaxRate);
        CheckBox isFuelSurcharge                                                                            = (CheckBox) getView().findViewById(R.id.isFuelSurcharge);
        String name                                                                                         = txtCompanyName.getText().toString().trim();
        String email                                                                                        = txtEmailValue.getText().toString().trim();
        String taxRates                                                                                     = editTextTaxRates.getText().toString().trim();
        // A null field means onCreate found no stored record, so a fresh object is built and
        // filled below.
        if (appSettingInfo == null) {
            appSettingInfo                                                                                  = new AppSettingInfo();
        }
        appSettingInfo.setCompanyName(name);
        appSettingInfo.setCompanyEmail(email);

        EditText editTextHookLightDuty                                                                      = (EditText) getView().findViewById(R.id.editTextOnHookLightDuty);
        EditText editTextHookMediumDuty                                                                     = (EditText) getView().findViewById(R.id.editTextOnHookmediumDuty);
        EditText editTextHookHeavyDuty                                                                      = (EditText) getView().findViewById(R.id.editTextOnHookHeavyDuty);

        EditText editTextEnRouteLightDuty                                                                   = (EditText) getView().findViewById(R.id.editTextEnRouteLightDuty);
        EditText editTextEnRouteMediumDuty                                                                  = (EditText) getView().findViewById(R.id.editTextEnRoutemediumDuty);
        EditText editTextEnRouteHeavyDuty                                                                   = (EditText) getView().findViewById(R.id.editTextEnRouteHeavyDuty);

        EditText editTextTowRatesLightDuty                                                                  = (EditText) getView().findViewById(R.id.editTextTowRateLightDuty);
        EditText editTextTowRatesMediumDuty                                                                 = (EditText) getView().findViewById(R.id.editTextTowRatemediumDuty);
        EditText editTextTowRatesHeavyDuty                                                                  = (EditText) getView().findViewById(R.id.editTextTowRateHeavyDuty);

        EditText editTextServiceCallLightDuty                                                               = (EditText) getView().findViewById(R.id.editTextServiceCallLightDuty);
        EditText editTextServiceCallMediumDuty                                                              = (EditText) getView().findViewById(R.id.editTextServiceCallMediumDuty);
        EditText editTextServiceCallHeavyDuty                                                               = (EditText) getView().findViewById(R.id.editTextServiceCallHeavyDuty);

        String hookLightDuty                                                                                = editTextHookLightDuty.getText().toString().trim();
        String hookMediumDuty                                                                               = editTextHookMediumDuty.getText().toString().trim();
        String hookHeavyDuty                                                                                = editTextHookHeavyDuty.getText().toString().trim();

        String enRouteLightDuty                                                                             = editTextEnRouteLightDuty.getText().toString().trim();
        String enRouteMediumDuty                                                                            = editTextEnRouteMediumDuty.getText().toString().trim();
        String enRouteHeavyDuty                                                                             = editTextEnRouteHeavyDuty.getText().toString().trim();

        String towRateLightDuty                                                                             = editTextTowRatesLightDuty.getText().toString().trim();
        String towRateMediumDuty                                                                            = editTextTowRatesMediumDuty.getText().toString().trim();
        String towRateHeavyDuty                                                                             = editTextTowRatesHeavyDuty.getText().toString().trim();

        String serviceCallLightDuty                                                                         = editTextServiceCallLightDuty.getText().toString().trim();
        String serviceCallMediumDuty                                                                        = editTextServiceCallMediumDuty.getText().toString().trim();
        String serviceCallHeavyDuty                                                                         = editTextServiceCallHeavyDuty.getText().toString().trim();

        // Each value goes through getRoundedStr before parsing, so "12.349" is stored as 12.35 and
        // "8" as 8.0. Double.parseDouble would throw on empty or non-numeric text, which is why
        // this method runs only after isValid.
        appSettingInfo.setHookLightDuty(Double.parseDouble(getRoundedStr(hookLightDuty)));
        appSettingInfo.setHookMediumDuty(Double.parseDouble(getRoundedStr(hookMediumDuty)));
        appSettingInfo.setHookHeavyDuty(Double.parseDouble(getRoundedStr(hookHeavyDuty)));

        appSettingInfo.setEnRouteLightDuty(Double.parseDouble(getRoundedStr(enRouteLightDuty)));
        appSettingInfo.setEnRouteMediumDuty(Double.parseDouble(getRoundedStr(enRouteMediumDuty)));
        appSettingInfo.setEnRouteHeavyDuty(Double.parseDouble(getRoundedStr(enRouteHeavyDuty)));

        appSettingInfo.setTowRateLightDuty(Double.parseDouble(getRoundedStr(towRateLightDuty)));
        appSettingInfo.setTowRateMediumDuty(Double.parseDouble(getRoundedStr(towRateMediumDuty)));
        appSettingInfo.setTowRateHeavyDuty(Double.parseDouble(getRoundedStr(towRateHeavyDuty)));

        appSettingInfo.setServiceCallLightDuty(Double.parseDouble(getRoundedStr(serviceCallLightDuty)));
        appSettingInfo.setServiceCallMediumDuty(Double.parseDouble(getRoundedStr(serviceCallMediumDuty)));
        appSettingInfo.setServiceCallHeavyDuty(Double.parseDouble(getRoundedStr(serviceCallHeavyDuty)));

        // The checkbox state is saved as it stands; it has no validation step.
        appSettingInfo.setFuelsurchargeEnabled(isFuelSurcharge.isChecked());

        // Rounded the same way as the rates, so "7.125" becomes the string "7.13" before parsing;
        // the same value is reused below for the rate calculator items.
        double taxrate                                                                                      = Double.valueOf(getRoundedStr(taxRates));
        appSettingInfo.setTaxRate(taxrate);
        // Built before the branch but only used by the update path, where it binds the record's id
        // to the rowid placeholder.
        String selectionArgs[]                                                                              = {String.valueOf(appSettingInfo.getId())};
        int updatedRows                                                                                     = 0;
        Uri settingInfoUri                                                                                  = null;
        // An id of -1 selects the insert path; any other id updates the row with that rowid.
        if (appSettingInfo.getId() == -1) {
            settingInfoUri                                                                                  = appSettingInfo.insertSettingDetail(getAppContext());
        } else {
            String selection                                                                                = "rowid =? ";
            updatedRows                                                                                     = appSettingInfo.updateSettingDetail(getAppContext(), selection, selectionArgs);
        }
        // Success means the insert returned a Uri or the update changed at least one row. If
        // neither happens the screen stays open and no message is shown.
        if (settingInfoUri != null || updatedRows != 0)
        {
            // The query has no selection, projection or sort, and updateTaxRate is called only
            // when it returns a non-empty list, so saving with no such items only changes the
            // settings record.
            List<RateCalculatorItem> rateCalculatorItemList = RateCalculatorItem.getRateCalItem(getAppContext(), null, null, null, null);
            if (rateCalculatorItemList != null && !rateCalculatorItemList.isEmpty()) {
                appSettingInfo.updateTaxRate(taxrate, getAppContext());
            }
            // Closes the whole host activity, not just this fragment, so the settings screen
            // disappears after every successful save.
            getActivity().finish();
        }
    }

	/**
	 * Checks fields in a fixed order and stops at the first failure, which shows exactly one
	 * dialog. The tax rate must be non-empty, pass Utility.isValidDecimal, and lie in the range
	 * above 0 and up to 100; the four rate groups are then checked in turn.
	 */
	private boolean isValid() {
        // Returns false with no dialog when the view has not been created or has been destroyed;
        // the group checks below rely on this guard because they call getView() without testing
        // it.
        if (getView() == null) {
            return false;
        }
        TextView editTextTaxRate                                                                            = (TextView) getView().findViewById(R.id.editTextTaxRate);
        String TaxRate                                                                                      = editTextTaxRate.getText().toString().trim();
        // The empty check comes first so isValidDecimal is never asked about an empty string, and
        // both cases share one message.
        if( Utility.isEmpty(TaxRate) || !Utility.isValidDecimal(TaxRate)) {
        	String msg                                                                                      = getResources().getString(R.string.please_enter_tax_rate);
        	String positiveBtnLabel                                                                         = getResources().getString(R.string.dismiss);
        	Utility.createCustomAlertDialog(null, msg, positiveBtnLabel, CLASSTAG).showCustomDialog(getActivity());
            return false;
        }
        // Reached only after the decimal check, so the text is expected to parse. Example: "0"
        // fails the next test, "100" passes both, "100.5" fails the upper bound.
        double taxRate                                                                                      = Double.valueOf(TaxRate);
        // Uses the unrounded typed value, so "0.001" passes here even though saveSettingInfo will
        // round it to 0.00 before storing.
        if( taxRate <= MIN_TAX_RATE) {
        	String msg                                                                                      = getResources().getString(R.string.tax_rate_should_be_greater_than_min_tax_rate);
        	String positiveBtnLabel                                                                         = getResources().getString(R.string.dismiss);
        	Utility.createCustomAlertDialog(null, msg, positiveBtnLabel, CLASSTAG).showCustomDialog(getActivity());
            return false;
        } else if( taxRate > MAX_TAX_RATE ) {
        	String msg                                                                                      = getResources().getString(R.string.tax_rate_should_be_less_than_taxable_amount);
        	String positiveBtnLabel                                                                         = getResources().getString(R.string.dismiss);
        	Utility.createCustomAlertDialog(null, msg, positiveBtnLabel, CLASSTAG).showCustomDialog(getActivity());
            return false;
    	}

        // The four groups are checked in the order on hook, en route, tow rates, service call, so
        // a bad value in an earlier group is reported before any later one.
        if (!isValidOnHookField()) {
            return false;
        }
        if (!isValidEnRouteField()) {
            return false;
        }
        if (!isValidTowRatesField()) {
            return false;
        }
        if (!isValidServiceCallField()) {
            return false;
        }
        return true;
    }

    /**
     * Parses the text and reformats it with exactly two decimals, for example "3" gives "3.00".
     * Locale.US keeps '.' as the separator; under a locale that uses a comma, "%.2f" would give
     * text that Double.parseDouble rejects when saveSettingInfo parses the result. Empty or
     * non-numeric text throws NumberFormatException.
     */
    private String getRoundedStr(String roundStr) {
        double round                                                                                        = Double.valueOf(roundStr);
        return String.format(Locale.US, "%.2f", round);
    }

    /**
     * Checks the light, medium and heavy on-hook fields in that order with the same non-empty and
     * decimal rule as the tax rate; there is no range check, and the first bad field shows the
     * generic category dialog.
     */
    private boolean isValidOnHookField() {
        EditText editTextHookLightDuty                                                                      = (EditText) getView().findViewById(R.id.editTextOnHookLightDuty);
        EditText editTextHookMediumDuty                                                                     = (EditText) getView().findViewById(R.id.editTextOnHookmediumDuty);
        EditText editTextHookHeavyDuty                                                                      = (EditText) getView().findViewById(R.id.editTextOnHookHeavyDuty);
        String hookLightDuty                                                                                = editTextHookLightDuty.getText().toString().trim();
        String hookMediumDuty                                                                               = editTextHookMediumDuty.getText().toString().trim();
        String hookHeavyDuty                                                                                = editTextHookHeavyDuty.getText().toString().trim();
        if (Utility.isEmpty(hookLightDuty) || !Utility.isValidDecimal(hookLightDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(hookMediumDuty) || !Utility.isValidDecimal(hookMediumDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(hookHeavyDuty) || !Utility.isValidDecimal(hookHeavyDuty)) {
            showAlertDialog();
            return false;
        }
        return true;
    }

    /**
     * En route counterpart of isValidOnHookField: the same three-step order and rule, applied to
     * the three en route fields.
     */
    private boolean isValidEnRouteField() {
        EditText editTextEnRouteLightDuty                                                                   = (EditText) getView().findViewById(R.id.editTextEnRouteLightDuty);
        EditText editTextEnRouteMediumDuty                                                                  = (EditText) getView().findViewById(R.id.editTextEnRoutemediumDuty);
        EditText editTextEnRouteHeavyDuty                                                                   = (EditText) getView().findViewById(R.id.editTextEnRouteHeavyDuty);
        String enRouteLightDuty                                                                             = editTextEnRouteLightDuty.getText().toString().trim();
        String enRouteMediumDuty                                                                            = editTextEnRouteMediumDuty.getText().toString().trim();
        String enRouteHeavyDuty                                                                             = editTextEnRouteHeavyDuty.getText().toString().trim();
        if (Utility.isEmpty(enRouteLightDuty) || !Utility.isValidDecimal(enRouteLightDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(enRouteMediumDuty) || !Utility.isValidDecimal(enRouteMediumDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(enRouteHeavyDuty) || !Utility.isValidDecimal(enRouteHeavyDuty)) {
            showAlertDialog();
            return false;
        }
        return true;
    }

    /**
     * Applies the same rule to the three tow rate fields, light first; getView() is assumed
     * non-null because isValid has already checked it.
     */
    private boolean isValidTowRatesField() {
        EditText editTextTowRatesLightDuty                                                                  = (EditText) getView().findViewById(R.id.editTextTowRateLightDuty);
        EditText editTextTowRatesMediumDuty                                                                 = (EditText) getView().findViewById(R.id.editTextTowRatemediumDuty);
        EditText editTextTowRatesHeavyDuty                                                                  = (EditText) getView().findViewById(R.id.editTextTowRateHeavyDuty);
        String towRateLightDuty                                                                             = editTextTowRatesLightDuty.getText().toString().trim();
        String towRateMediumDuty                                                                            = editTextTowRatesMediumDuty.getText().toString().trim();
        String towRateHeavyDuty                                                                             = editTextTowRatesHeavyDuty.getText().toString().trim();
        if (Utility.isEmpty(towRateLightDuty) || !Utility.isValidDecimal(towRateLightDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(towRateMediumDuty) || !Utility.isValidDecimal(towRateMediumDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(towRateHeavyDuty) || !Utility.isValidDecimal(towRateHeavyDuty)) {
            showAlertDialog();
            return false;
        }
        return true;
    }

    /**
     * Last group checked by isValid; passing here means all twelve rate fields hold non-empty text
     * accepted by isValidDecimal.
     */
    private boolean isValidServiceCallField() {
        EditText editTextServiceCallLightDuty                                                               = (EditText) getView().findViewById(R.id.editTextServiceCallLightDuty);
        EditText editTextServiceCallMediumDuty                                                              = (EditText) getView().findViewById(R.id.editTextServiceCallMediumDuty);
        EditText editTextServiceCallHeavyDuty                                                               = (EditText) getView().findViewById(R.id.editTextServiceCallHeavyDuty);
        String serviceCallLightDuty                                                                         = editTextServiceCallLightDuty.getText().toString().trim();
        String serviceCallMediumDuty                                                                        = editTextServiceCallMediumDuty.getText().toString().trim();
        String serviceCallHeavyDuty                                                                         = editTextServiceCallHeavyDuty.getText().toString().trim();
        if (Utility.isEmpty(serviceCallLightDuty) || !Utility.isValidDecimal(serviceCallLightDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(serviceCallMediumDuty) || !Utility.isValidDecimal(serviceCallMediumDuty)) {
            showAlertDialog();
            return false;
        }
        if(Utility.isEmpty(serviceCallHeavyDuty) || !Utility.isValidDecimal(serviceCallHeavyDuty)) {
            showAlertDialog();
            return false;
        }
        return true;
    }

    /**
     * Shared by all twelve rate checks, so the message does not say which field or group failed;
     * the user sees one dialog with a single dismiss button.
     */
    private void showAlertDialog() {
        String msg                                                                                      = getResources().getString(R.string.please_enter_valid_category_data);
        String positiveBtnLabel                                                                         = getResources().getString(R.string.dismiss);
        Utility.createCustomAlertDialog(null, msg, positiveBtnLabel, CLASSTAG).showCustomDialog(getActivity());
    }
}
