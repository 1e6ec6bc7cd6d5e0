/*
 * Robolectric tests for the member message screens, run against the test server whose request log
 * (server.log) and stored tables (server.store) the assertions read. Most tests sign in, build a
 * screen from an intent, then poll with waitFor until the asynchronous load has reached the views.
 * Pushes go straight into the Firebase messaging service, and the intent saved in the posted
 * notification opens the list, so the log can show that the acknowledgement comes before the list
 * request. Reading and deleting go through the details screen, and the intent it starts reopens
 * the list so the deletion can be seen.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.fragments.MessageListFragment;
import com.elrenex.services.FireBaseNotificationService;
import com.elrenex.view.MessageNotificationDetailsActivity;
import com.elrenex.view.OffersHomeActivity;
import com.elrenex.view.ViewMessageListActivity;
import com.ftigroups.elrenex.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Messages: the list, a push and its acknowledgement, reading and deleting a message. */
public class MessagesTest extends MemberScreenTest {

    /**
     * Titles that entity 1001's list must show, in this order; tests compare the whole list, so an
     * extra, missing or reordered row fails.
     */
    private static final List<String> ACME = List.of("Dues reminder", "Safety webinar", "New rates");

    private ViewMessageListActivity openList(Intent intent) {
        // setup() runs create, start and resume, so any load the screen starts from those
        // callbacks is already under way when this returns.
        return Robolectric.buildActivity(ViewMessageListActivity.class, intent).setup().get();
    }

    private static List<String> titles(ViewMessageListActivity list) {
        // One string per list row, read from the row's title view; the tests compare it with ACME
        // or another expected list.
        return rows(list, R.id.textViewMessageTitle);
    }

    /**
     * Looks up the server's stored copy of one message so a test can see what a request changed on
     * the server side.
     */
    private static Map<String, Object> serverRow(int notificationId) {
        // The id goes through Number because the stored value's numeric type is not fixed here;
        // get() throws NoSuchElementException when no row has the id, which makes the test fail.
        return server.store.table("messages.json").stream()
                .filter(row -> ((Number) row.get("notificationID")).intValue() == notificationId).findFirst().get();
    }

    @Test
    public void bottomBarOpensTheEntitysMessagesAndPullRefreshesThem() {
        signIn(1001, "Active", 1001);
        OffersHomeActivity home = Robolectric.setupActivity(OffersHomeActivity.class);
        // The bottom bar tap only records the intent it starts, so the list is built from
        // nextActivity(home) below.
        home.findViewById(R.id.layoutMessagesMenu).performClick();
        ViewMessageListActivity list = openList(nextActivity(home));
        waitFor(() -> titles(list).equals(ACME));
        assertEquals("Your annual dues are due", rows(list, R.id.textViewMessageHeader).get(0));
        // Only the prefix is checked, because the regId value that follows depends on the device
        // registration.
        assertTrue(server.log.stream().anyMatch(line -> line.startsWith("GET /members/notification_list?entityId=1001&regId=")));

        // The count is taken before the refresh so the wait below can require exactly one more
        // list request, e.g. 1 before and 2 after.
        long before = requests("GET /members/notification_list?entityId=1001");
        ((MessageListFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
        // Advancing the shadow clock lets delayed work posted by the refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        // Both conditions are needed: a request count alone could pass before the response has
        // cleared the refresh spinner.
        waitFor(() -> requests("GET /members/notification_list?entityId=1001") == before + 1 && !swipe.isRefreshing());
        assertEquals(ACME, titles(list));
    }

    @Test
    public void offlineShowsTheCacheOrADialogThatClosesTheScreen() {
        signIn(1001, "Active", 1001);
        goOffline();
        // With nothing cached and no network the screen has nothing to show, so it shows the
        // connectivity dialog.
        ViewMessageListActivity empty = openList(new Intent(context, ViewMessageListActivity.class));
        assertEquals(context.getString(R.string.network_connectivity_error_message), dialogMessage(empty));
        dialog(empty).getDialog().findViewById(R.id.dialogButtonOK).performClick();
        // Pressing OK on that dialog finishes the screen instead of leaving an empty list.
        assertTrue(empty.isFinishing());

        // A single cached message row, written through the content provider, is enough to change
        // the offline result.
        ContentValues cached = new ContentValues();
        cached.put("notificationID", 9);
        cached.put("notificationTitle", "Cached notice");
        cached.put("notificationOrder", 1);
        cached.put("member_status", "Member");
        context.getContentResolver().insert(AppContentProviderContract.MessagesListDetailsDBModel.CONTENT_URI, cached);
        // Requests are counted before opening so the last assert can prove the cached list was
        // shown without a server call.
        long before = requests("GET /members/notification_list");
        ViewMessageListActivity list = openList(new Intent(context, ViewMessageListActivity.class));
        assertEquals(List.of("Cached notice"), titles(list));
        assertNull(dialog(list));
        assertEquals(before, requests("GET /members/notification_list"));
    }

    @Test
    public void serverErrorReplacesTheEmptyText() {
        // The final 0 stands in place of the 1001 used elsewhere, and the server answers with the
        // error text the test waits for.
        signIn(1001, "Active", 0);
        ViewMessageListActivity list = openList(new Intent(context, ViewMessageListActivity.class));
        TextView empty = list.findViewById(R.id.empty_view_text);
        waitFor(() -> "entityId must be a member entity".equals(empty.getText().toString()));
        // The error replaces the empty text and leaves the list with no rows.
        assertEquals(List.of(), titles(list));
    }

    /** Delivers a push as Firebase would and returns the intent the posted notification opens. */
    private Intent push(String id, String header) {
        // A new service instance is set up for each push, so nothing carries over between calls.
        FireBaseNotificationService service = Robolectric.setupService(FireBaseNotificationService.class);
        // The key "notificationDetials" is used as spelled; the details text is built from the
        // header, e.g. "Details of Safety webinar".
        service.onMessageReceived(new RemoteMessage(Map.of("id", id, "notificationHeader", header,
                "notificationDetials", "Details of " + header)));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The shadow manager keeps every posted notification, so this scan also sees those posted
        // by earlier pushes in the same test; matching on the header picks the one just posted.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // The title and message live in a custom content view, which has to be inflated before
            // its text can be read.
            View content = notification.contentView == null ? null : notification.contentView.apply(context, null);
            View title = content == null ? null : content.findViewById(R.id.title);
            if (title != null && header.equals(((TextView) title).getText().toString())) {
                assertEquals("Details of " + header, ((TextView) content.findViewById(R.id.message)).getText().toString());
                // The saved intent is the one a tap on the notification would start.
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        // No notification carried the header; a caller that reads this result would then fail with
        // a NullPointerException.
        return null;
    }

    /**
     * Returns the position of the first line that starts with the prefix, or -1 when none does,
     * e.g. ["GET /a", "GET /b"] with "GET /b" gives 1.
     */
    private static int indexOf(List<String> lines, String start) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith(start)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pushPostsANotificationThatOpensTheListWithItsId() {
        Intent intent = push("2", "Safety webinar");
        assertEquals(ViewMessageListActivity.class.getName(), intent.getComponent().getClassName());
        // The notice travels as a Bundle under the "devicetype" extra, and the string id "2" from
        // the push comes back as the int 2.
        Bundle notice = intent.getBundleExtra("devicetype");
        assertEquals(2, notice.getInt("notificationId"));
        assertTrue(notice.getBoolean("fromApp"));

        // Counting before the second push lets the assert show that a push without an id posts
        // nothing.
        int posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().size();
        Robolectric.setupService(FireBaseNotificationService.class)
                .onMessageReceived(new RemoteMessage(Map.of("notificationHeader", "No id")));
        assertEquals(posted, shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void tappedNotificationAcknowledgesItsMessageThenLoadsTheList() {
        signIn(1001, "Active", 1001);
        // Remembering the log size keeps earlier requests out of the ordering check below.
        int start = server.log.size();
        ViewMessageListActivity list = openList(push("2", "Safety webinar"));
        waitFor(() -> titles(list).equals(ACME));
        List<String> sent = server.log.subList(start, server.log.size());
        int ack = indexOf(sent, "GET /members/notification_received?entityId=1001&notificationId=2");
        // Requiring ack >= 0 also rules out a missing acknowledgement; with no list request,
        // indexOf gives -1 and the second half fails.
        assertTrue(ack >= 0 && ack < indexOf(sent, "GET /members/notification_list?entityId=1001"));
        // The server stamps received_at on the acknowledged message, so a non-null value proves
        // the request reached it.
        assertNotNull(serverRow(2).get("received_at"));

        // An acknowledgement the server refuses still loads the list.
        ViewMessageListActivity other = openList(push("99", "Unknown"));
        // Waiting for the full list shows that the refused acknowledgement for id 99 did not stop
        // the load.
        waitFor(() -> titles(other).equals(ACME));
        assertTrue(server.log.stream().anyMatch(line -> line.startsWith("GET /members/notification_received?entityId=1001&notificationId=99")));
    }

    @Test
    public void tappingAMessageOpensItsTextAndImage() {
        signIn(1001, "Active", 1001);
        ViewMessageListActivity list = openList(new Intent(context, ViewMessageListActivity.class));
        waitFor(() -> titles(list).equals(ACME));
        // Row 0 is the first ACME title, whose id 1 the intent must carry.
        tapRow(list, 0);
        Intent intent = nextActivity(list);
        assertEquals(MessageNotificationDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("notificationID", 0));
        // The list finishes itself when it opens the details.
        assertTrue(list.isFinishing());

        MessageNotificationDetailsActivity details = Robolectric.buildActivity(MessageNotificationDetailsActivity.class, intent).setup().get();
        assertEquals("Your annual membership dues are due on March 31. Renew from the member portal.",
                ((TextView) details.findViewById(R.id.txtMessageDetails)).getText().toString());
        ImageView image = details.findViewById(R.id.imgMessageDetails);
        // Picasso hands decoded images on in batches after a delay on the (shadow) clock.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The width of 120 identifies the test server's image, so a placeholder drawable does
            // not pass.
            return image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120;
        });

        // With an empty first image address the text still shows.
        MessageNotificationDetailsActivity noImage = Robolectric.buildActivity(MessageNotificationDetailsActivity.class,
                intent.putExtra("img_url_1", "")).setup().get();
        assertEquals("Your annual membership dues are due on March 31. Renew from the member portal.",
                ((TextView) noImage.findViewById(R.id.txtMessageDetails)).getText().toString());
    }

    @Test
    public void deleteDropsTheMessageFromTheNextList() {
        // Entity 1002 has a two-message list, which makes a single deletion visible.
        signIn(1002, "Expired", 1002);
        ViewMessageListActivity list = openList(new Intent(context, ViewMessageListActivity.class));
        waitFor(() -> titles(list).equals(List.of("Membership expired", "Survey")));
        // Row 1 is "Survey", stored on the server as notification 5, which serverRow(5) checks
        // below.
        tapRow(list, 1);
        MessageNotificationDetailsActivity details = Robolectric.buildActivity(MessageNotificationDetailsActivity.class, nextActivity(list)).setup().get();
        // The header view of the details screen is what sends the delete request.
        details.findViewById(R.id.headerMessageDetails).performClick();
        waitFor(() -> details.isFinishing());
        assertEquals(context.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(true, serverRow(5).get("is_deleted"));

        // After the delete, the details screen starts the list again, and that fresh load must
        // leave out the deleted message.
        ViewMessageListActivity after = openList(nextActivity(details));
        waitFor(() -> titles(after).equals(List.of("Membership expired")));
    }

    @Test
    public void deleteOfAnUnknownMessageOrOfflineFails() {
        signIn(1002, "Expired", 1002);
        // Id 99 matches no message on the server, so the delete is refused.
        Intent intent = new Intent(context, MessageNotificationDetailsActivity.class).putExtra("notificationID", 99);
        MessageNotificationDetailsActivity details = Robolectric.buildActivity(MessageNotificationDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.headerMessageDetails).performClick();
        // The server's refusal reaches the user as a toast, and the screen stays open.
        waitFor(() -> "Error: unknown notification 99".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.isFinishing());
        // The delete progress bar is hidden again after the failure, so it is not left on screen.
        assertEquals(View.GONE, details.findViewById(R.id.msgDeleteProgressBar).getVisibility());

        goOffline();
        long before = requests("GET /members/delete_message");
        details.findViewById(R.id.headerMessageDetails).performClick();
        assertEquals(context.getString(R.string.network_connectivity_error_message), dialogMessage(details));
        // Offline, the connectivity dialog is shown before any request, so the delete count stays
        // the same.
        assertEquals(before, requests("GET /members/delete_message"));
    }
}
