package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import dialogs.popup.PopUpTag;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OrbitalPositionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 8 and 10 before the GPS has a fix. The app keeps the last fix in process-wide streams, so this
 * class asks for a sandbox of its own (an instrumentation setting no other class uses): a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.state")
public class FirstFixTest {

    @Test
    public void theWizardWaitsForTheFirstFix() {
        // No GPS fix exists yet in this class's own sandbox.
        Walk walk = new Walk();
        walk.send("Forward");
        walk.click(R.id.orbital_position_confirm_button);
        walk.click(R.id.scrollableMessageOkButton);
        walk.click(R.id.scrollableMessageOkButton);
        walk.click(R.id.scrollableMessageOkButton);
        // After the three messages, the wizard waits for a fix in a progress dialog.
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals("Waiting for the GPS location...", shadowOf(waiting).getMessage().toString());
        // Cancelling the wait goes back to the orbital position screen.
        waiting.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(walk.follow() instanceof OrbitalPositionActivity);

        ModemSetupTest.modemStep(walk);
        // The modem step still has no fix, so it shows the missing-location popup. A fix is given
        // before connecting.
        assertEquals(PopUpTag.START_GPS_LOCATION_MISSING_POPUP_TAG, ModemSetupTest.popUp(walk));
        Walk.fix(52.37, 4.89);
        ModemSetupTest.connect(walk);
    }
}
