package app.wizard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import app.core.AppPreferences;
import app.core.BooleanKey;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import shared.lib.base.navigation.NavigationBus;

/**
 * Walks the wizard as a person does: demo mode on, each screen opened by the app's own navigation.
 * From the start screen, "Forward" (the wizard's own advance) opens the orbital position step.
 */
public final class Walk {
    private ActivityController<? extends Activity> controller;
    private long lastSend;

    /** Demo mode on (as the Settings switch stores it), permissions granted, GPS on; the start screen. */
    public Walk() {
        this(null);
    }

    /** As above, started by {@code link} (a master app's deep link) when given. */
    public Walk(Uri link) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the start screen opens, so the app starts in demo mode.
        AppPreferences.setBoolean(BooleanKey.DEMO_MODE, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The rotation vector is needed by the sky marking. getDefaultSensor returns null for any
        // type not added here.
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_ROTATION_VECTOR}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        for (String feature : new String[] {PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_SENSOR_COMPASS,
                PackageManager.FEATURE_SENSOR_GYROSCOPE}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        Intent launch = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, link);
        // setup() creates, starts and resumes the start screen.
        controller = Robolectric.buildActivity(InitialActivity.class, launch).setup();
        idle();
        // Earlier tests' wizards stay subscribed to the app's static event streams; the start screen
        // resets them all, and a first pause lets their throttles reopen so they follow in step.
        lastSend = System.currentTimeMillis();
    }

    public Activity now() {
        return controller.get();
    }

    /** The current screen's lifecycle, as Android drives it (pause and resume, recreation). */
    public ActivityController<? extends Activity> screen() {
        return controller;
    }

    /** The GPS reports a fix. */
    public static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Stamped with the current time. The fix reaches its listeners on the idle below.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE))
                .simulateLocation(location);
        idle();
    }

    /** Sends a navigation URI ("Forward", a button URI) as the screen's buttons do. */
    public Activity send(String uri) {
        pace();
        NavigationBus.INSTANCE.getEvents().onNext(uri);
        return follow();
    }

    /** Clicks a view of the current screen. */
    public Activity click(int id) {
        pace();
        // findViewById returns null for an id that is not on this screen, and the click then
        // throws.
        View view = now().findViewById(id);
        view.performClick();
        return follow();
    }

    /** Types {@code keys} one by one at the end of a text field, as a keyboard does. */
    public static String type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // One append per key, so text watchers see every keystroke.
            field.getText().append(key);
        }
        return field.getText().toString();
    }

    /** Opens the screen the app started, if any, and closes the one before. */
    public Activity follow() {
        idle();
        // Each started intent is taken from the queue once. Only one screen is followed per call.
        Intent next = shadowOf(now()).getNextStartedActivity();
        if (next != null) {
            ActivityController<? extends Activity> old = controller;
            // The old screen pauses before the new one is set up, and stops only after the new one
            // has resumed, as on Android.
            old.pause();
            try {
                // Only intents that name a component can be followed.
                controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            old.stop().destroy();
            idle();
        }
        return now();
    }

    /**
     * A person's actions are apart in time: the wizard's and the navigation bus' throttles let one
     * through per 400 ms (timed on a busy machine's threads, hence the margin).
     */
    private void pace() {
        // 800 ms after the last action, twice the 400 ms throttle.
        long wait = lastSend + 800 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The wait is on the wall clock, which the throttles run on. idleFor moves only the main
        // looper's clock.
        lastSend = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450)); // the screen settles meanwhile
    }

    /** Lets the app's background work and timers run until the condition holds (20 s at most). */
    public Activity until(BooleanSupplier condition) {
        // Up to 400 rounds of 50 ms real sleep (about 20 s). Each round moves the main looper 100
        // ms and opens any screen started meanwhile.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out on " + now());
        return now();
    }

    public static void idle() {
        // Runs what is already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
