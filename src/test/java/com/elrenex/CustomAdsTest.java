/*
 * Drives the member ads flow against the in-process stub server. loginAndOpenScreen stores an
 * Active member and opens MoreHomeActivity, which starts the ads sync. Each test then polls the
 * ads and ad-image tables through the content resolver with waitFor and count. The tests cover
 * storing the served ads, showing one ad per orientation and opening its link, an ad that arrives
 * without its image, cleanup at logout, and the sync service's timer thread ending.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.CustomAdsSyncService;
import com.elrenex.view.MoreHomeActivity;
import com.elrenex.widgets.CustomAdsView;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Map;
import java.util.Set;

/** Member ads: fetched by CustomAdsSyncService, shown in a BaseActivity screen, dropped at logout. */
public class CustomAdsTest extends AppTest {

    private static final Uri ADS = AppContentProviderContract.CustomAdsDBModel.CONTENT_URI;
    private static final Uri IMAGES = AppContentProviderContract.CustomAdsImageDBModel.CONTENT_URI;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void screenBindsTheSyncServiceWhichStoresTheMembersAds() {
        MoreHomeActivity activity = loginAndOpenScreen();
        // A second start on the same service, as a re-bind does, schedules a new task.
        activity.startCustomAdsSync();
        // The sync runs on a background thread, so the test polls until the table holds the four
        // ads the stub serves.
        waitFor(() -> count(ADS, null) == 4);

        assertTrue(server.log.stream().anyMatch(line -> line.startsWith("GET /towpartners/ads?memberStatus=Active")));
        // Each stored ad must carry the member's status, start as not yet shown (isActiveAds 0)
        // and have an id from 1 to 4.
        assertEquals(4, count(ADS, "member_status = ? AND isActiveAds = ? AND i_id <= ?", "Active", "0", "4"));
        assertEquals(1, count(IMAGES, "i_id = ? AND s_320X50 LIKE ? AND s_533X50 LIKE ?", "3",
                "%/images/ads_3_portrait.png", "%/images/ads_3_landscape.png"));
    }

    @Test
    public void screenShowsAStoredAdForItsOrientationAndTapOpensItsLink() {
        loginAndOpenScreen();
        waitFor(() -> count(ADS, null) == 4);
        // Built with a controller, so the same screen can be recreated later when the orientation
        // changes.
        ActivityController<MoreHomeActivity> controller = Robolectric.buildActivity(MoreHomeActivity.class).setup();
        // 320 is the width of the portrait image, matching the s_320X50 column. The landscape
        // image is 533 wide.
        waitForAdImageOfWidth(controller.get(), 320);
        // Showing an ad sets its isActiveAds to 1, so this shows that ad 1 was the one displayed.
        waitFor(() -> count(ADS, "i_id = ? AND isActiveAds = ?", "1", "1") == 1);
        assertTrue(new File(context.getFilesDir(), "customAds/ads_1_portrait.png").exists());

        CustomAdsView adView = controller.get().findViewById(R.id.customAddView);
        // Robolectric records the intent the tap starts instead of opening a browser.
        adView.getImageView().performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/ads/1", intent.getDataString());

        // Turned to landscape, the recreated screen shows the same ad's landscape image.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        waitForAdImageOfWidth(controller.get(), 533);
        assertTrue(new File(context.getFilesDir(), "customAds/ads_1_landscape.png").exists());

        // A new screen shows the next ad not shown yet.
        Robolectric.setupActivity(MoreHomeActivity.class);
        // The new screen's choice shows up as ad 2's row becoming active.
        waitFor(() -> count(ADS, "i_id = ? AND isActiveAds = ?", "2", "1") == 1);
    }

    @Test
    public void anAdSentWithoutItsImageLeavesTheAdsAfterItStored() {
        MoreHomeActivity activity = loginAndOpenScreen();
        waitFor(() -> count(ADS, null) == 4);
        // The first ad now comes without its image, and with three ads left the service asks again.
        Map<String, Object> first = server.store.table("ads.json").get(0);
        // remove returns the image value so finally can put it back, since the stub's table is
        // shared with later tests.
        Object portrait = first.remove("portrait");
        try {
            // Deleting ad 4 leaves three ads stored. The test passes only once the table is back
            // to four, so the ads after the imageless first one were stored too.
            context.getContentResolver().delete(ADS, "i_id = ?", new String[]{"4"});
            activity.startCustomAdsSync();
            waitFor(() -> count(ADS, null) == 4);
        } finally {
            first.put("portrait", portrait);
        }
    }

    @Test
    public void logoutDeletesTheAdsAndTheirFiles() {
        loginAndOpenScreen();
        waitFor(() -> count(ADS, null) == 4);
        MoreHomeActivity activity = Robolectric.setupActivity(MoreHomeActivity.class);
        waitForAdImageOfWidth(activity, 320);

        // The click goes through the activity's options-menu handling, as a real tap on Logout
        // would.
        shadowOf(activity).clickMenuItem(R.id.logoutMenu);

        assertFalse(AppPreference.isUserLoggedIn(context));
        assertEquals(0, count(ADS, null) + count(IMAGES, null));
        // list() returns null for a missing folder, so this also requires the folder to remain,
        // just empty.
        assertEquals(0, new File(context.getFilesDir(), "customAds").list().length);
    }

    @Test
    public void destroyingTheSyncServiceEndsItsTimerThread() {
        // Threads that already exist are recorded first, so the new thread named "Timer-"
        // (java.util.Timer's default thread name) is the one create() started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<CustomAdsSyncService> service = Robolectric.buildService(CustomAdsSyncService.class).create();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        service.get().startTimer();
        service.destroy();
        // The timer thread ends some time after destroy, so the test polls instead of checking
        // once.
        waitFor(() -> !timer.isAlive());
    }

    /** A member with status Active is logged in, and a BaseActivity screen is opened. */
    private MoreHomeActivity loginAndOpenScreen() {
        ContentValues member = new ContentValues();
        member.put("id", "1001");
        member.put("number", "123456");
        member.put("member_status", "Active");
        context.getContentResolver().insert(AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, member);
        // Together with the member row, this puts the app in the logged-in state that the logout
        // test later checks is cleared.
        AppPreference.storeUserDetails(context, null);
        return Robolectric.setupActivity(MoreHomeActivity.class);
    }

    private static void waitForAdImageOfWidth(MoreHomeActivity activity, int width) {
        CustomAdsView adView = activity.findViewById(R.id.customAddView);
        // Compares the decoded bitmap's width, not only visibility, so the test proves which
        // orientation's image is on screen.
        waitFor(() -> adView.getVisibility() == View.VISIBLE
                && adView.getImageView().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) adView.getImageView().getDrawable()).getBitmap().getWidth() == width);
    }

    private int count(Uri uri, String where, String... args) {
        // With no arguments, null is passed instead of an empty array. try-with-resources closes
        // the cursor after counting.
        try (Cursor cursor = context.getContentResolver().query(uri, null, where, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }
}
