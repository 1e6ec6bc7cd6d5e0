/*
 * Starts MoreHomeActivity through Robolectric and checks that its header text, fragment container
 * and sign-in button come from the app's real layout, theme and string resources.
 */
package com.elrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.elrenex.view.MoreHomeActivity;
import com.ftigroups.elrenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The build end to end: an activity inflates its real layout with the app's theme and strings. */
public class AppPipelineTest extends AppTest {

    @Test
    public void activityShowsItsLayoutWithTheAppsThemeAndStrings() {
        MoreHomeActivity activity = Robolectric.setupActivity(MoreHomeActivity.class);

        // The title is looked up in the action bar's custom view, not in the activity's content
        // view.
        View header = activity.getSupportActionBar().getCustomView();
        TextView title = header.findViewById(R.id.textViewHeader);
        assertEquals(activity.getString(R.string.tow_partners), title.getText().toString());
        assertNotNull(activity.findViewById(R.id.fragmentContainer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());
    }
}
