package app.wizard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.FloatKey;
import app.core.IntKey;
import app.core.StringKey;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AntennaInstallationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.ModemDataActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OduTypeAndBeamSelectionActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage.WifiRouterMessageFragment;
import io.reactivex.disposables.Disposable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import shared.lib.base.navigation.NavigationBus;
import wizard.events.WizardEvents;

/**
 * Goes through the wizard in demo mode as a person does: each screen is the activity the app
 * starts, left by its own buttons; the phone's sensors, GPS and Wi-Fi are Robolectric's shadows.
 */
public final class WizardRun {

    public final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Every screen opened, so close() can end them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    public Activity screen;

    /** Demo mode as the Settings switch stores it; the phone has its sensors and is on the modem's Wi-Fi. */
    public WizardRun() {
        AppPreferences.setBoolean(BooleanKey.DEMO_MODE, true);
        App.instance.resetModemClient();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No rotation vector here: tilt() feeds only the accelerometer and the compass.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        for (String feature : new String[] {PackageManager.FEATURE_SENSOR_ACCELEROMETER,
                PackageManager.FEATURE_SENSOR_COMPASS, PackageManager.FEATURE_SENSOR_GYROSCOPE}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        // Sets both the active network and the broadcast, for code that asks and for code that
        // listens.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
    }

    /** The start screen (opened by {@code link} when given), then the orbital position with a GPS fix. */
    public WizardRun start(Uri link) {
        // With a null link this is a view intent without data.
        screen = open(new Intent(Intent.ACTION_VIEW, link, app, InitialActivity.class));
        WizardEvents.INSTANCE.getStepForwardClicks().onNext(Unit.INSTANCE); // Start, past jobs 1-3
        follow();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.15);
        fix.setLongitude(4.19);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Waits until the fix has reached the data source.
        waitFor(() -> App.instance.getDataSource().hasDeviceLocation());
        return this;
    }

    /**
     * Jobs 4-11 quickly: satellite at 13 degrees East, one screen after another up to the antenna
     * orientation (modem data read, ODU type, beam and carrier chosen as offered).
     */
    public WizardRun toAntennaOrientation() {
        start(null);
        ((TextView) screen.findViewById(R.id.orbital_position_degrees_edittext)).setText("13");
        click(R.id.orbital_position_confirm_button);
        // Each round follows the next screen the app starts, and follow() waits up to 120 s for
        // it.
        while (step() != InstallationStep.ANTENNA_ORIENTATION) {
            follow();
            if (screen instanceof OduTypeAndBeamSelectionActivity) {
                View confirm = screen.findViewById(R.id.odu_type_and_beam_selection_confirm_button);
                click(R.id.odu_type_and_beam_selection_confirm_button);
                // The second press comes only after the button is enabled again.
                waitFor(confirm::isEnabled);
                click(R.id.odu_type_and_beam_selection_confirm_button);
            } else if (screen instanceof ModemDataActivity) {
                // Read at once on opening; a read done within 400 ms of the last step is dropped by
                // the wizard's throttle, and the person presses "Connect to modem" again.
                pause(1000);
                if (step() == InstallationStep.MODEM_DATA) WifiRouterMessageFragment.resultEvents.onNext(Unit.INSTANCE);
            } else {
                // The antenna installation screen takes two OK presses, the other message screens
                // one.
                if (screen instanceof AntennaInstallationActivity) send("ScrollableMessageOkButtonUri");
                send("ScrollableMessageOkButtonUri");
            }
        }
        // The orientation screen is started after the step changes, so it is followed here.
        follow();
        return this;
    }

    /**
     * Job 5: the phone holds an earlier installation with this modem (ODU 1, beam 1, carrier 1,
     * satellite at 13 degrees East), so "Skip to Es/N0" re-points up to the signal peaking.
     */
    public WizardRun repoint(Uri link) {
        // Stored before start(), so the screens that open read these values.
        AppPreferences.setBoolean(BooleanKey.DID_START_POINTING_INSTALLATION, true);
        AppPreferences.setInt(IntKey.CACHED_ODU_TYPE_ID, 1);
        AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, "ANT2010 75cm Ku-band with ILB2120");
        AppPreferences.setInt(IntKey.CACHED_CARRIER_BEAM_ID, 1);
        AppPreferences.setInt(IntKey.CACHED_POINTING_CARRIER_ID, 1);
        AppPreferences.setFloat(FloatKey.CACHED_REAR_PANEL_INCLINE_OFFSET, 22f);
        AppPreferences.setFloat(FloatKey.CACHED_ORBITAL_POSITION_DEGREES, 13f);
        start(link);
        click(R.id.orbital_position_skip_to_esn0_button);
        waitFor(() -> step() == InstallationStep.STORM_PROOF_TEST);
        return this;
    }

    /** Presses Next through the peaking and storm-proof sub-states; opens the upgrade screen. */
    public WizardRun finishPeaking() {
        while (step() == InstallationStep.STORM_PROOF_TEST) click(R.id.storm_proof_test_next_button);
        follow();
        return this;
    }

    /**
     * The upgrade step asks for certification when the modem reports the certification state; the
     * demo modem never does (it is done after StopPointing), so the request is made here.
     */
    public WizardRun modemInCertificationState() {
        // Past the 400 ms throttle since the last event.
        pause(450);
        WizardEvents.INSTANCE.getStepChanges().onNext(InstallationStep.CERTIFICATION_PROCESS);
        follow();
        return this;
    }

    public InstallationStep step() {
        return App.instance.getWizardManager().getStep();
    }

    /** A button URI as the fragments send it (400 ms apart, as the bus throttles them). */
    public void send(String uri) {
        pause(450);
        NavigationBus.INSTANCE.getEvents().onNext(uri);
        idle();
    }

    public void click(int id) {
        pause(450);
        screen.findViewById(id).performClick();
        idle();
    }

    public String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow() {
        Intent[] started = new Intent[1];
        // Waits for at least one start, then drains the queue, so only the last screen started is
        // opened.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started[0] = next;
        // Screens left behind are not paused here; close() ends them.
        return (T) (screen = open(started[0]));
    }

    private Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            opened.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone tilted by {@code degrees} in its screen plane, held until the filters settle. */
    public void tilt(double degrees) {
        // Events sent before a listener registers are lost.
        waitFor(() -> !shadowOf(sensors).getListeners().isEmpty());
        double r = Math.toRadians(degrees);
        Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // 60 rounds of a fixed compass reading and gravity split over x and y. At 30°, x is 4.905
        // and y is 8.496 m/s², and z stays 0 with the phone upright.
        for (int i = 0; i < 60; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] {0f, 20f, -40f}).build(), mag);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc,
                    new float[] {(float) (9.81 * Math.sin(r)), (float) (9.81 * Math.cos(r)), 0f}).build(), acc);
            idle();
        }
    }

    public static void idle() {
        // Moves the main looper 10 ms per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    public static void pause(long ms) {
        // Waits in real time, with 20 ms sleeps and the looper idled between them.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep()) idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // Allows 120 s of real time. The condition is checked before the deadline in every round.
        for (long end = System.currentTimeMillis() + 120000; !condition.getAsBoolean(); sleep()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the screens and the app's subscriptions to the process-wide event buses. */
    public void close() {
        for (ActivityController<?> controller : opened) {
            // Screens already destroyed are skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        App.instance.getWizardManager().close();
        App.instance.getModemClient().close();
        try {
            // The App's private field must exist and hold a Disposable, or close() throws.
            java.lang.reflect.Field field = App.class.getDeclaredField("disposables");
            field.setAccessible(true);
            ((Disposable) field.get(App.instance)).dispose();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
