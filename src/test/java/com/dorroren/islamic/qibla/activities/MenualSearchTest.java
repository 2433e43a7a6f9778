/*
 * Drives manual search as a user would. The locating screen is created first, and its manual
 * search button supplies the intent used to start MenualSearch. A name is typed and the search
 * button clicked, then the tests read the list and, for a tapped row, the preferences and the next
 * started activity.
 */
package com.dorroren.islamic.qibla.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroren.islamic.qibla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenualSearchTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens manual search as the app does, from the locating screen that ships the database. */
    private MenualSearch search(String typed) {
        GPSTrackerActivity locating = Robolectric.buildActivity(GPSTrackerActivity.class).setup().get();
        locating.findViewById(R.id.get_loc_menual).performClick();
        Intent open = shadowOf(locating).getNextStartedActivity();
        MenualSearch activity = Robolectric.buildActivity(MenualSearch.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.city_search)).setText(typed);
        activity.findViewById(R.id.search_btn).performClick();
        return activity;
    }

    @Test
    public void pickingAFoundCityStoresItAndOpensTheMainScreen() {
        // Surrounding spaces are trimmed, so this searches table N for names starting with "new".
        MenualSearch activity = search(" new ");
        ListView list = activity.findViewById(R.id.cities_list);
        // Robolectric runs no layout pass for the ListView; populateItems creates the row views so
        // getChildAt can read them.
        shadowOf(list).populateItems();
        // Two names start with "new", and New York is the second row.
        assertEquals(2, list.getCount());
        assertEquals("New York, United States", ((TextView) list.getChildAt(1)).getText().toString());

        // Row 1 maps to the second City found, whose coordinate text is stored as floats.
        shadowOf(list).performItemClick(1);
        SharedPreferences prefs = app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE);
        assertEquals("New York", prefs.getString("city", null));
        assertEquals("United States", prefs.getString("country1", null));
        assertEquals(40.7142f, prefs.getFloat("latitude", 0), 0);
        assertEquals(-74.0064f, prefs.getFloat("longitude", 0), 0);
        assertFalse(prefs.getBoolean("firstLounch", true));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }

    @Test
    public void anEmptyNameAsksForOneAndListsNothing() {
        // Blank input trims to empty: a toast asks for a name, and the adapter is set with no
        // rows.
        MenualSearch activity = search("  ");
        assertEquals(app.getString(R.string.enter_city_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.cities_list)).getCount());
    }
}
