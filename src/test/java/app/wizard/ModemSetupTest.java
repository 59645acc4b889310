/*
 * Walks the wizard in demo mode to the modem step and checks what connecting reads and what
 * confirming the ODU type, beam and pointing carrier stores. The static helpers are shared with
 * other test classes, and each expects a given screen: modemStep starts on the orbital position
 * screen, while connect and beamStep start on the modem step. popUp waits for the fragment tagged
 * "dialog" and returns its tag. Each test sets a fix first; the polarization test picks a fix at
 * which the demo polarization data fits no feed angle.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.FloatKey;
import app.core.IntKey;
import app.core.StringKey;
import app.store.ops.InstallationStoreKt;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityMessageActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.ModemDataActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OduTypeAndBeamSelectionActivity;
import dialogs.popup.BasePopUpDialog;
import dialogs.popup.PopUpTag;
import java.util.ArrayList;
import java.util.Arrays;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import wizard.events.WizardEvents;

/** Jobs 10 and 11 in demo mode: reading the modem's configuration, then choosing ODU type, beam and carrier. */
@RunWith(RobolectricTestRunner.class)
public class ModemSetupTest {

    /** From the orbital position screen (0° E unless typed) over the antenna step to the modem step. */
    static Activity modemStep(Walk walk) {
        // Skip reaches antenna installation; the first OK moves on to rough elevation pointing,
        // and the second reaches the modem step.
        walk.click(R.id.orbital_position_skip_button);
        walk.click(R.id.scrollableMessageOkButton);
        Activity screen = walk.click(R.id.scrollableMessageOkButton);
        assertTrue(screen instanceof ModemDataActivity);
        return screen;
    }

    /**
     * "Connect to modem". The step also connects by itself on arrival, but a demo answer within 400 ms of
     * the previous OK is swallowed by the wizard's throttle; a person then presses the button.
     */
    static Activity connect(Walk walk) {
        // On this screen the OK button carries the connect action.
        walk.click(R.id.scrollableMessageOkButton);
        return walk.until(() -> walk.now() instanceof OduTypeAndBeamSelectionActivity);
    }

    /** Connects, then confirms the ODU type offered (the modem restarts its installation) up to the beam choice. */
    private static void beamStep(Walk walk) {
        connect(walk);
        walk.click(R.id.odu_type_and_beam_selection_confirm_button);
        // The title changes to "Beam" once the ODU type is accepted; contentEquals compares it
        // with the CharSequence title.
        walk.until(() -> "Beam".contentEquals(walk.now().getTitle()));
    }

    static PopUpTag popUp(Walk walk) {
        // Waits for the fragment tagged "dialog", then looks it up again to cast it; a fragment
        // that is not a BasePopUpDialog would throw ClassCastException.
        walk.until(() -> ((FragmentActivity) walk.now()).getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return ((BasePopUpDialog) ((FragmentActivity) walk.now()).getSupportFragmentManager().findFragmentByTag("dialog")).getPopUpTag();
    }

    private static Spinner spinner(Walk walk) {
        return walk.now().findViewById(R.id.odu_type_and_beam_selection_spinner);
    }

    @Test
    public void theModemsConfigurationIsReadAndTheWizardGoesOnToTheOduStep() {
        Walk walk = new Walk();
        Walk.fix(52.37, 4.89);
        walk.send("Forward");
        Activity screen = modemStep(walk);
        // The button label marks demo mode.
        assertEquals("Connect to modem (demo)", ((TextView) screen.findViewById(R.id.scrollableMessageOkButton)).getText().toString());

        connect(walk);
        // The demo modem gives three ODU types, active id 1, beams 1 to 3 and one enabled pointing
        // carrier.
        DataSource data = App.instance.getDataSource();
        assertEquals("Demo Network", data.getNetworkName());
        assertEquals(3, data.getOduTypes().size());
        assertEquals(1, data.getActiveOduTypeId());
        assertEquals(Arrays.asList(1, 2, 3), data.getExistingCarrierBeams());
        assertEquals(1, data.getEnabledPointingCarriers().size());
        // The cached rear panel incline offset of 22 is the one PeakingTest later adds to the
        // elevation.
        assertEquals(22f, AppPreferences.getFloat(FloatKey.CACHED_REAR_PANEL_INCLINE_OFFSET), 0f);
    }

    @Test
    public void polarizationDataThatFitsNoFeedAngleStopsAtTheModemStep() {
        Walk walk = new Walk();
        Walk.fix(51.48, 0.0); // Greenwich: the 0° E satellite straight south gives no feed skew
        walk.send("Forward");
        modemStep(walk);
        // The incompatibility popup appears and the step stays at MODEM_DATA, so the wizard does
        // not move on.
        assertEquals(PopUpTag.START_INCOMPATIBLE_POLARIZATION_PARAMS_POPUP_TAG, popUp(walk));
        assertEquals(InstallationStep.MODEM_DATA, App.instance.getWizardManager().getStep());
    }

    @Test
    public void oduThenBeamConfirmedStartPointingOnTheDemoModem() {
        Walk walk = new Walk();
        Walk.fix(52.37, 4.89);
        walk.send("Forward");
        modemStep(walk);
        connect(walk);
        // Adapter item 1 is ODU type 2, so selecting index 1 later stores type id 2.
        assertEquals("2 | ANT2025 1m Ku-band with ILB2121", spinner(walk).getAdapter().getItem(1));
        spinner(walk).setSelection(1);
        walk.click(R.id.odu_type_and_beam_selection_confirm_button);
        // Waits for both the title and three beam entries, since the list may fill after the title
        // has changed.
        walk.until(() -> "Beam".contentEquals(walk.now().getTitle()) && spinner(walk).getAdapter().getCount() == 3);
        walk.screen().recreate(); // the screen is rebuilt (e.g. back after the process was ended): still at the beam
        walk.until(() -> "Beam".contentEquals(walk.now().getTitle()) && spinner(walk).getAdapter().getCount() == 3);
        // Index 2 of the three beams is beam 3, which is later stored as CACHED_CARRIER_BEAM_ID.
        spinner(walk).setSelection(2);
        walk.click(R.id.odu_type_and_beam_selection_confirm_button);

        assertTrue(walk.until(() -> walk.now() instanceof AugmentedRealityMessageActivity) != null);
        assertEquals(InstallationStep.MARK_SATELLITE_AUGMENTED_REALITY_MESSAGE, App.instance.getWizardManager().getStep());
        // Confirming the beam caches the three ids, marks pointing as started, records the demo
        // MAC and stores an installation under the start time; the modem then reports
        // PointingBusy.
        assertEquals(2, AppPreferences.getInt(IntKey.CACHED_ODU_TYPE_ID, -1));
        assertEquals(3, AppPreferences.getInt(IntKey.CACHED_CARRIER_BEAM_ID, -1));
        assertEquals(1, AppPreferences.getInt(IntKey.CACHED_POINTING_CARRIER_ID, -1));
        assertTrue(AppPreferences.getBoolean(BooleanKey.DID_START_POINTING_INSTALLATION));
        assertEquals("demo:mac:address", AppPreferences.getString(StringKey.CACHED_MODEM_MAC_ADDR));
        assertNotNull(InstallationStoreKt.getInstallation(RealmProvider.openRealm(), App.instance.getDataSource().getInstallationStartTime()));
        assertEquals(InstallationState.PointingBusy, App.instance.getModemClient().getInstallationState().blockingGet());
    }

    @Test
    public void aFailedOduConfirmShowsTheErrorAndEnablesConfirmAgain() {
        Walk walk = new Walk();
        Walk.fix(52.37, 4.89);
        walk.send("Forward");
        modemStep(walk);
        beamStep(walk);
        walk.send("Back"); // back to the ODU choice; the demo modem stays in its beam state
        // Confirm is disabled while the request runs; the refused ODU type shows the error dialog
        // and enables confirm again.
        walk.click(R.id.odu_type_and_beam_selection_confirm_button);
        assertFalse(walk.now().findViewById(R.id.odu_type_and_beam_selection_confirm_button).isEnabled());

        walk.until(() -> walk.now().findViewById(R.id.odu_type_and_beam_selection_confirm_button).isEnabled());
        assertEquals("Could not set the outdoor unit type.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aBeamWithNoEnabledPointingCarrierShowsTheErrorOnConfirm() {
        Walk walk = new Walk();
        Walk.fix(52.37, 4.89);
        walk.send("Forward");
        modemStep(walk);
        beamStep(walk);
        // The modem's data for the beam lists no enabled pointing carrier; its read is reported done.
        App.instance.getDataSource().setEnabledPointingCarriers(new ArrayList<>());
        // Emitting on deviceStateSyncs reports the read as done, which moves the screen to the
        // pointing carrier choice.
        WizardEvents.INSTANCE.getDeviceStateSyncs().onNext(Unit.INSTANCE);
        walk.until(() -> "Pointing carrier".contentEquals(walk.now().getTitle()));
        walk.click(R.id.odu_type_and_beam_selection_confirm_button);

        // With no carrier, the error text including code -999 goes to the screen's message view
        // and confirm stays enabled.
        assertEquals("No enabled pointing carriers for selected beam (code -999)",
                ((TextView) walk.now().findViewById(R.id.odu_type_and_beam_selection_message_textview)).getText().toString());
        assertTrue(walk.now().findViewById(R.id.odu_type_and_beam_selection_confirm_button).isEnabled());
    }
}
