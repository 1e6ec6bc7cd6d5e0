/*
 * Helpers shared by the screen tests, all working through the Robolectric application context, so
 * the provider rows and preferences they write are what the activities under test read. signIn
 * puts a member row in the content provider and stores the entity id and push token in
 * preferences. rows and tapRow read and click the list whose id is listView. nextActivity skips
 * permission-request intents, and dialog idles the main looper before it looks for a showing
 * DialogFragment. requests counts the stub server's log lines.
 */
package com.elrenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.preference.AppPreference;
import com.ftigroups.elrenex.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the messages and savings tests share: a signed-in member, list rows, started screens, dialogs. */
public abstract class MemberScreenTest extends AppTest {

    /**
     * The Robolectric application, so writes through this context land in the same provider and
     * preference store the screens use.
     */
    protected final Context context = RuntimeEnvironment.getApplication();

    /** A member signed in as login does: its row, its id, its entity id and its push token. */
    protected void signIn(int id, String status, int entityId) {
        ContentValues member = new ContentValues();
        member.put("id", String.valueOf(id));
        // The member number is "100" followed by the id, so id 100 gives "100100" and id 1 gives
        // "1001".
        member.put("number", "100" + id);
        member.put("member_status", status);
        context.getContentResolver().insert(AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, member);
        AppPreference.storeUserDetails(context, null);
        AppPreference.storeEntityId(context, entityId);
        AppPreference.storeTokenRegistrationId(context, "token-" + id);
    }

    protected void goOffline() {
        // A null active NetworkInfo makes ConnectivityManager report no network; nothing here puts
        // the previous network back.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The text each row of the screen's list shows in the given view. */
    protected static List<String> rows(Activity activity, int textId) {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // A missing list or a list with no adapter yields an empty result instead of an exception.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convert view, and the cast requires textId to
            // name a TextView in every row layout.
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    protected static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // populateItems lays out the adapter's rows as children, so getChildAt(position) returns a
        // real row view rather than null.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        // Runs the click work posted to the main looper, so a started screen or a dialog is
        // visible to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started, passing over the permission requests. */
    protected static Intent nextActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Drains queued permission-request intents and returns the first other intent, or null
        // when the queue runs dry.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The dialog shown on the screen, or null. */
    protected static DialogFragment dialog(FragmentActivity activity) {
        // Idling first lets a pending fragment transaction attach the dialog before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A DialogFragment whose dialog is still null has not built its window yet, so it is
            // passed over.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    protected static String dialogMessage(FragmentActivity activity) {
        DialogFragment dialog = dialog(activity);
        // The cast assumes every dialog found this way lays out a TextView with id
        // dialogMessageId.
        return dialog == null ? null
                : ((TextView) dialog.getDialog().findViewById(R.id.dialogMessageId)).getText().toString();
    }

    protected static long requests(String start) {
        // Counts the logged lines that begin with the prefix, so requests("GET /images/") counts
        // every image fetch so far.
        return server.log.stream().filter(line -> line.startsWith(start)).count();
    }
}
