/*
 * Drives the app's first screens under Robolectric and checks what each user action leads to. Each
 * test sets up the device with device() and opens screens through open(), which records every
 * controller so leave() can pause them and close the shared wizard afterwards. Tests act only
 * through tap(), which idles the main looper after each click. Pop-ups are found by the fragment
 * tag "dialog" and checked by their PopUpTag. route() reads the screen the wizard starts next from
 * the started-activity queue, and drawerEntries() reads the drawer rows after a real draw. Wizard
 * progress is checked by reading the step from App.instance.
 */
package app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.FloatKey;
import app.core.IntKey;
import app.core.StringKey;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OrbitalPositionActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.TermsAcceptanceFragment;
import dialogs.popup.BasePopUpDialog;
import dialogs.popup.PopUpTag;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** Jobs 1-3: the start screen and its checks, the terms gate, the master-app link and hand-back. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    /**
     * The Robolectric application of the current test; permissions, system features and started
     * activities are set and read on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every screen opened in this test, in opening order, so that leave() can pause
     * each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void leave() {
        // The wizard subjects are process-wide: stop this run's screens and wizard reacting to them.
        for (ActivityController<?> controller : opened) controller.pause();
        App.instance.getWizardManager().close();
    }

    @Test
    public void startMovesOnOnlyWhenEveryCheckPasses() {
        // Sensors are present but no runtime permission is granted, and location services are off,
        // so the start must fail first on permissions and then on location.
        device(true, false);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        // Terms already accepted, so the start button goes to the checks instead of the terms
        // fragment seen in termsMustBeAcceptedOnFirstStart.
        AppPreferences.setBoolean(BooleanKey.DID_ACCEPT_TOS, true);
        ActivityController<InitialActivity> start = open(InitialActivity.class, new Intent(Intent.ACTION_MAIN));
        InitialActivity activity = start.get();

        // First tap: the missing permissions bring up the permission-denied pop-up. Closing it
        // leaves no "dialog" fragment and keeps the button enabled.
        tap(activity.findViewById(R.id.initialStartButton));
        tap(popUp(activity, PopUpTag.PERMISSION_DENIED_POPUP_TAG).getDialog().findViewById(R.id.popUpSingleButton));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(activity.findViewById(R.id.initialStartButton).isEnabled());
        // The app asks for one permission at a time: after each grant, the next request must be
        // the next permission in this order, so a changed order fails the first assertion.
        for (String permission : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(permission);
            // Robolectric does not answer permission requests itself, so the grant is made on the
            // shadow application and the result callback is called directly.
            activity.onRequestPermissionsResult(123, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // Pausing and resuming runs the screen's resume path with all three permissions granted
        // before the next tap.
        start.pause().resume();
        tap(activity.findViewById(R.id.initialStartButton));
        // With permissions in place, location services being off is the next failing check; after
        // its pop-up the wizard must still be at INITIAL.
        tap(popUp(activity, PopUpTag.LOCATION_SERVICES_DISABLED_TAG).getDialog().findViewById(R.id.popUpSingleButton));
        assertEquals(InstallationStep.INITIAL, App.instance.getWizardManager().getStep());

        // Only when location is also on does the tap move the wizard to ORBITAL_POSITION.
        shadowOf(location).setLocationEnabled(true);
        start.pause().resume();
        tap(activity.findViewById(R.id.initialStartButton));
        assertEquals(InstallationStep.ORBITAL_POSITION, App.instance.getWizardManager().getStep());

        // The drawer of the next screen opens with its entries and the step progress.
        Activity orbital = open(OrbitalPositionActivity.class, route(activity, OrbitalPositionActivity.class)).get();
        // Every ImageButton in the toolbar is tapped; one of them must open the drawer, which
        // drawerEntries() then asserts is visible.
        ViewGroup toolbar = orbital.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i));
        }
        assertEquals("Installation", drawerEntries(orbital).get(0));
        // drawerEntries() holds only the rows the RecyclerView has laid out, so the full count of
        // 11 is read from the adapter instead.
        assertEquals(11, ((RecyclerView) orbital.findViewById(R.id.drawerRecyclerView)).getAdapter().getItemCount());
        assertEquals("2%", ((TextView) orbital.findViewById(R.id.wizardProgressText)).getText().toString());
    }

    @Test
    public void missingSensorsKeepStartDisabled() {
        // No sensor features or sensor objects, but all permissions granted, so only the sensor
        // check can fail.
        device(false, true);
        InitialActivity activity = open(InitialActivity.class, new Intent(Intent.ACTION_MAIN)).get();

        // The missing-sensors pop-up is already up after opening, without any tap. Once it is
        // closed the start button stays disabled, unlike in the permission case.
        tap(popUp(activity, PopUpTag.MISSING_SENSORS).getDialog().findViewById(R.id.popUpSingleButton));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(activity.findViewById(R.id.initialStartButton).isEnabled());
    }

    @Test
    public void termsMustBeAcceptedOnFirstStart() {
        // Everything the checks need is present and DID_ACCEPT_TOS is not set in this test, so the
        // first tap leads to the terms instead of the wizard.
        device(true, true);
        InitialActivity activity = open(InitialActivity.class, new Intent(Intent.ACTION_MAIN)).get();

        tap(activity.findViewById(R.id.initialStartButton));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.initialFragmentContainer)
                instanceof TermsAcceptanceFragment);
        // While the terms are shown, the settings image is hidden and the drawer offers only the
        // language entry.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewSettings).getVisibility());
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
        assertEquals(List.of("Language"), drawerEntries(activity));
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).closeDrawer(Gravity.START, false);
        // The button that starts the wizard stays disabled until the accept box is checked.
        assertFalse(activity.findViewById(R.id.start_wizard_button).isEnabled());

        // Back from the terms returns to the start screen without moving the wizard; a second
        // start tap shows the terms again.
        tap(activity.findViewById(R.id.back_button));
        assertEquals(InstallationStep.INITIAL, App.instance.getWizardManager().getStep());
        tap(activity.findViewById(R.id.initialStartButton));
        tap(activity.findViewById(R.id.checkBoxAccept));
        tap(activity.findViewById(R.id.start_wizard_button));
        // Accepting stores DID_ACCEPT_TOS and moves the wizard on; route() fails the test if no
        // start of OrbitalPositionActivity was queued.
        assertTrue(AppPreferences.getBoolean(BooleanKey.DID_ACCEPT_TOS));
        assertEquals(InstallationStep.ORBITAL_POSITION, App.instance.getWizardManager().getStep());
        route(activity, OrbitalPositionActivity.class);
    }

    @Test
    public void masterAppLinkIsStoredAndAnInvalidValueReturnsFailed() {
        device(true, true);
        AppPreferences.setBoolean(BooleanKey.DID_ACCEPT_TOS, true);
        // A deep link as the master app sends it. OrbitalDegrees=200 is the value that ends in the
        // FAILED answer below. ReturnAppURL is percent-encoded so its colon and slashes stay
        // inside one query value.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ntc-pnp://install?BeamId=7&ODUTypeId=3&OrbitalDegrees=200"
                + "&Hemisphere=east&SkipCertification=true&DisableCertificationSkipping=false&Lang=de&ReturnApp=Master"
                + "&ReturnAppURL=master%3A%2F%2Fdone"));
        // The manifest must route this link to InitialActivity; this is checked through the
        // package manager before the screen is built.
        assertEquals(InitialActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name);
        // Opening the screen with the link stores its parameters in AppPreferences and applies
        // Lang=de as the locale, which the assertions below read back.
        InitialActivity activity = open(InitialActivity.class, link).get();

        assertEquals("install", AppPreferences.getString(StringKey.MASTER_APP_INTER_APP_URL_HOST));
        assertEquals(7, AppPreferences.getInt(IntKey.MASTER_APP_CARRIER_BEAM_ID, -1));
        assertEquals(3, AppPreferences.getInt(IntKey.MASTER_APP_ODU_TYPE_ID, -1));
        assertEquals("east", AppPreferences.getString(StringKey.MASTER_APP_ORBITAL_POSITION_HEMISPHERE));
        assertTrue(AppPreferences.getBoolean(BooleanKey.MASTER_APP_SKIP_CERTIFICATION));
        assertEquals("Master", AppPreferences.getString(StringKey.MASTER_APP_RETURN_NAME));
        assertEquals(Locale.GERMAN, activity.getResources().getConfiguration().getLocales().get(0));

        tap(activity.findViewById(R.id.initialStartButton));
        Activity orbital = open(OrbitalPositionActivity.class, route(activity, OrbitalPositionActivity.class)).get();
        // The orbital screen reports the value in an AlertDialog; its positive button sends the
        // answer to the return URL.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent back = shadowOf(orbital).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        // The answer is the decoded ReturnAppURL with a Status query of FAILED and a message,
        // form-encoded so the colon becomes %3A and spaces become +.
        assertEquals("master://done?Status=FAILED%3AUng%C3%BCltige+Orbitalgrade", back.getDataString());
        // After answering, the stored return URL is emptied and the orbital degrees read 0, so the
        // value 200 was not kept.
        assertEquals("", AppPreferences.getString(StringKey.MASTER_APP_RETURN_URL));
        assertEquals(0f, AppPreferences.getFloat(FloatKey.MASTER_APP_ORBITAL_POSITION_DEGREES), 0f);
    }

    /** Sensors (features and sensor objects) and the runtime permissions the start asks for. */
    private void device(boolean sensors, boolean permissions) {
        // Features and sensors are set separately: the three package-manager features, and three
        // sensor objects added to the shadow SensorManager.
        if (sensors) {
            for (String feature : new String[] {PackageManager.FEATURE_SENSOR_ACCELEROMETER,
                    PackageManager.FEATURE_SENSOR_COMPASS, PackageManager.FEATURE_SENSOR_GYROSCOPE}) {
                shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
            }
            SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
                shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
            }
        }
        if (permissions) {
            // Granted on the application, so every activity opened afterwards sees them.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible. setClass changes the
     * given intent itself, so the caller's intent leaves with this activity as its component.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent.setClass(app, activityClass)).setup();
        opened.add(controller);
        // Idling runs work posted during start-up before the caller asserts, for example pop-ups
        // shown on open.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A person's tap; navigation taps closer than 400 ms are dropped by the app, so a person's pace is kept. */
    private static void tap(View view) {
        try {
            // A real sleep, so every tap costs 410 ms of wall time; an interrupt fails the test as
            // an AssertionError.
            Thread.sleep(410);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Idling runs what the click posted, such as pop-ups or started screens, before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BasePopUpDialog popUp(FragmentActivity activity, PopUpTag tag) {
        // Pop-ups are looked up by the fixed tag "dialog". If none is shown, popUp is null and
        // getPopUpTag throws; a fragment of another type fails the cast.
        BasePopUpDialog popUp = (BasePopUpDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(tag, popUp.getPopUpTag());
        return popUp;
    }

    /** The screen the wizard routed to from this activity. */
    private static Intent route(Activity from, Class<?> target) {
        // Drains the queue of started activities in order. Intents before the match are consumed
        // and lost, so a second call sees only later ones. Intents without a component are
        // skipped.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        throw new AssertionError("no route to " + target.getSimpleName());
    }

    /** Texts of the drawer entries shown once a frame is drawn (the drawer slides in while drawing). */
    private static List<String> drawerEntries(Activity activity) {
        // Advancing the main looper by one second lets the drawer's scheduled steps run before the
        // frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The bitmap only receives the frame and is then dropped; its size comes from the decor
        // view, so the view must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerVisible(Gravity.START));
        RecyclerView list = activity.findViewById(R.id.drawerRecyclerView);
        List<String> entries = new ArrayList<>();
        // Each row must itself be a TextView; a row of another view type fails the cast.
        for (int i = 0; i < list.getChildCount(); i++) entries.add(((TextView) list.getChildAt(i)).getText().toString());
        return entries;
    }
}
