/*
 * Tests the main screen under Robolectric: whether it forwards to locating, what it shows for a
 * saved city, the ad banner and remove-ads flow, and the buttons that open locating, the privacy
 * dialog and the two compasses. Paid state lives in the "state" preferences rather than
 * "your_prefs", so a purchase is checked by reading that flag and by building a fresh activity
 * that reads it at startup. The purchase listener is called directly with hand-made results.
 */
package com.dorroren.islamic.qibla.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorroren.islamic.qibla.R;
import com.dorroren.islamic.qibla.util.IabResult;
import com.dorroren.islamic.qibla.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private NewMainActivity startLocated() {
        // firstLounch set to false stops the forward to locating, and the city is the text the
        // screen shows.
        app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("firstLounch", false).putString("city", "Cairo").commit();
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    private String nextStarted(NewMainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private boolean paid() {
        // Reads the file and key that the purchase listener writes.
        return app.getSharedPreferences("state", 0).getBoolean("paid", false);
    }

    @Test
    public void firstStartForwardsToLocating() {
        // With nothing stored, the screen forwards to GPSTrackerActivity at once and shows the
        // set-location prompt as the city.
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertEquals(GPSTrackerActivity.class.getName(), nextStarted(activity));
        assertEquals(app.getString(R.string.set_loc_plz),
                ((TextView) activity.findViewById(R.id.city_name2)).getText().toString());
    }

    @Test
    public void laterStartShowsTheSavedCityAndTheBanner() {
        NewMainActivity activity = startLocated();
        assertEquals("Cairo", ((TextView) activity.findViewById(R.id.city_name2)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The app is unpaid, so the banner is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void removeAdsStaysUnpaidWithoutBilling() {
        NewMainActivity activity = startLocated();
        // Without billing, the click only shows the restart toast; paid stays false and the button
        // stays shown.
        activity.findViewById(R.id.remove_ads_btn).performClick();
        assertEquals(app.getString(R.string.restart_app_after_purchase), ShadowToast.getTextOfLatestToast());
        assertFalse(paid());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ads_btn).getVisibility());
    }

    @Test
    public void aSuccessfulPurchaseHidesTheAds() {
        NewMainActivity activity = startLocated();
        // Response 0 with a purchase of "qibla_paid" marks the app paid.
        activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"),
                new Purchase("qibla_paid"));
        assertTrue(paid());
        // A new activity reads the paid flag at creation and hides both the remove-ads button and
        // the banner.
        NewMainActivity next = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, next.findViewById(R.id.remove_ads_btn).getVisibility());
        assertEquals(View.INVISIBLE, next.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void anItemAlreadyOwnedCountsAsPaid() {
        // Response 7 with no purchase also sets paid.
        startLocated().mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(7, "owned"), null);
        assertTrue(paid());
    }

    @Test
    public void changeLocationOpensLocating() {
        NewMainActivity activity = startLocated();
        activity.findViewById(R.id.change_loc_btn).performClick();
        assertEquals(GPSTrackerActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void privacyPolicyOpensItsDialog() {
        startLocated().findViewById(R.id.ppolicy).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.p_policyy), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.p_policy_content), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void compassButtonsOpenTheTwoCompasses() {
        NewMainActivity activity = startLocated();
        // The main layout reuses the ids get_loc and get_loc_menual for the flat and 3D compass
        // buttons.
        activity.findViewById(R.id.get_loc).performClick();
        assertEquals(Main2D.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.get_loc_menual).performClick();
        assertEquals(Main3D.class.getName(), nextStarted(activity));
    }
}
