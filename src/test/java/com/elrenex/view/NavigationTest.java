/*
 * Launches the app's screens under Robolectric and checks which screen each one starts: the splash
 * delay for guests and members, the More list rows, the bottom-bar items, and a row for another
 * app that either launches it or offers the store. A member is simulated by writing an id into the
 * "AppPreference" shared preferences. nextActivity reads the queue of started activities and skips
 * permission requests, and rows and tapRow find list rows by their label. Members-only items
 * tapped by a guest start nothing and show a dialog whose message is compared.
 */
package com.elrenex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.elrenex.AppTest;
import com.elrenex.services.BackgroundSyncService;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start, the More list, the bottom bars and the other-app rows. */
public class NavigationTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void signInAsMember() {
        // commit writes at once, so the next activity built sees a member; the id stays for the
        // rest of the test, which is why the guest checks come first.
        context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE).edit().putInt("id", 7).commit();
    }

    /** The next screen the activity started, passing over the permission requests. */
    private static Intent nextActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Screens may ask for permissions through their own intents, and those are skipped so the
        // real navigation is returned.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private MoreHomeActivity openMoreList() {
        // The "fromApp" extra is set the same way for the bottom-bar screens below.
        Intent intent = new Intent(context, MoreHomeActivity.class).putExtra("fromApp", true);
        return Robolectric.buildActivity(MoreHomeActivity.class, intent).setup().get();
    }

    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static void tapRow(Activity activity, String label) {
        ListView list = activity.findViewById(R.id.listView);
        // Looks the row up by its label, so a missing row fails with its name rather than an index
        // error.
        int position = rows(activity).indexOf(label);
        assertTrue(label + " is a row", position >= 0);
        // Lays out the list's children so getChildAt returns the view at that position for the
        // click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensMoreHomeForAGuestAndOffersForAMemberAfterTwoSeconds() {
        ActivityController<SplashActivity> guest = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen starts the sync service as soon as it is set up.
        assertEquals(BackgroundSyncService.class.getName(),
                shadowOf(guest.get()).getNextStartedService().getComponent().getClassName());
        // At 1900 ms nothing has opened yet; 200 ms more (2100 in all) opens More home and
        // finishes the splash screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, nextActivity(guest.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MoreHomeActivity.class.getName(), nextActivity(guest.get()).getComponent().getClassName());
        assertTrue(guest.get().isFinishing());

        signInAsMember();
        // With a member id saved, the same splash screen opens Offers home instead within three
        // seconds.
        ActivityController<SplashActivity> member = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(OffersHomeActivity.class.getName(), nextActivity(member.get()).getComponent().getClassName());
    }

    @Test
    public void moreListOpensEachScreenAndGivesGuestsTheMembersOnlyDialog() {
        MoreHomeActivity guest = openMoreList();
        List<String> guestRows = rows(guest);
        assertTrue(guestRows.contains(context.getString(R.string.login)));
        // A guest sees Login but not Member ID card.
        assertTrue(!guestRows.contains(context.getString(R.string.member_id_card)));

        // Each row maps a row label to the screen it opens. nextActivity consumes each intent, so
        // every check sees only the latest tap's intent.
        Object[][] screens = {
                {R.string.important_numbers, ImportantNumberActivity.class},
                {R.string.national_fuel_surcharge_rates, NationalFuelSurchargeRatesActvity.class},
                {R.string.national_tow_rate_averages, NationalTowRateActivity.class},
                {R.string.simple_rate_calculator, RateCalculatorActivity.class},
                {R.string.links, IndustryLinksActivity.class},
                {R.string.tic_tac_tow, GameActivity.class},
                {R.string.setting, SettingActivity.class},
                {R.string.label_tweets, TweetsActivity.class},
                {R.string.login, LoginActivity.class},
        };
        for (Object[] screen : screens) {
            tapRow(guest, context.getString((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(), nextActivity(guest).getComponent().getClassName());
        }
        tapRow(guest, context.getString(R.string.member_profile));
        // For a guest, Member profile opens no screen and shows the members-only message instead.
        assertEquals(null, nextActivity(guest));
        assertEquals(context.getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                dialogMessage());

        signInAsMember();
        MoreHomeActivity member = openMoreList();
        // Once signed in, Login is gone and the members-only rows open their own screens.
        assertTrue(!rows(member).contains(context.getString(R.string.login)));
        Object[][] memberScreens = {
                {R.string.member_id_card, MemberIdCardActivity.class},
                {R.string.member_profile, UpdateMemberProfileActivity.class},
                {R.string.view_savings_opportunities, ViewSavingOppActivity.class},
                {R.string.servicase_listing, TowSearchProfileActivity.class},
        };
        for (Object[] screen : memberScreens) {
            tapRow(member, context.getString((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(), nextActivity(member).getComponent().getClassName());
        }
    }

    @Test
    public void bottomBarsOpenTheirScreensAndGateMembersOnlyItems() {
        OffersHomeActivity guestOffers = Robolectric.setupActivity(OffersHomeActivity.class);
        // For a guest, Profile gives the members-only dialog, while More opens More home with
        // "fromApp" set to true.
        guestOffers.findViewById(R.id.layoutProfileMenu).performClick();
        assertEquals(context.getString(R.string.this_content_is_only_available_to_sureEcosystem_members),
                dialogMessage());
        guestOffers.findViewById(R.id.layoutMoreMenu).performClick();
        Intent more = nextActivity(guestOffers);
        assertEquals(MoreHomeActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("fromApp", false));

        signInAsMember();
        // Each row lists the screen to build, the bottom-bar view to click and the screen expected
        // to open.
        Object[][] bars = {
                {OffersHomeActivity.class, R.id.layoutSavings, ViewSavingOppActivity.class},
                {OffersHomeActivity.class, R.id.layoutMessagesMenu, ViewMessageListActivity.class},
                {MoreHomeActivity.class, R.id.layoutHomeMenu, OffersHomeActivity.class},
                {MoreHomeActivity.class, R.id.layoutProfileMenu, UpdateMemberProfileActivity.class},
                {ViewMessageListActivity.class, R.id.layoutMoreMenu, MoreHomeActivity.class},
                {ViewSavingOppActivity.class, R.id.layoutHomeMenu, OffersHomeActivity.class},
                {UpdateMemberProfileActivity.class, R.id.layoutMessagesMenu, ViewMessageListActivity.class},
        };
        for (Object[] bar : bars) {
            // buildActivity needs a Class of Activity, so the plain class from the table is cast
            // unchecked.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) bar[0],
                    new Intent(context, (Class<?>) bar[0]).putExtra("fromApp", true)).setup().get();
            activity.findViewById((Integer) bar[1]).performClick();
            assertEquals(((Class<?>) bar[2]).getName(), nextActivity(activity).getComponent().getClassName());
        }
    }

    @Test
    public void otherAppRowsLaunchAnInstalledAppOrOfferTheStore() {
        // The other app's package name comes from resources and is used for both the store link
        // and the launch check.
        String dispatch = context.getString(R.string.suredispatch_package_name);
        MoreHomeActivity activity = openMoreList();
        tapRow(activity, context.getString(R.string.sure_dispatch));
        // While the package is not installed, the row shows the install dialog, and its OK button
        // opens the store page for that package.
        assertEquals(context.getString(R.string.app_install_msg), dialogMessage());
        DialogFragment dialog = null;
        // Keeps the last DialogFragment found among the activity's fragments, which is the install
        // dialog just shown.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        dialog.getDialog().findViewById(R.id.dialogButtonOK).performClick();
        Intent store = nextActivity(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + dispatch, store.getDataString());

        // Registers the package and a launcher activity for it, so the package manager can resolve
        // a launch intent; the same row tap then starts an intent in that package.
        PackageInfo installed = new PackageInfo();
        installed.packageName = dispatch;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = dispatch;
        shadowOf(context.getPackageManager()).installPackage(installed);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(dispatch);
        ActivityInfo main = new ActivityInfo();
        main.packageName = dispatch;
        main.name = dispatch + ".Main";
        android.content.pm.ResolveInfo resolveInfo = new android.content.pm.ResolveInfo();
        resolveInfo.activityInfo = main;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
        tapRow(activity, context.getString(R.string.sure_dispatch));
        Intent launched = nextActivity(activity);
        assertNotNull(launched);
        assertEquals(dispatch, launched.getComponent().getPackageName());
    }
}
