/*
 * Robolectric tests for the simple rate calculator. The tests seed items and settings straight
 * into the app's content provider, open RateCalculatorActivity, and check the running total, the
 * sheet rows, and what is stored after edits. The sheet, item editor, charge-line editor,
 * read-only list, payment, customer and e-mail screens are fragments that take turns in one
 * container, so shown() identifies the current step. The helpers idle the main looper after each
 * input, so text watchers and click handlers have run before a value is read. Totals follow one
 * rule throughout: price times quantity, plus tax on taxable lines, plus each line's fuel
 * surcharge only while the setting enables it.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.fragments.CustomerInfoFragment;
import com.elrenex.fragments.EmailFragment;
import com.elrenex.fragments.PaymentInfoFragment;
import com.elrenex.fragments.RateCalFragment;
import com.elrenex.fragments.RateListInfoFragement;
import com.elrenex.model.AppSettingInfo;
import com.elrenex.model.PaymentInfo;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.view.MoreHomeActivity;
import com.elrenex.view.RateCalculatorActivity;
import com.elrenex.view.SettingActivity;
import com.ftigroups.elrenex.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The simple rate calculator: sheet, items, charge lines, delete/view/pay/done, e-mail, settings. */
public class RateCalculatorTest extends AppTest {

    // Spinners report a selection when laid out, as on a device, not within setSelection.
    @BeforeClass
    public static void realSpinnerSelection() {
        // The property is set before any test in this class builds a spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinnerSelection() {
        // Cleared after the class so later test classes in the same JVM get the default shadow
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts a settings row with the given tax rate and fuel-surcharge switch; the other settings
     * keep the model's defaults.
     */
    private static void settings(double tax, boolean fuel) {
        AppSettingInfo info = new AppSettingInfo();
        info.setTaxRate(tax);
        info.setFuelsurchargeEnabled(fuel);
        info.insertSettingDetail(ctx());
    }

    /** Row A of the worked set: "widget", 10.00 x 2, taxable at 8.5. */
    private static void rowA() {
        row(1, "widget", "10.00", "2", true, 0);
    }

    /** Row B: en-route miles, 2.50 x 10, not taxable, surcharge 2.5. */
    private static void rowB() {
        row(3, "En Route Miles", "2.50", "10", false, 2.5);
    }

    /**
     * Writes one sheet line straight to the provider, bypassing the editor; the stored total is
     * price times quantity, e.g. rowB 2.50 x 10 = 25.00.
     */
    private static void row(int type, String description, String price, String qty, boolean taxable, double surcharge) {
        RateCalculatorItem item = new RateCalculatorItem();
        item.setType(type);
        item.setDescription(description);
        item.setPrice(new BigDecimal(price));
        item.setQty(new BigDecimal(qty));
        item.setTotal(new BigDecimal(price).multiply(new BigDecimal(qty)));
        item.setTaxable(taxable);
        // Taxable lines always get 8.5 here, whatever tax rate a test passes to settings().
        item.setTax(taxable ? 8.5 : 0);
        item.setSurchargeRate(surcharge);
        // Items (type 1) store -1, meaning no category; charge lines store the first category, 0.
        item.setSelectedCategoryPosition(type == 1 ? -1 : 0);
        item.insertRateListItem(ctx());
    }

    private static List<RateCalculatorItem> rows() {
        // Comes back null rather than empty when the sheet has no lines, which several tests
        // assert.
        return RateCalculatorItem.getSortedRateList(ctx());
    }

    private static RateCalculatorActivity calculator() {
        return Robolectric.buildActivity(RateCalculatorActivity.class).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Idling after setText lets the text watchers recompute the live total before the test
        // reads it.
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The message of the latest dialog, or null while that is the progress dialog. */
    /** Presses a button of the latest dialog: dialogButtonOK (yes, send) or dialogButtonCancel. */
    private static void answer(int button) {
        // Both buttons share these ids across the app's dialogs, so this works for delete, send
        // and new alike.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private static View sheetRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.simpleRateCalListView);
        // Binds a row view straight from the adapter, so a row can be checked even if it is not
        // laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void pick(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinnerSurchargeCategoty)).setSelection(position);
        idle();
    }

    /** Opens a charge line once the fuel history it fetches (and needs to list the categories) is in. */
    private static void chargeLine(Activity activity, int button) {
        click(activity, button);
        View bar = activity.findViewById(R.id.progressBar);
        // The progress bar is hidden once the fuel history has arrived, and only then are the
        // categories listed.
        waitFor(() -> bar.getVisibility() == View.GONE);
    }

    /** Taps the More list row with the given label and returns the intent it starts. */
    private static Intent fromMoreList(int label, Class<?> expected) {
        Intent intent = new Intent(ctx(), MoreHomeActivity.class).putExtra("fromApp", true);
        MoreHomeActivity more = Robolectric.buildActivity(MoreHomeActivity.class, intent).setup().get();
        ListView menu = more.findViewById(R.id.listView);
        // Every row is compared with the label, and a match is clicked; the loop goes on after it,
        // so only one row is expected to match.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (text(row, R.id.textViewMenuName).equals(more.getString(label))) {
                menu.performItemClick(row, i, i);
            }
        }
        // The started intent is checked against the expected screen before being handed back.
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static int settingRows() {
        // try-with-resources closes the cursor; the count is the number of settings rows, expected
        // to stay 0 or 1.
        try (Cursor cursor = ctx().getContentResolver().query(AppContentProviderContract.SettingDBModel.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void moreListRowOpensTheSheetWhichTotalsTheChargesWithTaxAndFuelSurcharge() {
        Intent started = fromMoreList(R.string.simple_rate_calculator, RateCalculatorActivity.class);
        RateCalculatorActivity empty = Robolectric.buildActivity(RateCalculatorActivity.class, started).setup().get();
        // With no lines the total reads $0.00, and View, Pay and Done stay disabled.
        assertEquals("$0.00", text(empty.getWindow().getDecorView(), R.id.txtViewRunningTotalValue));
        for (int id : new int[]{R.id.btnView, R.id.btnPay, R.id.btnDone}) {
            assertFalse(empty.findViewById(id).isEnabled());
        }

        rowA();
        rowB();
        row(1, "fee", "5.00", "1", false, 0);
        row(4, "Tow Miles", "3.00", "4", true, 3.0);
        settings(8.5, false);
        // The fuel surcharge is off, so only prices, quantities and tax count.
        RateCalculatorActivity fuelOff = calculator();
        // 20.00 + 25.00 + 5.00 + 12.00 + (20.00 + 12.00) x 8.5% = 64.72
        assertEquals("$64.72", text(fuelOff.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));
        View a = sheetRow(fuelOff, 0);
        assertEquals("Widget", text(a, R.id.txtDescription));
        // The tax label shows the rate with a space before the closing parenthesis, as printed.
        assertEquals("Tax(8.5% )", text(a, R.id.txtTax));
        // 20.00 x 8.5% = 1.70, and 20.00 + 1.70 = 21.70 below.
        assertEquals("$1.70", text(a, R.id.txtTaxValue));
        assertEquals("$21.70", text(a, R.id.txtTotalValue));
        // While the fuel surcharge is off, the en-route row hides its surcharge section.
        assertEquals(View.GONE, sheetRow(fuelOff, 1).findViewById(R.id.fuelSurchargeView).getVisibility());
        assertTrue(fuelOff.findViewById(R.id.btnDone).isEnabled());

        // Reads the settings back with their rowid so the update below changes that same row
        // instead of adding a second one.
        AppSettingInfo on = AppSettingInfo.getSettingInfo(ctx(), new String[]{"rowid", "*"}, null, null, null);
        on.setFuelsurchargeEnabled(true);
        on.updateSettingDetail(ctx(), "rowid =? ", new String[]{String.valueOf(on.getId())});
        RateCalculatorActivity fuelOn = calculator();
        // plus the per-mile surcharges of the en-route and tow lines, 2.50 + 3.00
        assertEquals("$70.22", text(fuelOn.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));
        View b = sheetRow(fuelOn, 1);
        // The surcharge is shown as the stored rate, 2.5, without currency format.
        assertEquals("2.5", text(b, R.id.txtfuelSurchargeValue));
        // 25.00 plus its 2.50 surcharge; the line is not taxable, which is why its tax view is
        // hidden.
        assertEquals("$27.50", text(b, R.id.txtTotalValue));
        assertEquals(View.GONE, b.findViewById(R.id.taxView).getVisibility());
        // 12.00 + 3.00 + 12.00 x 8.5%
        assertEquals("$16.02", text(sheetRow(fuelOn, 3), R.id.txtTotalValue));
    }

    @Test
    public void itemShowsItsLiveTotalWithAndWithoutTaxAndIsStoredAndEdited() {
        settings(8.5, false);
        RateCalculatorActivity activity = calculator();
        click(activity, R.id.btnItem);
        // A new item starts with a price of 0.00.
        assertEquals("0.00", text(activity.getWindow().getDecorView(), R.id.editTextPrice));
        type(activity, R.id.editTextDescription, "widget");
        type(activity, R.id.editTextPrice, "10.00");
        type(activity, R.id.editTextQty, "2");
        // Not taxable yet: 10.00 x 2 = 20.00.
        assertEquals("20.00", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        click(activity, R.id.isTaxable);
        // Taxable at the 8.5 setting: 20.00 + 1.70 = 21.70.
        assertEquals("21.70", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        type(activity, R.id.editTextQty, "3");
        type(activity, R.id.editTextPrice, "19.99");
        // 59.97 + 59.97 x 8.5% = 65.06745
        assertEquals("65.07", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        // A lone decimal point is no number: toggling the tax leaves the total as it was.
        type(activity, R.id.editTextQty, ".");
        click(activity, R.id.isTaxable);
        click(activity, R.id.isTaxable);
        // The "." quantity is not parsed as a number, and the total shown is 0.00.
        assertEquals("0.00", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        type(activity, R.id.editTextPrice, "10.00");
        type(activity, R.id.editTextQty, "2");
        // Saving takes the form back to the sheet, which the next assert checks.
        click(activity, R.id.btnSave);

        assertTrue(shown(activity) instanceof RateCalFragment);
        RateCalculatorItem stored = rows().get(0);
        assertEquals(1, stored.getType());
        // BigDecimal is compared with compareTo so a stored scale, such as 20.00 against 20, does
        // not matter.
        assertEquals(0, new BigDecimal("20").compareTo(stored.getTotal()));
        assertTrue(stored.isTaxable());
        assertEquals(8.5, stored.getTax(), 0);
        // The running total applies the stored 8.5 tax to the saved line: 20.00 + 1.70.
        assertEquals("$21.70", text(activity.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));

        sheetRow(activity, 0).findViewById(R.id.btnEdit).performClick();
        idle();
        assertEquals("10.00", text(activity.getWindow().getDecorView(), R.id.editTextPrice));
        // In edit mode Save is hidden, and Update replaces it.
        assertEquals(View.GONE, activity.findViewById(R.id.btnSave).getVisibility());
        click(activity, R.id.isTaxable);
        type(activity, R.id.editTextQty, "4");
        // The update changes the existing line instead of adding one: quantity 4 gives 40.00,
        // untaxed since taxable was switched off.
        click(activity, R.id.btnUpdate);
        assertEquals(1, rows().size());
        assertEquals(0, new BigDecimal("40").compareTo(rows().get(0).getTotal()));
        assertFalse(rows().get(0).isTaxable());
        assertEquals("$40.00", text(activity.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));
    }

    @Test
    public void itemAndChargeLineRejectABadDescriptionPriceQuantityOrMiles() {
        RateCalculatorActivity activity = calculator();
        click(activity, R.id.btnItem);
        // A blank description fails first, before price and quantity are looked at.
        type(activity, R.id.editTextDescription, " ");
        click(activity, R.id.btnSave);
        assertEquals(activity.getString(R.string.please_enter_item_description), dialogMessage());
        type(activity, R.id.editTextDescription, "Widget");
        // A price of 0 counts as missing.
        type(activity, R.id.editTextPrice, "0");
        click(activity, R.id.btnSave);
        assertEquals(activity.getString(R.string.please_enter_price), dialogMessage());
        type(activity, R.id.editTextPrice, "5");
        type(activity, R.id.editTextQty, "");
        click(activity, R.id.btnSave);
        assertEquals(activity.getString(R.string.please_enter_item_quantity), dialogMessage());
        // Back leaves the item form without saving, ready for the charge-line checks.
        activity.onBackPressed();
        idle();

        chargeLine(activity, R.id.btnTWMi);
        // A rate of 0.00 is refused with the same message as a zero price.
        type(activity, R.id.editTextSurchargeRate, "0.00");
        click(activity, R.id.btnSave);
        assertEquals(activity.getString(R.string.please_enter_price), dialogMessage());
        type(activity, R.id.editTextSurchargeRate, "2.50");
        type(activity, R.id.editTextMiles, "");
        click(activity, R.id.btnSave);
        assertEquals(activity.getString(R.string.please_enter_miles), dialogMessage());
        // None of the refused attempts stored a line, so the sheet is still empty (null).
        assertNull(rows());
    }

    @Test
    public void itemDescriptionAndCustomerNameTakeOrdinaryTextWithDots() {
        RateCalculatorActivity activity = calculator();
        click(activity, R.id.btnItem);
        // A trailing dot is stored unchanged.
        type(activity, R.id.editTextDescription, "Misc.");
        type(activity, R.id.editTextPrice, "5");
        click(activity, R.id.btnSave);
        assertEquals("Misc.", rows().get(0).getDescription());

        // Opens the customer step directly, without going through payment.
        activity.CustomerInfoFragment();
        idle();
        // Initials with dots and spaces pass as a name.
        type(activity, R.id.editTextCustomerName, "J. R. Smith");
        type(activity, R.id.editTextCustomerEmail, "jr@example.com");
        click(activity, R.id.btnComplete);
        assertTrue(shown(activity) instanceof RateListInfoFragement);
    }

    @Test
    public void chargeLineTakesTheDutyRateFromSettingsAndRemembersATypedOnHookRate() {
        // Tax 8 with the fuel surcharge on; the charge line takes its rates from this settings
        // row.
        settings(8, true);
        RateCalculatorActivity activity = calculator();
        chargeLine(activity, R.id.btnERMi);
        Spinner categories = activity.findViewById(R.id.spinnerSurchargeCategoty);
        // Three duty categories; position 1 is medium duty.
        assertEquals(3, categories.getCount());
        assertEquals(activity.getString(R.string.medium_duty), categories.getItemAtPosition(1).toString());
        // Position 0 starts at 1.00, and picking position 2 fills in 3.00.
        assertEquals("1.00", text(activity.getWindow().getDecorView(), R.id.editTextSurchargeRate));
        pick(activity, 2);
        assertEquals("3.00", text(activity.getWindow().getDecorView(), R.id.editTextSurchargeRate));
        // Before any miles are typed, the line total equals the rate.
        assertEquals("3.00", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        type(activity, R.id.editTextMiles, "10");
        type(activity, R.id.editTextSurchargeRate, "2.50");
        // 10 miles x 2.50 = 25.00.
        assertEquals("25.00", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        click(activity, R.id.isTaxable);
        // Taxable at 8: 25.00 + 2.00 = 27.00.
        assertEquals("27.00", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        click(activity, R.id.isTaxable);
        type(activity, R.id.editTextMiles, ".");
        click(activity, R.id.isTaxable);
        click(activity, R.id.isTaxable);
        // The "." miles give a total of 0.00, as with the item's quantity.
        assertEquals("0.00", text(activity.getWindow().getDecorView(), R.id.txtTotal));
        type(activity, R.id.editTextMiles, "10");
        // Commas, digits and dots in the description are accepted.
        type(activity, R.id.editTextDescription, "Tow rate, 2nd vehicle.");
        click(activity, R.id.btnSave);

        RateCalculatorItem line = rows().get(0);
        assertEquals("Tow rate, 2nd vehicle.", line.getDescription());
        assertEquals(3, line.getType());
        // The line keeps category position 2, and the typed 2.50 as its surcharge rate.
        assertEquals(2, line.getSelectedCategoryPosition());
        assertEquals(2.5, line.getSurchargeRate(), 0);
        assertEquals(0, new BigDecimal("25").compareTo(line.getTotal()));
        // 25.00 plus the 2.50 surcharge, fuel surcharge being on
        assertEquals("$27.50", text(activity.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));

        // Editing the line without changes keeps its typed rate as the surcharge.
        sheetRow(activity, 0).findViewById(R.id.btnEdit).performClick();
        idle();
        // Editing a charge line fetches the fuel history again, so the test waits for the progress
        // bar to hide.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("2.50", text(activity.getWindow().getDecorView(), R.id.editTextSurchargeRate));
        click(activity, R.id.btnUpdate);
        assertEquals(2.5, rows().get(0).getSurchargeRate(), 0);
        assertEquals("$27.50", text(activity.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));

        for (int i = 0; i < 2; i++) {
            chargeLine(activity, R.id.btnHook);
            // The first on-hook line opens at 1.00, and the second at the 4.00 typed into the
            // first, so the typed rate is saved into the settings.
            assertEquals(i == 0 ? "1.00" : "4.00", text(activity.getWindow().getDecorView(), R.id.editTextSurchargeRate));
            type(activity, R.id.editTextSurchargeRate, "4.00");
            click(activity, R.id.btnSave);
        }
        // Remembering rates updates the one settings row instead of inserting another.
        assertEquals(1, settingRows());
        assertEquals(4.0, AppSettingInfo.getSettingInfo(ctx(), null, null, null, null).getHookLightDuty(), 0);
        // The en-route line's rate went to the en-route heavy setting, not the on-hook one.
        assertEquals(2.5, AppSettingInfo.getSettingInfo(ctx(), null, null, null, null).getEnRouteHeavyDuty(), 0);
        // The en-route heavy rate became 2.50 above, while the on-hook heavy rate stays at 3.0.
        assertEquals(3.0, AppSettingInfo.getSettingInfo(ctx(), null, null, null, null).getHookHeavyDuty(), 0);
        // The tax rate of 8 is left as it was.
        assertEquals(8.0, AppSettingInfo.getSettingInfo(ctx(), null, null, null, null).getTaxRate(), 0);
    }

    @Test
    public void deleteAndViewAskAndShowTheLinesReadOnly() {
        rowA();
        rowB();
        RateCalculatorActivity activity = calculator();
        sheetRow(activity, 1).findViewById(R.id.btnDelete).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_are_you_sure), dialogMessage());
        // Cancel keeps both lines.
        answer(R.id.dialogButtonCancel);
        assertEquals(2, rows().size());
        sheetRow(activity, 1).findViewById(R.id.btnDelete).performClick();
        idle();
        answer(R.id.dialogButtonOK);
        assertEquals(1, rows().size());
        ListView list = activity.findViewById(R.id.simpleRateCalListView);
        assertEquals(1, list.getAdapter().getCount());
        // No settings row exists in this test; the sheet shows rowA's 20.00, while the read-only
        // line below still shows 21.70 from the item's own 8.5 tax.
        assertEquals("$20.00", text(activity.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));

        click(activity, R.id.btnView);
        assertTrue(shown(activity) instanceof RateListInfoFragement);
        // The read-only list hides its own View button.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonView).getVisibility());
        ListView read = activity.findViewById(R.id.gridView);
        View line = read.getAdapter().getView(0, null, read);
        assertEquals("Price : $10.00", text(line, R.id.textViewLine1));
        assertEquals("Tax : 8.5% ", text(line, R.id.textViewLine3));
        assertEquals("Total : $21.70", text(line, R.id.textViewLine4));
        // The line bound again for an item without a description shows no header.
        ((RateCalculatorItem) read.getAdapter().getItem(0)).setDescription("");
        // Binding again with the old row view passed as convertView clears the header, so recycled
        // rows do not keep a stale description.
        assertEquals("", text(read.getAdapter().getView(0, line, read), R.id.textViewHeader));
        activity.onBackPressed();
        idle();

        // Confirmed after the sheet has given way to another screen: the line still goes.
        sheetRow(activity, 0).findViewById(R.id.btnDelete).performClick();
        idle();
        // The item form replaces the sheet while the delete dialog is still open.
        click(activity, R.id.btnItem);
        answer(R.id.dialogButtonOK);
        // The confirmed delete removed the last line even though the sheet was no longer shown.
        assertNull(rows());
        activity.onBackPressed();
        idle();
        assertEquals("$0.00", text(activity.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));
        // With no lines left, View and Pay are disabled again.
        assertFalse(activity.findViewById(R.id.btnView).isEnabled());
        assertFalse(activity.findViewById(R.id.btnPay).isEnabled());
    }

    @Test
    public void payThenDoneTakePaymentAndCustomerAndNewClearsEverything() {
        rowA();
        RateCalculatorActivity activity = calculator();
        click(activity, R.id.btnPay);
        assertTrue(shown(activity) instanceof PaymentInfoFragment);
        Spinner paid = activity.findViewById(R.id.spinnerPaid);
        paid.setSelection(1);
        // Position 1 of the paid spinner is the "yes" string.
        assertEquals(activity.getString(R.string.yes), paid.getSelectedItem());
        idle();
        type(activity, R.id.editTextAmount, "21.70");
        click(activity, R.id.btnSave);
        // An amount without a payment type is refused before the amount is checked.
        assertEquals(activity.getString(R.string.please_enter_payment_type), dialogMessage());
        ((Spinner) activity.findViewById(R.id.spinnerPaymentType)).setSelection(1);
        idle();
        type(activity, R.id.editTextAmount, "0");
        click(activity, R.id.btnSave);
        // An amount of 0 counts as missing.
        assertEquals(activity.getString(R.string.please_enter_amount), dialogMessage());
        type(activity, R.id.editTextAmount, "21.70");
        click(activity, R.id.btnSave);
        assertTrue(shown(activity) instanceof RateCalFragment);
        PaymentInfo payment = PaymentInfo.getPaymentInfo(ctx(), null, null, null, null);
        // The payment is stored as 21.70, matching rowA's total.
        assertEquals(0, new BigDecimal("21.70").compareTo(payment.getPaymentAmount()));

        click(activity, R.id.btnDone);
        // Done reopens the payment step with the stored amount filled in.
        assertEquals("21.70", text(activity.getWindow().getDecorView(), R.id.editTextAmount));
        click(activity, R.id.btnSave);
        assertTrue(shown(activity) instanceof CustomerInfoFragment);
        type(activity, R.id.editTextCustomerName, "John Smith");
        // "john@" has no domain, so it is refused.
        type(activity, R.id.editTextCustomerEmail, "john@");
        click(activity, R.id.btnComplete);
        assertEquals(activity.getString(R.string.please_enter_valid_email), dialogMessage());
        type(activity, R.id.editTextCustomerEmail, "john@example.com");
        click(activity, R.id.btnComplete);
        assertTrue(shown(activity) instanceof RateListInfoFragement);
        // Once customer details are in, the read-only list offers the E-mail button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEmail).getVisibility());

        click(activity, R.id.btnNew);
        assertEquals(activity.getString(R.string.you_will_lose_this_information_proceed), dialogMessage());
        // Confirming New clears the lines and the payment and returns to an empty sheet.
        answer(R.id.dialogButtonOK);
        assertTrue(shown(activity) instanceof RateCalFragment);
        assertNull(rows());
        // A payment row is still returned, but with no amount.
        assertNull(PaymentInfo.getPaymentInfo(ctx(), null, null, null, null).getPaymentAmount());
        assertEquals("$0.00", text(activity.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));
        assertFalse(activity.findViewById(R.id.btnDone).isEnabled());
    }

    @Test
    public void emailChecksEachAddressAndTheServerRecordsTheMailThenTheSheetIsCleared() {
        settings(8.5, false);
        rowA();
        RateCalculatorActivity activity = calculator();
        Bundle customer = new Bundle();
        customer.putString("customer_name", "John Smith");
        customer.putString("customer_email", "john@example.com");
        // Loads the read-only list with customer details, skipping payment and the customer form.
        activity.loadRateListInfoFragment(customer);
        idle();
        click(activity, R.id.btnEmail);
        assertTrue(shown(activity) instanceof EmailFragment);
        View mail = activity.findViewById(R.id.fragmentContainer);
        assertEquals("john@example.com", text(mail, R.id.editTextEmailTo));
        // The customer name is used as the mail subject.
        assertEquals("John Smith", text(mail, R.id.editTextEmailSubject));

        type(activity, R.id.editTextEmailTo, "john@example.com,boss");
        shadowOf(activity).clickMenuItem(R.id.sendMenu);
        idle();
        // Each address is checked alone, and the message names the first bad one after a space.
        assertEquals(activity.getString(R.string.please_enter_valid_email) + " boss", dialogMessage());

        // The app decodes the address after checking it, so the server sees "a b@example.com".
        type(activity, R.id.editTextEmailTo, "a%20b@example.com");
        shadowOf(activity).clickMenuItem(R.id.sendMenu);
        idle();
        assertEquals(activity.getString(R.string.send_email_msg), dialogMessage());
        answer(R.id.dialogButtonOK);
        waitFor(() -> "not an e-mail address: a b@example.com".equals(dialogMessage()));
        // The server refused the send, and the sheet kept its line.
        assertEquals(1, rows().size());

        List<Map<String, Object>> sent = server.store.table("sent_mail");
        // The size before sending is the index where the new mail record will land.
        int before = sent.size();
        // Done on an empty field leaves the comma it adds.
        TextView to = activity.findViewById(R.id.editTextEmailTo);
        type(activity, R.id.editTextEmailTo, "");
        to.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(",", to.getText().toString());
        type(activity, R.id.editTextEmailTo, "john@example.com,boss@example.com");
        // Done on the keyboard closes the last address, and each address becomes a chip.
        to.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // After Done, each address is a chip (an ImageSpan), two in all.
        assertEquals(2, to.getEditableText().getSpans(0, to.length(), ImageSpan.class).length);
        shadowOf(activity).clickMenuItem(R.id.sendMenu);
        idle();
        answer(R.id.dialogButtonOK);
        // A successful send finishes the calculator.
        waitFor(activity::isFinishing);
        Map<String, Object> recorded = sent.get(before);
        // The recipients are stored as a list, one entry per chip.
        assertEquals(Arrays.asList("john@example.com", "boss@example.com"), recorded.get("to"));
        assertEquals("John Smith", recorded.get("subject"));
        String body = (String) recorded.get("message");
        // Each line is written as <br/>-separated fields, rowA giving price 10.00, quantity 2, tax
        // 8.5 and total 21.70.
        assertTrue(body, body.contains("<br/>widget<br/>Price : $10.00<br/>Miles/Quantity : 2<br/>Sales Tax Rate : 8.5% <br/>Total : $21.70<br/>"));
        assertTrue(body, body.endsWith("Running Total: $21.70<br/>"));
        assertEquals(activity.getString(R.string.email_send_to_server_successfully), ShadowToast.getTextOfLatestToast());
        // The successful send also cleared the sheet.
        assertNull(rows());
    }

    @Test
    public void theTaxStoredWithAnItemIsReadBack() {
        rowA();
        // No settings row exists here, so the rate must come from rowA's stored 8.5.
        assertEquals(8.5, RateCalculatorItem.getUpdatedTaxRate(ctx()), 0);
    }

    @Test
    public void settingsAreValidatedSavedAndUsedByTheCalculator() {
        // Two items, one taxable and one not, to see which one the new tax reaches.
        row(1, "widget", "10.00", "2", true, 0);
        row(1, "fee", "5.00", "1", false, 0);
        Intent started = fromMoreList(R.string.setting, SettingActivity.class);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        View form = activity.findViewById(R.id.fragmentContainer);
        // With no settings saved, the form shows defaults: tax 0.00, medium-duty tow 2.00.
        assertEquals("0.00", text(form, R.id.editTextTaxRate));
        assertEquals("2.00", text(form, R.id.editTextTowRatemediumDuty));
        // The name row is hidden when the settings screen is opened from the More list.
        assertEquals(View.GONE, activity.findViewById(R.id.nameView).getVisibility());

        // Each case pairs a typed tax with a string resource name; names are used because the
        // table is strings.
        String[][] wrong = {{"", "please_enter_tax_rate"}, {"0", "tax_rate_should_be_greater_than_min_tax_rate"},
                {"100.01", "tax_rate_should_be_less_than_taxable_amount"}};
        for (String[] tax : wrong) {
            type(activity, R.id.editTextTaxRate, tax[0]);
            click(activity, R.id.btnSave);
            // getIdentifier turns the resource name into an id at run time.
            int message = activity.getResources().getIdentifier(tax[1], "string", activity.getPackageName());
            assertEquals(activity.getString(message), dialogMessage());
        }
        // 100 passes the upper bound that 100.01 failed; the save then stops at the empty
        // heavy-duty service-call field.
        type(activity, R.id.editTextTaxRate, "100");
        type(activity, R.id.editTextServiceCallHeavyDuty, "");
        click(activity, R.id.btnSave);
        assertEquals(activity.getString(R.string.please_enter_valid_category_data), dialogMessage());
        // None of the refused saves wrote a settings row.
        assertEquals(0, settingRows());

        type(activity, R.id.editTextServiceCallHeavyDuty, "3");
        type(activity, R.id.editTextTaxRate, "7.5");
        type(activity, R.id.editTextTowRateLightDuty, "4.5");
        click(activity, R.id.isFuelSurcharge);
        click(activity, R.id.btnSave);
        // A valid save finishes the settings screen.
        assertTrue(activity.isFinishing());
        AppSettingInfo saved = AppSettingInfo.getSettingInfo(ctx(), null, null, null, null);
        assertEquals(7.5, saved.getTaxRate(), 0);
        assertEquals(4.5, saved.getTowRateLightDuty(), 0);
        assertTrue(saved.isFuelsurchargeEnabled());
        // the new tax reaches the taxable row only
        assertEquals(7.5, rows().get(0).getTax(), 0);
        // The non-taxable fee keeps a tax of 0.
        assertEquals(0, rows().get(1).getTax(), 0);

        RateCalculatorActivity calculator = calculator();
        // 20.00 + 5.00 + 20.00 x 7.5% = 26.50
        assertEquals("$26.50", text(calculator.findViewById(R.id.fragmentContainer), R.id.txtViewRunningTotalValue));
        chargeLine(calculator, R.id.btnTWMi);
        // The tow-miles line opens with the light-duty tow rate just saved, 4.50.
        assertEquals("4.50", text(calculator.getWindow().getDecorView(), R.id.editTextSurchargeRate));
    }
}
