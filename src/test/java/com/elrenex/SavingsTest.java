/*
 * Drives the savings-opportunity screens under Robolectric against the test server. A signed-in
 * member's status decides which rows the list shows and which query goes out, and a guest gets the
 * not_logged_in list. A server error shows its message, and an offline start shows rows already in
 * the local table without asking the server. Tapping a row starts the web viewer, sends a document
 * out as a VIEW intent, or swaps in the detail fragment and writes its two images to disk. Two
 * tests call SavingOppRequest directly with a counting delegate, to check that one load reports
 * exactly one outcome.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.fragments.SavingOppDetailFragment;
import com.elrenex.model.RequestModel;
import com.elrenex.model.SavingOppRequest;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.Utility;
import com.elrenex.view.OffersHomeActivity;
import com.elrenex.view.ViewSavingOppActivity;
import com.elrenex.view.WebViewLoadActivity;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Savings opportunities: the list per member status, opening a row, and a row's detail. */
public class SavingsTest extends MemberScreenTest {

    /**
     * Titles the Active member sees, in list order. Tests compare the whole list to this, so both
     * the rows and their order must match.
     */
    private static final List<String> ACTIVE = List.of("Fuel card discount", "Tire program", "Group insurance");

    private ViewSavingOppActivity openList() {
        // setupActivity runs create, start and resume, but the rows arrive asynchronously, so
        // callers still wait on titles.
        return Robolectric.setupActivity(ViewSavingOppActivity.class);
    }

    private static List<String> titles(ViewSavingOppActivity list) {
        // Reads the title text of every row of the list.
        return rows(list, R.id.textViewSavingTitle);
    }

    @Test
    public void bottomBarOpensTheSavingsOfTheMembersStatus() {
        signIn(1001, "Active", 1001);
        OffersHomeActivity home = Robolectric.setupActivity(OffersHomeActivity.class);
        home.findViewById(R.id.layoutSavings).performClick();
        // Building the list from the intent the home screen started keeps whatever extras the home
        // put on it.
        ViewSavingOppActivity list = Robolectric.buildActivity(ViewSavingOppActivity.class, nextActivity(home)).setup().get();
        // Comparing the whole list, not one title, fails if a row of another status slips in.
        waitFor(() -> titles(list).equals(ACTIVE));
        // Index 2 is the third row, "Group insurance" in ACTIVE.
        assertEquals("Member rates on garage liability", rows(list, R.id.textViewDescription).get(2));
        // The member's status goes out as the memberStatus query parameter.
        assertTrue(server.log.contains("GET /towpartners/saving_opportunities?memberStatus=Active"));
    }

    /** A delegate that counts the successes it is told of and keeps the last failure, live as a service is. */
    public static class Successes extends Service implements IUIDelegate {
        /**
         * Incremented on every success callback; the single-report test expects it to stay at
         * exactly 1.
         */
        int count;
        /**
         * Null until a failure arrives; holds only the latest message.
         */
        String failure;

        @Override
        public IBinder onBind(Intent intent) {
            // Nothing binds to it; it extends Service only to act as a live delegate.
            return null;
        }

        @Override
        public Context getAppContext() {
            // The request gets its context through the delegate, so this returns the Robolectric
            // application.
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void onWebRequestSuccess(RequestModel requestModel, String tag) {
            count++;
        }

        @Override
        public void onWebRequestFailure(RequestModel requestModel, String message, String tag) {
            failure = message;
        }

        /** Waits until the delegate is told of the outcome; true when that is a failure. */
        boolean failed() {
            waitFor(() -> count > 0 || failure != null);
            return failure != null;
        }
    }

    @Test
    public void aLoadIsReportedOnceAfterBothTablesAreWritten() throws Exception {
        // BackgroundSyncService is such a delegate: a second success would start its next request again.
        Successes delegate = new Successes();
        SavingOppRequest request = new SavingOppRequest(context, delegate);
        // The server's Expired data yields two rows, as the local-table check below expects.
        request.setMember_status("Expired");
        request.initWebRequest();
        // Waits only for the first success; whether a second one follows is checked at the end.
        waitFor(() -> delegate.count > 0);
        // Rows for the status must already be in the local table when success is reported.
        assertEquals(2, SavingOppRequest.getSavingOppDetailsFromLocalDB(context, "member_status = ?", new String[]{"Expired"}).getData().size());
        // The detail row for id 4 must also be stored, with its first image path ending in
        // savings_4_1.png. Together with the line above, this shows both tables are written before
        // the callback.
        assertEquals("savings_4_1.png", Utility.getName(SavingOppRequest.getOppDetailForProvidedId(context, 4).getS_image_1()));
        // The pause and the looper drain give a late second success time to arrive on the main
        // thread, so a count of 1 means it never came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delegate.count);
    }

    @Test
    public void aReplyWithoutTheListIsReportedAsAFailure() {
        Successes delegate = new Successes();
        SavingOppRequest request = new SavingOppRequest(context, delegate);
        request.setMember_status("Active");
        ServiceResponse reply = new ServiceResponse();
        // The reply says success but has no list in it.
        reply.setResponseString("{\"s_status\":\"success\"}");
        // Fed straight into the response handler, so no network call is made.
        request.onDataDidChange(reply);
        // A successful status without data must still end in the failure callback, and never in a
        // success.
        assertTrue(delegate.failed());
        assertEquals(0, delegate.count);
    }

    @Test
    public void aStatusWithASpaceOrColonGetsTheSavingsOfThatStatus() {
        // This is the live list the server answers from, so changes show in its next reply.
        List<Map<String, Object>> savings = server.store.table("savings.json");
        // Copies the first stock row, so only the status differs and the expected title is "Fuel
        // card discount".
        Map<String, Object> grace = new LinkedHashMap<>(savings.get(0));
        // The space and the colon must survive being sent as a query value, and the server must
        // match them exactly.
        grace.put("member_status", "Grace: 30 days");
        savings.add(grace);
        try {
            signIn(1001, "Grace: 30 days", 1001);
            ViewSavingOppActivity list = openList();
            waitFor(() -> titles(list).equals(List.of("Fuel card discount")));
        } finally {
            // Removed in finally so later tests see the stock data even if the wait fails.
            savings.remove(grace);
        }
    }

    @Test
    public void listIsFilteredByTheMemberStatusOrTheGuestStatus() {
        signIn(1002, "Expired", 1002);
        ViewSavingOppActivity expired = openList();
        waitFor(() -> titles(expired).equals(List.of("Renewal offer", "Uniforms")));

        // Clearing both the stored member id and the member-info rows makes the list load as a
        // guest.
        AppPreference.removeMemberIdFromPreferenceData(context);
        context.getContentResolver().delete(AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, null, null);
        ViewSavingOppActivity guest = openList();
        waitFor(() -> titles(guest).equals(List.of("Join and save")));
        // A guest asks with the not_logged_in status.
        assertTrue(server.log.contains("GET /towpartners/saving_opportunities?memberStatus=not_logged_in"));
    }

    @Test
    public void aServerErrorShowsItsMessageAndOfflineShowsTheCachedRows() {
        // An empty status makes the server refuse the request, and its error text is shown in the
        // list's empty view.
        signIn(1001, "", 1001);
        ViewSavingOppActivity failed = openList();
        TextView empty = failed.findViewById(R.id.empty_view_text);
        waitFor(() -> "memberStatus is required".equals(empty.getText().toString()));

        ContentValues active = new ContentValues();
        active.put("member_status", "Active");
        // Gives the stored member the Active status, so the cached row below matches the local
        // query.
        context.getContentResolver().update(AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, active, null, null);
        ContentValues cached = new ContentValues();
        cached.put("i_id", 77);
        cached.put("s_title", "Cached saving");
        // The cached row needs status 1 as well as the matching member status to be listed.
        cached.put("status", 1);
        cached.put("member_status", "Active");
        context.getContentResolver().insert(AppContentProviderContract.SavingOppDetailsDBModel.CONTENT_URI, cached);
        goOffline();
        // Counts list requests already made, so the offline open can be shown to add none.
        long before = requests("GET /towpartners/saving_opportunities");
        ViewSavingOppActivity offline = openList();
        // Checked without waiting: offline, the list fills straight from the local table.
        assertEquals(List.of("Cached saving"), titles(offline));
        // Cached rows are there, so no connectivity dialog is shown.
        assertNull(dialog(offline));
        assertEquals(before, requests("GET /towpartners/saving_opportunities"));
    }

    @Test
    public void aRowWithAWebPageOpensItAndADocumentGoesOut() {
        signIn(1001, "Active", 1001);
        ViewSavingOppActivity list = openList();
        waitFor(() -> titles(list).equals(ACTIVE));
        // Row 0, "Fuel card discount", has a web page, so the in-app web viewer starts.
        tapRow(list, 0);
        Intent web = nextActivity(list);
        assertEquals(WebViewLoadActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/savings/fuel/formobile/1001", web.getStringExtra("webViewLoadUrl"));
        assertEquals("Savings", web.getStringExtra("urlPageFrom"));
        // The list stays open behind the web viewer.
        assertFalse(list.isFinishing());

        // Row 1, "Tire program", points at a PDF, which goes out as a VIEW intent whose URI wraps
        // the document link in a navigate scheme.
        tapRow(list, 1);
        Intent document = nextActivity(list);
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("googlechrome://navigate?url=https://example.com/savings/tires.pdf", document.getDataString());
    }

    @Test
    public void aRowWithoutAWebPageOpensItsDetailWithItsImages() {
        signIn(1001, "Active", 1001);
        ViewSavingOppActivity list = openList();
        waitFor(() -> titles(list).equals(ACTIVE));
        // Row 2, "Group insurance", has no web page, so its detail fragment replaces the list in
        // the same container.
        tapRow(list, 2);
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SavingOppDetailFragment);
        assertEquals("Group insurance", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals("Member rates on garage liability", ((TextView) list.findViewById(R.id.description)).getText().toString());
        File images = new File(context.getFilesDir(), "SavingOpportunityImageDir");
        // The detail downloads the row's two images into this folder in the background, so the
        // test polls until both files exist.
        waitFor(() -> new File(images, "savings_3_1.png").exists() && new File(images, "savings_3_2.png").exists());
    }
}
