/*
 * Finds the user's location and matches it to the nearest city in a bundled SQLite city database,
 * then saves that city to shared preferences and opens the main screen. On creation the activity
 * prepares the database, wires its buttons and calls locationTask. locationTask either asks for
 * fine location permission through EasyPermissions or arms the location button. Pressing that
 * button requests network and GPS updates with this activity as the listener, and the first fix in
 * onLocationChanged stops updates and starts CityFinderTask. The task scans the city tables on a
 * worker thread and sets the shared city and searchInternetError fields, which onPostExecute reads
 * on the UI thread to store the result or fall back to manual search.
 */
package com.dorroren.islamic.qibla.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorroren.islamic.qibla.R;
import com.dorroren.islamic.qibla.databasemodule.City;
import com.dorroren.islamic.qibla.databasemodule.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own LocationListener and permission callback receiver, so
 * requestLocationUpdates and removeUpdates both pass this instance, and one removeUpdates call
 * detaches it from every provider it was registered with.
 */
public class GPSTrackerActivity extends AppCompatActivity implements
        LocationListener, EasyPermissions.PermissionCallbacks {


    private final static String TAG = "GPS_TRACKER_ACTIVITY";
    private Context mContext;

    Location location;
    /**
     * Coordinates of the last fix, written by onLocationChanged and shown in the two text views.
     */
    double latitude;
    double longitude;
    /**
     * Zero metres and 1 ms mean the manager delivers fixes as fast as each provider produces them;
     * only the first matters, because onLocationChanged removes the listener.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static final long MIN_TIME_BW_UPDATES = 1;
    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean canGetLocation = false;
    boolean canGetLocationUsingGPS = false;
    boolean canGetLocationUsingNet = false;

    private static final String[] LOCATION_ONLY = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int RC_LOCATION_PERM = 123;
    /**
     * Written on the worker thread in CityFinderTask.doInBackground and read in onPostExecute on
     * the UI thread; AsyncTask runs those two calls in that order.
     */
    public City city;
    /**
     * True when the city lookup threw, including when no city shares the fix's whole-degree cell;
     * onPostExecute branches on it before touching city.
     */
    public boolean searchInternetError;
    /**
     * Opened in onCreate and closed in onDestroy; the lookup task opens its own handle to the same
     * path rather than using this one.
     */
    private SQLiteDatabase sqliteDB = null;

    TextView cityName;

    TextView latitudeTxt, logituteTxt;
    Button getLoc, locCancel, menualSearch;
    ProgressBar pgb;
    /**
     * Detaches this listener from all providers. locationManager stays null until the location
     * button handler sets it, so before the first press this does nothing; a SecurityException
     * from removeUpdates is ignored so that onDestroy still continues.
     */
    public void stopUsingGPS()
    {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException x) {

            }
        }
    }
    /**
     * Shown when the GPS provider is off. setCancelable(false) blocks back and outside taps, so
     * the user must either open system location settings or go to manual search.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // Setting Dialog Title
        alertDialog.setTitle(mContext.getString(R.string.gps_not_on));
        // Setting Dialog Message
        alertDialog.setMessage(mContext.getString(R.string.do_want_gps));
        // On pressing Settings button
        alertDialog.setPositiveButton(mContext.getString(R.string
                .settingsString),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Stores a flag before leaving for system settings; commit writes
                        // synchronously, so the flag is on disk before the settings screen opens.
                        SharedPreferences sharedPref = mContext.getSharedPreferences
                                ("your_prefs", Context.MODE_PRIVATE);
                        sharedPref.edit().putBoolean("restrtActivtyInOnResume", true).commit();

                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });
        alertDialog.setCancelable(false);
        // on pressing cancel button
        alertDialog.setNegativeButton(mContext.getString(R.string.cancel_str),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel opens manual city search while this activity stays on the back
                        // stack.
                        Intent intent = new Intent(mContext, MenualSearch.class);
                        mContext.startActivity(intent);
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }


    /**
     * Runs on the first fix from whichever provider answers first. It shows the coordinates,
     * restores the idle button state, then stopUsingGPS removes updates from both providers so
     * later fixes stop arriving.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        latitudeTxt.setText(latitude + "");
        logituteTxt.setText(longitude + "");
        pgb.setVisibility(View.INVISIBLE);
        getLoc.setEnabled(true);
        stopUsingGPS();

        // The lookup runs off the UI thread; its result returns through the city and
        // searchInternetError fields, not through the task's return value.
        new CityFinderTask().execute(location);
    }

    /**
     * A null context returns false. On Android 10 and later the active network must carry
     * cellular, Wi-Fi or Ethernet transport, and any other transport, or no active network, falls
     * through to false. On older versions it relies on NetworkInfo.isConnected, and any exception
     * there is logged and treated as no network.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (actNw != null) {
                        // Check for various types of networks
                        if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return true;
                        }
                        if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return true;
                        }
                        if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            return true;
                        }
                    }
                } else {
                    try {
                        NetworkInfo networkInfo = connectivityManager
                                .getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            Log.i("update_statut", "Network is available : true");
                            return true;
                        }

                    } catch (Exception e) {
                        Log.i("update_statut", "" + e.getMessage());
                    }
                }
            }

        }
        Log.i("update_statut", "Network is available : FALSE ");
        return false;
    }


    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


    /**
     * Haversine great-circle distance in miles between two points given in degrees. Example from
     * (0,0) to (1,0): dLat is 0.017453 rad, a = sin²(0.0087266) ≈ 7.615e-5, the central angle is
     * about 0.017453 rad, and times 3958.75 this gives about 69.1 miles. closest only compares
     * results, so the unit does not change which city wins.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double R = 3958.75; // radius of earth in miles
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double sinDlat = Math.sin(dLat / 2);
        double sinDlon = Math.sin(dLon / 2);
        double a = Math.pow(sinDlat, 2) + Math.pow(sinDlon, 2) * Math.cos(Math.toRadians
                (lat1)) * Math.cos(Math.toRadians(lat2));
        double greatCircleDistance = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return R * greatCircleDistance;
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Called from onCreate, from onActivityResult and, through the annotation, by EasyPermissions
     * after a grant with RC_LOCATION_PERM. With permission it only installs the click handler, and
     * setOnClickListener replaces any earlier one, so repeated calls do not stack handlers.
     * Without permission it asks and returns, and the button has no listener until a later grant.
     */
    @AfterPermissionGranted(RC_LOCATION_PERM)
    public void locationTask() {
        // Have permission, do the thing!
        if (hasLocationPermission()) {
            getLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // menualSearch is assigned later in onCreate than this listener is created,
                    // but a click can only run after onCreate returns, so the field is set by
                    // then.
                    locCancel.setVisibility(View.VISIBLE);
                    menualSearch.setVisibility(View.GONE);

                    locationManager = (LocationManager) mContext.getSystemService(Context
                            .LOCATION_SERVICE);

                    // Getting GPS status
                    isGPSEnabled = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (isNetworkAvailable(GPSTrackerActivity.this)) {
                        canGetLocationUsingNet = true;
                    }
                    canGetLocationUsingGPS = isGPSEnabled;
                    // With GPS off nothing is requested, even when a network is available; the
                    // settings dialog decides the next step.
                    if (!(canGetLocationUsingGPS)) {
                        // GPS is not enabled
                        showSettingsAlert();
                    } else {
                        // if gps enabled and network is enabled we get the location
                        // using both choosing the most accurate among them
                        if (isNetworkAvailable(GPSTrackerActivity.this)) {
                            canGetLocationUsingNet = true;
                            // Network updates are requested only when GPS is on and a network is
                            // available; the button is disabled so a second press cannot register
                            // again while waiting.
                            pgb.setVisibility(View.VISIBLE);
                            latitudeTxt.setText(getString(R.string.getting_loc));
                            logituteTxt.setText(getString(R.string.getting_loc_gps_vs_internet));
                            cityName.setText(" ");
                            getLoc.setEnabled(false);
                            // First get location from Network Provider

                                if (ContextCompat.checkSelfPermission(GPSTrackerActivity.this,
                                        Manifest.permission
                                                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    // requestLocationUpdates throws SecurityException without the
                                    // permission, and permission can be revoked after the handler
                                    // was installed, so it is checked again right before each
                                    // request.
                                    locationManager.requestLocationUpdates(
                                            LocationManager.NETWORK_PROVIDER,
                                            MIN_TIME_BW_UPDATES,
                                            MIN_DISTANCE_CHANGE_FOR_UPDATES, GPSTrackerActivity.this);
                                }

                        }

                        // While location is null, GPS updates are requested as well, so the
                        // network and GPS providers race and whichever reaches onLocationChanged
                        // first is used.
                        if (location == null) {
                            if (isGPSEnabled) {
                                canGetLocationUsingGPS = true;
                                pgb.setVisibility(View.VISIBLE);
                                latitudeTxt.setText(getString(R.string.getting_loc));
                                logituteTxt.setText(getString(R.string.getting_loc_gps_vs_internet));
                                getLoc.setEnabled(false);

                                if (location == null) {
                                    // Get location from GPS
                                    if (ContextCompat.checkSelfPermission(GPSTrackerActivity.this,
                                            Manifest.permission
                                            .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        locationManager.requestLocationUpdates(
                                                LocationManager.GPS_PROVIDER,
                                                MIN_TIME_BW_UPDATES,
                                                MIN_DISTANCE_CHANGE_FOR_UPDATES, GPSTrackerActivity.this);
                                    }

                                }
                            }
                        }

                    }
                }
            });
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.location_rationale),
                    RC_LOCATION_PERM,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());

    }

    /**
     * A plain denial asks again with the rationale, so the prompt repeats until the user grants or
     * chooses never ask again; a permanent denial sends the user to the app settings screen
     * instead.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The user's return from this screen arrives in onActivityResult with
            // AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.location_rationale),
                    RC_LOCATION_PERM,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the app settings screen is handled here; other request codes go to
        // super only.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String yes = getString(R.string.yes);
            String no = getString(R.string.no);

            // Do something after user returned from app settings screen, like showing a Toast.
            Toast.makeText(
                    this,
                    getString(R.string.returned_from_app_settings_to_activity,
                            hasLocationPermission() ? yes : no),
                    Toast.LENGTH_LONG)
                    .show();
            // Decides from the current permission state rather than from resultCode: if granted,
            // the location button is armed, otherwise the user is sent to manual search.
            if(hasLocationPermission()){
                locationTask();
            }else {
                Intent intent = new Intent(this, MenualSearch.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Database preparation failures, including IOException from createdatabase, are ignored,
        // and onCreate goes on to open the city database either way.
        try {
            DatabaseHelper myDbHelper = new DatabaseHelper(getApplicationContext());
            try {
                myDbHelper.createdatabase();
                myDbHelper.getWritableDatabase();
                myDbHelper.close();
            } catch (IOException ioe) {
            }

        }catch (Exception ex){

        }
        String dbPath = getDatabasePath("cities_db").getPath();
        // The path is built the same way as in doInBackground, so this handle and the task's
        // handle open the same file.
        sqliteDB = SQLiteDatabase.openOrCreateDatabase(dbPath+"cities_db", null);

        // setContentView must run before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.gps_activity);
        mContext = this;

        latitudeTxt = findViewById(R.id.lati);
        logituteTxt = findViewById(R.id.longi);
        cityName = findViewById(R.id.city_name);
        pgb = findViewById(R.id.progressBar);
        pgb.setVisibility(View.INVISIBLE);
        getLoc = findViewById(R.id.get_loc);
        locCancel = findViewById(R.id.get_loc_cancel);
        TextView ppolicy = findViewById(R.id.ppolicy);
        ppolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://privacy-policy.example/2017/07/qibla-compass-policy.html"));
                startActivity(i);
            }
        });
        // locationTask only installs a listener or requests permission, so the views it uses at
        // click time may still be assigned after this call.
        locationTask();
        locCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the idle UI and unregisters the listener; a CityFinderTask
                // already started by a fix keeps running and will still store the city and open
                // the main screen.
                locCancel.setVisibility(View.GONE);
                menualSearch.setVisibility(View.VISIBLE);
                getLoc.setEnabled(true);
                pgb.setVisibility(View.INVISIBLE);
                latitudeTxt.setText(R.string.welcom);
                logituteTxt.setText(R.string.ways);
                // Stop listening for location updates
                if (locationManager != null) {
                    locationManager.removeUpdates(GPSTrackerActivity.this);
                }
            }
        });
        menualSearch = findViewById(R.id.get_loc_menual);
        menualSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GPSTrackerActivity.this, MenualSearch.class);
                // NEW_TASK together with CLEAR_TASK makes manual search the root of a fresh task,
                // which removes this activity and the rest of the old task from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the location listener of a pending request and the database opened in onCreate.
        stopUsingGPS();
        sqliteDB.close();
        super.onDestroy();
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground on a worker
     * thread. The String result is always null and unused; the output travels through the outer
     * city and searchInternetError fields.
     */
    private class CityFinderTask extends AsyncTask<Location, String, String> {
        /**
         * Progress dialog built in onPreExecute and dismissed in onPostExecute; it stays null if
         * building it threw, which onPostExecute checks.
         */
        AlertDialog alertMain = null;

        private Location loc;


        @Override
        protected void onPreExecute() {

            // Any failure while building or showing the dialog is ignored, so the lookup still
            // runs without it.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getString(R.string.getting_loc))
                        .setPositiveButton(mContext.getString(R.string.ok_str), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        dialog.cancel();


                                    }

                                });
                alertMain = builder.create();
                alertMain.setCancelable(false);
                alertMain.show();
                super.onPreExecute();
            } catch (Exception e) {

            }

        }


        @Override
        protected String doInBackground
                (Location
                         ... loc) {
            try {
                // Only the first location passed to execute is used.
                this.loc = loc[0];
                try {



                    ArrayList<City> cities
                            = new ArrayList<City>();
                    String dbPath = mContext.getDatabasePath("cities_db").getPath();
                    SQLiteDatabase citiesDb=
                            SQLiteDatabase.openOrCreateDatabase(dbPath+"cities_db",
                                    null);
                    // one table per letter, search cities sharing the integer part of the coordinates
                    for (char c = 'A'; c <= 'Z'; c++) {
                        // Each letter A to Z names a table, and each query matches rows whose LAT
                        // and LONG text starts with the fix's whole-degree part followed by a dot.
                        // Example: a fix at 21.4225, 39.8262 gives patterns '21.%' and '39.%',
                        // which match stored values such as 21.389 and 39.857. A negative value
                        // keeps its sign, so -6.2 gives '-6.%'. Only cities inside the same
                        // whole-degree cell become candidates.
                        Cursor cur = citiesDb.rawQuery("SELECT   ID_FOR_API , LAT , LONG , CITY , COUNTRY_NAME FROM " +
                                c + " WHERE LAT LIKE " + "'" + (loc[0].getLatitude() + "").split("\\.")[0] + ".%'  AND LONG LIKE " + "'" + (loc[0].getLongitude() + "").split("\\.")[0] + ".%'", null);
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();

                            for (int i = 0; i < cur.getCount(); i++) {
                                City cityObj = new City();
                                // Columns 1 to 4 are copied into the City; column 0, ID_FOR_API,
                                // is selected but not stored.
                                cityObj.setLatitude(cur.getString(1));
                                cityObj.setLongitude(cur.getString(2));
                                cityObj.setName(cur.getString(3));
                                cityObj.setCountryName(cur.getString(4));
                                cities.add(cityObj);
                                cur.moveToNext();
                            }
                        }
                        cur.close();
                    }
                    citiesDb.close();
                    // With no matching rows, closest throws on cities.get(0); the catch below
                    // turns that, and any query error, into searchInternetError = true and leaves
                    // city as it was.
                    city = closest(loc[0], cities);
                    searchInternetError = false;

                } catch (Exception e) {

                    searchInternetError = true;
                }

            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Linear scan for the smallest distance, seeded with the first city. The loop tests index
         * 0 again, which cannot replace the seed, and the strict comparison keeps the earliest
         * city on a tie: distances 5.2, 3.1, 3.1 select the second city. Coordinates are parsed
         * with Double.valueOf, so a non-numeric value throws NumberFormatException, which
         * doInBackground catches.
         */
        public City closest(Location loc,
                            ArrayList<City> cities) {
            City closestCity = cities.get(0);
            double closestDistance = distance(Double.valueOf(closestCity.getLatitude()),
                    Double.valueOf(closestCity.getLongitude()), loc.getLatitude(),
                    loc.getLongitude());
            for (int i = 0; i < cities.size(); i++) {
                double currentDistance = distance(Double.
                                valueOf(cities.get(i).getLatitude()), Double.
                                valueOf(cities.get(i).getLongitude()),
                        loc.getLatitude(), loc.getLongitude());
                if (closestDistance > currentDistance) {
                    closestDistance = currentDistance;
                    closestCity = cities.get(i);
                }

            }
            return closestCity;
        }


        @Override
        protected void onPostExecute(String feed) {
            // Dismisses the dialog only if it is still on screen, since its OK button may already
            // have closed it.
            if (alertMain != null && alertMain.isShowing())
                alertMain.dismiss();
            // A failed lookup leaves city null or from an earlier fix, so nothing is stored and
            // manual search is offered instead.
            if (searchInternetError) {
                Toast.makeText(GPSTrackerActivity.this, R.string.city_not_found, Toast.LENGTH_LONG).show();
                locCancel.setVisibility(View.GONE);
                menualSearch.setVisibility(View.VISIBLE);
                return;
            }
            // searchInternetError is false only after closest returned, so city holds the city
            // found in this run.
            Toast.makeText(GPSTrackerActivity.this, city.
                    getName() + ", " + city.getCountryName(), Toast.LENGTH_LONG).show();
            cityName.setText(city.
                    getName() + ", " + city.getCountryName());

            SharedPreferences sharedPref = mContext.getSharedPreferences
                    ("your_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("firstLounch", false);
            editor.putString("city", city.
                    getName());
            editor.putString("country1", city.
                    getCountryName());
            // Float.valueOf parses the same strings that closest already parsed as doubles, so
            // they are numeric; storage narrows them to float precision, about seven significant
            // digits.
            editor.putFloat("latitude", Float.valueOf(city
                    .getLatitude()));
            editor.putFloat("longitude", Float.valueOf(city
                    .
                            getLongitude()));
            editor.putBoolean("firstLounch", false);
            // commit writes synchronously, so the stored city and coordinates are on disk before
            // NewMainActivity is started.
            editor.commit();
            // fethching to main activity
            Intent intent = new Intent(mContext, NewMainActivity
                    .class);
            // With CLEAR_TOP, if NewMainActivity is already in this task, the activities above it
            // are finished and it is brought forward instead of being stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            // The idle UI is restored after starting the main screen, so returning to this
            // activity shows the welcome state with the button enabled.
            locCancel.setVisibility(View
                    .GONE);
            menualSearch.setVisibility(View
                    .VISIBLE);
            getLoc.setEnabled(true);
            pgb.setVisibility(View
                    .INVISIBLE);
            latitudeTxt.setText(R.string.welcom);
            logituteTxt.setText(R.string.ways);
        }
    }
}
