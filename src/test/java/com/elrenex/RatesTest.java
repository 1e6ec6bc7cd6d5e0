/*
 * Robolectric tests that launch the tow-rate, fuel-surcharge, important-number and industry-link
 * screens against the test server, wait for their adapters to fill, then check row text, dialogs
 * and started intents. The helpers build adapter views directly and read their labels, so results
 * do not depend on scrolling or layout. Tests that empty a server table first copy its rows and
 * put them back in a finally block, so later tests see the same data. Member status comes from
 * shared preferences written before the activity starts.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrenex.database.DatabaseHelper;
import com.elrenex.preference.AppPreference;
import com.elrenex.view.ImportantNumberActivity;
import com.elrenex.view.IndustryLinksActivity;
import com.elrenex.view.NationalFuelSurchargeRatesActvity;
import com.elrenex.view.NationalTowRateActivity;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Tow-rate averages, fuel surcharges and their history, important numbers and industry links. */
public class RatesTest extends AppTest {

    /**
     * The view found by id is cast to TextView, so an id naming any other view type throws
     * ClassCastException instead of failing an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String group(ExpandableListView list, int group) {
        // Builds a fresh collapsed group view with no convertView, so the text is exactly what the
        // adapter renders for that group.
        return text(list.getExpandableListAdapter().getGroupView(group, false, null, list), R.id.towRateListItem);
    }

    private static String child(ExpandableListView list, int group, int child) {
        return text(list.getExpandableListAdapter().getChildView(group, child, false, null, list), R.id.lblListItem);
    }

    private static ExpandableListView towRates(NationalTowRateActivity activity, int groups) {
        ExpandableListView list = activity.findViewById(R.id.expandablelistView);
        // Both a set adapter and the exact group count are required, so a list that is still empty
        // or half loaded does not pass. Guests get 6 groups and members get 8, so the count also
        // tells which layout loaded.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == groups);
        return list;
    }

    private static ListView list(android.app.Activity activity, int rows) {
        ListView list = activity.findViewById(R.id.listView);
        // The same exact-count wait for plain lists; passing 0 waits for a set adapter with no
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static void click(ListView list, int position) {
        // The row view, position and id are all given the same index; idling the main looper
        // afterward runs any posted work, such as dialogs or activity starts, before the
        // assertions.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestSeesTheSixNationalAveragesAndATapGetsTheMembersOnlyDialog() {
        NationalTowRateActivity activity = Robolectric.setupActivity(NationalTowRateActivity.class);
        ExpandableListView list = towRates(activity, 6);

        // Guest labels carry no dollar sign, while the member rows below do.
        assertEquals("Light Duty Private : 95.00", group(list, 0));
        assertEquals("Heavy Duty Police : 400.00", group(list, 5));
        // With no group expanded, flat position 0 is the first group header. For a guest the tap
        // shows the members-only dialog and the group stays collapsed.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.this_content_is_only_available_to_sureEcosystem_members), dialogMessage());
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void memberSeesEightNationalGroupsEachOpeningToTheFourRegions() {
        // commit writes synchronously, so member id 7 is stored before setupActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreference.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(AppPreference.PREFERENCE_MEMBER_ID, 7).commit();
        ExpandableListView list = towRates(Robolectric.setupActivity(NationalTowRateActivity.class), 8);

        assertEquals("Light Duty Private : $95.00", group(list, 0));
        assertEquals("Light Duty PPI : $2.75", group(list, 6));
        assertEquals("Heavy Duty PPI : $4.25", group(list, 7));
        // Children of group 0 list regions by index, from Midwest at 0 to West at 3.
        assertEquals("Midwest : $90.00", child(list, 0, 0));
        assertEquals("West : $105.00", child(list, 0, 3));
        assertEquals("South : $3.75", child(list, 7, 2));
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void serverErrorFillsTheEmptyViewOrLeavesTheCachedRatesWithTheErrorAbove() {
        // The list is changed in place, so clearing it empties what the server returns for this
        // table.
        List<Map<String, Object>> regions = server.store.table("rates_tow.json");
        List<Map<String, Object>> saved = new ArrayList<>(regions);
        String error = "no tow rate averages recorded";
        try {
            regions.clear();
            // Nothing is cached yet, so the error text fills the empty view.
            NationalTowRateActivity first = Robolectric.setupActivity(NationalTowRateActivity.class);
            waitFor(() -> error.equals(text(first.getWindow().getDecorView(), R.id.empty_view_text)));

            // One successful load with the rows restored caches the six averages.
            regions.addAll(saved);
            towRates(Robolectric.setupActivity(NationalTowRateActivity.class), 6);

            regions.clear();
            // With the server emptied again, the error goes to errorTextView and the cached rows
            // stay in guest format.
            NationalTowRateActivity cached = Robolectric.setupActivity(NationalTowRateActivity.class);
            waitFor(() -> error.equals(text(cached.getWindow().getDecorView(), R.id.errorTextView)));
            assertEquals("Light Duty Private : 95.00", group(towRates(cached, 6), 0));
        } finally {
            // The rows are restored even when an assertion failed above.
            regions.clear();
            regions.addAll(saved);
        }
    }

    @Test
    public void fuelSurchargeShowsTheNewestPriceAndPerMileRates() {
        NationalFuelSurchargeRatesActvity activity = Robolectric.setupActivity(NationalFuelSurchargeRatesActvity.class);
        ListView list = list(activity, 7);

        assertEquals("NATIONAL FUEL SURCHARGE", text(list.getAdapter().getView(0, null, list), R.id.headerView));
        // The expected text is built from the resource plus two spaces and a %s placeholder,
        // formatted with the price and date, so it follows any change to the resource wording.
        assertEquals(String.format(activity.getString(R.string.the_current_national_fuel_surcharge_rate_based_upon)
                + "  %s .", "$3.25", "01-15-2018"), text(list.getAdapter().getView(1, null, list), R.id.chiledTxtView));
        assertEquals("Light Duty Fuel Surcharge : $0.12", text(list.getAdapter().getView(3, null, list), R.id.chiledTxtView));
        assertEquals("Heavy Duty Fuel Surcharge : $0.25", text(list.getAdapter().getView(5, null, list), R.id.chiledTxtView));
        // Row 1, the current-rate sentence, is not clickable; row 6, the history heading, is.
        assertFalse(list.getAdapter().isEnabled(1));
        assertTrue(list.getAdapter().isEnabled(6));
    }

    @Test
    public void historyHeadingOpensOneGroupPerDateWithItsPerMileRates() {
        NationalFuelSurchargeRatesActvity activity = Robolectric.setupActivity(NationalFuelSurchargeRatesActvity.class);
        // Tapping row 6 fills the expandable history list with one group per date, newest first:
        // 01-15-2018 at index 0 and 11-13-2017 at index 2.
        click(list(activity, 7), 6);
        ExpandableListView history = activity.findViewById(R.id.expandablelistView);
        ExpandableListAdapter adapter = history.getExpandableListAdapter();

        assertEquals(3, adapter.getGroupCount());
        assertEquals("01-15-2018 : $3.25", group(history, 0));
        assertEquals("11-13-2017 : $2.95", group(history, 2));
        // Within a date group, index 0 is the light-duty per-mile rate and index 2 the heavy-duty
        // one.
        assertEquals("Light Duty Per Mile : $0.12", child(history, 0, 0));
        assertEquals("Heavy Duty Per Mile : $0.21", child(history, 2, 2));
    }

    @Test
    public void importantNumbersOfThisAppListAndATapDialsTheNumber() {
        Application app = RuntimeEnvironment.getApplication();
        // With READ_PHONE_STATE denied, tapping row 1 is still expected to start ACTION_DIAL with
        // a tel: URI for that row's number.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ListView list = list(Robolectric.setupActivity(ImportantNumberActivity.class), 2);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Roadside Assistance", text(row, R.id.textViewimportantNumberName));
        assertEquals("800-555-0100", text(row, R.id.textViewimportantPhoneNumber));
        click(list, 1);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:800-555-0101", dial.getDataString());
    }

    @Test
    public void importantNumbersOfflineWithNothingCachedShowsTheDialogThatLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network reads as offline; with no cached numbers, the activity shows the
        // connectivity dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ImportantNumberActivity activity = Robolectric.setupActivity(ImportantNumberActivity.class);

        assertEquals(activity.getString(R.string.network_connectivity_error_message), dialogMessage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // Pressing OK in that dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void industryLinksListAndATapOpensTheLink() {
        IndustryLinksActivity activity = Robolectric.setupActivity(IndustryLinksActivity.class);
        ListView list = list(activity, 2);

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Diesel Price Index", text(row, R.id.textViewTitle));
        assertEquals("Weekly national diesel prices.", text(row, R.id.textViewDescription));
        click(list, 1);
        // The link intent is read from the activity's shadow, while the dial intent above is read
        // from the application's.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/diesel", view.getDataString());
    }

    @Test
    public void industryLinksGoneFromTheServerLeaveNoCachedRowsBehind() {
        // A first load caches both links before the server table is emptied.
        list(Robolectric.setupActivity(IndustryLinksActivity.class), 2);
        List<Map<String, Object>> links = server.store.table("rates_links.json");
        List<Map<String, Object>> saved = new ArrayList<>(links);
        try {
            links.clear();
            IndustryLinksActivity activity = Robolectric.setupActivity(IndustryLinksActivity.class);
            // Waiting for zero rows shows that the cached links were dropped, not kept, when the
            // server returned none.
            list(activity, 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view_text).getVisibility());
        } finally {
            links.clear();
            links.addAll(saved);
        }
    }

    @Test
    public void databaseUpgradeRecreatesTheTowRateTables() {
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Runs the version 10 to 11 upgrade on the live database. The query throws if
        // NorthEastTowRatesTable is missing, so the test passes only when the upgrade recreated
        // it. close releases the cursor.
        helper.onUpgrade(db, 10, 11);
        db.query("NorthEastTowRatesTable", null, null, null, null, null, null).close();
    }
}
