/*
 * Exercises the offered-services screens. Services_Activity lists a company's services through
 * ServiceListFragment, and Services_AddList_Activity adds or edits one using multi-select spinners
 * of locations and skills. The skill spinner fills only after an industry is chosen. Each test
 * signs in, stores the master company id that the list queries by, opens the list and waits for
 * its progress bar to go. It then builds the form from the intent the list started and pauses the
 * list, as the platform would. Saving finishes the form, and the list is resumed by hand so its
 * reload on resume shows the change. Counts of matching lines in the server log show whether a
 * request went out.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrenex.fragments.ServiceListFragment;
import com.elrenex.model.DataLocationItems;
import com.elrenex.model.DataOfferedServiceItems;
import com.elrenex.model.ServicesGetListByIndustryIdRequest;
import com.elrenex.model.ServicesListRequest.ServicesListResponse;
import com.elrenex.preference.AppPreference;
import com.elrenex.view.Services_Activity;
import com.elrenex.view.Services_AddList_Activity;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The offered services: list, add, edit and delete, against the replacement server. */
public class ServicesTest extends MemberScreenTest {

    /**
     * The list asks the server by the stored master company id (masterCompanyId=78 below), not by
     * the member id.
     */
    private void member(int id, String masterCompanyId) {
        signIn(id, "Active", id);
        AppPreference.storeMasterCompanyId(context, masterCompanyId);
    }


    private static ActivityController<Services_Activity> openList() {
        // Drives the activity through create, start and resume in one step.
        ActivityController<Services_Activity> list = Robolectric.buildActivity(Services_Activity.class).setup();
        // The load counts as done once the progress bar is GONE. Callers then read the adapter
        // directly, without another wait.
        waitFor(() -> list.get().findViewById(R.id.customProgressBar).getVisibility() == View.GONE);
        return list;
    }

    private static ListView listView(ActivityController<Services_Activity> list) {
        return list.get().findViewById(R.id.listView);
    }

    /** The position of the service with the given id in the list, or -1. */
    private static int row(ActivityController<Services_Activity> list, int id) {
        // A linear scan comparing each item's master company skill id; the first match wins.
        for (int i = 0; i < listView(list).getAdapter().getCount(); i++) {
            if (((ServicesListResponse) listView(list).getAdapter().getItem(i)).getMaster_company_skill_id() == id) {
                return i;
            }
        }
        // The delete test polls for this -1 to see that the row is gone.
        return -1;
    }

    /** Taps the row, then the row's icon, as the user does. */
    private static void tapRowIcon(ActivityController<Services_Activity> list, int position, int icon) {
        ListView listView = listView(list);
        // A fresh row view from the adapter, not one that is laid out; its icons still carry click
        // handlers.
        View row = listView.getAdapter().getView(position, null, listView);
        // The item click goes first, so whatever the list does when a row is selected has happened
        // before the icon's handler runs.
        listView.performItemClick(row, position, position);
        row.findViewById(icon).performClick();
    }

    /** Opens the form the list started (the list pauses meanwhile) and waits for its lists. */
    private static ActivityController<Services_AddList_Activity> openForm(ActivityController<Services_Activity> list,
                                                                          int skills) {
        Intent started = nextActivity(list.get());
        assertEquals(Services_AddList_Activity.class.getName(), started.getComponent().getClassName());
        // The list is paused before the form exists, as it would be when another activity comes to
        // the front. saveAndReturn later resumes it.
        list.pause();
        ActivityController<Services_AddList_Activity> form = Robolectric.buildActivity(Services_AddList_Activity.class, started).setup();
        // The form is ready once the locations spinner has an adapter. For an edit, skills is the
        // number of skill entries to wait for as well; 0 skips that wait.
        waitFor(() -> spinner(form, R.id.spinner_Locations).getAdapter() != null
                && (skills == 0 || spinner(form, R.id.spinner_OffersLists).getAdapter().getCount() == skills));
        return form;
    }

    private static Spinner spinner(ActivityController<Services_AddList_Activity> form, int id) {
        return form.get().findViewById(id);
    }

    private static void check(ActivityController<Services_AddList_Activity> form, int spinnerId, int position, int box) {
        Spinner spinner = spinner(form, spinnerId);
        // Clicking the checkbox in a newly built row view toggles that item's selection in the
        // adapter's data.
        spinner.getAdapter().getView(position, null, spinner).findViewById(box).performClick();
    }

    /** Saves the form and returns to the list, which reloads on resume. */
    private static void saveAndReturn(ActivityController<Services_Activity> list,
                                      ActivityController<Services_AddList_Activity> form) {
        form.get().findViewById(R.id.btnSaveServices).performClick();
        // The form finishes itself after a successful save, so finishing is the sign the save went
        // through.
        waitFor(() -> form.get().isFinishing());
        assertEquals("Offered Services successfully added", ShadowToast.getTextOfLatestToast());
        // Runs the form's remaining lifecycle before the list comes back, as when the form's
        // window closes.
        form.pause().stop().destroy();
        // Resuming the list triggers its reload, which tests then wait on for the saved change.
        list.resume();
    }

    @Test
    public void listShowsTheCompanysServicesAndReloadsOnPull() {
        // Company 78's first service is a Roadside Assistance jump start at Levee Lot.
        member(1002, "78");
        ActivityController<Services_Activity> list = openList();
        View row = listView(list).getAdapter().getView(0, null, listView(list));
        assertEquals("Roadside Assistance", ((TextView) row.findViewById(R.id.textViewIndustryType)).getText().toString());
        assertEquals("Levee Lot", ((TextView) row.findViewById(R.id.textViewLocations)).getText().toString());
        assertEquals("Jump Start", ((TextView) row.findViewById(R.id.textViewServices)).getText().toString());

        // Counts list requests so far, so the pull can be shown to add one.
        long loads = requests("GET /members/services?masterCompanyId=78");
        ((ServiceListFragment) list.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
        // Advances the main looper 600 ms of virtual time, so delayed posts from the refresh get
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> requests("GET /members/services?masterCompanyId=78") > loads);
    }

    @Test
    public void offlineWithNothingLoadedTheListAlertsAndClosesTheScreen() {
        member(1002, "78");
        goOffline();
        // Built without openList, because offline the progress bar is not waited on; the screen
        // alerts instead.
        ActivityController<Services_Activity> list = Robolectric.buildActivity(Services_Activity.class).setup();
        // The dialog shown must carry the connectivity error text.
        assertEquals(context.getString(R.string.network_connectivity_error_message), ProfileTest.dismissDialog());
        assertTrue(list.get().isFinishing());
    }

    @Test
    public void addFromTheListMenuSavesTheChosenIndustryLocationsAndSkills() {
        member(1002, "78");
        ActivityController<Services_Activity> list = openList();
        // Remembers the row count, so the new service can be found at the end of the list.
        int rows = listView(list).getAdapter().getCount();
        shadowOf(list.get()).clickMenuItem(R.id.addServiceMenu);
        // 0 because no industry is picked yet, so there are no skills to wait for.
        ActivityController<Services_AddList_Activity> form = openForm(list, 0);
        // Four location entries, with Kenner at position 3.
        assertEquals(4, spinner(form, R.id.spinner_Locations).getAdapter().getCount());
        assertEquals("Kenner", ((DataLocationItems) spinner(form, R.id.spinner_Locations).getAdapter().getItem(3)).getLocations());
        Spinner locations = spinner(form, R.id.spinner_Locations);
        // Reuses the view of position 0 for position 2, to check that the checkbox stays visible
        // on a recycled row.
        View recycledRow = locations.getAdapter().getView(2, locations.getAdapter().getView(0, null, locations), locations);
        assertEquals(View.VISIBLE, recycledRow.findViewById(R.id.checkboxLocations).getVisibility());

        // Choosing the industry at position 1 (Towing, per the saved row) starts the skills
        // request; five entries come back.
        spinner(form, R.id.spinner_IndustryTypes).setSelection(1);
        waitFor(() -> spinner(form, R.id.spinner_OffersLists).getAdapter().getCount() == 5);
        Spinner skills = spinner(form, R.id.spinner_OffersLists);
        recycledRow = skills.getAdapter().getView(2, skills.getAdapter().getView(0, null, skills), skills);
        assertEquals(View.VISIBLE, recycledRow.findViewById(R.id.checkboxOfferedServices).getVisibility());
        // Position 2 of the locations is saved as "Levee Lot".
        check(form, R.id.spinner_Locations, 2, R.id.checkboxLocations);
        check(form, R.id.spinner_OffersLists, 2, R.id.checkboxOfferedServices);
        // Skill positions 2 and 4 are saved as "Light Duty Towing, Winching" with ids "1,3".
        // Positions and ids are different numbers, so tests pick by position.
        check(form, R.id.spinner_OffersLists, 4, R.id.checkboxOfferedServices);
        saveAndReturn(list, form);

        // The saved service shows up after the reload as the last row, at index rows.
        waitFor(() -> listView(list).getAdapter().getCount() == rows + 1);
        ServicesListResponse added = (ServicesListResponse) listView(list).getAdapter().getItem(rows);
        assertEquals("Towing", added.getIndustry_name());
        assertEquals("Levee Lot", added.getLocations());
        assertEquals("Light Duty Towing, Winching", added.getSkills());
        // Skill ids are stored as one comma-separated string.
        assertEquals("1,3", added.getSkill_ids());

        // A recycled even row must not keep the stripe of the odd row it was.
        ListView listView = listView(list);
        View recycled = listView.getAdapter().getView(1, listView.getAdapter().getView(0, null, listView), listView);
        assertNotEquals(list.get().getColor(R.color.back_page_gray),
                ((ColorDrawable) recycled.findViewById(R.id.linearServiceRowLayout).getBackground()).getColor());
    }

    @Test
    public void editPreselectsTheServiceAndSavesItThenDeleteRemovesIt() {
        // Company 77 has service 5, which is edited and then deleted.
        member(1001, "77");
        ActivityController<Services_Activity> list = openList();
        waitFor(() -> row(list, 5) >= 0);
        tapRowIcon(list, row(list, 5), R.id.imgEditItem);
        // Editing preselects the service's industry, so the form waits until all five skills are
        // there.
        ActivityController<Services_AddList_Activity> form = openForm(list, 5);
        Spinner locations = spinner(form, R.id.spinner_Locations);
        // Locations 2 and 3 and skill 3 come preselected from the service; skill 4 does not.
        assertTrue(((DataLocationItems) locations.getAdapter().getItem(2)).isSelected());
        assertTrue(((DataLocationItems) locations.getAdapter().getItem(3)).isSelected());
        Spinner skills = spinner(form, R.id.spinner_OffersLists);
        assertTrue(((DataOfferedServiceItems) skills.getAdapter().getItem(3)).isSelected());
        assertFalse(((DataOfferedServiceItems) skills.getAdapter().getItem(4)).isSelected());

        // Clicking the selected location 3 clears it, and clicking skill 4 adds it. After the
        // save, the service keeps only "Main Yard" and gains "Heavy Duty Towing".
        check(form, R.id.spinner_Locations, 3, R.id.checkboxLocations);
        check(form, R.id.spinner_OffersLists, 4, R.id.checkboxOfferedServices);
        saveAndReturn(list, form);
        // The row is looked up again after the reload, and the wait holds until its locations show
        // the edit.
        waitFor(() -> row(list, 5) >= 0 && "Main Yard".equals(
                ((ServicesListResponse) listView(list).getAdapter().getItem(row(list, 5))).getLocations()));
        assertEquals("Light Duty Towing, Heavy Duty Towing, Winching",
                ((ServicesListResponse) listView(list).getAdapter().getItem(row(list, 5))).getSkills());

        tapRowIcon(list, row(list, 5), R.id.imgDeleteItem);
        // Deleting asks for confirmation; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Offered service successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Gone once the reloaded adapter no longer holds id 5.
        waitFor(() -> row(list, 5) < 0);
    }

    @Test
    public void skillsUnderTheContentKeyKeepTheWordInTheirText() {
        ServicesGetListByIndustryIdRequest skills = new ServicesGetListByIndustryIdRequest();
        // The list sits under a "Content" key with a space before the colon, and a name and a
        // description that also contain the word. A null result goes with a successful parse here.
        assertNull(skills.parseResponse("{\"status\":200,\"Content\" : [{\"skill_id\":9,"
                + "\"skill_name\":\"Content Recovery\",\"skill_desc\":\"Content\"}]}"));
        assertEquals("Content Recovery", skills.getData().get(0).getSkill_name());
        // The word must stay in both fields, and the item must still be read.
        assertEquals("Content", skills.getData().get(0).getSkill_desc());
    }

    @Test
    public void saveBeforeTheSkillsArriveGoesOutWithNone() throws InterruptedException {
        member(1002, "78");
        ActivityController<Services_AddList_Activity> form = Robolectric.buildActivity(Services_AddList_Activity.class).setup();
        waitFor(() -> spinner(form, R.id.spinner_Locations).getAdapter() != null);
        // Counts saves and skill requests before the industry is picked.
        long saves = requests("POST /members/save_service");
        long asked = requests("GET /members/skills?industryId=1");
        spinner(form, R.id.spinner_IndustryTypes).setSelection(1);
        // The skills are asked for, but their answer is not taken in before the save.
        for (int i = 0; i < 1500 && requests("GET /members/skills?industryId=1") == asked; i++) {
            Thread.sleep(20);
        }
        form.get().findViewById(R.id.btnSaveServices).performClick();
        waitFor(() -> form.get().isFinishing());
        // Exactly one save request goes out, even with an empty skill list.
        assertEquals(saves + 1, requests("POST /members/save_service"));
    }

    @Test
    public void saveWithoutAnIndustryIsRefused() {
        member(1001, "77");
        ActivityController<Services_AddList_Activity> form = Robolectric.buildActivity(Services_AddList_Activity.class).setup();
        waitFor(() -> spinner(form, R.id.spinner_Locations).getAdapter() != null);
        long saves = requests("POST /members/save_service");
        form.get().findViewById(R.id.btnSaveServices).performClick();
        // With no industry chosen, the form shows a toast, stays open and sends nothing.
        assertEquals("Please Select the Industry type", ShadowToast.getTextOfLatestToast());
        assertFalse(form.get().isFinishing());
        assertEquals(saves, requests("POST /members/save_service"));
    }
}
