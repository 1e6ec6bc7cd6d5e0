/*
 * Robolectric tests that drive the landing, login, member ID card, web page and offers screens
 * against the stub server in server, checking preferences, provider tables, notifications and
 * started intents. submit fills and clicks the login form; logIn builds on it and returns the
 * screen that login opened. offers blocks until the list holds an exact row count, and tap clicks
 * a row and returns the next started intent. Tests that edit server.store rows reset them in
 * finally blocks, and tests that stop the server start it again on StubServer.PORT the same way,
 * so later tests see the stock data.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.OffersListDetailsDBModel;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.OffersListImagesDBModel;
import com.elrenex.database.tables.OffersListImageTable;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.fragments.OffersListFragment;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.OffersListRequest;
import com.elrenex.model.RequestModel;
import com.elrenex.model.SendRegistrationTokenRequest;
import com.elrenex.model.User;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.BackgroundSyncService;
import com.elrenex.stub.StubServer;
import com.elrenex.view.LoginActivity;
import com.elrenex.view.MemberIdCardActivity;
import com.elrenex.view.MoreHomeActivity;
import com.elrenex.view.OffersHomeActivity;
import com.elrenex.view.WebViewLoadActivity;
import com.ftigroups.elrenex.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sign in or explore, log in and out, the member ID card, and the offers home with its push token. */
public class MemberTest extends AppTest {

    /**
     * The Robolectric application; prefs() reads the preference file named
     * AppPreference.PREFERENCE_NAME from it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences(AppPreference.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Takes the network away and returns what gives it back. */
    private Runnable goOffline() {
        // The current NetworkInfo is captured before it is cleared, so the returned Runnable
        // restores exactly the earlier network; callers that drop the Runnable stay offline for
        // the rest of the test.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return () -> shadowOf(cm).setActiveNetworkInfo(network);
    }

    private static void submit(LoginActivity login, String number, String pin) {
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(number);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(pin);
        // Idling after the click runs work posted to the main looper, so a validation dialog is
        // showing when dialogMessage reads it.
        login.findViewById(R.id.buttonLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen and returns the screen it opened. */
    private Intent logIn(String number, String pin) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        submit(login, number, pin);
        // A finishing login screen marks a successful login; only then is its next started
        // activity read.
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    private static ListView offers(Activity activity, int rows) {
        ListView list = activity.findViewById(R.id.listView);
        // Requires both an adapter and an exact count, so an early load with a different number of
        // rows keeps waiting, e.g. 3 while an offer is switched off, 4 otherwise.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private int rows(Uri uri) {
        // try-with-resources closes the cursor; a null cursor would throw here.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        // A null row view is passed, so the screen's item listener can rely only on the position.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void guestLandingSignInOpensLoginAndExploreOpensOffers() {
        MoreHomeActivity home = Robolectric.setupActivity(MoreHomeActivity.class);
        // Sign in opens login without finishing the landing screen; Explore opens the offers home
        // and finishes it.
        home.findViewById(R.id.btnSignIn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnExploreApp).performClick();
        assertEquals(OffersHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginRefusesAnEmptyFieldOrAWrongPin() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // A member number of only spaces counts as empty, so the input is checked after trimming.
        submit(login, "  ", "12345");
        assertEquals(login.getString(R.string.please_enter_member_number), dialogMessage());
        submit(login, "100100", "");
        assertEquals(login.getString(R.string.please_enter_pin_or_password), dialogMessage());

        ((EditText) login.findViewById(R.id.editTextPassword)).setText("99999");
        ((EditText) login.findViewById(R.id.editTextPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The wrong-PIN answer comes back asynchronously, so the test waits for it, then checks
        // the progress indicator is hidden and the button enabled again.
        waitFor(() -> login.getString(R.string.username_or_password_is_incorrect).equals(dialogMessage()));
        assertEquals(View.GONE, login.findViewById(R.id.progressIndicator).getVisibility());
        assertTrue(login.findViewById(R.id.buttonLogin).isEnabled());
        assertFalse(AppPreference.isUserLoggedIn(app));
        assertFalse(login.isFinishing());
    }

    @Test
    public void twoMembersLogInAndOutAndStoredCredentialsLogInAgainOffline() {
        Intent offers = logIn("100100", "12345");
        assertEquals(OffersHomeActivity.class.getName(), offers.getComponent().getClassName());
        // The offers home is started with exactly NEW_TASK plus CLEAR_TASK, so the login screens
        // beneath are not kept.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, offers.getFlags());
        // In the stub data member 100100 has id 1001, entity id 1001 and master company 77.
        assertEquals(1001, prefs().getInt("id", -1));
        assertEquals(1001, AppPreference.getEntityId(app));
        assertEquals("77", prefs().getString(AppPreference.PREFERENCE_MASTER_COMPANY_ID, null));
        assertEquals("Acme Towing", MemberInfo.getMemberInfoFromLocalDb(app).getName());
        // The notification posted with id 1001 opens MoreHomeActivity through its pending intent,
        // with no intent flags.
        Intent opens = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001)
                .contentIntent).getSavedIntent();
        assertEquals(MoreHomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(0, opens.getFlags());
        List<String> started = new ArrayList<>();
        // Drains every queued service start; only BackgroundSyncService has to be among them.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(s.getComponent().getClassName());
        }
        assertTrue(started.contains(BackgroundSyncService.class.getName()));

        MoreHomeActivity more = Robolectric.setupActivity(MoreHomeActivity.class);
        ListView list = more.findViewById(R.id.listView);
        // While logged in, the first menu row shows something other than the login label.
        assertFalse(more.getString(R.string.login).equals(text(list.getAdapter().getView(0, null, list), R.id.textViewMenuName)));
        assertTrue(shadowOf(more).getOptionsMenu().findItem(R.id.logoutMenu).isVisible());
        // Logging out clears the logged-in flag, hides the logout item and turns the first row
        // back into login, and the stored member status becomes the not_logged_in string.
        shadowOf(more).clickMenuItem(R.id.logoutMenu);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreference.isUserLoggedIn(app));
        assertNull(shadowOf(more).getOptionsMenu().findItem(R.id.logoutMenu));
        assertEquals(more.getString(R.string.login), text(list.getAdapter().getView(0, null, list), R.id.textViewMenuName));
        assertEquals(more.getString(R.string.not_logged_in), MemberInfo.getMemberInfoFromLocalDb(app).getMember_status());

        // Offline, the login screen prefills the last member number but not the PIN, rejects a
        // wrong PIN with the offline message and accepts the stored one with no server call,
        // restoring id 1001.
        Runnable online = goOffline();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("100100", text(login, R.id.editTextUserName));
        assertEquals("", text(login, R.id.editTextPassword));
        submit(login, "100100", "11111");
        assertEquals(login.getString(R.string.invalid_offLine_user_credential), dialogMessage());
        submit(login, "100100", "12345");
        assertTrue(login.isFinishing());
        assertEquals(1001, prefs().getInt("id", -1));

        // Back online, the second member, 100200, replaces the stored id with 1002, the company
        // with 78 and the status with Expired.
        online.run();
        logIn("100200", "54321");
        assertEquals(1002, prefs().getInt("id", -1));
        assertEquals("78", prefs().getString(AppPreference.PREFERENCE_MASTER_COMPANY_ID, null));
        assertEquals("Expired", MemberInfo.getMemberInfoFromLocalDb(app).getMember_status());
    }

    @Test
    public void aLoginIsReportedOnceAfterTheMemberRowIsWritten() throws Exception {
        // Successes records callbacks in count and failed(); the member row is checked right after
        // initWebRequest returns.
        SavingsTest.Successes delegate = new SavingsTest.Successes();
        User user = new User(app, delegate);
        user.setUsername("100100");
        user.setPin("12345");
        user.initWebRequest();
        assertFalse(delegate.failed());
        assertEquals("Acme Towing", MemberInfo.getMemberInfoFromLocalDb(app).getName());
        // Sleeping and then idling lets any late duplicate callback arrive, so a count of exactly
        // 1 proves a single report.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delegate.count);
    }

    @Test
    public void offlineLoginTellsTheCaseOfTheStoredPasswordApart() {
        // Stores the PIN "Tow5Pass" as the offline credential, then shows that the all-lowercase
        // form is refused, so the offline comparison is case-sensitive.
        User user = new User(app);
        user.setUsername("100100");
        user.setPin("Tow5Pass");
        AppPreference.storeUserDetails(app, user);
        goOffline();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        submit(login, "100100", "tow5pass");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.invalid_offLine_user_credential), dialogMessage());
        submit(login, "100100", "Tow5Pass");
        assertTrue(login.isFinishing());
    }

    @Test
    public void memberIdCardShowsTheLoggedInMember() {
        // Each field on the card comes from the stub record of member 100100; dates appear
        // day-month-year.
        logIn("100100", "12345");
        View card = Robolectric.setupActivity(MemberIdCardActivity.class).getWindow().getDecorView();
        assertEquals("Acme Towing", text(card, R.id.txtCompanyName));
        assertEquals("100100", text(card, R.id.memberNumber));
        assertEquals("12345", text(card, R.id.pin));
        assertEquals("Active", text(card, R.id.memberIDStatus));
        assertEquals("01-03-2015", text(card, R.id.memberSince));
        assertEquals("31-12-2030", text(card, R.id.membershipExpiration));
    }

    @Test
    public void offersShowCachedRowsFirstThenTheServersAndRefreshAsksAgain() {
        // Row 0 has an image, so its description is hidden; row 2 has none and shows its text
        // instead.
        ListView list = offers(Robolectric.setupActivity(OffersHomeActivity.class), 4);
        View tires = list.getAdapter().getView(0, null, list);
        View fuel = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, tires.findViewById(R.id.imgOffersItem).getVisibility());
        assertEquals(View.GONE, tires.findViewById(R.id.textViewDescription).getVisibility());
        assertEquals(View.GONE, fuel.findViewById(R.id.imgOffersItem).getVisibility());
        assertEquals("Save 10 cents a gallon with the partner fuel card", text(fuel, R.id.textViewDescription));
        // Once the tires image has been fetched, reusing the fuel row's view for row 1 must reset
        // both visibilities, so no state from the recycled view leaks through.
        waitFor(() -> server.log.contains("GET /images/offer_tires.png"));
        View recycled = list.getAdapter().getView(1, fuel, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.imgOffersItem).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.textViewDescription).getVisibility());

        // Entry 4 of the stub offers table; an offer_status of 0 drops it from the answer, giving
        // 3 rows, and finally sets it back to 1.
        Map<String, Object> dispatch = server.store.table("member_offers.json").get(4);
        try {
            dispatch.put("offer_status", 0);
            // After only create and start, the list already holds 4 rows read from the local
            // cache, before the server's answer arrives.
            ActivityController<OffersHomeActivity> controller = Robolectric.buildActivity(OffersHomeActivity.class).create().start();
            OffersHomeActivity again = controller.get();
            assertEquals(4, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
            // Resuming lets the server's answer in, which replaces the cached rows and leaves 3.
            controller.resume().visible();
            offers(again, 3);

            dispatch.put("offer_status", 1);
            ((OffersListFragment) again.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            offers(again, 4);
        } finally {
            dispatch.put("offer_status", 1);
        }
    }

    @Test
    public void aRefreshThatFindsNoOffersEmptiesTheListAndLeavingRightAfterASwipeIsSafe() {
        ActivityController<OffersHomeActivity> controller = Robolectric.buildActivity(OffersHomeActivity.class).setup();
        OffersHomeActivity activity = controller.get();
        ListView list = offers(activity, 4);
        OffersListFragment fragment = (OffersListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        List<Map<String, Object>> table = server.store.table("member_offers.json");
        List<Object> statuses = new ArrayList<>();
        try {
            for (Map<String, Object> offer : table) {
                // put returns each previous status, kept by index so the finally block restores
                // every offer.
                statuses.add(offer.put("offer_status", 0));
            }
            fragment.onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // An answer with no offers empties the adapter and shows the empty-view text.
            waitFor(() -> list.getAdapter().getCount() == 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view_text).getVisibility());
        } finally {
            for (int i = 0; i < statuses.size(); i++) {
                table.get(i).put("offer_status", statuses.get(i));
            }
        }

        // A refresh started just before the activity is destroyed; idling 600 ms afterwards runs
        // the pending work, and the test passes as long as nothing throws.
        fragment.onRefresh();
        activity.finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void anOffersAnswerReachesTheScreenOnceBothTablesAreWritten() throws InterruptedException {
        List<Integer> imageRowsAtEachCall = new ArrayList<>();
        // Counts the image rows in the provider at each success callback, so the test can tell
        // when in the writing order the screen is told.
        class Screen extends BroadcastReceiver implements IUIDelegate {
            @Override
            public void onReceive(Context context, Intent intent) {
            }

            @Override
            public Context getAppContext() {
                return app;
            }

            @Override
            public void onWebRequestSuccess(RequestModel request, String tag) {
                try (Cursor images = app.getContentResolver().query(
                        OffersListImagesDBModel.CONTENT_URI, null, null, null, null)) {
                    imageRowsAtEachCall.add(images.getCount());
                }
            }

            @Override
            public void onWebRequestFailure(RequestModel request, String message, String tag) {
            }
        }
        OffersListRequest request = new OffersListRequest(app, new Screen());
        request.setMember_status("Member");
        request.initWebRequest();
        waitFor(() -> !imageRowsAtEachCall.isEmpty());
        // settle() gives any second callback time to arrive; a list of exactly [4] shows one call,
        // made after all 4 image rows were written.
        settle();
        assertEquals(List.of(4), imageRowsAtEachCall);
    }

    @Test
    public void clearingTheOfferImagesKeepsTheOffers() {
        offers(Robolectric.setupActivity(OffersHomeActivity.class), 4);
        waitFor(() -> rows(OffersListImagesDBModel.CONTENT_URI) > 0);
        int offers = rows(OffersListDetailsDBModel.CONTENT_URI);
        // Deleting from the image table empties it while the offer detail rows keep their count.
        OffersListImageTable.deleteRecord(app);
        assertEquals(0, rows(OffersListImagesDBModel.CONTENT_URI));
        assertEquals(offers, rows(OffersListDetailsDBModel.CONTENT_URI));
    }

    @Test
    public void offersOfflineWithNothingCachedShowTheDialogThatLeaves() {
        // Offline with an empty cache, the screen shows the network error dialog, and its OK
        // button finishes the activity.
        goOffline();
        OffersHomeActivity activity = Robolectric.setupActivity(OffersHomeActivity.class);
        assertEquals(activity.getString(R.string.network_connectivity_error_message), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreachableServerFillsTheEmptyViewOrShowsAboveTheCachedOffers() throws Exception {
        // With the server down and nothing cached, the empty view's text changes from the
        // no-offers string to some other non-empty message.
        server.stop();
        try {
            OffersHomeActivity empty = Robolectric.setupActivity(OffersHomeActivity.class);
            waitFor(() -> !text(empty, R.id.empty_view_text).equals(empty.getString(R.string.no_offers_list_available)));
            assertFalse(text(empty, R.id.empty_view_text).isEmpty());
        } finally {
            // Restarting on the same port gives the rest of this test and later tests a running
            // server again.
            server = StubServer.start(StubServer.PORT);
        }
        // Loading once fills the cache; with the server stopped again, the error text appears
        // above the 4 cached rows.
        offers(Robolectric.setupActivity(OffersHomeActivity.class), 4);
        server.stop();
        try {
            OffersHomeActivity cached = Robolectric.setupActivity(OffersHomeActivity.class);
            waitFor(() -> !text(cached, R.id.errorTextView).isEmpty());
            assertEquals(4, ((ListView) cached.findViewById(R.id.listView)).getAdapter().getCount());
        } finally {
            server = StubServer.start(StubServer.PORT);
        }
    }

    @Test
    public void aGuestTapGoesToLoginAndAMemberTapOpensTheOfferPageOrDocument() {
        // With no stored id the visitor is a guest, and tapping an offer opens the login screen.
        OffersHomeActivity guest = Robolectric.setupActivity(OffersHomeActivity.class);
        assertEquals(LoginActivity.class.getName(), tap(guest, offers(guest, 4), 0).getComponent().getClassName());

        // commit writes the id synchronously, so the next screen sees a logged-in member 1001.
        prefs().edit().putInt("id", 1001).commit();
        OffersHomeActivity member = Robolectric.setupActivity(OffersHomeActivity.class);
        // Row 2 opens an ACTION_VIEW intent whose data only has to end with the document's
        // address.
        Intent document = tap(member, offers(member, 4), 2);
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertTrue(document.getDataString().endsWith("https://example.com/offers/fuel-card-terms.pdf"));
        // Row 0 opens the offer page in WebViewLoadActivity and finishes the offers screen.
        Intent page = tap(member, offers(member, 4), 0);
        assertEquals(WebViewLoadActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(member.isFinishing());

        // Built from the intent that tap returned, the web screen shows the header "Offers" and
        // loads that offer's address.
        WebViewLoadActivity web = Robolectric.buildActivity(WebViewLoadActivity.class, page).setup().get();
        assertEquals("Offers", text(web.getSupportActionBar().getCustomView(), R.id.textViewHeader));
        assertEquals("https://example.com/offers/tires",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webViewLoadUrl)).getLastLoadedUrl());
    }

    @Test
    public void aLoggedInMembersPushTokenReachesTheServer() {
        logIn("100100", "12345");
        // The Firebase token is read before the screen opens; once tokenProgressBar is gone, the
        // stub table must hold it under entity id 1001 and the preferences must keep it too.
        String token = FirebaseInstanceId.getInstance().getToken();
        OffersHomeActivity activity = Robolectric.setupActivity(OffersHomeActivity.class);
        List<Map<String, Object>> tokens = server.store.table("member_device_tokens.json");
        waitFor(() -> activity.findViewById(R.id.tokenProgressBar).getVisibility() == View.GONE);
        // A copy of the table is streamed rather than the live list.
        assertTrue(new ArrayList<>(tokens).stream().anyMatch(t -> token.equals(t.get("registrationid"))
                && Integer.valueOf(1001).equals(t.get("entityId"))));
        assertEquals(token, prefs().getString(AppPreference.PREFERENCE_DEVICE_FCM_TOKEN, null));
    }

    @Test
    public void aPushTokenWithAColonIsStoredAsItIs() {
        SavingsTest.Successes delegate = new SavingsTest.Successes();
        // A registration id holding a colon and a space must reach the stub table unchanged.
        SendRegistrationTokenRequest request = new SendRegistrationTokenRequest(app, delegate);
        request.setDevicetype(1);
        request.setEntityId("1001");
        request.setRegistrationid("install-1:APA91b token");
        request.initWebRequest();
        assertFalse(delegate.failed());
        assertTrue(new ArrayList<>(server.store.table("member_device_tokens.json")).stream()
                .anyMatch(t -> "install-1:APA91b token".equals(t.get("registrationid"))));
    }
}
