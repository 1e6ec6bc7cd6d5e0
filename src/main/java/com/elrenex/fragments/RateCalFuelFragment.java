/*
 * Edits one fuel-surcharge line of the rate calculator: a surcharge rate times a mile count, with
 * optional tax, picked from three duty categories whose default rates come from the stored app
 * settings. onCreate loads the local fuel history and the settings, then starts a network refresh.
 * onCreateView builds the form, whose text watchers and tax checkbox recompute the displayed total
 * on every change. Picking a spinner category copies its rate and one mile into the fields. Save
 * inserts a new RateCalculatorItem and writes the rate back to settings, Update rewrites the row
 * of the item given to the constructor, and both then leave the screen and call back the target
 * RateCalFragment.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.AppSettingInfo;
import com.elrenex.model.FuelSurchargeCategory;
import com.elrenex.model.NationalFuelSurcharges;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.RateCalculatorActivity;
import com.elrenex.widgets.CustomProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the click, spinner and web-request callbacks itself, so one instance listens to both
 * buttons, the category spinner and the NationalFuelSurcharges request.
 */
public class RateCalFuelFragment extends Fragment implements View.OnClickListener,
                                         AdapterView.OnItemSelectedListener,IUIDelegate {

    /**
     * Used as the tag for every alert dialog this fragment shows.
     */
    public static final String CLASSTAG = RateCalFuelFragment.class.getSimpleName();

    /**
     * Read from the "description" argument; it is the action bar title and the default description
     * of a new line.
     */
    private String description;
    /**
     * Read from the "item_type" argument; values 2 to 5 pick which group of settings rates the
     * categories show and which group a save writes, as traced in getLightDuty and
     * insertOrUpdateSettings.
     */
    private int itemType;

    /**
     * Survives view recreation because the instance is retained, so initView reuses it instead of
     * rebuilding the list.
     */
    private ArrayAdapter<FuelSurchargeCategory> adapter;

    /**
     * Non-null only when an existing line is edited; it switches the form to prefilled values and
     * the Update button.
     */
    private RateCalculatorItem item;

    /**
     * True while the fuel history request is pending, so a view created in the meantime shows the
     * progress bar again.
     */
    private boolean isRequestInitiated;
    private CustomProgressBar progressBar;
    /**
     * Last request error, re-applied to the progress bar whenever the view is rebuilt.
     */
    private String errMsg = "";
    /**
     * Local fuel history; here only its emptiness matters, deciding whether any categories are
     * offered.
     */
    private NationalFuelSurcharges fuelSurcharges;
    /**
     * Spinner selection captured just before a refresh rebinds the adapter, so getSelection can
     * keep it.
     */
    private FuelSurchargeCategory category;
    private Spinner surchargeCategorySpinner;
    private AppSettingInfo appSettingInfo;

    /**
     * Last position whose category values were copied into the fields; spinner positions are never
     * -1, so the first selection is never skipped.
     */
    private int selectedItemPosition = -1;

    /**
     * Every category carries one mile, and a new line starts with one mile in the miles field.
     */
    private static final int ONE_MILE = 1;
    // Order clause used to read a single row of the local fuel history
    private static final String ORDER_BY_KEY = "null limit 1";

    /**
     * Leaves item null, which puts the form in new-line mode.
     */
    public RateCalFuelFragment() {
    }

    /**
     * Edit mode: keeps the line to prefill the form and later update by its id.
     */
    public RateCalFuelFragment(RateCalculatorItem item) {
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps adapter, fuelSurcharges, isRequestInitiated and errMsg
        // through configuration changes, which initView and initProgressBar rely on.
        setRetainInstance(true);

        // The options menu is only requested for a logged-in user.
        if (AppPreference.isUserLoggedIn(getActivity().getApplicationContext()))
            setHasOptionsMenu(true);
        else
            setHasOptionsMenu(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            description = bundle.getString(
                    "description");
            itemType = bundle.getInt(
                    "item_type");
        }

        // The local history must be read before the refresh call, because
        // getFuelSurchargesHistoricalData checks it to decide whether being offline blocks the
        // screen.
        fuelSurcharges = NationalFuelSurcharges.getFuelHistoricalDataFromLocalDB(getActivity().getApplicationContext(),ORDER_BY_KEY);
        getFuelSurchargesHistoricalData();

        // Settings must be loaded here, before onCreateView, since building the category list
        // reads their per-duty rates.
        appSettingInfo = AppSettingInfo.getSettingInfo(getAppContext(),new String[]{"rowid","*"},null,null,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.rate_cal_fuel_fragment_layout, container, false);

        // Shows the description argument as the action bar title.
        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), description, true);
        initView(view);
        return view;
    }

    private void initView(View view){
        initProgressBar(view);
        final EditText txtItemDescription = view.findViewById(R.id.editTextDescription);
        final EditText txtItemPrice = view.findViewById(R.id.editTextSurchargeRate);
        // The watchers are attached before the prefill below, but getView() is still null while
        // onCreateView runs, so they return early and the stored total is not recomputed at that
        // point.
        txtItemPrice.addTextChangedListener(surchargeTextWatcher);
        Utility.decimalDigitsInputFilter(txtItemPrice);
        final EditText txtItemMiles = view.findViewById(R.id.editTextMiles);
        txtItemMiles.addTextChangedListener(milesTextWatcher);
        final TextView txtViewTotal = view.findViewById(R.id.txtTotal);
        final CheckBox checkBox = view.findViewById(R.id.isTaxable);
        // Toggling tax recomputes the total from the current fields with the same formula as the
        // text watchers.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // Nothing is recomputed while either field is empty or no valid decimal; the
                    // previous total stays on screen.
                    if(!txtItemMiles.getText().toString().equals("") && Utility.isValidDecimal(txtItemMiles.getText().toString()) &&
                            !txtItemPrice.getText().toString().equals("") && Utility.isValidDecimal(txtItemPrice.getText().toString())){
                        BigDecimal price = new BigDecimal(txtItemPrice.getText().toString());
                        BigDecimal miles = new BigDecimal(txtItemMiles.getText().toString());
                        // The tax rate is read from settings on every toggle; without a settings
                        // row the untaxed product is shown.
                        AppSettingInfo settingInfo = AppSettingInfo.getSettingInfo(getAppContext(),null,null,null,null);

                        if(settingInfo != null){
                            double tax = settingInfo.getTaxRate();
                            BigDecimal bigTax = new BigDecimal(tax);
                            BigDecimal hundred = new BigDecimal("100");
                            // Tax is a percent of the untaxed amount: 10 miles at 2.50 is 25.00;
                            // with tax rate 8, 25.00 / 100 = 0.25, times 8 = 2.00, so 27.00 is
                            // shown. Division by 100 always terminates, so the exact divide cannot
                            // throw.
                            BigDecimal taxValue = miles.multiply(price).divide(hundred);
                            txtViewTotal.setText(getRoundedStr(miles.multiply(price)
                                    .add(taxValue.multiply(bigTax))));
                        } else {
                            txtViewTotal.setText(getRoundedStr(miles.multiply(price)));
                        }
                    }
                } else {
                    // Unchecked: the total is the plain product, e.g. 3 miles at 1.25 shows 3.75.
                    if(!txtItemMiles.getText().toString().equals("") && Utility.isValidDecimal(txtItemMiles.getText().toString()) &&
                            !txtItemPrice.getText().toString().equals("") && Utility.isValidDecimal(txtItemPrice.getText().toString())) {

                        BigDecimal price = new BigDecimal(txtItemPrice.getText().toString());
                        BigDecimal qty = new BigDecimal(txtItemMiles.getText().toString());
                        txtViewTotal.setText(getRoundedStr(qty.multiply(price)));
                    }
                }
            }
        });

        // Editing shows the stored values; a new line starts at one mile, total 0.00 and the
        // description argument.
        if (item != null) {
            txtViewTotal.setText(getRoundedStr(item.getTotal()));
            txtItemPrice.setText(getRoundedStr(item.getPrice()));
            txtItemMiles.setText(String.valueOf(item.getQty()));
            txtItemDescription.setText(item.getDescription());
            checkBox.setChecked(item.isTaxable());
        }else {
            txtItemMiles.setText(String.valueOf(ONE_MILE));
            txtViewTotal.setText(getRoundedStr(BigDecimal.ZERO));
            txtItemDescription.setText(description);
        }

        surchargeCategorySpinner = view.findViewById(R.id.spinnerSurchargeCategoty);
        surchargeCategorySpinner.setOnItemSelectedListener(this);

        // A retained adapter is reused; otherwise the list is built now, and it is empty while the
        // local history is empty.
        if (adapter != null) {
            surchargeCategorySpinner.setAdapter(adapter);
        } else {
            bindCategoryAdapter();
        }

        updateButtonView(view);
        // Puts the cursor at the end of the prefilled text so typing appends to it.
        if (txtItemMiles != null && txtItemMiles.getText() != null)
            txtItemMiles.setSelection(txtItemMiles.getText().length());

        if (txtItemPrice != null && txtItemPrice.getText() != null)
            txtItemPrice.setSelection(txtItemPrice.getText().length());
    }

    /**
     * Shows progress again if the request outlived the previous view, and restores the last error
     * text, which is empty before any failure.
     */
    private void initProgressBar(View view){
        progressBar = (CustomProgressBar) view.findViewById(R.id.customProgressBar);
        if (isRequestInitiated) {
            progressBar.showProgress();
        }
        progressBar.setTextViewText(errMsg);
    }

    /**
     * Offline, no request is made, and the alert appears only when there is also no local history;
     * dismissing it leaves the screen. Online, the flag is set before the request starts, so
     * initProgressBar in onCreateView shows progress.
     */
    private void getFuelSurchargesHistoricalData(){
        if (!Utility.isNetworkAvailable(getAppContext())) {
            if (isEmptyLocalDB())
                alertDialog(getResources().getString(R.string.network_connectivity_error_message)
                        , getResources().getString(R.string.dismiss));

            return;
        }
        isRequestInitiated = true;
        new NationalFuelSurcharges(getAppContext(), this).initWebRequest();
    }

    /**
     * True when there is no history object, no list, or an empty list.
     */
    private boolean isEmptyLocalDB() {
        return fuelSurcharges == null || fuelSurcharges.getFuelSurchargesHistoricalDataList() == null
                || fuelSurcharges.getFuelSurchargesHistoricalDataList().isEmpty();
    }

    /**
     * Recomputes the total whenever the rate changes, reading the miles from their own field.
     */
    private TextWatcher surchargeTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Text can change while no view exists, as during the prefill in initView; there is
            // nothing to update then.
            if (getView() == null) {
                return;
            }

            TextView miles = (TextView) getView().findViewById(R.id.editTextMiles);
            String milesTxt = miles.getText().toString().trim();
            TextView txtView = (TextView) getView().findViewById(R.id.txtTotal);
            CheckBox checkBox = getView().findViewById(R.id.isTaxable);

            // Empty or non-decimal input counts as zero, so clearing a field shows 0.00 instead of
            // keeping the old total.
            BigDecimal milesDecimal = BigDecimal.ZERO;
            BigDecimal surchargeDecimal = BigDecimal.ZERO;

            if (!Utility.isEmpty(milesTxt) && Utility.isValidDecimal(milesTxt)) {
                milesDecimal = new BigDecimal(milesTxt);
            }

            String surchargeTxt = s.toString().trim();

            if (!Utility.isEmpty(surchargeTxt) && Utility.isValidDecimal(surchargeTxt)) {
                surchargeDecimal = new BigDecimal(surchargeTxt);
            }

            if (surchargeDecimal != null && milesDecimal != null) {

                // Same tax formula as the checkbox listener: 4 miles at 2.00 with tax rate 5 gives
                // 8.00 + 0.08 × 5 = 8.40.
                if(checkBox.isChecked()) {

                    AppSettingInfo settingInfo = AppSettingInfo.getSettingInfo(getAppContext(),null,null,null,null);

                    if(settingInfo != null){
                        double tax = settingInfo.getTaxRate();
                        BigDecimal bigTax = new BigDecimal(tax);
                        BigDecimal hundred = new BigDecimal("100");
                        BigDecimal taxValue = milesDecimal.multiply(surchargeDecimal).divide(hundred);
                        txtView.setText(getRoundedStr(milesDecimal.multiply(surchargeDecimal)
                                .add(taxValue.multiply(bigTax))));
                    } else {
                        txtView.setText(getRoundedStr(milesDecimal.multiply(surchargeDecimal)));
                    }
                } else {
                    txtView.setText(getRoundedStr(milesDecimal.multiply(surchargeDecimal)));
                }
            } else {
                txtView.setText(String.valueOf(0d));
            }

        }
    };

    /**
     * Mirror of surchargeTextWatcher for the miles field: the rate comes from its field and the
     * miles from the edited text.
     */
    private TextWatcher milesTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (getView() == null) {
                return;
            }

            TextView rate = (TextView) getView().findViewById(R.id.editTextSurchargeRate);
            String surchargeTxt = rate.getText().toString().trim();
            TextView txtView = (TextView) getView().findViewById(R.id.txtTotal);
            CheckBox checkBox = getView().findViewById(R.id.isTaxable);

            // Values failing isValidDecimal count as zero here too, so such miles with a rate of 3
            // show 0.00.
            BigDecimal milesDecimal = BigDecimal.ZERO;
            BigDecimal surchargeDecimal = BigDecimal.ZERO;

            if (!Utility.isEmpty(surchargeTxt) && Utility.isValidDecimal(surchargeTxt)) {
                surchargeDecimal = new BigDecimal(surchargeTxt);
            }

            String milesTxt = s.toString().trim();

            if (!Utility.isEmpty(milesTxt) && Utility.isValidDecimal(milesTxt)) {
                milesDecimal = new BigDecimal(milesTxt);
            }
            // The untaxed product is shown when the box is clear or no settings row exists.
            if(checkBox.isChecked()){

                AppSettingInfo settingInfo = AppSettingInfo.getSettingInfo(getAppContext(),null,null,null,null);
                if(settingInfo != null){
                    double tax = settingInfo.getTaxRate();
                    BigDecimal bigTax = new BigDecimal(tax);
                    BigDecimal hundred = new BigDecimal("100");
                    BigDecimal taxValue = milesDecimal.multiply(surchargeDecimal).divide(hundred);
                    txtView.setText(getRoundedStr(milesDecimal.multiply(surchargeDecimal)
                            .add(taxValue.multiply(bigTax))));
                } else {
                    txtView.setText(getRoundedStr(milesDecimal.multiply(surchargeDecimal)));
                }
            } else {
                txtView.setText(getRoundedStr(milesDecimal.multiply(surchargeDecimal)));
            }
        }
    };

    /**
     * Builds the three categories and selects the position from getSelection. It runs on the first
     * view creation and again after each successful refresh, each time replacing the retained
     * adapter.
     */
    private void bindCategoryAdapter() {
        adapter = new ArrayAdapter<>(getAppContext(), R.layout.spinner_item_view, getCategoryList());
        surchargeCategorySpinner.setAdapter(adapter);
        surchargeCategorySpinner.setSelection(getSelection());
    }

    /**
     * Empty while the local history is empty, which leaves the spinner without a selection.
     * Otherwise the order is light, medium, heavy, so positions 0, 1 and 2 are the values items
     * store as their selected category position.
     */
    private List<FuelSurchargeCategory> getCategoryList() {

        List<FuelSurchargeCategory> surcharges = new ArrayList<>();
        if (isEmptyLocalDB())
            return surcharges;

        Resources res = getAppContext().getResources();
        String lightDuty = res.getString(R.string.light_duty);
        String mediumDuty = res.getString(R.string.medium_duty);
        String heavyDuty = res.getString(R.string.heavy_duty);

        // Each rate is the settings value for itemType, or 0 for a type the getters do not handle.
        FuelSurchargeCategory surchargeCategory = new FuelSurchargeCategory();
        surchargeCategory.setTitle(lightDuty);
        surchargeCategory.setSurcharge(getLightDuty());
        surchargeCategory.setMile(ONE_MILE);

        FuelSurchargeCategory surchargeCategory2 = new FuelSurchargeCategory();
        surchargeCategory2.setTitle(mediumDuty);
        surchargeCategory2.setSurcharge(getMeduimDuty());
        surchargeCategory2.setMile(ONE_MILE);

        FuelSurchargeCategory surchargeCategory3 = new FuelSurchargeCategory();
        surchargeCategory3.setTitle(heavyDuty);
        surchargeCategory3.setSurcharge(getHeavyDuty());
        surchargeCategory3.setMile(ONE_MILE);

        surcharges.add(surchargeCategory);
        surcharges.add(surchargeCategory2);
        surcharges.add(surchargeCategory3);

        return surcharges;
    }

    /**
     * One button per mode: Save for a new line, Update when item is set; both are handled by
     * onClick.
     */
    private void updateButtonView(View view) {
        Button save = (Button) view.findViewById(R.id.btnSave);
        Button update = (Button) view.findViewById(R.id.btnUpdate);
        update.setOnClickListener(this);
        save.setOnClickListener(this);

        if (item != null) {
            save.setVisibility(View.GONE);
            update.setVisibility(View.VISIBLE);
        } else {
            save.setVisibility(View.VISIBLE);
            update.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any validation dialog appears.
        Utility.hideSoftKeyboard(getAppContext(), v.getWindowToken());
        switch (v.getId()) {
            case R.id.btnSave:
                // A failed check has already shown its dialog, so the click just ends here.
                if (!isValid())
                    break;
                saveItem();
                break;
            case R.id.btnUpdate:
                if (!isValid())
                    break;
                updateItem();
                break;
        }
    }

    /**
     * Checks description, then rate, then category selection, then miles, stopping at the first
     * failure with a single dialog; returns false when there is no view.
     */
    private boolean isValid() {

        if (getView() == null) {
            return false;
        }

        TextView surchargeRate = (TextView) getView().findViewById(R.id.editTextSurchargeRate);
        TextView miles = (TextView) getView().findViewById(R.id.editTextMiles);
        TextView description = (TextView) getView().findViewById(R.id.editTextDescription);

        String surchargeRatetxt = surchargeRate.getText().toString().trim();
        String milesTxt = miles.getText().toString().trim();
        String descriptionTxt = description.getText().toString().trim();
        String positiveButtonTitle = getResources().getString(R.string.dismiss);

        if (Utility.isEmpty(descriptionTxt)) {
            String message = getResources().getString(R.string.please_enter_item_description);
            Utility.createCustomAlertDialog(null, message, positiveButtonTitle, CLASSTAG).showCustomDialog(getActivity());
            return false;
        }

        if (Utility.isEmpty(surchargeRatetxt) || !Utility.isValidDecimal(surchargeRatetxt) || !Utility.isZero(surchargeRatetxt)) {
            String message = getResources().getString(R.string.please_enter_price);
            Utility.createCustomAlertDialog(null, message, positiveButtonTitle, CLASSTAG).showCustomDialog(getActivity());
            return false;
        } else if (surchargeCategorySpinner.getSelectedItemPosition() == -1) {
            String message = getResources().getString(R.string.please_select_surcharge_category);
            Utility.createCustomAlertDialog(null, message, positiveButtonTitle, CLASSTAG).showCustomDialog(getActivity());
            return false;
        }

        if (Utility.isEmpty(milesTxt) || !Utility.isValidDecimal(milesTxt) || !Utility.isZero(milesTxt)) {
            String message = getResources().getString(R.string.please_enter_miles);
            Utility.createCustomAlertDialog(null, message, positiveButtonTitle, CLASSTAG).showCustomDialog(getActivity());
            return false;
        }

        return true;
    }

    /**
     * Selecting another category copies its rate and its one mile into the fields, which fires the
     * watchers and recomputes the total. When editing and the item's own stored position is
     * selected, the item's price and quantity are restored instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Repeat callbacks for the position already applied are ignored, so typed values are not
        // overwritten.
        if (selectedItemPosition == position)
            return;

        FuelSurchargeCategory surchargeCategory = (FuelSurchargeCategory) surchargeCategorySpinner.getSelectedItem();
        EditText surchargeRate = (EditText) getView().findViewById(R.id.editTextSurchargeRate);
        EditText miles = (EditText) getView().findViewById(R.id.editTextMiles);

        if (surchargeCategory != null && (item == null || surchargeCategorySpinner.getSelectedItemPosition() != item.getSelectedCategoryPosition())) {
            miles.setText(String.valueOf(surchargeCategory.getMile()));
            // The surcharge is a double shown to two decimals, e.g. 3.5 becomes 3.50.
            surchargeRate.setText(getRoundedStr(new BigDecimal(surchargeCategory.getSurcharge())));
            // Only this branch records the position, so after an item's values are restored, a
            // later reselect of a category is still applied.
            selectedItemPosition = position;
        } else {
            surchargeRate.setText(String.valueOf(item.getPrice()));
            miles.setText(String.valueOf(item.getQty()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Called only when onCreate enabled the menu, that is, for a logged-in user.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_option, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Total is rate × miles, e.g. 2.5 × 10 gives 25.00, while totalWithTax is taken as shown on
     * screen. The typed rate is written into the selected category and the settings before the
     * insert, so it becomes that category's default for this itemType.
     */
    private void saveItem() {
        View view = getView();
        TextView rate = view.findViewById(R.id.editTextSurchargeRate);
        TextView miles = view.findViewById(R.id.editTextMiles);
        CheckBox checkBox = view.findViewById(R.id.isTaxable);
        TextView totaltxtView = view.findViewById(R.id.txtTotal);
        String totalWithTax = totaltxtView.getText().toString().trim();

        String surchargeRateTxt = rate.getText().toString().trim();
        String milesTxt = miles.getText().toString().trim();
        BigDecimal totalDecimal =
                BigDecimal.valueOf(Double.parseDouble(surchargeRateTxt)).multiply(
                        BigDecimal.valueOf(Double.parseDouble(milesTxt)));

        RateCalculatorItem rateListItem = new RateCalculatorItem();
        EditText description = view.findViewById(R.id.editTextDescription);
        rateListItem.setDescription(description.getText().toString());
        rateListItem.setPrice(Utility.getBigDecimal(surchargeRateTxt));
        rateListItem.setQty(Utility.getBigDecimal(milesTxt));
        rateListItem.setTotal(Utility.getBigDecimal(totalDecimal.toString()));
        rateListItem.setType(itemType);
        rateListItem.setTotalWithTax(Utility.getBigDecimal(totalWithTax));

        FuelSurchargeCategory category = (FuelSurchargeCategory) surchargeCategorySpinner.getSelectedItem();
        category.setSurcharge(Double.parseDouble(rate.getText().toString().trim()));
        insertOrUpdateSettings(category);

        if (category != null) {
            rateListItem.setSelectedCategoryPosition(surchargeCategorySpinner.getSelectedItemPosition());
            rateListItem.setSurchargeRate(category.getSurcharge());
        }

        if(checkBox.isChecked()) {
            rateListItem.setTaxable(true);
            // The tax value comes from the hosting RateCalculatorActivity, so the fragment must
            // run inside that activity.
            rateListItem.setTax(((RateCalculatorActivity) getActivity()).getTax());
        } else {
            rateListItem.setTaxable(false);
            rateListItem.setTax(0d);
        }

        // On success the screen is popped and the target RateCalFragment is told with the request
        // code; a null result leaves the screen open.
        if (rateListItem.insertRateListItem(getAppContext()) != null) {
            getActivity().onBackPressed();
            ((RateCalFragment) getTargetFragment()).itemCallBack(getTargetRequestCode());
        }
    }

    /**
     * When no settings row exists yet (id -1), the current settings are inserted as they are and
     * the category is not applied. Otherwise the category is matched to a field by its title text
     * and itemType, as in getLightDuty, and the row is updated by its rowid.
     */
    private void insertOrUpdateSettings(FuelSurchargeCategory category) {

        if (appSettingInfo.getId() == -1) {
            appSettingInfo.insertSettingDetail(getAppContext());// Setting value 1st time
        } else {
            String title = category.getTitle();

            if ((getString(R.string.light_duty).equals(title))) {
                // Type 2 and any other value fall to the hook fields here, whereas getLightDuty
                // returns 0 for types outside 2 to 5.
                if (itemType == 3) appSettingInfo.setEnRouteLightDuty(category.getSurcharge());
                else if (itemType == 4) appSettingInfo.setTowRateLightDuty(category.getSurcharge());
                else if (itemType == 5) appSettingInfo.setServiceCallLightDuty(category.getSurcharge());
                else appSettingInfo.setHookLightDuty(category.getSurcharge());

            } else if ((getString(R.string.medium_duty).equals(title))) {
                if (itemType == 3) appSettingInfo.setEnRouteMediumDuty(category.getSurcharge());
                else if (itemType == 4) appSettingInfo.setTowRateMediumDuty(category.getSurcharge());
                else if (itemType == 5) appSettingInfo.setServiceCallMediumDuty(category.getSurcharge());
                else appSettingInfo.setHookMediumDuty(category.getSurcharge());

            } else if ((getString(R.string.heavy_duty).equals(title))) {
                if (itemType == 3) appSettingInfo.setEnRouteHeavyDuty(category.getSurcharge());
                else if (itemType == 4) appSettingInfo.setTowRateHeavyDuty(category.getSurcharge());
                else if (itemType == 5) appSettingInfo.setServiceCallHeavyDuty(category.getSurcharge());
                else appSettingInfo.setHookHeavyDuty(category.getSurcharge());
            }
            // The row is matched by the id loaded through the rowid column in onCreate.
            String[] params = new String[]{String.valueOf(appSettingInfo.getId())};
            appSettingInfo.updateSettingDetail(getAppContext(), "rowid =? ", params);
        }
    }

    /**
     * Reads the fields as saveItem does, but leaves the settings untouched and stores the typed
     * rate as the surcharge rate. It then rewrites the row of item through its content values; a
     * zero affected-row count leaves the screen open.
     */
    private void updateItem() {
        View view = getView();
        TextView rate = (TextView) view.findViewById(R.id.editTextSurchargeRate);
        TextView miles = (TextView) view.findViewById(R.id.editTextMiles);
        CheckBox checkBox = view.findViewById(R.id.isTaxable);
        TextView totaltxtView = view.findViewById(R.id.txtTotal);
        String totalWithTax = totaltxtView.getText().toString().trim();

        String rateTxt = rate.getText().toString().trim();
        String milesTxt = miles.getText().toString().trim();

        RateCalculatorItem rateListItem = new RateCalculatorItem();
        BigDecimal total =
                BigDecimal.valueOf(Double.parseDouble(rateTxt)).multiply(
                        BigDecimal.valueOf(Double.parseDouble(milesTxt)));

        EditText description = (EditText) view.findViewById(R.id.editTextDescription);
        rateListItem.setDescription(description.getText().toString());
        rateListItem.setPrice(Utility.getBigDecimal(rateTxt));
        rateListItem.setQty(Utility.getBigDecimal(milesTxt));
        rateListItem.setTotal(Utility.getBigDecimal(total.toString()));
        rateListItem.setType(itemType);
        rateListItem.setTotalWithTax(Utility.getBigDecimal(totalWithTax));

        FuelSurchargeCategory category = (FuelSurchargeCategory) surchargeCategorySpinner.getSelectedItem();

        if (category != null) {
            rateListItem.setSelectedCategoryPosition(surchargeCategorySpinner.getSelectedItemPosition());
            rateListItem.setSurchargeRate(Double.parseDouble(rateTxt));
        }

        if(checkBox.isChecked()) {
            rateListItem.setTaxable(true);
            rateListItem.setTax(((RateCalculatorActivity) getActivity()).getTax());
        } else {
            rateListItem.setTaxable(false);
            rateListItem.setTax(0d);
        }

        // item is non-null here, since the Update button is only visible in edit mode.
        String[] params = new String[]{String.valueOf(item.getId())};
        int rowEffected = RateCalculatorItem.updateRateListItem(getAppContext(), "rowid =? ", params, rateListItem.getContentValue(getAppContext()));
        if (rowEffected != 0) {
            getActivity().onBackPressed();
            ((RateCalFragment) getTargetFragment()).itemCallBack(getTargetRequestCode());
        }
    }

    /**
     * Captures the current selection, reloads the whole local history without the one-row clause
     * used in onCreate, and rebuilds the adapter so the categories reflect the refresh.
     */
    @Override
    public void onWebRequestSuccess(RequestModel callerClassInstance, String responseObject) {
        isRequestInitiated = false;
        progressBar.hideProgress();
        category = (FuelSurchargeCategory) surchargeCategorySpinner.getSelectedItem();
        if (callerClassInstance instanceof NationalFuelSurcharges) {
            fuelSurcharges = NationalFuelSurcharges.getFuelHistoricalDataFromLocalDB(getAppContext(),null);
            bindCategoryAdapter();
        }
    }

    /**
     * Keeps the error so that a rebuilt view can show it again through initProgressBar.
     */
    @Override
    public void onWebRequestFailure(RequestModel callerClassInstance, String errorMessage, String errorCode) {
        isRequestInitiated = false;
        progressBar.hideProgress();
        errMsg = errorMessage;
        progressBar.setTextViewText(errorMessage);
    }

    /**
     * Goes through getActivity() without a check, so it only works while the fragment is attached.
     */
    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * Only the negative button acts: it dismisses the Dialog kept in the view tag and leaves the
     * screen.
     */
    private void alertDialog(String message, String positiveButton) {
        Utility.createCustomAlertDialog(new CustomDialogFragment.IYesNoListener() {
            @Override
            public void onYesCustomDialog(String TAG, View view) {
            }

            @Override
            public void onNoCustomDialog(String TAG, View view) {
                Dialog dialog = (Dialog) view.getTag();
                dialog.dismiss();

                getActivity().onBackPressed();
            }
        }, message, positiveButton, CLASSTAG)
                .show(getActivity().getSupportFragmentManager(), CLASSTAG);
    }

    /**
     * Keeps the captured category if the fresh list contains it, by FuelSurchargeCategory
     * equality. Otherwise an edited item's stored position is used, or for a new line the default
     * the activity gives for itemType.
     */
    private int getSelection() {
        List<FuelSurchargeCategory> categoryList = getCategoryList();
        RateCalculatorActivity activity = (RateCalculatorActivity) getActivity();
        if (!categoryList.contains(category))
            return item == null ? activity.setSettingCategorySelectedItem(itemType) : item.getSelectedCategoryPosition();
        else
            return categoryList.indexOf(category);
    }

    /**
     * Maps itemType 3, 4, 2 and 5 to the en-route, tow-rate, hook and service-call light-duty
     * rates; any other type yields 0.
     */
    private double getLightDuty() {
        switch (itemType) {
            case 3:
                return appSettingInfo.getEnRouteLightDuty();

            case 4:
                return appSettingInfo.getTowRateLightDuty();

            case 2:
                return appSettingInfo.getHookLightDuty();

            case 5:
                return appSettingInfo.getServiceCallLightDuty();
        }
        return 0;
    }

    /**
     * Same itemType mapping as getLightDuty, for the heavy-duty rates.
     */
    private double getHeavyDuty() {
        switch (itemType) {
            case 3:
                return appSettingInfo.getEnRouteHeavyDuty();

            case 4:
                return appSettingInfo.getTowRateHeavyDuty();

            case 2:
                return appSettingInfo.getHookHeavyDuty();

            case 5:
                return appSettingInfo.getServiceCallHeavyDuty();
        }
        return 0;
    }

    /**
     * Same itemType mapping as getLightDuty, for the medium-duty rates.
     */
    private double getMeduimDuty() {
        switch (itemType) {
            case 3:
                return appSettingInfo.getEnRouteMeduimDuty();

            case 4:
                return appSettingInfo.getTowRateMeduimDuty();

            case 2:
                return appSettingInfo.getHookMeduimDuty();

            case 5:
                return appSettingInfo.getServiceCallMediumDuty();
        }
        return 0;
    }


    /**
     * Two decimals with a dot whatever the device locale, e.g. 27 gives 27.00; BigDecimal values
     * are rounded half up, so 0.125 gives 0.13.
     */
    private String getRoundedStr(BigDecimal decimal) {
        return String.format(Locale.US, "%.2f", decimal);
    }
}
