/*
 * Robolectric tests of the drawer's Cancel, Repeat and Pause installation entries. Each test opens
 * a wizard step through Screens and confirms the entry's alert dialog. It then checks the wizard
 * step and the activities the screen started, and for Pause also the foreground service and its
 * notification. Screens.close after each test ends the screens, the wizard and the modem client.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.service.PriveVanService;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AntennaInstallationActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Drawer → Cancel, Repeat, Pause installation (jobs 20–22). */
@RunWith(RobolectricTestRunner.class)
public class InstallationMenuTest {

    @After
    public void closeScreens() {
        Screens.close();
    }

    private static AlertDialog dialog() {
        // The latest dialog Robolectric has seen, cast because the confirmations checked here are
        // AppCompat alert dialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancelResetsTheInstallationAndReturnsToTheMasterApp() {
        Activity screen = Screens.open(InstallationStep.ORBITAL_POSITION, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("ntc-pnp://install?ReturnAppURL=master%3A%2F%2Fdone")));

        Screens.menu(screen, R.string.cancel_installation);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertEquals(InstallationStep.INITIAL, App.instance.getWizardManager().getStep());
        // Cancel answers the master app with FAILED and its message, form-encoded with ":" as %3A
        // and spaces as "+". The first started activity is that return link and the second is the
        // new InitialActivity.
        assertEquals("master://done?Status=FAILED%3AInstallation+restarted",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(InitialActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repeatRestartsAtTheAntennaInstallation() {
        Activity screen = Screens.open(InstallationStep.ROUGH_AZIMUTH_POINTING);

        Screens.menu(screen, R.string.repeat_installation);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        // Repeat moves the wizard back to the antenna installation message and starts its screen.
        assertEquals(InstallationStep.ANTENNA_INSTALLATION_MESSAGE, App.instance.getWizardManager().getStep());
        assertEquals(AntennaInstallationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseRunsTheServiceAndAsksToResumeUntilResumed() {
        Activity screen = Screens.open(InstallationStep.ORBITAL_POSITION);

        Screens.menu(screen, R.string.pause_installation);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Pause asks for the service; the test builds it from that intent and runs onStartCommand
        // to obtain its foreground notification.
        PriveVanService service = Robolectric.buildService(PriveVanService.class, app.getNextStartedService())
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Installation paused", shadowOf(notification).getContentText().toString());
        assertEquals("point_and_play_service", notification.getChannelId());
        AlertDialog paused = dialog();
        assertTrue(paused.isShowing());

        // Drains the stop requests recorded so far, so that the checks below see only new ones.
        while (app.getNextStoppedService() != null) { }
        // the person leaves the app and comes back: still paused, asked again
        Screens.current().pause().stop().restart().resume();
        Screens.idle();
        // Coming back stops no service, and a new non-cancelable resume dialog replaces the first
        // one.
        assertNull(app.getNextStoppedService());
        assertNotSame(paused, dialog());
        assertTrue(dialog().isShowing());
        assertFalse(shadowOf(dialog()).isCancelable());

        // The neutral button resumes: the service is stopped and the dialog closes.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.idle();
        assertEquals(PriveVanService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(dialog().isShowing());
    }
}
