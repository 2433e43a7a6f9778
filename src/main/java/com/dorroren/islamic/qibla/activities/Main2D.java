/*
 * Shows a qibla compass. onCreate reads the place that locating or manual search saved in
 * "your_prefs", computes its great-circle bearing to the Kaaba once, and shows that bearing as
 * text. While the activity is resumed it listens to the accelerometer and the magnetic field
 * sensor. onSensorChanged keeps the latest reading of each and, once both exist, derives the
 * phone's azimuth and pitch and passes them to showDirection, which Main3D overrides to add tilt.
 * Without a saved place the needle is never turned.
 */
package com.dorroren.islamic.qibla.activities;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorroren.islamic.qibla.R;

/**
 * The qibla compass: the needle points from the stored place to the Kaaba, turned against the
 * phone's heading from the accelerometer and the magnetic field sensor.
 */
public class Main2D extends AppCompatActivity implements SensorEventListener {

    static final double KAABA_LATITUDE = 21.4225;
    static final double KAABA_LONGITUDE = 39.8262;

    SensorManager sensorManager;
    ImageView needle;
    /**
     * True only when both latitude and longitude are stored. showDirection checks it, so the
     * bearing, which otherwise stays 0, never drives the needle.
     */
    boolean hasPlace;
    double bearing;
    /**
     * Latest reading of each sensor, null until the first event of that type arrives; no
     * orientation is computed until both are set.
     */
    private float[] gravity;
    private float[] geomagnetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_2d);
        needle = findViewById(R.id.needle);
        TextView cityName = findViewById(R.id.city_name);
        TextView degree = findViewById(R.id.qibla_degree);

        SharedPreferences prefs = getSharedPreferences("your_prefs", MODE_PRIVATE);
        // Both keys are checked first, so the 0 defaults passed to getFloat below never produce a
        // bearing.
        hasPlace = prefs.contains("latitude") && prefs.contains("longitude");
        if (hasPlace) {
            bearing = qiblaBearing(prefs.getFloat("latitude", 0), prefs.getFloat("longitude", 0));
            cityName.setText(prefs.getString("city", "") + ", " + prefs.getString("country1", ""));
            // Math.round gives whole degrees; for example, Cairo's 136.137 shows as 136.
            degree.setText(getString(R.string.qibla_bearing, Math.round(bearing)));
        } else {
            degree.setText(R.string.set_loc_plz);
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /** Initial great-circle bearing from the place to the Kaaba, 0 to 360 clockwise from north. */
    static double qiblaBearing(double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(KAABA_LATITUDE);
        double dLon = Math.toRadians(KAABA_LONGITUDE - longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // atan2 returns -180 to 180. Adding 360 and taking the remainder moves west-of-north
        // results into 0 to 360, so -64.85 becomes 295.15.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied so the stored reading does not depend on the event's array
            // after this call.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth and orientation[1] the pitch, both in radians and
            // converted to degrees here.
            showDirection((float) Math.toDegrees(orientation[0]), (float) Math.toDegrees(orientation[1]));
        }
    }

    /** Turns the needle to the qibla: its bearing less the phone's heading (azimuth). */
    void showDirection(float heading, float pitch) {
        if (hasPlace) {
            // The heading runs from -180 to 180, so the angle may fall outside 0 to 360; bearing
            // 136.137 with heading 90 gives 46.137. The pitch is not used here.
            needle.setRotation((float) (bearing - heading));
        }
    }

    /**
     * Accuracy changes are ignored; the needle follows every reading.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
