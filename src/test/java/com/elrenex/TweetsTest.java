/*
 * Checks the tweets feed. It covers reaching TweetsActivity from the More list, and the rows the
 * adapter builds from the server's feed. It covers the profile images, downloaded once into a
 * tweetProfilePick folder and shown from there, and two offline paths: the cached feed, or a
 * dialog that closes the screen. Which image a row shows is told by the top-left pixel of its
 * bitmap, compared with the known solid colour of the served file. The helpers at the end read
 * shared state directly: the server's request log for counts, the connectivity shadow to go
 * offline, and the app's files directory for images.
 */
package com.elrenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrenex.preference.AppPreference;
import com.elrenex.view.MoreHomeActivity;
import com.elrenex.view.TweetsActivity;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

/** Tweets feed: More → Tweets lists the server's tweets with their profile images; offline, the cache or a dialog. */
public class TweetsTest extends AppTest {

    /**
     * The number of tweets in the server's feed; the adapter must reach exactly this count.
     */
    private static final int SERVER_TWEETS = 5;
    /** The solid colour of tweets_assocnews.png. */
    private static final int ASSOC_NEWS_BLUE = 0xff1d4e89;

    @Test
    public void moreTweetsListsTheServersTweetsAndStoresTheirProfileImages() throws Exception {
        TweetsActivity activity = openFromMoreList();
        ListView list = activity.findViewById(R.id.tweetsGridView);
        // The adapter is set only after the feed loads, so both the null check and the count are
        // waited on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == SERVER_TWEETS);

        // Newest first, each with its own user.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("New savings opportunities for members this month.", text(first, R.id.textViewTweetText));
        // Dates are shown as day and abbreviated month.
        assertEquals("12 Oct", text(first, R.id.textViewTweetDate));
        assertEquals("Association News", text(first, R.id.textViewName));
        assertEquals("@assoc_news", text(first, R.id.textViewScreenName));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("@road_safety", text(second, R.id.textViewScreenName));

        // The shown row's image is fetched once into the folder, and shown from there.
        File image = new File(imageDir(), "tweets_assocnews.png");
        // Once loaded, the image view's tag holds the path of the file it shows. Child 0 is the
        // row laid out on screen.
        waitFor(() -> image.getPath().equals(
                list.getChildAt(0).findViewById(R.id.profileImageView).getTag()));
        byte[] served;
        // The bytes the server sends, read from test resources, so the stored file can be compared
        // byte for byte.
        try (InputStream in = getClass().getResourceAsStream("/stubdata/images/tweets_assocnews.png")) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(image.toPath()));
        // Image requests made so far; showing the same user again must add none.
        long fetched = requests("/images/tweets_assocnews.png");
        // Row 3 has the same user as row 0, so its image comes from the folder and not the server.
        View sameUser = list.getAdapter().getView(3, null, list);
        assertEquals("@assoc_news", text(sameUser, R.id.textViewScreenName));
        assertEquals(ASSOC_NEWS_BLUE, shownColour(sameUser));
        assertEquals(fetched, requests("/images/tweets_assocnews.png"));

        // A recycled row whose image must be downloaded (row 2 is below the shown rows) shows the
        // placeholder, and that download does not reach the row once it shows another tweet.
        View recycled = list.getAdapter().getView(2, sameUser, list);
        ImageView recycledImage = recycled.findViewById(R.id.profileImageView);
        assertEquals(R.drawable.image_place_holder, shadowOf(recycledImage.getDrawable()).getCreatedFromResId());
        // Rebinds the view to row 3 before row 2's download can land on it.
        list.getAdapter().getView(3, recycled, list);
        // The wait lasts until loading stops; row 3's colour must then still show, so the late
        // download was dropped.
        waitFor(() -> recycled.findViewById(R.id.profileImageProgressBar).getVisibility() == View.GONE);
        assertEquals(ASSOC_NEWS_BLUE, shownColour(recycled));

        // The English dates of the feed are read whatever the device's language.
        Locale language = Locale.getDefault();
        // In German the month comes out as "Okt", and may carry a trailing dot, so only the start
        // is checked. The English feed date must still be read.
        Locale.setDefault(Locale.GERMAN);
        try {
            assertTrue(text(list.getAdapter().getView(0, null, list), R.id.textViewTweetDate).startsWith("12 Okt"));
        } finally {
            // Restored in finally, so other tests keep the default locale.
            Locale.setDefault(language);
        }
    }

    @Test
    public void offlineShowsTheCachedTweetsAndLogoutEmptiesTheImageFolder() {
        // A first online run fills the cache and downloads the image; it is then closed.
        TweetsActivity online = Robolectric.buildActivity(TweetsActivity.class).setup().get();
        waitFor(() -> new File(imageDir(), "tweets_assocnews.png").length() > 0);
        online.finish();
        goOffline();
        // Feed requests so far, so the offline open can be shown to add none.
        long served = requests("/towpartners/tweets");

        TweetsActivity activity = Robolectric.buildActivity(TweetsActivity.class).setup().get();
        // Runs posted work so the cached rows reach the adapter before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.tweetsGridView);
        assertEquals(SERVER_TWEETS, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("@assoc_news", text(first, R.id.textViewScreenName));
        assertEquals(ASSOC_NEWS_BLUE, shownColour(first));
        assertEquals(served, requests("/towpartners/tweets"));
        // With a cache there, no connectivity dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // Writes a member id into the app's preference file before logging out. commit() is
        // synchronous, so the value is stored before the menu click.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreference.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(AppPreference.PREFERENCE_MEMBER_ID, 7).commit();
        shadowOf(activity).clickMenuItem(R.id.logoutMenu);
        // The folder still exists after logout but holds no files.
        assertEquals(0, imageDir().list().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineWithNothingCachedShowsADialogThatLeavesTheScreen() {
        goOffline();
        TweetsActivity activity = Robolectric.buildActivity(TweetsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing cached, the empty view says no tweet is available.
        assertEquals(activity.getString(R.string.empty_no_tweet_is_available),
                text(activity.findViewById(android.R.id.content), R.id.empty_view_text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.network_connectivity_error_message),
                ((TextView) dialog.findViewById(R.id.dialogMessageId)).getText().toString());
        // Pressing OK on the connectivity dialog finishes the screen.
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(activity.isFinishing());
    }

    private static TweetsActivity openFromMoreList() {
        MoreHomeActivity more = Robolectric.buildActivity(MoreHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreHomeActivity.class).putExtra("fromApp", true)).setup().get();
        ListView menu = more.findViewById(R.id.listView);
        // Builds each menu row and clicks every row whose label is the tweets label. The loop does
        // not stop at the first match.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (text(row, R.id.textViewMenuName).equals(more.getString(R.string.label_tweets))) {
                menu.performItemClick(row, i, i);
            }
        }
        // Takes the intent the menu click started, then builds the feed screen from it.
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(TweetsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TweetsActivity.class, intent).setup().get();
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static long requests(String path) {
        // Counts log lines containing the path as a substring, whatever the method or query.
        return server.log.stream().filter(line -> line.contains(path)).count();
    }

    private static File imageDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "tweetProfilePick");
    }

    private static int shownColour(View row) {
        ImageView image = row.findViewById(R.id.profileImageView);
        // The served image is one solid colour, so the pixel at (0, 0) is enough to tell it apart.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
