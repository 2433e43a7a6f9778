/*
 * Exercises the locating screen under Robolectric with shadow location, connectivity, package and
 * toast services. Each test builds GPSTrackerActivity through start, which sets the permission and
 * the GPS provider state before creation. The test then clicks buttons or feeds in results and
 * checks the stored place, the next started activity, the visible views and the location listeners
 * left registered. Tests that need the city lookup to finish run background tasks inline and idle
 * the main looper.
 */
package com.dorroren.islamic.qibla.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorroren.islamic.qibla.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerActivityTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's location manager; tests read the registered listeners and inject
     * fixes through it.
     */
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Reports the active network as Wi-Fi, so every test starts on a connected device.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    private GPSTrackerActivity start(boolean permitted, boolean gps) {
        if (permitted) {
            // Granted before setup, so the activity already holds the permission when it is
            // created.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // Whether GPS is on decides between requesting updates and showing the GPS-off alert.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        return Robolectric.buildActivity(GPSTrackerActivity.class).setup().get();
    }

    private void assertRequested() {
        // A locating click registers listeners on both the network and GPS providers.
        assertFalse(locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertFalse(locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    private void locate(GPSTrackerActivity activity, double latitude, double longitude) {
        activity.findViewById(R.id.get_loc).performClick();
        // The fix is sent as a network-provider location. Idling the main looper then runs
        // whatever the activity posted in response.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        locationManager.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted(GPSTrackerActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String text(GPSTrackerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void locatingStoresTheNearestCityOfTheFixAndOpensTheMainScreen() {
        // Runs AsyncTask work on the calling thread, so the city lookup completes before locate
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GPSTrackerActivity activity = start(true, true);
        // Amman, Hebron and Jerusalem share this degree square; Amman's table comes first.
        locate(activity, 31.77, 35.21);

        assertEquals("Jerusalem, Israel", text(activity, R.id.city_name));
        SharedPreferences prefs = app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE);
        assertEquals("Jerusalem", prefs.getString("city", null));
        assertEquals("Israel", prefs.getString("country1", null));
        // The stored coordinates are the city row's, not the fix's 31.77 and 35.21.
        assertEquals(31.7806f, prefs.getFloat("latitude", 0), 0);
        assertEquals(35.2239f, prefs.getFloat("longitude", 0), 0);
        assertFalse(prefs.getBoolean("firstLounch", true));
        assertEquals(NewMainActivity.class.getName(), nextStarted(activity));
        // Updates stop once a city is found.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFixWithNoCityInItsDegreeSquareStoresNothingAndOffersManualSearch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GPSTrackerActivity activity = start(true, true);
        // No city lies in this fix's degree square, so nothing is stored and the screen returns to
        // offering manual search.
        locate(activity, 0.5, -30.5);

        assertFalse(app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).contains("city"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_loc_menual).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.get_loc_cancel).getVisibility());
    }

    @Test
    public void gpsOffAlertOffersSettingsOrManualSearch() {
        GPSTrackerActivity activity = start(true, false);
        activity.findViewById(R.id.get_loc).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_not_on), shadowOf(alert).getTitle().toString());
        // The positive button stores restrtActivtyInOnResume as true and opens the location source
        // settings; no listener is registered while GPS is off.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE)
                .getBoolean("restrtActivtyInOnResume", false));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());

        // A second click shows the alert again, and its negative button goes to manual search.
        activity.findViewById(R.id.get_loc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MenualSearch.class.getName(), nextStarted(activity));
    }

    @Test
    public void cancelStopsTheRequestAndResetsTheScreen() {
        GPSTrackerActivity activity = start(true, true);
        activity.findViewById(R.id.get_loc).performClick();
        assertRequested();
        // The manual search button is hidden while a request runs.
        assertEquals(View.GONE, activity.findViewById(R.id.get_loc_menual).getVisibility());

        // Cancel removes every listener and restores the idle screen: the progress bar is
        // invisible, the locate button is enabled and the welcome texts are back.
        activity.findViewById(R.id.get_loc_cancel).performClick();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.get_loc_cancel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_loc_menual).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(activity.findViewById(R.id.get_loc).isEnabled());
        assertEquals(app.getString(R.string.welcom), text(activity, R.id.lati));
        assertEquals(app.getString(R.string.ways), text(activity, R.id.longi));
    }

    @Test
    public void manualSearchButtonOpensManualSearch() {
        GPSTrackerActivity activity = start(true, true);
        activity.findViewById(R.id.get_loc_menual).performClick();
        assertEquals(MenualSearch.class.getName(), nextStarted(activity));
    }

    @Test
    public void deniedPermissionIsAskedAgain() {
        // With the rationale flag on, a denial leads to the rationale dialog fragment rather than
        // to app settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        GPSTrackerActivity activity = start(false, true);
        activity.onRequestPermissionsResult(123, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RationaleDialogFragmentCompat.TAG));
    }

    @Test
    public void permissionDeniedForGoodShowsTheAppSettingsDialog() {
        GPSTrackerActivity activity = start(false, true);
        // The permission is requested as soon as the activity is created without it.
        assertEquals(LOCATION[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(123, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        // Without the rationale flag, a denial starts the app settings dialog's holder activity.
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void backFromAppSettingsWithoutThePermissionOpensManualSearch() {
        GPSTrackerActivity activity = start(false, true);
        // Returning from app settings still without the permission shows the toast with "no" and
        // opens manual search.
        activity.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        assertEquals(app.getString(R.string.returned_from_app_settings_to_activity, app.getString(R.string.no)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(MenualSearch.class.getName(), nextStarted(activity));
    }

    @Test
    public void backFromAppSettingsWithThePermissionRetriesLocating() {
        GPSTrackerActivity activity = start(false, true);
        // Without the permission, the locate button has no click listener after creation.
        assertFalse(activity.findViewById(R.id.get_loc).hasOnClickListeners());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Once the permission is granted and the settings result arrives, a click on the locate
        // button requests updates from both providers.
        activity.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        assertEquals(app.getString(R.string.returned_from_app_settings_to_activity, app.getString(R.string.yes)),
                ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.get_loc).performClick();
        assertRequested();
    }

    @Test
    public void privacyPolicyLinkOpensTheAddress() {
        GPSTrackerActivity activity = start(true, true);
        // The privacy link opens its address with ACTION_VIEW.
        activity.findViewById(R.id.ppolicy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://privacy-policy.example/2017/07/qibla-compass-policy.html", view.getDataString());
    }
}
