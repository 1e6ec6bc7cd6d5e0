/*
 * Shows a form for one rate-calculator item (description, price, quantity, taxable flag) that
 * either adds a new item or edits the item given to the constructor. Two text watchers and a
 * checkbox listener recompute the displayed total whenever price, quantity or the tax flag
 * changes, each reading the other fields back from the current view. Tax is normally a percentage
 * read from AppSettingInfo, but the quantity watcher can instead add a flat per-unit tax. Save and
 * Update validate the fields, write the item through RateCalculatorItem, then go back and notify
 * the target RateCalFragment with the request code.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.model.AppSettingInfo;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;
import com.elrenex.view.RateCalculatorActivity;

import java.math.BigDecimal;
import java.util.Locale;

public class ItemFragment extends Fragment implements View.OnClickListener {


    /**
     * Passed as the tag of every validation dialog this fragment shows.
     */
    private static final String CLASSTAG = ItemFragment.class.getSimpleName();
    /**
     * Item being edited; null means the screen is in add mode, which decides button visibility,
     * initial field text and the row updateRateListItem targets.
     */
    private RateCalculatorItem rateCalculatorItem;
    /**
     * Quantity shown in the quantity field for a new item.
     */
    private final int QTY = 1;
    /**
     * Recomputes the total when the price text changes, taking quantity from the quantity field;
     * empty or invalid text counts as zero. With the box ticked and settings present, total = q*p
     * + (q*p/100)*rate: price 10, qty 2, rate 8 gives 20 + 0.2*8 = 21.60. Unlike qtyTextWatcher it
     * has no flat-tax branch.
     */
    private TextWatcher priceTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {
            // While onCreateView runs, updateTextOfEditText sets the fields before the fragment
            // holds its view, so getView() is null here and those first changes leave the total
            // from initView in place.
            if (getView() == null) {
                return;
            }
            EditText qtyTxt = (EditText) getView().findViewById(
                    R.id.editTextQty);
            String qtyEditString = qtyTxt.getText().toString().trim();
            TextView totalTxt = (TextView) getView()
                    .findViewById(R.id.txtTotal);
            CheckBox isTaxChk = (CheckBox) getView()
                    .findViewById(R.id.isTaxable);
            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal price = BigDecimal.ZERO;
            if (!Utility.isEmpty(qtyEditString)
                    && Utility.isValidDecimal(qtyEditString)) {
                qty = new BigDecimal(qtyEditString);
            }
            String priceString = s.toString().trim();
            if (!Utility.isEmpty(priceString)
                    && Utility.isValidDecimal(priceString)) {
                price = new BigDecimal(priceString);
            }

            if (price == null || qty == null) {
                totalTxt.setText(String.valueOf(0.0));
                return;
            }

            if (isTaxChk.isChecked()) {
                AppSettingInfo appSettingInfo = AppSettingInfo.getSettingInfo(
                        getAppContext(), null, null, null, null);
                if (appSettingInfo != null) {
                    double taxRate = appSettingInfo.getTaxRate();
                    // new BigDecimal(double) keeps the exact binary value of the rate; the
                    // two-decimal format on display hides the extra digits.
                    BigDecimal taxRateDecimal = new BigDecimal(taxRate);
                    BigDecimal percent = new BigDecimal("100");
                    // Dividing by 100 always gives a terminating decimal, so divide without a
                    // scale or rounding mode cannot throw.
                    BigDecimal taxAmount = qty.multiply(price).divide(percent);
                    BigDecimal totalPrice = qty.multiply(price).add(taxAmount.multiply(taxRateDecimal));
                    totalTxt.setText(getRoundedStr(totalPrice));
                } else {
                    // Box ticked but no settings stored: the total is the untaxed product.
                    BigDecimal totalPrice = qty.multiply(price);
                    totalTxt.setText(getRoundedStr(totalPrice));
                }
            } else {
                BigDecimal totalPrice = qty.multiply(price);
                totalTxt.setText(getRoundedStr(totalPrice));
            }
        }
    };
    /**
     * Same recomputation as priceTextWatcher with the roles of the two fields swapped, plus a
     * flat-tax case checked first.
     */
    private TextWatcher qtyTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

            // Null while onCreateView is still running, for the same reason as in
            // priceTextWatcher.
            if (getView() == null) {
                return;
            }
            EditText priceTxt = (EditText) getView().findViewById(
                    R.id.editTextPrice);
            String priceEditString = priceTxt.getText().toString().trim();
            TextView totalTxt = (TextView) getView()
                    .findViewById(R.id.txtTotal);
            CheckBox isTaxChk = (CheckBox) getView()
                    .findViewById(R.id.isTaxable);
            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal price = BigDecimal.ZERO;
            if (!Utility.isEmpty(priceEditString)
                    && Utility.isValidDecimal(priceEditString)) {
                price = new BigDecimal(priceEditString);
            }
            String qtyString = s.toString().trim();
            if (!Utility.isEmpty(qtyString)
                    && Utility.isValidDecimal(qtyString)) {
                qty = new BigDecimal(qtyString);
            }

            // Only when RateCalculatorItem reports tax as added and the box is ticked does the
            // flat-tax path return early; with the box clear it falls through to the plain product
            // below.
            if (RateCalculatorItem.isTaxAdded(getAppContext())) {
                double tax = RateCalculatorItem.getUpdatedTaxRate(getAppContext());
                if (isTaxChk.isChecked()) {
                    // The tax here is added to the unit price as a flat amount, not as a percent:
                    // price 10, tax 1.5, qty 2 gives 2 * 11.5 = 23.00, rounded with getRoundedStr.
                    double updatedPrice = price.doubleValue() + tax;
                    BigDecimal totalPriceDeci = qty.multiply(new BigDecimal(updatedPrice));
                    totalTxt.setText(getRoundedStr(totalPriceDeci));
                    return;
                }

            }


            // Percentage path, identical to priceTextWatcher: qty 3, price 5, rate 10 gives 15 +
            // 0.15*10 = 16.50.
            if (isTaxChk.isChecked()) {
                AppSettingInfo appSettingInfo = AppSettingInfo.getSettingInfo(
                        getAppContext(), null, null, null, null);
                if (appSettingInfo != null) {
                    double taxRate = appSettingInfo.getTaxRate();
                    BigDecimal taxRateDecimal = new BigDecimal(taxRate);
                    BigDecimal percent = new BigDecimal("100");
                    BigDecimal taxAmount = qty.multiply(price).divide(percent);
                    BigDecimal totalPrice = qty.multiply(price).add(taxAmount.multiply(taxRateDecimal));
                    totalTxt.setText(getRoundedStr(totalPrice));
                } else {
                    BigDecimal totalPrice = qty.multiply(price);
                    totalTxt.setText(getRoundedStr(totalPrice));
                }
            } else {
                BigDecimal totalPrice = qty.multiply(price);
                totalTxt.setText(getRoundedStr(totalPrice));
            }

        }
    };


    /**
     * Edit mode: the given item fills the form and Update writes back to its row id.
     */
    public ItemFragment(RateCalculatorItem rateCalculatorItem) {
        this.rateCalculatorItem = rateCalculatorItem;
    }

    /**
     * Leaves rateCalculatorItem null, which puts the screen in add mode.
     */
    public ItemFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it rateCalculatorItem, across configuration changes.
        setRetainInstance(true);

        // The options menu is only created for a logged-in user, so onCreateOptionsMenu runs only
        // in that case.
        if (AppPreference.isUserLoggedIn(getActivity()
                .getApplicationContext()))
            setHasOptionsMenu(true);
        else
            setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's own root parameters are not applied against
        // the container.
        View view = inflater.inflate(
                R.layout.add_and_edit_item_fragment_layout, null);

        Utility.customTitleToActionBar(
                ((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(),
                R.string.add_and_edit_item, true);
        initView(view);
        return view;

    }

    /**
     * Wires listeners, sets the checkbox and the starting total, then fills the fields; the order
     * lets the watchers see the checkbox state once they run.
     */
    private void initView(final View view) {

        final EditText txtItemPrice = (EditText) view.findViewById(R.id.editTextPrice);
        txtItemPrice.addTextChangedListener(priceTextWatcher);
        // Only the price field gets this input filter; quantity takes whatever the layout allows.
        Utility.decimalDigitsInputFilter(txtItemPrice);

        final EditText txtItemQty = (EditText) view
                .findViewById(R.id.editTextQty);
        txtItemQty.addTextChangedListener(qtyTextWatcher);

        final TextView txtTotalValue = (TextView) view
                .findViewById(R.id.txtTotal);
        final CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.isTaxable);

        // The total is computed here directly because the watchers do not run during onCreateView.
        // Ticked items use the percentage formula; if no settings are stored the total text stays
        // as inflated.
        if (rateCalculatorItem != null) {
            if (rateCalculatorItem.isTaxable()) {

                checkBox.setChecked(rateCalculatorItem
                        .isTaxable());

                AppSettingInfo appSettingInfo = AppSettingInfo.getSettingInfo(
                        getAppContext(), null, null, null, null);
                if (appSettingInfo != null) {
                    double taxRate = appSettingInfo.getTaxRate();
                    BigDecimal taxRateDecimal = new BigDecimal(taxRate);
                    BigDecimal percent = new BigDecimal("100");
                    BigDecimal taxAmount = rateCalculatorItem.getPrice().multiply(rateCalculatorItem.getQty()).divide(percent);
                    BigDecimal totalPrice = rateCalculatorItem.getPrice().multiply(rateCalculatorItem.getQty()).add(taxAmount.multiply(taxRateDecimal));
                    txtTotalValue.setText(getRoundedStr(totalPrice));
                }

            } else {
                checkBox.setChecked(rateCalculatorItem
                        .isTaxable());

                // Untaxed item: total is price times quantity, e.g. 4.25 * 2 shows 8.50.
                txtTotalValue.setText(getRoundedStr(rateCalculatorItem.getPrice().multiply(rateCalculatorItem.getQty())));
            }
        }

        // Recomputes the total when the box is toggled, always with the percentage rate from
        // AppSettingInfo, never the flat tax used by qtyTextWatcher.
        checkBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (checkBox.isChecked()) {

                    // With either field empty or no valid decimal the click leaves the total as it was.
                    if (txtItemQty.getText().toString().equals("") || !Utility.isValidDecimal(txtItemQty.getText().toString())
                            || txtItemPrice.getText().toString().equals("") || !Utility.isValidDecimal(txtItemPrice.getText().toString()))
                        return;

                    // Reads the untrimmed field text, unlike the watchers, which trim first.
                    BigDecimal price = new BigDecimal(txtItemPrice.getText().toString());
                    BigDecimal quantity = new BigDecimal(txtItemQty.getText().toString());
                    AppSettingInfo appSettingInfo = AppSettingInfo.getSettingInfo(
                            getAppContext(), null, null, null, null);
                    if (appSettingInfo != null) {
                        double taxRate = appSettingInfo.getTaxRate();
                        BigDecimal taxRateDecimal = new BigDecimal(taxRate);
                        BigDecimal percent = new BigDecimal("100");
                        BigDecimal taxAmount = quantity.multiply(price).divide(percent);
                        BigDecimal totalPrice = quantity.multiply(price).add(taxAmount.multiply(taxRateDecimal));
                        txtTotalValue.setText(getRoundedStr(totalPrice));
                    } else {
                        BigDecimal totalPrice = quantity.multiply(price);
                        txtTotalValue.setText(getRoundedStr(totalPrice));
                    }

                } else {

                    // Same guard as the ticked branch: with either field empty or not a valid
                    // decimal, the total is left unchanged.
                    if (txtItemQty.getText().toString().equals("") || !Utility.isValidDecimal(txtItemQty.getText().toString())
                            || txtItemPrice.getText().toString().equals("") || !Utility.isValidDecimal(txtItemPrice.getText().toString()))
                        return;
                    BigDecimal price = new BigDecimal(txtItemPrice.getText().toString());
                    BigDecimal quantity = new BigDecimal(txtItemQty.getText().toString());
                    BigDecimal totalPrice = quantity.multiply(price);
                    txtTotalValue.setText(getRoundedStr(totalPrice));

                }
            }
        });

        // Both calls must come after the watchers are attached, since updateTextOfEditText changes
        // the watched fields.
        updateButtonView(view);
        updateTextOfEditText(view);
    }


    /**
     * Fills the form from rateCalculatorItem and puts each cursor at the end of its text; in add
     * mode it sets price 0.00 and quantity 1 and leaves the description alone.
     */
    private void updateTextOfEditText(View view) {

        EditText txtDecription = (EditText) view
                .findViewById(R.id.editTextDescription);
        EditText editTextPrice = (EditText) view
                .findViewById(R.id.editTextPrice);
        final EditText txtItemQty = (EditText) view
                .findViewById(R.id.editTextQty);

        if (rateCalculatorItem == null) {
            editTextPrice.setText(getRoundedStr(BigDecimal.ZERO));
            txtItemQty.setText(String.valueOf(QTY));
            return;
        }
        // An empty description keeps whatever the layout provides.
        if (!Utility.isEmpty(rateCalculatorItem.getDescription())) {
            txtDecription.setText(rateCalculatorItem.getDescription());
        }
        editTextPrice.setText(getRoundedStr(rateCalculatorItem.getPrice()));
        txtItemQty.setText(String.valueOf(rateCalculatorItem
                .getQty()));


        if (editTextPrice != null && editTextPrice.getText() != null) {
            editTextPrice.setSelection(editTextPrice.getText().length());
        }

        if (txtDecription != null && txtDecription.getText() != null) {
            txtDecription.setSelection(txtDecription.getText().length());
        }

        if (txtItemQty != null && txtItemQty.getText() != null) {
            txtItemQty.setSelection(txtItemQty.getText().length());
        }
    }

    /**
     * Both buttons send clicks to this fragment's onClick; exactly one is visible, Update when
     * editing an item, Save when adding.
     */
    private void updateButtonView(View view) {

        Button saveBtn = (Button) view.findViewById(R.id.btnSave);
        Button updateBtn = (Button) view.findViewById(R.id.btnUpdate);
        updateBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        if (rateCalculatorItem != null) {
            saveBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE);
        } else {
            saveBtn.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before validation, so any dialog from isValid is not covered by it.
        Utility.hideSoftKeyboard(getAppContext(), v.getWindowToken());
        switch (v.getId()) {
            case R.id.btnSave:
                if (isValid()) {
                    saveRateListItem();
                }
                break;
            case R.id.btnUpdate:
                if (isValid()) {
                    updateRateListItem();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Checks description, then price, then quantity; the first failing check shows its dialog and
     * returns false, so the user sees one problem at a time. A missing view also fails.
     */
    private boolean isValid() {
        if (getView() == null) {
            return false;
        }
        TextView descriptionTxt = (TextView) getView().findViewById(
                R.id.editTextDescription);
        TextView priceTxt = (TextView) getView().findViewById(
                R.id.editTextPrice);
        TextView qtyTxt = (TextView) getView().findViewById(R.id.editTextQty);
        String description = descriptionTxt.getText().toString().trim();
        String price = priceTxt.getText().toString().trim();
        String qty = qtyTxt.getText().toString().trim();

        // description
        if (Utility.isEmpty(description)) {
            String dimiss = getResources().getString(R.string.dismiss);
            Utility.createCustomAlertDialog(
                    null,
                    getResources().getString(R.string.please_enter_item_description),
                    dimiss, CLASSTAG).showCustomDialog(getActivity());
            return false;
        }

        // price
        if (Utility.isEmpty(price) || !Utility.isValidDecimal(price)
                || !Utility.isZero(price)) {
            String dimiss = getResources().getString(R.string.dismiss);
            Utility.createCustomAlertDialog(
                    null, getResources().getString(R.string.please_enter_price),
                    dimiss, CLASSTAG).showCustomDialog(getActivity());
            return false;
        }

        // qty
        if (Utility.isEmpty(qty) || !Utility.isValidDecimal(qty)
                || !Utility.isZero(qty)) {
            String dimiss = getResources().getString(R.string.dismiss);
            Utility.createCustomAlertDialog(
                    null,
                    getResources().getString(R.string.please_enter_item_quantity),
                    dimiss, CLASSTAG).showCustomDialog(getActivity());
            return false;
        }
        return true;
    }

    /**
     * Reached only when onCreate enabled the options menu, that is for a logged-in user.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_option, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Builds a new item from the form and inserts it. It relies on onClick calling it only after
     * isValid, since Double.parseDouble throws on text that is not a number.
     */
    private void saveRateListItem() {
        final View view = getView();

        EditText txtDescription = (EditText) view
                .findViewById(R.id.editTextDescription);
        EditText editTextPrice = (EditText) view
                .findViewById(R.id.editTextPrice);
        EditText txtItemQty = (EditText) view.findViewById(R.id.editTextQty);

        TextView txtTotalWithTax = (TextView) view.findViewById(R.id.txtTotal);

        final CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.isTaxable);

        String desc = txtDescription.getText().toString();
        String price = editTextPrice.getText().toString().trim();
        String qty = txtItemQty.getText().toString().trim();
        // Pre-tax total from the fields, e.g. price 12.5 and qty 3 give 37.5; the taxed total
        // below is taken from the displayed text instead, 40.50 at rate 8.
        BigDecimal totalPrice = BigDecimal.valueOf(Double.parseDouble(price)).multiply
                (BigDecimal.valueOf(Double.parseDouble(qty)));

        // Whatever the last recomputation displayed is stored as the total with tax, so it depends
        // on which listener ran last.
        String totalStr = txtTotalWithTax.getText().toString().trim();

        RateCalculatorItem rateCalculatorItem = new RateCalculatorItem();
        rateCalculatorItem.setDescription(desc);
        rateCalculatorItem.setPrice(Utility.getBigDecimal(price));
        rateCalculatorItem.setQty(Utility.getBigDecimal(qty));
        // Every item saved or updated from this form gets type 1.
        rateCalculatorItem.setType(1);
        rateCalculatorItem.setTotalWithTax(Utility.getBigDecimal(totalStr));
        if (checkBox.isChecked()) {
            rateCalculatorItem.setTotal(Utility.getBigDecimal(totalPrice.toString()));
            rateCalculatorItem.setTaxable(true);
            // The tax value comes from the host activity, so this fragment must be shown inside
            // RateCalculatorActivity.
            rateCalculatorItem.setTax(((RateCalculatorActivity) getActivity()).getTax());
        } else {

            rateCalculatorItem.setTotal(Utility.getBigDecimal(totalPrice.toString()));
            rateCalculatorItem.setTaxable(false);
            rateCalculatorItem.setTax(0.0);
        }


        // A null result from the insert counts as failure: the screen stays open and the target
        // fragment is not told.
        if (rateCalculatorItem.insertRateListItem(getAppContext()) != null) {
            // Goes back first, then calls itemCallBack on the target fragment set by whoever
            // opened this screen, which must be a RateCalFragment.
            getActivity().onBackPressed();
            ((RateCalFragment) getTargetFragment()).itemCallBack(getTargetRequestCode());
        }
    }

    /**
     * Same form-to-item mapping as saveRateListItem, but it updates the row of the item being
     * edited rather than inserting.
     */
    private void updateRateListItem() {

        final View view = getView();
        EditText editTextDecription = (EditText) view
                .findViewById(R.id.editTextDescription);
        EditText editTextPrice = (EditText) view
                .findViewById(R.id.editTextPrice);
        EditText editTextQty = (EditText) view.findViewById(R.id.editTextQty);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.isTaxable);
        TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);

        String description = editTextDecription.getText().toString();
        String priceValue = editTextPrice.getText().toString().trim();
        String quantityValue = editTextQty.getText().toString().trim();
        String totalStr = txtTotal.getText().toString().trim();
        BigDecimal totaValue = BigDecimal.valueOf(Double.parseDouble(priceValue)).multiply
                (BigDecimal.valueOf(Double.parseDouble(quantityValue)));

        // This local shadows the field; the field still holds the original item, whose id picks
        // the row below.
        RateCalculatorItem rateCalculatorItem = new RateCalculatorItem();
        rateCalculatorItem.setDescription(description);
        rateCalculatorItem.setPrice(Utility.getBigDecimal(priceValue));
        rateCalculatorItem.setQty(Utility.getBigDecimal(quantityValue));
        rateCalculatorItem.setTotal(Utility.getBigDecimal(totaValue.toString()));
        rateCalculatorItem.setType(1);
        rateCalculatorItem.setTotalWithTax(Utility.getBigDecimal(totalStr));


        if (checkBox.isChecked()) {
            rateCalculatorItem.setTaxable(true);
            rateCalculatorItem.setTax(((RateCalculatorActivity) getActivity()).getTax());
        } else {
            rateCalculatorItem.setTotal(Utility.getBigDecimal(totaValue.toString()));
            rateCalculatorItem.setTaxable(false);
            rateCalculatorItem.setTax(0.0);
        }

        // Matches the SQLite rowid against the id of the item given to the constructor.
        String selection = "rowid =? ";
        String[] selectionArguments = new String[]{String.valueOf(this.rateCalculatorItem.getId())};
        int updateValue = RateCalculatorItem.updateRateListItem(getAppContext(), selection, selectionArguments, rateCalculatorItem.getContentValue(getAppContext()));
        // updateRateListItem returns the number of rows changed; zero leaves the screen open and
        // skips the callback.
        if (updateValue != 0) {
            getActivity().onBackPressed();
            ((RateCalFragment) getTargetFragment()).itemCallBack(getTargetRequestCode());
        }

    }


    /**
     * Needs the fragment to be attached, since getActivity() is dereferenced directly.
     */
    private Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * Formats with two decimals; for a BigDecimal, Formatter rounds half up, so 21.605 shows
     * 21.61. Locale.US keeps a dot separator whatever the device locale, which is the form
     * saveRateListItem and updateRateListItem read back from the total text.
     */
    private String getRoundedStr(BigDecimal value) {
        return String.format(Locale.US, "%.2f",
                value);
    }


}
