package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.core.AppPreferences;
import app.core.StringKey;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.InformationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AntennaSetupActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.ModemDataActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OduTypeAndBeamSelectionActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OrbitalPositionActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.SoftwareUpgradeActivity;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import modem.ModemStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import shared.lib.base.navigation.NavigationBus;
import wizard.events.WizardEvents;

/** The modem jobs on the real (non-demo) path against the modem stand-in, and background jobs 32-35. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Holds every controller built by show(), including ones openNext already closed, so
     * endProcess() closes them all after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Tests change its air MAC or close it to act as another modem or a switched-off one.
     */
    private ModemStandIn modem;
    private App app;

    @Before
    public void pointAppAtModem() throws Exception {
        app = App.instance;
        modem = new ModemStandIn(80);
        DhcpInfo dhcp = new DhcpInfo();
        // formatIpAddress reads the low byte first: 0x7F, 0x00, 0x00, 0x01 gives 127.0.0.1.
        dhcp.gateway = 0x0100007F; // 127.0.0.1, little-endian as Android gives it
        // The Wi-Fi shadow now reports that gateway to whatever reads the DHCP info.
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        // Granted before any screen opens, so the fixes sent by fix() can reach the app's location
        // listeners.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Robolectric keeps static event subjects across tests: this test's screens and App end as its process would. */
    @After
    public void endProcess() throws Exception {
        // Closed again here even when a test already closed it partway through.
        modem.close();
        screens.forEach(ActivityController::close);
        // App keeps its subscriptions in a private CompositeDisposable named disposables, and
        // reflection reaches it. Disposing it cuts the subscriptions to the static event subjects,
        // so they cannot fire into the next test's App.
        java.lang.reflect.Field subscriptions = App.class.getDeclaredField("disposables");
        subscriptions.setAccessible(true);
        ((CompositeDisposable) subscriptions.get(app)).dispose();
        // The wizard manager and modem client are closed last, after the subscriptions that could
        // still call them are gone.
        app.getWizardManager().close();
        app.getModemClient().close();
    }

    @Test
    public void connectToModemReadsTheOduListFromTheModem() {
        Activity screen = openStep(InstallationStep.MODEM_DATA, ModemDataActivity.class).get();
        // Pressing OK on the scrollable message sets off the modem read checked below.
        screen.findViewById(R.id.scrollableMessageOkButton).performClick();
        // await idles the looper and sleeps 20 ms between checks until both ODU types have
        // arrived.
        await(() -> app.getDataSource().getOduTypes().size() == 2);
        assertEquals("Stand-in 1m Ku ILB2121", app.getDataSource().getOduTypes().get(1).getDescription());
    }

    @Test
    public void demoSwitchMovesModemAndCertificationToDemoAtOnce() {
        // Before the switch, the modem client answers from ModemStandIn with the MAC ending 10:01.
        assertEquals("00:06:39:4a:10:01", app.getModemClient().getAirMacAddress().blockingGet());
        Activity settings = show(InformationActivity.class, InformationActivity.createIntent(app, InformationActivity.FLAG_SETTINGS)).get();
        ((CompoundButton) settings.findViewById(R.id.settings_demo_mode_switch)).performClick();
        // The asserts follow the click with no await, which shows both services switch to demo at
        // once.
        assertEquals("demo:mac:address", app.getModemClient().getAirMacAddress().blockingGet());
        assertEquals("DEMO", app.getCertificationService().pollStatus("10.44.1.2").blockingGet().getStatus().getName());
    }

    @Test
    public void macMismatchAfterNetworkChangeShowsNoModemDialog() {
        // The wizard is now at the beam page, with the installation started on MAC
        // 00:06:39:4a:10:01.
        ActivityController<OduTypeAndBeamSelectionActivity> odu = startInstallation();
        modem.setAirMac("00:06:39:4a:10:99");
        // A Wi-Fi disconnect and reconnect makes the app re-check the modem, whose MAC no longer
        // matches the installation's.
        networkChange();
        await(() -> noModemDialog() != null);
        Dialog dialog = noModemDialog();

        modem.setAirMac("00:06:39:4a:10:01");
        // Pausing and resuming re-checks the modem; with the original MAC back, the dialog is
        // dismissed.
        odu.pause().resume();
        await(() -> !dialog.isShowing());

        modem.setAirMac("00:06:39:4a:10:99");
        odu.pause().resume();
        await(() -> noModemDialog() != null);
        // The negative button cancels the installation: the wizard returns to INITIAL and the
        // return URL is opened with a FAILED status.
        noModemDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InstallationStep.INITIAL, app.getWizardManager().getStep());
        assertEquals("master://done?Status=FAILED%3AInstallation+cancelled", shadowOf(odu.get()).getNextStartedActivity().getDataString());
        // getNextStartedActivity removes each intent it returns, so this second call sees the next
        // one, the restart of InitialActivity.
        assertEquals(InitialActivity.class.getName(), shadowOf(odu.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oduConfirmWithTheModemGoneShowsTheErrorAndEnablesConfirmAgain() throws Exception {
        ActivityController<OduTypeAndBeamSelectionActivity> odu = startInstallation();
        // Confirming the ODU in startInstallation moved the screen to its beam page, titled Beam.
        await(() -> "Beam".contentEquals(odu.get().getTitle()));
        // Back travels on the NavigationBus, the same path the fragments use.
        NavigationBus.INSTANCE.getEvents().onNext("Back"); // back to the ODU choice
        await(() -> !"Beam".contentEquals(odu.get().getTitle()));
        modem.close(); // the modem is switched off
        Thread.sleep(800); // the next press comes after the screen's 400 ms throttle, as a person's does
        View confirm = odu.get().findViewById(R.id.odu_type_and_beam_selection_confirm_button);
        confirm.performClick();
        // The button comes back enabled only after the failure was handled, so by then the latest
        // dialog holds the error text.
        await(confirm::isEnabled);
        assertEquals("Could not set the outdoor unit type.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void upgradeStepOnAnotherModemKeepsTheWrongModemText() {
        ActivityController<OduTypeAndBeamSelectionActivity> odu = startInstallation();
        modem.setAirMac("00:06:39:4a:10:99"); // the phone has joined another modem's Wi-Fi
        TestScheduler clock = new TestScheduler(); // the ten 5 s retries are stepped, not waited for
        // Every computation scheduler the app asks for becomes clock, so only advanceTimeBy moves
        // the retry timers; RxJavaPlugins.reset() in finally restores them.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // The step change goes straight onto the event subject, and idling lets the ODU screen
            // start the upgrade screen.
            WizardEvents.INSTANCE.getStepChanges().onNext(InstallationStep.SOFTWARE_UPGRADE_PROCESS);
            shadowOf(Looper.getMainLooper()).idle();
            Activity upgrade = openNext(odu, SoftwareUpgradeActivity.class).get();
            await(() -> {
                // Each poll advances virtual time by 1 s, so ten 5 s retries need about 50 polls,
                // roughly one real second at 20 ms each.
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                return upgrade.findViewById(R.id.swUpgradeBtnRetry).isEnabled();
            });
            // With the MAC still wrong, the final text names the wrong modem rather than another
            // upgrade error.
            assertEquals("No Wi-Fi connection to the right modem.", ((TextView) upgrade.findViewById(R.id.swUpgradeInfoLabel)).getText().toString());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void locationFixesReachDataSourceUntilPortraitStep() {
        openStep(InstallationStep.ORBITAL_POSITION, OrbitalPositionActivity.class);
        fix(50.85, 4.35);
        fix(50.86, 4.36); // after the request was raised to a higher accuracy
        // The data source keeps the latest fix, so the second longitude replaces the first.
        assertEquals(4.36, app.getDataSource().getLongitude(), 1e-9);

        openStep(InstallationStep.ANTENNA_ORIENTATION, AntennaSetupActivity.class);
        // Reaching the antenna orientation step has removed every location listener, so no further
        // fixes arrive.
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void idleInBackgroundResetsAndLeadsBackToStart() {
        // A cached MAC is stored first so the reset can be seen to clear it.
        AppPreferences.setString(StringKey.CACHED_MODEM_MAC_ADDR, "00:06:39:4a:10:01");
        ActivityController<OrbitalPositionActivity> step = openStep(InstallationStep.ORBITAL_POSITION, OrbitalPositionActivity.class);
        fix(50.85, 4.35);
        // Stopping the only screen sends the app to the background, which drops the location
        // listeners.
        step.pause().stop();
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        // After 59 of the 60 seconds nothing has happened; the last second fires the idle reset to
        // INITIAL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(InstallationStep.ORBITAL_POSITION, app.getWizardManager().getStep());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(InstallationStep.INITIAL, app.getWizardManager().getStep());
        // With a null default, getString returns null only if the reset removed the key.
        assertNull(AppPreferences.getString(StringKey.CACHED_MODEM_MAC_ADDR, null));

        // Back in the foreground, the restarted screen starts InitialActivity at once.
        step.restart();
        assertEquals(InitialActivity.class.getName(), shadowOf(step.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pausedInstallationKeepsItsServiceAndTenMinutesInBackground() {
        ActivityController<OrbitalPositionActivity> step = openStep(InstallationStep.ORBITAL_POSITION, OrbitalPositionActivity.class);
        // click() finds the view showing the pause_installation text and clicks its nearest
        // clickable ancestor.
        assertTrue(click(step.get().getWindow().getDecorView(), app.getString(R.string.pause_installation)));
        step.pause().stop();
        // A paused installation lasts longer in the background: it is still at ORBITAL_POSITION
        // after 9 minutes and reset at 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals(InstallationStep.ORBITAL_POSITION, app.getWizardManager().getStep());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(InstallationStep.INITIAL, app.getWizardManager().getStep());
    }

    /**
     * Walks the view tree depth-first for a TextView whose text matches exactly, then climbs to
     * the nearest clickable ancestor and clicks it. It returns false if nothing matches.
     */
    private static boolean click(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (!view.isClickable()) view = (android.view.View) view.getParent();
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Jumps the wizard to a step as its own step requests do and opens the screen it routes to. */
    private <T extends Activity> ActivityController<T> openStep(InstallationStep step, Class<T> screen, String... deepLink) {
        // A deep link, when given, becomes the launch intent's data; this is how startInstallation
        // passes ReturnAppURL. Otherwise the data is null.
        Intent launch = new Intent(Intent.ACTION_VIEW, deepLink.length > 0 ? android.net.Uri.parse(deepLink[0]) : null);
        ActivityController<InitialActivity> start = show(InitialActivity.class, launch);
        // Pushing the step and idling lets InitialActivity's subscriber start that step's screen
        // before openNext looks for it.
        WizardEvents.INSTANCE.getStepChanges().onNext(step);
        shadowOf(Looper.getMainLooper()).idle();
        return openNext(start, screen);
    }

    /** Opens the screen the current one started, then stops the current one, in Android's order. */
    private <T extends Activity> ActivityController<T> openNext(ActivityController<? extends Activity> current, Class<T> screen) {
        Intent intent = shadowOf(current.get()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(screen.getName())) intent = shadowOf(current.get()).getNextStartedActivity();
        // The current screen pauses before the next one is created and is closed only after the
        // next one is set up.
        current.pause();
        ActivityController<T> next = show(screen, intent);
        current.close();
        return next;
    }

    private <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so the returned screen is
        // already in the foreground.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Started by a master app: GPS fix, connect to the modem, confirm the ODU type; the installation starts with the modem's MAC. */
    private ActivityController<OduTypeAndBeamSelectionActivity> startInstallation() {
        ActivityController<ModemDataActivity> modemData = openStep(InstallationStep.MODEM_DATA, ModemDataActivity.class, "ntc-pnp://install?ReturnAppURL=master%3A%2F%2Fdone");
        fix(50.85, 4.35);
        // The GPS fix lets the modem-data step finish and move the wizard to ODU type selection.
        await(() -> app.getWizardManager().getStep() == InstallationStep.ODU_TYPE_AND_BEAM_SELECTION);
        ActivityController<OduTypeAndBeamSelectionActivity> odu = openNext(modemData, OduTypeAndBeamSelectionActivity.class);
        odu.get().findViewById(R.id.odu_type_and_beam_selection_confirm_button).performClick();
        // The installation counts as started once the data source has a start time and the modem
        // reports the beam state.
        await(() -> app.getDataSource().getInstallationStartTime() != null && "beam".equals(modem.getInstallationState()));
        return odu;
    }

    /**
     * Returns the first dialog still showing whose AppCompat title reads No modem connection, or
     * null if there is none.
     */
    private static AlertDialog noModemDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (dialog.isShowing() && title != null && title.getText().toString().equals("No modem connection")) return (AlertDialog) dialog;
        }
        return null;
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Idling delivers the fix to the app's listeners, and the latitude assert shows the data
        // source took it.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(latitude, app.getDataSource().getLatitude(), 1e-9);
    }

    private void networkChange() {
        // A disconnect followed by a connect, each delivered by idling the looper, is how a Wi-Fi
        // change reaches the app's receiver.
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Polls the condition for up to 30000 ms, idling the main looper and sleeping 20 ms each round
     * so posted tasks and other threads can progress. If time runs out, it throws an
     * AssertionError.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            // An interrupt becomes an AssertionError, so the test fails instead of carrying on.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
