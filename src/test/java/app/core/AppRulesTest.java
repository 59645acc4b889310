/*
 * Robolectric tests of three app-wide rules: how the return link to a waiting master app is built,
 * how a DHCP gateway integer becomes dotted text, and how time spent in the background resets the
 * installation. The tests drive the app through App.instance and InitialActivity. They advance the
 * main looper's clock instead of waiting in real time. The @After hook closes the wizard manager
 * so its listeners do not reach the next test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.ui.transition.WizardManager;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import io.reactivex.observers.TestObserver;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import platform.modules.installer.core.wizard.util.IdleTimer;
import wizard.events.WizardEvents;

/** App-wide rules: the master-app return URL, the gateway address, the idle reset. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    /**
     * The Robolectric application, used to grant the location permission and to address the
     * InitialActivity intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopWizard() {
        // Closes whichever wizard manager App.instance holds at the end, including the replacement
        // the idle test creates, so its subscriptions do not carry into the next test.
        App.instance.getWizardManager().close();
    }

    @Test
    public void returnUrlGetsSchemeSeparatorAndStatusOnlyWhileAMasterAppWaits() {
        // InitialActivity is started with fine location granted, as the drawer tests' Screens.open
        // also does.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        InitialActivity screen = Robolectric.buildActivity(InitialActivity.class, new Intent(app, InitialActivity.class)).setup().get();
        // Storing the bare scheme "master" makes a master app wait; returnToMasterApp adds "://",
        // "?" and Status=OK to it, as the first assertion expects.
        AppPreferences.setString(StringKey.MASTER_APP_RETURN_URL, "master");
        App.instance.returnToMasterApp(screen, true, null);
        assertEquals("master://?Status=OK", shadowOf(screen).getNextStartedActivity().getDataString());

        // Once the master app has been answered it no longer waits, so the failure return with its
        // message starts no activity.
        App.instance.returnToMasterApp(screen, false, "Installation cancelled");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void dhcpGatewayIsLittleEndian() {
        // The int holds the address bytes lowest first: 0x0101A8C0 has low byte 0xC0 = 192, then
        // 0xA8 = 168, 0x01 = 1 and 0x01 = 1, giving 192.168.1.1.
        assertEquals("192.168.1.1", NumberFormatter.formatIpAddress(0x0101A8C0));
        // Likewise 0xFE00000A reads 0x0A = 10, 0, 0, then 0xFE = 254.
        assertEquals("10.0.0.254", NumberFormatter.formatIpAddress(0xFE00000A));
    }

    @Test
    public void idleInBackgroundResetsTheInstallationUnlessTheAppReturns() {
        // Records lock-click events; each idle reset shows up here as one emitted value.
        TestObserver<Unit> locks = WizardEvents.INSTANCE.getLockClicks().test();
        ActivityController<InitialActivity> screen = Robolectric.buildActivity(InitialActivity.class,
                new Intent(app, InitialActivity.class)).setup();
        WizardManager wizard = App.instance.getWizardManager();

        // 59 s in the background stays under the one-minute limit, and coming back must cancel the
        // timer, since two further idle minutes still leave the same wizard.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertSame(wizard, App.instance.getWizardManager());

        // A full 60 s away fires the reset: exactly one lock event and a new wizard manager
        // instance.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        locks.assertValueCount(1);
        assertNotSame(wizard, App.instance.getWizardManager());
        screen.destroy();

        // A fresh IdleTimer shows that a second schedule replaces the first: the 1 s delay never
        // fires, nothing has happened by 59 s, and the count reaches 2 only at the full minute.
        IdleTimer timer = new IdleTimer();
        timer.schedule(1, TimeUnit.SECONDS);
        timer.schedule(1, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        locks.assertValueCount(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        locks.assertValueCount(2);
        locks.dispose();
    }
}
