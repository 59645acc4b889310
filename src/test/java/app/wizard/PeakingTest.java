/*
 * Drives the peaking and storm-proof stage through a WizardRun, which each test starts with
 * repoint and the @After method closes. The first test follows the chart as the demo Es/N0 is
 * polled, then clicks next through every sub-state until the software upgrade step. The second
 * test silences the modem so the satellite is not confirmed, and checks the repeat search half a
 * degree higher. The second test replaces RxJava's io scheduler, and end resets it so later tests
 * get the normal one.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppPreferences;
import app.core.BooleanKey;
import app.ui.transition.InstallationStep;
import com.github.mikephil.charting.charts.CombinedChart;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.StormProofTestActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.StormProofTestFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.StormProofTestFragment.SetupState;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: signal peaking and the storm-proof test. */
@RunWith(RobolectricTestRunner.class)
public class PeakingTest {

    /**
     * JUnit creates one instance per test method, so each test gets its own run.
     */
    private final WizardRun run = new WizardRun();

    @After
    public void end() {
        // Resets the io handler even when the second test fails before its own reset.
        RxJavaPlugins.setIoSchedulerHandler(null);
        run.close();
    }

    @Test
    public void pointingStatePolledIntoChartAndTextsNextWalksTheSubStatesToTheUpgrade() {
        StormProofTestActivity screen = run.repoint(null).follow();
        StormProofTestFragment peaking = (StormProofTestFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.storm_proof_test_fragment_container);
        CombinedChart chart = screen.findViewById(R.id.storm_proof_test_chart);
        // Demo Es/N0 samples start -3.0, -2.9, -2.8: after three polls the max line is at -2.8 dB.
        WizardRun.waitFor(() -> App.instance.getDataSource().getMaximumFwEsn0() != null
                && Math.abs(App.instance.getDataSource().getMaximumFwEsn0() + 2.8) < 0.01);
        // At least 31 bars are present, and a later poll must add more, which shows that polling
        // goes on.
        int bars = chart.getBarData().getEntryCount();
        assertTrue(bars >= 31);
        WizardRun.waitFor(() -> chart.getBarData().getEntryCount() > bars);
        assertTrue(run.text(R.id.textViewSignalStrengthCollapsed).startsWith("Es/N0: -"));
        assertEquals("Locked", run.text(R.id.textViewModemStatusCollapsed));
        assertEquals("Correct satellite", run.text(R.id.textViewModemInfoCollapsed));
        assertEquals("Signal locked", run.text(R.id.storm_proof_status_textview));
        // The correct satellite locked ends the search by itself.
        assertEquals(SetupState.PEAKING_ELEVATION_INITIAL, peaking.getSetupState());

        // Two clicks from elevation peaking pass coarse azimuth fastening and reach fine azimuth
        // adjustment.
        run.click(R.id.storm_proof_test_next_button);
        run.click(R.id.storm_proof_test_next_button);
        assertEquals(SetupState.ADJUST_FINE_AZIMUTH, peaking.getSetupState());
        screen.onBackPressed(); // back to the search, which the lock ends again
        WizardRun.waitFor(() -> peaking.getSetupState() == SetupState.PEAKING_ELEVATION_INITIAL);

        List<SetupState> states = new ArrayList<>();
        // Records the state after each click until the step leaves STORM_PROOF_TEST; the last
        // click does not change the state, so STORMPROOF_ELEVATION appears twice.
        while (run.step() == InstallationStep.STORM_PROOF_TEST) {
            run.click(R.id.storm_proof_test_next_button);
            states.add(peaking.getSetupState());
        }
        assertEquals(Arrays.asList(SetupState.FASTENING_COARSE_AZIMUTH, SetupState.ADJUST_FINE_AZIMUTH,
                SetupState.ADJUST_FINE_AZIMUTH_2, SetupState.PEAKING_FINE_AZIMUTH, SetupState.FASTENING_FINE_AZIMUTH,
                SetupState.PEAKING_ELEVATION, SetupState.FASTENING_ELEVATION, SetupState.FASTEN_CABLES,
                SetupState.STORMPROOF_AZIMUTH, SetupState.STORMPROOF_ELEVATION, SetupState.STORMPROOF_ELEVATION), states);
        run.follow();
        assertEquals(InstallationStep.SOFTWARE_UPGRADE_PROCESS, run.step());
        // Reaching the upgrade clears the pointing-started flag.
        assertFalse(AppPreferences.getBoolean(BooleanKey.DID_START_POINTING_INSTALLATION));
    }

    @Test
    public void satelliteNotConfirmedNextRepeatsTheSearchHalfADegreeHigherWithoutPolarization() {
        run.repoint(null);
        // From here on the modem answers no pointing-state request.
        TestScheduler silent = new TestScheduler();
        // A TestScheduler that is never advanced runs no io work, so requests scheduled on it get
        // no answer.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> silent);
        run.follow();
        run.click(R.id.storm_proof_test_next_button);
        run.follow();
        // The handler is reset right after the next click, so later steps use the normal
        // scheduler.
        RxJavaPlugins.setIoSchedulerHandler(null);

        assertEquals(InstallationStep.ANTENNA_ORIENTATION, run.step());
        // The unconfirmed search leaves a 0.5 degree elevation offset.
        assertEquals(0.5, App.instance.getDataSource().getElevationOffset(), 0);
        run.click(R.id.antennaOrientationNextButton);
        run.follow();
        // This event passes the message screen between orientation and inclination.
        run.send("ScrollableMessageOkButtonUri");
        run.follow();
        // 30.83 degrees to the satellite + 22.0 rear panel + 0.5 repeat-search offset
        assertEquals("53.3", run.text(R.id.antennaInclinationTargetAngleLabel));
        run.click(R.id.inclinationNextButton);
        run.follow();
        assertEquals(InstallationStep.INCREASE_VOLUME_MESSAGE, run.step());
    }
}
