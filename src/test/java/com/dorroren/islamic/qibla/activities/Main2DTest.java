/*
 * Checks the compass activities under Robolectric. Shadow accelerometer and magnetic sensors are
 * registered, Cairo is stored in the preferences Main2D reads, and hand-built readings are pushed
 * through the shadow sensor manager. Cairo's qibla bearing is 136.137 degrees and every reading
 * faces the phone east, so the needle is expected at 136.137 - 90 = 46.137 degrees in both Main2D
 * and Main3D.
 */
package com.dorroren.islamic.qibla.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.dorroren.islamic.qibla.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Main2DTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        // Added so getDefaultSensor finds both sensors and onResume can register the activity.
        sensors.addSensor(magnetic);
    }

    private void storeCairo() {
        // The coordinates are stored as floats, the type Main2D reads with getFloat.
        app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).edit()
                .putString("city", "Cairo").putString("country1", "Egypt")
                .putFloat("latitude", 30.0444f).putFloat("longitude", 31.2357f).commit();
    }

    /** The phone's top pointing east (heading 90) and raised by pitchUp degrees: north lies along -x. */
    private void sense(double pitchUp) {
        double up = Math.toRadians(pitchUp);
        // Gravity splits between y and z by the pitch: flat gives (0, 0, 9.81), and raised 30
        // degrees gives y = 4.905 and z ≈ 8.496.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, (float) (9.81 * Math.sin(up)), (float) (9.81 * Math.cos(up))})
                .build());
        // The horizontal field points along -x, which is north when the top faces east. Its
        // vertical part is tilted by the same angle as gravity.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{-20, (float) (-40 * Math.sin(up)), (float) (-40 * Math.cos(up))})
                .build());
    }

    @Test
    public void theNeedleTurnsToTheQiblaBearingLessTheHeading() {
        storeCairo();
        ActivityController<Main2D> controller = Robolectric.buildActivity(Main2D.class).setup();
        Main2D activity = controller.get();
        assertEquals("Cairo, Egypt", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
        assertEquals("Qibla: 136°", ((TextView) activity.findViewById(R.id.qibla_degree)).getText().toString());
        sense(0);
        // Main2D leaves rotationX at 0.
        assertEquals(136.137 - 90, activity.findViewById(R.id.needle).getRotation(), 0.01);
        assertEquals(0, activity.findViewById(R.id.needle).getRotationX(), 0.01);
        controller.pause();
        // After pause the activity is no longer a sensor listener.
        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void aBearingWestOfNorthStaysBetween0And360() {
        // Jakarta's raw atan2 result is about -64.85, and shifting it into 0 to 360 gives 295.15.
        assertEquals(295.15, Main2D.qiblaBearing(-6.2088, 106.8456), 0.01);
    }

    @Test
    public void main3DTiltsTheNeedleWithThePitch() {
        storeCairo();
        Main3D activity = Robolectric.buildActivity(Main3D.class).setup().get();
        // Raising the top by 30 degrees gives a pitch of -30 from getOrientation, which Main3D
        // negates to a rotationX of 30. The heading, and so the needle's turn, is unchanged.
        sense(30);
        assertEquals(136.137 - 90, activity.findViewById(R.id.needle).getRotation(), 0.01);
        assertEquals(30, activity.findViewById(R.id.needle).getRotationX(), 0.01);
    }

    @Test
    public void withoutAPlaceItAsksForOne() {
        // With no place stored, the degree text asks for one.
        Main2D activity = Robolectric.buildActivity(Main2D.class).setup().get();
        assertEquals(app.getString(R.string.set_loc_plz),
                ((TextView) activity.findViewById(R.id.qibla_degree)).getText().toString());
    }
}
