/*
 * Tests WizardManager's step rules without any screens by pushing events into the WizardEvents
 * subjects and reading getStep afterwards. The computation scheduler is replaced with a
 * TestScheduler. Each event is followed by a 400 ms clock step so the wizard's throttle lets the
 * next one through. Branches depend on the Rx/Tx polarization types in DataSource and the cached
 * ODU description, which each test changes between steps.
 */
package app.wizard;

import static app.ui.transition.InstallationStep.*;
import static org.junit.Assert.assertEquals;

import app.certification.CertificationManager;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.StringKey;
import app.sky.GeoLocation;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.PolarizationType;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.Subject;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import wizard.events.WizardEvents;

/** Installation-step rules of WizardManager, driven through the wizard events as the screens send them. */
@RunWith(RobolectricTestRunner.class)
public class WizardRulesTest {

    /**
     * WizardEvents is a process-wide singleton, so the test shares its subjects with the wizard
     * built in setUp.
     */
    private final WizardEvents events = WizardEvents.INSTANCE;
    private final TestScheduler clock = new TestScheduler();
    private DataSource data;

    @Before
    public void wizardOnATestClock() {
        // The wizard drops events closer than 400 ms; its clock is stepped instead of waited for.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The wizard is rebuilt after the scheduler swap, so its throttles run on the test clock.
        App.instance.resetWizardManager();
        data = App.instance.getDataSource();
        // A GPS fix and a started installation, which the antenna and summary steps show.
        data.setDeviceLocation(new GeoLocation(50.85, 4.35, 0));
        data.setInstallationStartTime(1L);
    }

    @After
    public void stopWizard() {
        App.instance.getWizardManager().close();
        // The wizard is closed before the schedulers are reset, so no timer of its own outlives
        // the test clock.
        RxJavaPlugins.reset();
    }

    @Test
    public void forwardSkipsSecondCalibrationAndBranchesOnPolarizationAndOdu() {
        // Forward from the start reaches the orbital position.
        assertEquals(ORBITAL_POSITION, forward());
        assertEquals(AUGMENTED_REALITY_CALIBRATION_2, jumpThenForward(MARK_SATELLITE_AUGMENTED_REALITY_MESSAGE));
        // Forward from the ODU step shows the sky-marking message again; forward from there now
        // goes to the portrait step, leaving out the calibration-2 step shown on the first pass.
        assertEquals(MARK_SATELLITE_AUGMENTED_REALITY_MESSAGE, jumpThenForward(ODU_TYPE_AND_BEAM_SELECTION));
        assertEquals(MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT, forward());

        // Without an Rx polarization type set, forward from the inclination step goes straight to
        // the volume message.
        assertEquals(INCREASE_VOLUME_MESSAGE, jumpThenForward(ANTENNA_INCLINATION));
        data.setRxPolarizationType(PolarizationType.HORIZONTAL);
        assertEquals(LINEAR_POLARIZATION_ANGLE, jumpThenForward(ANTENNA_INCLINATION));
        AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, "ILB2140 Ku-band");
        // With a linear carrier and this ODU description, the mount polarization support step
        // comes first.
        assertEquals(MOUNT_POLARIZATION_SUPPORT, jumpThenForward(ANTENNA_INCLINATION));
        assertEquals(INCREASE_VOLUME_MESSAGE, jumpThenForward(LINEAR_POLARIZATION_INCLINOMETER));

        // Repeat search goes back to the orientation and skips polarization once.
        assertEquals(ANTENNA_ORIENTATION, fire(events.getSubmitClicks(), Unit.INSTANCE));
        // The first inclination after a repeat search skips polarization; the next one goes
        // through it again.
        assertEquals(INCREASE_VOLUME_MESSAGE, jumpThenForward(ANTENNA_INCLINATION));
        assertEquals(MOUNT_POLARIZATION_SUPPORT, jumpThenForward(ANTENNA_INCLINATION));

        data.setRxPolarizationType(PolarizationType.LEFT_CIRCULAR);
        data.setTxPolarizationType(PolarizationType.RIGHT_CIRCULAR);
        AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, "ILB2220");
        // Circular Rx and Tx with this ODU description lead to the circular setup.
        assertEquals(CIRCULAR_POLARIZATION_SETUP, jumpThenForward(ANTENNA_INCLINATION));
    }

    @Test
    public void backOnlyWhereAPreviousStepIsDefined() {
        assertEquals(INITIAL, jumpThenBack(ORBITAL_POSITION));
        // MODEM_DATA defines no previous step, so Back leaves it where it is.
        assertEquals(MODEM_DATA, jumpThenBack(MODEM_DATA));
        assertEquals(ANTENNA_ORIENTATION, jumpThenBack(CENTER_AZIMUTH_MESSAGE));
        assertEquals(ANTENNA_INCLINATION, jumpThenBack(STORM_PROOF_TEST));
        data.setRxPolarizationType(PolarizationType.VERTICAL);
        // With a linear carrier, Back from the storm-proof test returns to the polarization
        // inclinometer, not to the inclination step.
        assertEquals(LINEAR_POLARIZATION_INCLINOMETER, jumpThenBack(STORM_PROOF_TEST));
        assertEquals(ANTENNA_INCLINATION, jumpThenBack(LINEAR_POLARIZATION_ANGLE));
        AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, "ILB2145");
        assertEquals(MOUNT_POLARIZATION_SUPPORT, jumpThenBack(LINEAR_POLARIZATION_ANGLE));
        data.setRxPolarizationType(PolarizationType.RIGHT_CIRCULAR);
        data.setTxPolarizationType(PolarizationType.RIGHT_CIRCULAR);
        AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, "ILB2221");
        // Circular carriers with this ODU description give the storm-proof test no previous step.
        assertEquals(STORM_PROOF_TEST, jumpThenBack(STORM_PROOF_TEST));
    }

    @Test
    public void certificationIsSkippedForTheMasterAppAndRestartKeepsTheAntennaAssembly() {
        assertEquals(CERTIFICATION_PROCESS, jump(CERTIFICATION_PROCESS));
        jump(SOFTWARE_UPGRADE_PROCESS);
        AppPreferences.setBoolean(BooleanKey.MASTER_APP_SKIP_CERTIFICATION, true);
        // With the skip flag set, a jump to certification lands on the data screen and records the
        // result as SKIPPED.
        assertEquals(DATA_SCREEN, jump(CERTIFICATION_PROCESS));
        assertEquals(CertificationManager.CertificationResult.SKIPPED, data.getCertificationResult());

        assertEquals(ANTENNA_INSTALLATION_MESSAGE, fire(events.getNextClicks(), Unit.INSTANCE));
        // getMaxStep follows the furthest step reached, which is the antenna installation message
        // here.
        assertEquals(ANTENNA_INSTALLATION_MESSAGE, App.instance.getWizardManager().getMaxStep());
        assertEquals(ORBITAL_POSITION, jumpThen(SCAN_SKY_MESSAGE, events.getNextClicks()));
        jump(STORM_PROOF_TEST);
        jumpThen(ORBITAL_POSITION, events.getNextClicks());
        // Going back to the orbital position after the storm-proof test does not lower the
        // furthest step reached.
        assertEquals(STORM_PROOF_TEST, App.instance.getWizardManager().getMaxStep());
    }

    private InstallationStep jump(InstallationStep step) {
        return fire(events.getStepChanges(), step);
    }

    private InstallationStep forward() {
        return fire(events.getStepForwardClicks(), Unit.INSTANCE);
    }

    private InstallationStep jumpThenForward(InstallationStep step) {
        return jumpThen(step, events.getStepForwardClicks());
    }

    private InstallationStep jumpThenBack(InstallationStep step) {
        return jumpThen(step, events.getStepBackClicks());
    }

    private InstallationStep jumpThen(InstallationStep step, Subject<Unit> then) {
        jump(step);
        return fire(then, Unit.INSTANCE);
    }

    /**
     * After each event the clock moves 400 ms, so consecutive events always arrive 400 ms apart
     * and none is dropped by the throttle. The step is read after that advance.
     */
    private <T> InstallationStep fire(Subject<T> subject, T event) {
        subject.onNext(event);
        clock.advanceTimeBy(400, TimeUnit.MILLISECONDS);
        return App.instance.getWizardManager().getStep();
    }
}
