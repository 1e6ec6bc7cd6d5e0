/*
 * Runs the free trip inspection end to end against the stub server. The checklist has eight
 * questions fetched from the server, and each row can carry a note. The vehicle screen is filled
 * from the server's makes and colours lists. Saving sends the inspection to the server when online
 * and queues it in the offline request table when not. setOnline sets the shadow
 * ConnectivityManager's active network, and the @After method switches it back on so a failed test
 * cannot leave later ones offline. Tests that make the server refuse an inspection remove a make
 * from the stub's shared table and put it back in finally.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.database.tables.OffLineRequestTable;
import com.elrenex.model.VehicleColors;
import com.elrenex.model.VehicleMakes;
import com.elrenex.services.OffLineRequestService;
import com.elrenex.services.ServiceResponse;
import com.elrenex.view.FreeTripInspectionActivity;
import com.elrenex.view.MoreHomeActivity;
import com.ftigroups.elrenex.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The free trip inspection: checklist, note, vehicle screen, online save and the offline queue. */
public class FreeTripInspectionTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void online() {
        setOnline(true);
    }

    @Test
    public void inspectionStartedFromTheMoreListIsStoredByTheServer() {
        Intent moreIntent = new Intent(context, MoreHomeActivity.class).putExtra("fromApp", true);
        MoreHomeActivity more = Robolectric.buildActivity(MoreHomeActivity.class, moreIntent).setup().get();
        ListView list = more.findViewById(R.id.listView);
        // The row is found by its label, not by a fixed index. performItemClick needs a row view,
        // so the adapter builds one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (context.getString(R.string.free_inspection).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
        // Accepting the dialog that the list item shows is what starts the inspection activity,
        // which the next line picks up.
        clickDialog(R.id.dialogButtonOK);
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(FreeTripInspectionActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the started intent, so the activity is built from that same
        // intent to keep its extras.
        FreeTripInspectionActivity activity = Robolectric.buildActivity(FreeTripInspectionActivity.class, started)
                .setup().get();
        LinearLayout rows = checklist(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Row i holds question id i+1: the second row (id 2) is answered No and every other
            // row Yes, matching the checks on the results below.
            rows.getChildAt(i).findViewById(i == 1 ? R.id.radioButtonNo : R.id.radioButtonYes).performClick();
        }
        // The note editor opens on the main looper, so it is idled before its text field is used.
        rows.getChildAt(0).findViewById(R.id.buttonAddNote).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.editTextInspectionNote)).setText("Pads worn");
        activity.findViewById(R.id.buttonSubmit).performClick();
        idle();
        // Submitting the note copies it into the first row's note label.
        TextView note = checklist(activity).getChildAt(0).findViewById(R.id.textViewNote);
        assertEquals("Pads worn", note.getText().toString());

        activity.findViewById(R.id.buttonNext).performClick();
        Spinner colors = vehicleScreen(activity);
        // Spinner position 1 holds the colour that is saved as i_color 1, and make position 2 is
        // saved as i_make 2. The same holds for the other spinner positions below.
        assertEquals("Black", colors.getAdapter().getItem(1).toString());
        fillVehicle(activity, 2, "F450", "driver@example.com");
        activity.findViewById(R.id.buttonSave).performClick();
        // The save runs in the background, and the activity finishes once the server has accepted
        // it.
        waitFor(activity::isFinishing);

        Map<String, Object> event = lastEvent();
        assertEquals("F450", event.get("s_model"));
        assertEquals(2, event.get("i_make"));
        assertEquals(1, event.get("i_color"));
        // The odometer text "45210.5" reaches the server as a double, compared within 0.01.
        assertEquals(45210.5, (Double) event.get("f_odometer"), 0.01);
        // There is one result per question: id 2 answered No, and only id 1 carries the note, so
        // every other s_note must be null.
        List<Map<String, Object>> results = (List<Map<String, Object>>) event.get("results");
        assertEquals(8, results.size());
        for (Map<String, Object> result : results) {
            int id = (Integer) result.get("i_question_id");
            assertEquals(id == 2 ? "No" : "Yes", result.get("s_response"));
            assertEquals(id == 1 ? "Pads worn" : null, result.get("s_note"));
        }
    }

    @Test
    public void inspectionsSavedOfflineAreSentOnceWhenTheNetworkReturnsAndARefusedOneIsDropped() {
        // The stub's live list of events, so new inspections show up in it without reloading.
        List<Map<String, Object>> events = server.store.table("inspection_events.json");
        int before = events.size();
        // The server log keeps lines from earlier tests, so only the growth from this test's count
        // is checked.
        long refusedBefore = server.log.stream().filter(line -> line.contains("s_model=Refused")).count();
        queueOffline(1, "Refused");
        queueOffline(2, "Offline");
        // Both inspections were saved while offline, so neither reached the server.
        assertEquals(before, events.size());

        // The server no longer knows the first one's make, so it refuses that inspection.
        List<Map<String, Object>> makes = server.store.table("inspection_makes.json");
        Map<String, Object> chevrolet = makes.remove(0);
        try {
            // The system sends this broadcast when the connection returns. The app's receiver
            // responds by starting the offline request service.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            idle();
            Intent service;
            // Robolectric records started services instead of running them, so other services are
            // skipped until the offline request service's intent turns up.
            do {
                service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!OffLineRequestService.class.getName().equals(service.getComponent().getClassName()));
            // Runs the recorded service by hand with its intent: create, then one start command
            // with flags 0 and startId 1.
            Robolectric.buildService(OffLineRequestService.class, service).create().startCommand(0, 1);
            // Waits for the accepted inspection to arrive and for the queue to empty, which
            // requires the refused one to be dropped, not kept.
            waitFor(() -> events.size() > before && queuedRequests() == 0);
            // Keeps the looper running for another second, so a late extra resend would land
            // before the counts below are checked.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                idle();
            }
        } finally {
            makes.add(0, chevrolet);
        }
        assertEquals(before + 1, events.size());
        assertEquals("Offline", lastEvent().get("s_model"));
        assertEquals(8, ((List<?>) lastEvent().get("results")).size());
        // Refused four times, then dropped from the queue.
        assertEquals(refusedBefore + 4, server.log.stream().filter(line -> line.contains("s_model=Refused")).count());
    }

    @Test
    public void aQueuedInspectionLeftInProgressByAKilledAppIsSentByTheNextRun() {
        List<Map<String, Object>> events = server.store.table("inspection_events.json");
        int before = events.size();
        queueOffline(2, "Offline");
        ContentValues inProgress = new ContentValues();
        // Status 1 marks the queued row as being sent, as if the app had been killed mid-send. A
        // fresh service must still send it.
        inProgress.put("request_status", 1);
        context.getContentResolver().update(AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI, inProgress, null, null);

        Robolectric.buildService(OffLineRequestService.class).create().startCommand(0, 1);
        waitFor(() -> events.size() > before && queuedRequests() == 0);
        assertEquals("Offline", lastEvent().get("s_model"));
    }

    @Test
    public void clearingTheOfflineQueueDeletesEveryStoredRequest() {
        queueOffline(2, "Offline");
        // The static delete empties the whole table, so no row is left.
        OffLineRequestTable.deleteAllRecords(context);
        assertEquals(0, queuedRequests());
    }

    @Test
    public void vehicleScreenAsksForEachMissingFieldAndShowsTheServersRefusal() {
        FreeTripInspectionActivity activity = Robolectric.buildActivity(FreeTripInspectionActivity.class).setup().get();
        checklist(activity);
        activity.loadInspectionInfoFragment();
        vehicleScreen(activity);
        int before = server.store.table("inspection_events.json").size();
        // Each Save reports the first field still missing, and then only that field is filled. The
        // first click has nothing filled and asks for the odometer. Once the odometer is filled,
        // the next click asks for the year, and so on down to the invalid email.
        Runnable[] fills = {
                () -> ((EditText) activity.findViewById(R.id.editTextCurrentOdoMeter)).setText("120"),
                () -> ((Spinner) activity.findViewById(R.id.spinnerYear)).setSelection(3),
                () -> ((Spinner) activity.findViewById(R.id.spinnerVehicleMake)).setSelection(1),
                () -> ((EditText) activity.findViewById(R.id.editTextModel)).setText("Cascadia Ext."),
                () -> ((Spinner) activity.findViewById(R.id.spinnerVehicleColor)).setSelection(2),
                () -> ((EditText) activity.findViewById(R.id.editTextEmail)).setText("not-an-email"),
        };
        // messages[i] is the alert expected before fills[i] runs.
        int[] messages = {R.string.please_enter_current_odometer, R.string.please_select_year,
                R.string.please_select_make, R.string.please_enter_model, R.string.please_select_color,
                R.string.please_enter_valid_email};
        for (int i = 0; i < fills.length; i++) {
            activity.findViewById(R.id.buttonSave).performClick();
            idle();
            assertEquals(context.getString(messages[i]), dialogMessage());
            clickDialog(R.id.dialogButtonOK);
            fills[i].run();
        }

        List<Map<String, Object>> makes = server.store.table("inspection_makes.json");
        // Without the first make, the selected make (i_make 1) is unknown to the server, which
        // refuses the save.
        Map<String, Object> chevrolet = makes.remove(0);
        try {
            ((EditText) activity.findViewById(R.id.editTextEmail)).setText("fleet@example.com");
            activity.findViewById(R.id.buttonSave).performClick();
            // The refusal arrives from a background call, so the test waits for a showing dialog
            // that has its message view.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessageId) != null);
            // The server's refusal text appears unchanged in the alert.
            assertEquals("i_make 1 is unknown", dialogMessage());
        } finally {
            makes.add(0, chevrolet);
        }
        // After the refusal the screen stays open and the server stores nothing.
        assertFalse(activity.isFinishing());
        assertEquals(before, server.store.table("inspection_events.json").size());
    }

    @Test
    public void checklistAsksForEveryAnswerStartsEmptyAndBackAsksBeforeLeaving() {
        FreeTripInspectionActivity activity = Robolectric.buildActivity(FreeTripInspectionActivity.class).setup().get();
        // Only the first row is answered, which leaves the rest unanswered for the check on Next.
        checklist(activity).getChildAt(0).findViewById(R.id.radioButtonNo).performClick();
        activity.findViewById(R.id.buttonNext).performClick();
        idle();
        assertEquals(context.getString(R.string.please_answer_all_questions), dialogMessage());
        clickDialog(R.id.dialogButtonOK);
        // The refused Next leaves the checklist fragment in place.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof com.elrenex.fragments.FreeTripInspectionFragment);

        activity.onBackPressed();
        idle();
        assertEquals(context.getString(R.string.msg_this_will_cancel_your_current_inspection), dialogMessage());
        clickDialog(R.id.dialogButtonOK);
        // Confirming the cancel alert finishes the inspection.
        assertTrue(activity.isFinishing());

        // The next inspection starts without the answer left from this one.
        FreeTripInspectionActivity next = Robolectric.buildActivity(FreeTripInspectionActivity.class).setup().get();
        // The next inspection's first row starts unchecked, and its stored user_response is null.
        // Cancelling therefore clears the answers kept in the inspection table, not only those on
        // screen.
        assertFalse(((android.widget.RadioButton) checklist(next).getChildAt(0).findViewById(R.id.radioButtonNo))
                .isChecked());
        try (Cursor cursor = context.getContentResolver().query(
                AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI, null, "i_id = 1", null, null)) {
            cursor.moveToFirst();
            assertNull(cursor.getString(cursor.getColumnIndex("user_response")));
        }
    }

    @Test
    public void aMakesOrColoursReplyWithoutItsListIsReportedAsAFailure() {
        // The reply reports success but holds no list. Both the makes and the colours parser must
        // report this to their listener as a failure.
        ServiceResponse reply = new ServiceResponse();
        reply.setResponseString("{\"s_status\":\"success\"}");
        SavingsTest.Successes makes = new SavingsTest.Successes();
        new VehicleMakes(context, makes).onDataDidChange(reply);
        assertTrue(makes.failed());
        SavingsTest.Successes colours = new SavingsTest.Successes();
        new VehicleColors(context, colours).onDataDidChange(reply);
        assertTrue(colours.failed());
    }

    @Test
    public void checklistWithoutQuestionsOfflineLeavesAfterTheAlert() {
        // Going offline before the screen starts means the questions cannot be fetched. The screen
        // then shows the connectivity alert, and pressing OK leaves.
        setOnline(false);
        FreeTripInspectionActivity activity = Robolectric.buildActivity(FreeTripInspectionActivity.class).setup().get();
        idle();
        assertEquals(context.getString(R.string.network_connectivity_error_message), dialogMessage());
        clickDialog(R.id.dialogButtonOK);
        assertTrue(activity.isFinishing());
    }

    /** The checklist's rows, once the questions are fetched from the server. */
    private static LinearLayout checklist(FreeTripInspectionActivity activity) {
        // Eight rows, one per question served. The questions come from the server, so the test
        // polls.
        waitFor(() -> {
            LinearLayout rows = activity.findViewById(R.id.layoutQuestions);
            return rows != null && rows.getChildCount() == 8;
        });
        return activity.findViewById(R.id.layoutQuestions);
    }

    /** Waits until the vehicle screen has the makes and colours from the server; gives the colours. */
    private static Spinner vehicleScreen(FreeTripInspectionActivity activity) {
        idle();
        waitFor(() -> {
            Spinner make = activity.findViewById(R.id.spinnerVehicleMake);
            Spinner color = activity.findViewById(R.id.spinnerVehicleColor);
            // Each spinner is ready once its adapter holds seven entries.
            return make != null && make.getAdapter() != null && make.getAdapter().getCount() == 7
                    && color.getAdapter() != null && color.getAdapter().getCount() == 7;
        });
        return activity.findViewById(R.id.spinnerVehicleColor);
    }

    /** Fills and saves an inspection while offline, and waits until the queue holds it. */
    private void queueOffline(int make, String model) {
        // The expected counts are taken first, so a second call in the same test expects one more
        // queued row and one more toast than already exist.
        int queued = queuedRequests() + 1;
        int toasts = ShadowToast.shownToastCount() + 1;
        ActivityController<FreeTripInspectionActivity> controller = Robolectric.buildActivity(
                FreeTripInspectionActivity.class).setup();
        FreeTripInspectionActivity activity = controller.get();
        LinearLayout rows = checklist(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.radioButtonYes).performClick();
        }
        activity.findViewById(R.id.buttonNext).performClick();
        vehicleScreen(activity);
        fillVehicle(activity, make, model, "queue@example.com");
        // The screen goes offline only just before the save, so the questions, makes and colours
        // could still load online.
        setOnline(false);
        activity.findViewById(R.id.buttonSave).performClick();
        // The activity finishes at once, before the queue's insert completes.
        assertTrue(activity.isFinishing());
        // The system ends the finished activity before the queue's insert reports back.
        controller.pause().stop().destroy();
        // The insert runs in the background, so the test waits until exactly one more row is
        // queued.
        waitFor(() -> queuedRequests() == queued);
        // The queue confirms the save though the screen is gone.
        waitFor(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals(context.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        setOnline(true);
    }

    /**
     * Odometer, year position 2 and colour position 1 are the same on every call. Only the make,
     * model and email change.
     */
    private static void fillVehicle(FreeTripInspectionActivity activity, int make, String model, String email) {
        ((EditText) activity.findViewById(R.id.editTextCurrentOdoMeter)).setText("45210.5");
        ((Spinner) activity.findViewById(R.id.spinnerYear)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.spinnerVehicleMake)).setSelection(make);
        ((EditText) activity.findViewById(R.id.editTextModel)).setText(model);
        ((Spinner) activity.findViewById(R.id.spinnerVehicleColor)).setSelection(1);
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
    }

    private static Map<String, Object> lastEvent() {
        List<Map<String, Object>> events = server.store.table("inspection_events.json");
        // The newest inspection is taken to be the last entry in the stub's list.
        return events.get(events.size() - 1);
    }

    private int queuedRequests() {
        Uri uri = AppContentProviderContract.OfflineRequestDBModel.CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. Otherwise a connected Wi-Fi network is reported.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    private static void clickDialog(int buttonId) {
        View button = ShadowDialog.getLatestDialog().findViewById(buttonId);
        // Idling after the click lets the dialog's dismissal and the handlers it posts run before
        // the test goes on.
        button.performClick();
        idle();
    }

    private static void idle() {
        // Runs only the tasks already posted to the main looper and does not wait for background
        // threads, which is what waitFor is for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
