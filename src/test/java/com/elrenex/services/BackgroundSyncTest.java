/*
 * Runs BackgroundSyncService under Robolectric against the test server inherited from
 * MemberScreenTest, whose request log and data store the tests read and change. sync() starts the
 * service with the "scheduleAPIAction" action, waitForTables waits until every listed table has
 * rows, and requestsTo counts the log lines that hit one route. The tests check one request per
 * empty table, a refetch limited to a stale table, the daily RTC_WAKEUP alarm, the number of tries
 * for a failing route, and that the boot broadcast starts the service.
 */
package com.elrenex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.elrenex.MemberScreenTest;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The background sync of the cached tables, its daily alarm and its start after boot. */
public class BackgroundSyncTest extends MemberScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The cached tables a guest's sync fills, with the route each one comes from. */
    private static final Object[][] TABLES = {
            {AppContentProviderContract.ImportantNumbersDbModel.CONTENT_URI, "members/important_numbers"},
            {AppContentProviderContract.TweetDetailsDBModel.CONTENT_URI, "towpartners/tweets"},
            {AppContentProviderContract.IndustryDetailsDbModel.CONTENT_URI, "members/industry_links"},
            {AppContentProviderContract.ProfileStateDbModel.CONTENT_URI, "members/states"},
            {AppContentProviderContract.FuelSurchargeHistoricalDataDbModel.CONTENT_URI, "members/fuel_surcharges"},
            {AppContentProviderContract.BasicTowRatesDbModel.CONTENT_URI, "members/tow_rates_basic"},
            {AppContentProviderContract.NationalTowRatesDbModel.CONTENT_URI, "members/tow_rates_detail"},
            {AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI, "surefleet/inspection_questions"},
            {AppContentProviderContract.VehicleColorsDBModel.CONTENT_URI, "surefleet/vehicle_colors"},
            {AppContentProviderContract.VehicleMakeDBModel.CONTENT_URI, "surefleet/vehicle_makes"},
            {AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, "towpartners/saving_opportunities"},
    };

    /** The member's own tables, synced only while a member is logged in. */
    private static final Object[][] MEMBER_TABLES = {
            {AppContentProviderContract.ProfileAddressDbModel.CONTENT_URI, "members/address_for_entity"},
            {AppContentProviderContract.ProfileContactDbModel.CONTENT_URI, "members/contact_for_entity"},
            {AppContentProviderContract.ProfileEntityDbModel.CONTENT_URI, "members/entity"},
            {AppContentProviderContract.TowSearchProfileDbModel.CONTENT_URI, "members/tow_search_profile"},
    };

    private int rows(Uri uri) {
        // Counts every row of the table; try-with-resources closes the cursor even if the count
        // throws.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private int requestsTo(String route) {
        int count = 0;
        for (String line : server.log) {
            // The route must be followed by a query string, a space or the end of the line, so a
            // longer route that begins with the same text is not counted.
            if (line.contains("/" + route + "?") || line.contains("/" + route + " ") || line.endsWith("/" + route)) {
                count++;
            }
        }
        return count;
    }

    private void sync() {
        Intent intent = new Intent(app, BackgroundSyncService.class).setAction("scheduleAPIAction");
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, carrying the
        // scheduling action.
        Robolectric.buildService(BackgroundSyncService.class, intent).create().startCommand(0, 1);
    }

    private void waitForTables(Object[][] tables) {
        // Waits until no listed table is empty; one table with zero rows keeps it waiting.
        waitFor(() -> {
            for (Object[] table : tables) {
                if (rows((Uri) table[0]) == 0) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void syncFillsEmptyTablesOnceEachRefreshesOnlyStaleOnesAndRepeatsDaily() {
        // Signing in as a member makes the member tables sync too. The log is cleared so the
        // requests made while signing in are not counted.
        signIn(1001, "Active", 1001);
        server.log.clear();
        sync();
        waitForTables(TABLES);
        waitForTables(MEMBER_TABLES);
        for (Object[][] tables : new Object[][][] {TABLES, MEMBER_TABLES}) {
            for (Object[] table : tables) {
                // The route is used as the assertion message, so a failure names which table was
                // fetched more than once or not at all.
                assertEquals((String) table[1], 1, requestsTo((String) table[1]));
            }
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats every 86400000 ms, which is 24 hours.
        assertEquals(86400000L, alarm.getIntervalMs());

        server.log.clear();
        ContentValues old = new ContentValues();
        // Setting every vehicle-make row's last_updated_at to two days ago makes only that table
        // stale, since its rows are now older than one day.
        old.put("last_updated_at", System.currentTimeMillis() - 2 * 86400000L);
        app.getContentResolver().update(AppContentProviderContract.VehicleMakeDBModel.CONTENT_URI, old, null, null);
        sync();
        // Waits until no vehicle-make row is older than one day, which means the second sync has
        // rewritten them.
        waitFor(() -> {
            try (Cursor stale = app.getContentResolver().query(AppContentProviderContract.VehicleMakeDBModel.CONTENT_URI,
                    null, "last_updated_at < ?", new String[] {String.valueOf(System.currentTimeMillis() - 86400000L)}, null)) {
                return stale.getCount() == 0;
            }
        });
        assertEquals(1, requestsTo("surefleet/vehicle_makes"));
        // Only that one request was made, so the tables still fresh were not fetched again.
        assertEquals(1, server.log.size());
    }

    @Test
    public void aFailingRequestIsTriedFourTimesThenTheNextOneRunsOnce() {
        // Emptying the server's rates_tow.json data makes both tow-rate routes fail. The saved
        // rows are restored in finally so later tests see the full data even if the wait fails.
        List<Map<String, Object>> regions = server.store.table("rates_tow.json");
        List<Map<String, Object>> saved = new ArrayList<>(regions);
        regions.clear();
        try {
            server.log.clear();
            sync();
            waitFor(() -> rows(AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI) > 0);
        } finally {
            regions.addAll(saved);
        }
        // Each failing route is tried four times, the next route only once, and the basic-rates
        // table stays empty.
        assertEquals(4, requestsTo("members/tow_rates_basic"));
        assertEquals(4, requestsTo("members/tow_rates_detail"));
        assertEquals(1, requestsTo("surefleet/inspection_questions"));
        assertEquals(0, rows(AppContentProviderContract.BasicTowRatesDbModel.CONTENT_URI));
    }

    @Test
    public void bootCompletedStartsTheSyncService() {
        // Idling delivers the broadcast, whose receiver starts the service with no action, unlike
        // the scheduled "scheduleAPIAction" start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundSyncService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getAction() == null);
    }
}
