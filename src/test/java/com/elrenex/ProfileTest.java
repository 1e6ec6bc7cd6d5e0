/*
 * Robolectric tests for the member profile editor and the tow-search listing, run against the test
 * server. Each test first sets up a signed-in member and a master company id through member(),
 * then opens a screen and polls until the asynchronous profile read has filled its fields. Edits
 * are saved through the Save layout, and results are checked through toasts, preferences, the
 * server's request log, or a second screen that reads the data again. Validation and server errors
 * surface as alert dialogs, and dismissDialog reads their message and closes them so the next step
 * can proceed.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.MemberInfoDbModel;
import com.elrenex.fragments.UpdateMemberProfileFragment;
import com.elrenex.model.MemberProfile;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomProgressDialogFragment;
import com.elrenex.view.MoreHomeActivity;
import com.elrenex.view.Services_Activity;
import com.elrenex.view.TowSearchProfileActivity;
import com.elrenex.view.UpdateMemberProfileActivity;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member profile editor and the tow-search listing, against the replacement server. */
public class ProfileTest extends MemberScreenTest {

    /** A member signed in as login leaves it, with the master company login stores. */
    void member(int id, String masterCompanyId) {
        // Every member-info row is removed before the sign-in, so this table starts empty for each
        // member a test switches to.
        context.getContentResolver().delete(MemberInfoDbModel.CONTENT_URI, null, null);
        signIn(id, "Active", id);
        // The master company id is stored after signIn and differs by member ("77", "78", "0").
        AppPreference.storeMasterCompanyId(context, masterCompanyId);
    }

    private static String text(Activity activity, int id) {
        // Reads the displayed text of any TextView, EditText included, by its id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String state(Activity activity) {
        Object item = ((Spinner) activity.findViewById(R.id.spinnerProfileState)).getSelectedItem();
        // The selection is null until the state list has been loaded, and openProfile uses that to
        // know when loading is done.
        return item == null ? null : item.toString();
    }

    /** The message of the app's alert once it is on screen; the alert is then dismissed. */
    static String dismissDialog() {
        // Waits for the dialog to be showing and to have a message, since the dialog can appear
        // before its message is set.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogMessage() != null);
        // The message is read before OK is pressed, because the click dismisses the dialog.
        String message = dialogMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        // Idling lets the dismissal finish before the caller's next click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return message;
    }

    private static ActivityController<UpdateMemberProfileActivity> openProfile() {
        ActivityController<UpdateMemberProfileActivity> screen = Robolectric.buildActivity(UpdateMemberProfileActivity.class).setup();
        Activity activity = screen.get();
        // Both the state list and the company name come from the profile read, so this wait ends
        // only once that read has reached the views.
        waitFor(() -> state(activity) != null && !text(activity, R.id.editTextComapnyName).isEmpty());
        return screen;
    }

    @Test
    public void profileIsShownAndItsSavedEditsComeBackOnTheNextRead() {
        member(1002, "78");
        ActivityController<UpdateMemberProfileActivity> screen = openProfile();
        Activity activity = screen.get();
        assertEquals("Bayside Recovery", text(activity, R.id.editTextComapnyName));
        // For member 1002 the e-mail toggle starts off, and the zip field can be edited.
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleBtnRecieveEmail)).isChecked());
        assertTrue(activity.findViewById(R.id.editTextProfileZip).isEnabled());

        type(activity, R.id.editTextProfilePhone, "504-555-0199");
        type(activity, R.id.editTextPin, "54321");
        Spinner states = activity.findViewById(R.id.spinnerProfileState);
        // The loop does not break; "Oklahoma" is expected once, so the last match is that one.
        for (int i = 0; i < states.getCount(); i++) {
            if ("Oklahoma".equals(states.getItemAtPosition(i).toString())) {
                states.setSelection(i);
            }
        }
        activity.findViewById(R.id.layoutSaveProfile).performClick();
        String saved = activity.getString(R.string.profile_successfully_updated);
        // The toast text is compared with the string resource, which shows that the save
        // succeeded.
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The typed PIN "54321" is also kept in the preferences.
        assertEquals("54321", AppPreference.getPin(activity));

        // The first screen is torn down so the second read has to fetch the saved values again.
        screen.pause().stop().destroy();
        Activity reopened = openProfile().get();
        assertEquals("Oklahoma", state(reopened));
        assertEquals("504-555-0199", text(reopened, R.id.editTextProfilePhone));

        reopened.findViewById(R.id.buttonServices).performClick();
        // The Services button on the reopened editor starts Services_Activity.
        assertEquals(Services_Activity.class.getName(), nextActivity(reopened).getComponent().getClassName());
    }

    @Test
    public void aRecreatedScreenShowsTheStatesWithTheMailingStateChosen() {
        member(1002, "78");
        ActivityController<UpdateMemberProfileActivity> screen = openProfile();
        // recreate() rebuilds the activity, and the state spinner must again show the member's
        // mailing state, Louisiana.
        screen.recreate();
        assertEquals("Louisiana", state(screen.get()));
    }

    @Test
    public void aSaveAnsweredWhileTheScreenIsStoppedLeavesNoProgressDialogOnReturn() {
        member(1002, "78");
        ActivityController<UpdateMemberProfileActivity> screen = openProfile();
        Activity activity = screen.get();
        type(activity, R.id.editTextProfilePhone, "504-555-0199");
        activity.findViewById(R.id.layoutSaveProfile).performClick();
        // Stopping right after the click means the save's answer arrives while the screen is in
        // the background.
        screen.pause().stop();
        String saved = activity.getString(R.string.profile_successfully_updated);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        screen.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The progress dialog is looked up by its class's simple name as tag; null means nothing
        // was left behind after the return.
        assertNull(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(CustomProgressDialogFragment.class.getSimpleName()));
    }

    @Test
    public void saveIsRefusedForABadEmailAnEmptyPhoneOrAShortPin() {
        member(1001, "77");
        Activity activity = openProfile().get();
        // Request count before the attempts; the last assert needs it unchanged, which shows that
        // none of the three refusals reached the server.
        long saves = requests("POST /members/save_simple_profile");
        // No "@" in the address, so it is refused as an invalid e-mail.
        type(activity, R.id.editTextProfileEmail, "ops.acme.test");
        activity.findViewById(R.id.layoutSaveProfile).performClick();
        assertEquals(activity.getString(R.string.please_enter_valid_email), dismissDialog());

        type(activity, R.id.editTextProfileEmail, "ops@acme.test");
        // A single space counts as an empty phone number.
        type(activity, R.id.editTextProfilePhone, " ");
        activity.findViewById(R.id.layoutSaveProfile).performClick();
        assertEquals(activity.getString(R.string.please_enter_valid_phone_number), dismissDialog());

        type(activity, R.id.editTextProfilePhone, "555-123-4567");
        // The four-digit "1234" is refused, while the five-digit "54321" in the first test passes.
        type(activity, R.id.editTextPin, "1234");
        activity.findViewById(R.id.layoutSaveProfile).performClick();
        assertEquals(activity.getString(R.string.pin_message), dismissDialog());
        assertEquals(saves, requests("POST /members/save_simple_profile"));
    }

    @Test
    public void aFailedProfileReadStopsTheSpinnerAndTheSaveShowsTheServersRefusal() {
        // Entity 4242 is unknown to the server, so the profile read fails.
        member(4242, "0");
        Activity activity = Robolectric.setupActivity(UpdateMemberProfileActivity.class);
        waitFor(() -> "unknown entity 4242".equals(text(activity, R.id.errorTextView)));
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // After the failed read the fields stay editable, so the user can still try to save.
        assertTrue(activity.findViewById(R.id.editTextProfileEmail).isEnabled());

        type(activity, R.id.editTextProfileEmail, "a@b.test");
        type(activity, R.id.editTextProfilePhone, "5550000000");
        activity.findViewById(R.id.layoutSaveProfile).performClick();
        // The server's own refusal text is shown in the alert, and the screen stays open.
        assertEquals("entity_id is required", dismissDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSavedProfileSendsItsFaxAndDiscountChoices() {
        long saves = requests("POST /members/save_simple_profile");
        // The model is driven directly, without any screen, to check what the save request
        // carries.
        MemberProfile profile = new MemberProfile(context);
        profile.setEntity_id("1002");
        profile.setFax_status("Yes");
        profile.setOffers_ten_percent_discount("No");
        profile.initWebRequest();
        waitFor(() -> requests("POST /members/save_simple_profile") > saves);
        // reduce keeps the last matching log line, which is the newest save; the log line includes
        // the JSON body.
        String body = server.log.stream().filter(line -> line.startsWith("POST /members/save_simple_profile"))
                .reduce((older, newer) -> newer).get();
        // The body is passed as the assert message, so a failure prints what was sent.
        assertTrue(body, body.contains("\"fax_status\":\"Yes\""));
        assertTrue(body, body.contains("\"offers_ten_percent_discount\":\"No\""));
    }

    @Test
    public void listingShowsTheProfileDialsItsPhoneOpensTheEditorAndLogsOut() {
        member(1001, "77");
        // "fromApp" set to true opens the More screen in the mode the app uses, whose list has the
        // service-listing row.
        ActivityController<MoreHomeActivity> more = Robolectric.buildActivity(MoreHomeActivity.class,
                new Intent().putExtra("fromApp", true)).setup();
        // Finds the row whose label is the listing string and taps it.
        tapRow(more.get(), rows(more.get(), R.id.textViewMenuName).indexOf(context.getString(R.string.servicase_listing)));
        Intent listing = nextActivity(more.get());
        // The More screen is paused before the listing starts.
        more.pause();
        FragmentActivity activity = Robolectric.buildActivity(TowSearchProfileActivity.class, listing).setup().get();
        waitFor(() -> "Acme Towing".equals(text(activity, R.id.name)));
        assertEquals("TX", text(activity, R.id.state));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.websiteView).getVisibility());
        assertEquals("555-123-4567", text(activity, R.id.phone));

        activity.findViewById(R.id.phone).performClick();
        // The phone tap asks for READ_PHONE_STATE, and the request code is kept for the simulated
        // answer.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not deliver the answer itself, so the test grants the permission and
        // calls the callback with that code.
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-123-4567", dial.getDataString());

        activity.findViewById(R.id.buttonEditMemberProfile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The editor replaces the listing inside the same activity's fragment container, not as a
        // new screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof UpdateMemberProfileFragment);
        waitFor(() -> "Acme Towing".equals(text(activity, R.id.editTextComapnyName)));
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back pops the editor, and the listing shows the same name again.
        assertEquals("Acme Towing", text(activity, R.id.name));

        shadowOf(activity).clickMenuItem(R.id.logoutMenu);
        // The logout menu clears the logged-in flag and finishes the screen.
        assertFalse(AppPreference.isUserLoggedIn(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listingHidesEmptyFieldsAndShowsTheServersErrorOverTheCachedCopy() {
        member(1002, "78");
        ActivityController<TowSearchProfileActivity> screen = Robolectric.buildActivity(TowSearchProfileActivity.class).setup();
        Activity first = screen.get();
        waitFor(() -> "Bayside Recovery".equals(text(first, R.id.name)));
        // Slogan and website are empty for 1002, so their views are hidden.
        assertEquals(View.GONE, first.findViewById(R.id.sloganView).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.websiteView).getVisibility());
        screen.pause().stop().destroy();

        member(4343, "0");
        Activity second = Robolectric.setupActivity(TowSearchProfileActivity.class);
        // The name appears right after setup, before any wait, so it comes from what is stored
        // locally, here the earlier member's profile.
        assertEquals("Bayside Recovery", text(second, R.id.name));
        // The failed read for unknown 4343 then shows its error text over the stored copy.
        waitFor(() -> "unknown entity 4343".equals(text(second, R.id.errorTextView)));
    }
}
