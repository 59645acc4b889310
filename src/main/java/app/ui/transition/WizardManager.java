/*
 * Drives a step-by-step installation wizard: it holds the current step and the furthest step
 * reached, listens to the wizard event streams, and turns clicks into step changes. Forward and
 * back clicks go through computeNextStep or computePreviousStep, which choose a step from the
 * current one, the polarization flags and the cached ODU type description. updateStep then records
 * that step, and notifyStepChanged publishes the screen class and its argument Bundle on the
 * state-change stream. Start clicks instead publish a launch event for the current screen without
 * changing the step. Subscriptions are made in the constructor and last until close disposes them.
 */
package app.ui.transition;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.certification.CertificationManager;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.BuildFlags;
import app.sky.util.NumberUtils;
import app.core.StringKey;
import app.sky.coord.SkyPoint;
import privevan.ui.VideoPlayerController;

import com.raldevex.atarspacekit.ui.view.ATARSwitch;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.AntennaType;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.OduType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationAngleDiagramType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationInclinometerDisplayType;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AntennaInstallationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AntennaSetupActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityCalibrationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityMessageActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.CertificationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.CircularPolarizationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.DataScreenActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.LinearPolarizationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.ModemDataActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OduTypeAndBeamSelectionActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OrbitalPositionActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.SoftwareUpgradeActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.StormProofTestActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.NoWhenBranchMatchedException;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

import wizard.events.ActivityLaunchEventData;
import wizard.events.WizardEvents;
import wizard.events.WizardStateChangeEventData;

public final class WizardManager implements Closeable {
    /**
     * Set when a calibration step is published. While it is true, computeNextStep jumps over the
     * second calibration step, and only resetWizard clears it again.
     */
    private boolean calibrating;
    /**
     * Only stored through setElevation and read through getElevation; no step logic here uses it.
     */
    private double elevation;
    /**
     * Furthest step reached, in the enum's declaration order. updateStep only ever raises it,
     * while resetWizard and the next-click handler put it back to INITIAL.
     */
    private InstallationStep maxStep;
    private PolarizationAngleDiagramType angleDiagramType;
    private PolarizationInclinometerDisplayType inclinometerDisplayType;
    /**
     * Picks the left or right title and video for CENTER_AZIMUTH_MESSAGE and
     * MOUNT_POLARIZATION_SUPPORT; it starts as RIGHT.
     */
    private ATARSwitch.SwitchState side;
    private InstallationStep step;
    /**
     * Set by submit clicks. The first forward move out of ANTENNA_INCLINATION after that goes
     * straight to INCREASE_VOLUME_MESSAGE, bypassing the polarization screens, and that move
     * clears the flag.
     */
    private boolean skipNext;
    /**
     * Holds every subscription made in subscribeToEvents, so close can dispose them together.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Maps the current step to the screen class that shows it. Several steps share one screen and
     * are told apart only by the Bundle from buildStepArguments. Any step without a case throws
     * NoWhenBranchMatchedException, so a new step value needs a case here before the wizard can
     * reach it.
     */
    private final Class<?> currentActivityClass() {
        Class<?> activityClass;
        switch (step) {
            case INITIAL:
            case FINISH:
                activityClass = InitialActivity.class;
                break;
            case ORBITAL_POSITION:
                activityClass = OrbitalPositionActivity.class;
                break;
            case SCAN_SKY_MESSAGE:
            case SCAN_SKY_MESSAGE_VIDEO_PLAYER:
            case AUGMENTED_REALITY_CALIBRATION_1:
            case AUGMENTED_REALITY_CALIBRATION_2:
                activityClass = AugmentedRealityCalibrationActivity.class;
                break;
            case SITE_SELECTION_AUGMENTED_REALITY:
            case MARK_SATELLITE_AUGMENTED_REALITY_LANDSCAPE:
            case MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT:
                activityClass = AugmentedRealityActivity.class;
                break;
            case ANTENNA_INSTALLATION_MESSAGE:
                activityClass = AntennaInstallationActivity.class;
                break;
            case MODEM_DATA:
                activityClass = ModemDataActivity.class;
                break;
            case ODU_TYPE_AND_BEAM_SELECTION:
                activityClass = OduTypeAndBeamSelectionActivity.class;
                break;
            case MARK_SATELLITE_AUGMENTED_REALITY_MESSAGE:
            case ROUGH_AZIMUTH_POINTING:
            case ROUGH_AZIMUTH_POINTING_2:
            case ROUGH_AZIMUTH_POINTING_3:
            case CENTER_AZIMUTH_MESSAGE:
            case MOUNT_POLARIZATION_SUPPORT:
            case INCREASE_VOLUME_MESSAGE:
                activityClass = AugmentedRealityMessageActivity.class;
                break;
            case ANTENNA_ORIENTATION:
            case ANTENNA_INCLINATION:
                activityClass = AntennaSetupActivity.class;
                break;
            case LINEAR_POLARIZATION_ANGLE:
            case LINEAR_POLARIZATION_INCLINOMETER:
                activityClass = LinearPolarizationActivity.class;
                break;
            case CIRCULAR_POLARIZATION_SETUP:
                activityClass = CircularPolarizationActivity.class;
                break;
            case STORM_PROOF_TEST:
                activityClass = StormProofTestActivity.class;
                break;
            case SOFTWARE_UPGRADE_PROCESS:
                activityClass = SoftwareUpgradeActivity.class;
                break;
            case CERTIFICATION_PROCESS:
                activityClass = CertificationActivity.class;
                break;
            case DATA_SCREEN:
                activityClass = DataScreenActivity.class;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return activityClass;
    }

    /**
     * Publishes the current step's screen class, its arguments, the step itself and a backward
     * flag, which is the inverse of forward. Reaching either calibration step sets calibrating
     * first, so the skip in computeNextStep applies from then on.
     */
    private final void notifyStepChanged(boolean forward) {
        if (step == InstallationStep.AUGMENTED_REALITY_CALIBRATION_1 || step == InstallationStep.AUGMENTED_REALITY_CALIBRATION_2) calibrating = true;
        Class<?> activityClass = currentActivityClass();
        if (activityClass != null) {
            Bundle arguments = buildStepArguments();
            WizardEvents.INSTANCE.getStateChanges().onNext(new WizardStateChangeEventData(activityClass, arguments, step, !forward));
        }
    }

    /**
     * Reads the linear polarization flag from the application's DataSource. The flag decides
     * whether polarization steps follow ANTENNA_INCLINATION and which step comes before
     * STORM_PROOF_TEST.
     */
    private final boolean isLinearPolarizationEnabled() {
        App app = App.instance;
        DataSource dataSource = app.getDataSource();
        return dataSource.isLinearPolarization();
    }

    /**
     * Jumps to the step named by a step-change event and always publishes it as a forward move.
     */
    private final void requestStep(InstallationStep nextStep) {
        // With the skip-certification preference set, a request for CERTIFICATION_PROCESS records
        // a SKIPPED result and lands on DATA_SCREEN instead, so that screen's arguments carry
        // SKIPPED.
        if (nextStep == InstallationStep.CERTIFICATION_PROCESS && AppPreferences.getBoolean(BooleanKey.MASTER_APP_SKIP_CERTIFICATION, false)) {
            App app = App.instance;
            DataSource dataSource = app.getDataSource();
            dataSource.setCertificationResult(CertificationManager.CertificationResult.SKIPPED);
            nextStep = InstallationStep.DATA_SCREEN;
        }
        // Requesting the step already shown publishes nothing, so the screen is not relaunched.
        if (step != nextStep) {
            updateStep(nextStep);
            notifyStepChanged(true);
        }
    }

    /**
     * Builds the Bundle that the current step's screen reads. Cases that return early set all of
     * their own keys. Cases that break out of the switch share the final VideoFileName put, using
     * the name chosen in that case. A step with no case gets an empty Bundle. The keys are plain
     * strings, so a screen only sees a value under the exact key it looks up.
     */
    private final Bundle buildStepArguments() {
        Application ctx = App.instance;
        Bundle arguments = new Bundle();
        String videoFileName;
        switch (step) {
            case SCAN_SKY_MESSAGE:
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.augmented_reality_message_initial));
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.scanning_the_sky_title));
                arguments.putInt("LongScrollableImageID", R.drawable.metal_surfaces);
                return arguments;
            case SCAN_SKY_MESSAGE_VIDEO_PLAYER:
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.site_selection_message_short));
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.site_selection_title));
                videoFileName = "newtec";
                break;
            case AUGMENTED_REALITY_CALIBRATION_1:
            case AUGMENTED_REALITY_CALIBRATION_2:
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.augmented_reality_calibration_message));
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.augmented_reality_calibration_title));
                videoFileName = "calibration";
                break;
            case SITE_SELECTION_AUGMENTED_REALITY:
                // The AugmentedRealityActivity steps use fully qualified keys. Site selection and
                // landscape marking allow going back; portrait marking sets no back flag.
                arguments.putString("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_message", ctx.getString(R.string.clear_line_of_sight));
                arguments.putBoolean("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_back_allowed", true);
                return arguments;
            case ANTENNA_INSTALLATION_MESSAGE: {
                App app = App.instance;
                DataSource dataSource = app.getDataSource();
                SkyPoint skyPoint = dataSource.getTargetData();
                // Without a GPS fix yet (Skip right after the start) there is no sky point; the
                // screen then keeps its 0.0 default instead of the app crashing here.
                if (skyPoint != null) arguments.putDouble("TargetElevation", skyPoint.getElevationDegrees());
                return arguments;
            }
            case MARK_SATELLITE_AUGMENTED_REALITY_MESSAGE:
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.mark_satellite_message));
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.mark_satellite_title));
                videoFileName = "marker_direction";
                break;
            case MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT:
                arguments.putString("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_message", ctx.getString(R.string.marked_satellite_portrait));
                // Portrait and landscape marking pass different orientation-lock values to the
                // same screen, 1 here and 0 below.
                arguments.putInt("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_screen_orientation_lock", 1);
                return arguments;
            case MARK_SATELLITE_AUGMENTED_REALITY_LANDSCAPE:
                arguments.putString("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_message", ctx.getString(R.string.marked_satellite_landscape));
                arguments.putInt("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_screen_orientation_lock", 0);
                arguments.putBoolean("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_back_allowed", true);
                return arguments;
            case ROUGH_AZIMUTH_POINTING:
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.rough_azimuth_pointing_title));
                // The first two rough azimuth steps share video path 3 and differ by an "a" or "b"
                // suffix; the third uses path 4 with no suffix.
                arguments.putString("VideoFileName", VideoPlayerController.buildVideoPath(3) + "a");
                arguments.putString("ButtonNextLabel", ctx.getString(R.string.next_button_text));
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.rough_azimuth_loosen));
                return arguments;
            case ROUGH_AZIMUTH_POINTING_2:
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.rough_azimuth_pointing_title));
                arguments.putString("VideoFileName", VideoPlayerController.buildVideoPath(3) + "b");
                arguments.putString("ButtonNextLabel", ctx.getString(R.string.next_button_text));
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.rough_azimuth_rotate));
                return arguments;
            case ROUGH_AZIMUTH_POINTING_3:
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.rough_azimuth_pointing_title));
                arguments.putString("VideoFileName", VideoPlayerController.buildVideoPath(4));
                arguments.putString("ButtonNextLabel", ctx.getString(R.string.next_button_text));
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.rough_azimuth_place));
                return arguments;
            case CENTER_AZIMUTH_MESSAGE: {
                // A LEFT side gives the left title and video 5. Any other side value gives the
                // right title and video 6.
                arguments.putString("LongScrollableTitle", ctx.getString(side == ATARSwitch.SwitchState.LEFT ? R.string.fine_elevation_pointing_title_left : R.string.fine_elevation_pointing_title_right));
                arguments.putString("VideoFileName", VideoPlayerController.buildVideoPath(side == ATARSwitch.SwitchState.LEFT ? 5 : 6));
                // The tolerance 0.5 is formatted with one decimal and a degree sign, then passed
                // as the format argument of the message resource.
                String value = NumberUtils.formatDecimal(0.5D, 1) + "°";
                // The message resource depends on whether the cached ODU description maps to
                // antenna size OTHER.
                String message = ctx.getString(AntennaType.AntennaSize.fromModelName(AppPreferences.getString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, null)) == AntennaType.AntennaSize.OTHER ? R.string.rough_elevation_pointing_message_other : R.string.rough_elevation_pointing_message, value);
                arguments.putString("LongScrollableMessage", message);
                arguments.putString("ButtonBack", ctx.getString(R.string.back_button_text));
                return arguments;
            }
            case MOUNT_POLARIZATION_SUPPORT:
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.mount_polarization));
                // Video 7 plays for a LEFT side and video 8 for any other side.
                arguments.putString("VideoFileName", VideoPlayerController.buildVideoPath(side == ATARSwitch.SwitchState.LEFT ? 7 : 8));
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.mount_polarization_message));
                return arguments;
            case INCREASE_VOLUME_MESSAGE:
                arguments.putString("LongScrollableTitle", ctx.getString(R.string.increase_volume_title));
                arguments.putInt("LongScrollableImageID", R.drawable.increase_volume);
                arguments.putString("LongScrollableMessage", ctx.getString(R.string.increase_volume_message));
                // Only this step asks its screen to start playing sound.
                arguments.putBoolean("StartPlayingSound", true);
                return arguments;
            case DATA_SCREEN: {
                App app = App.instance;
                DataSource dataSource = app.getDataSource();
                // The end time is taken when the Bundle is built, so each publish or start click
                // for this step sends a new end time next to the fixed start time.
                arguments.putSerializable("CertificationResult", dataSource.getCertificationResult());
                Long installationStart = dataSource.getInstallationStartTime();
                arguments.putLong("installationStartTime", installationStart);
                arguments.putLong("installationEndTime", System.currentTimeMillis());
                return arguments;
            }
            default:
                return arguments;
        }
        arguments.putString("VideoFileName", videoFileName);
        return arguments;
    }

    /**
     * Picks the step a back click leads to. Only the listed steps have a backward target. For any
     * other step prevStep stays null, the step is kept, and goBack publishes nothing.
     */
    private final void computePreviousStep() {
        InstallationStep prevStep = null;
        switch (step) {
            case ORBITAL_POSITION:
                prevStep = InstallationStep.INITIAL;
                break;
            case STORM_PROOF_TEST:
                // With linear polarization off and a circular ODU, STORM_PROOF_TEST has no
                // backward target and back clicks there do nothing.
                if (isLinearPolarizationEnabled()) prevStep = InstallationStep.LINEAR_POLARIZATION_INCLINOMETER;
                else if (!isCircularOdu()) prevStep = InstallationStep.ANTENNA_INCLINATION;
                break;
            case MARK_SATELLITE_AUGMENTED_REALITY_LANDSCAPE:
                prevStep = InstallationStep.MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT;
                break;
            case SITE_SELECTION_AUGMENTED_REALITY:
                prevStep = InstallationStep.ORBITAL_POSITION;
                break;
            case LINEAR_POLARIZATION_ANGLE:
                // A linear ODU goes back to MOUNT_POLARIZATION_SUPPORT; otherwise it goes back to
                // ANTENNA_INCLINATION.
                prevStep = isLinearOdu() ? InstallationStep.MOUNT_POLARIZATION_SUPPORT : InstallationStep.ANTENNA_INCLINATION;
                break;
            case ANTENNA_INCLINATION:
            case CENTER_AZIMUTH_MESSAGE:
                prevStep = InstallationStep.ANTENNA_ORIENTATION;
                break;
            case INCREASE_VOLUME_MESSAGE:
                // INCREASE_VOLUME_MESSAGE always returns to ANTENNA_INCLINATION, whichever branch
                // led to it.
                prevStep = InstallationStep.ANTENNA_INCLINATION;
                break;
            default:
                break;
        }
        updateStep(prevStep != null ? prevStep : step);
        if (BuildFlags.DEBUG) Log.d("wizardManager", "Wizard step: " + step);
    }

    /**
     * Picks the step a forward click leads to. Only ANTENNA_INCLINATION and
     * LINEAR_POLARIZATION_INCLINOMETER have explicit branches; every other step, and the
     * inclinometer step with a circular ODU, use the successor from next().
     */
    private final void computeNextStep() {
        InstallationStep nextStep = null;
        switch (step) {
            case ANTENNA_INCLINATION:
                // Example: skipNext false, linear on, linear ODU gives MOUNT_POLARIZATION_SUPPORT.
                // Linear off with a circular ODU gives CIRCULAR_POLARIZATION_SETUP. skipNext true
                // gives INCREASE_VOLUME_MESSAGE whatever the flags are.
                if (!skipNext && isLinearPolarizationEnabled()) {
                    if (isLinearOdu()) nextStep = InstallationStep.MOUNT_POLARIZATION_SUPPORT;
                    else nextStep = InstallationStep.LINEAR_POLARIZATION_ANGLE;
                } else if (!skipNext && isCircularOdu()) nextStep = InstallationStep.CIRCULAR_POLARIZATION_SETUP;
                else nextStep = InstallationStep.INCREASE_VOLUME_MESSAGE;
                // Cleared here, so a submit affects only one forward move, and only one made from
                // ANTENNA_INCLINATION.
                skipNext = false;
                break;
            case LINEAR_POLARIZATION_INCLINOMETER:
                if (!isCircularOdu()) nextStep = InstallationStep.INCREASE_VOLUME_MESSAGE;
                break;
            default:
                break;
        }
        if (nextStep == null) {
            nextStep = step.next();
            // The second calibration screen is skipped once calibration has been shown.
            if (calibrating && nextStep == InstallationStep.AUGMENTED_REALITY_CALIBRATION_2) nextStep = nextStep.next();
        }
        // A null from next() keeps the current step, and advanceStep then publishes nothing.
        updateStep(nextStep != null ? nextStep : step);
        if (BuildFlags.DEBUG) Log.d("wizardManager", "Wizard step: " + step);
    }

    /**
     * True only when a cached ODU description exists, the DataSource reports circular
     * polarization, and isIlb2220Series accepts the description.
     */
    private final boolean isCircularOdu() {
        String oduTypeDescription = AppPreferences.getString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, null);
        if (oduTypeDescription != null) {
            App app = App.instance;
            DataSource dataSource = app.getDataSource();
            return dataSource.isCircularPolarization() && OduType.isIlb2220Series(oduTypeDescription);
        } else return false;
    }

    /**
     * Unlike isCircularOdu, this checks only the cached description and ignores the DataSource
     * flags; without a description it returns false.
     */
    private final boolean isLinearOdu() {
        String oduTypeDescription = AppPreferences.getString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, null);
        if (oduTypeDescription != null) return OduType.isIlb2140Series(oduTypeDescription);
        else return false;
    }

    /**
     * Sets the step and raises maxStep when the new step is declared later. Because maxStep is
     * never lowered here, going back keeps the furthest step reached; callers that need a lower
     * maxStep assign it directly.
     */
    private final void updateStep(InstallationStep newStep) {
        step = newStep;
        if (step.compareTo(maxStep) > 0) maxStep = step;
    }

    /**
     * Connects each wizard event stream to its handler. The forward, back and step-change streams
     * use throttleFirst of 400 ms: after one event passes, any others within 400 ms are dropped,
     * so a double tap moves only one step. Only start clicks are moved to the main thread; the
     * other handlers run where their streams deliver, and they share the plain mutable fields.
     */
    private final void subscribeToEvents() {
        WizardEvents events = WizardEvents.INSTANCE;
        subscriptions.addAll(
                events.getStartClicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(unit -> {
                            // A start click rebuilds the arguments and relaunches the current
                            // screen without touching step or maxStep.
                            Bundle arguments = buildStepArguments();
                            Class<?> activityClass = currentActivityClass();
                            if (activityClass != null) {
                                events.getStartActivityEvents().onNext(new ActivityLaunchEventData(activityClass, arguments));
                            }
                        }),
                events.getStepForwardClicks().throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(unit -> advanceStep()),
                events.getStepBackClicks().throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(unit -> goBack()),
                events.getStepChanges().throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(this::requestStep),
                events.getSubmitClicks().subscribe(unit -> {
                    // A submit sets skipNext, flips the elevation offset sign, and returns to
                    // ANTENNA_ORIENTATION published as a backward move. Each submit flips the sign
                    // again, so two submits restore it.
                    skipNext = true;
                    App app = App.instance;
                    DataSource dataSource = app.getDataSource();
                    dataSource.flipElevationOffsetSign();
                    updateStep(InstallationStep.ANTENNA_ORIENTATION);
                    notifyStepChanged(false);
                }),
                events.getNextClicks().subscribe(unit -> {
                    // Next clicks are ignored while on ORBITAL_POSITION.
                    if (step == InstallationStep.ORBITAL_POSITION) {
                        return;
                    }
                    // maxStep is reset first because updateStep cannot lower it; updateStep then
                    // raises it to the restart step. Example: a step declared after
                    // ANTENNA_INSTALLATION_MESSAGE restarts there, while
                    // ANTENNA_INSTALLATION_MESSAGE itself compares as 0 and restarts at
                    // ORBITAL_POSITION.
                    maxStep = InstallationStep.INITIAL;
                    updateStep(step.compareTo(InstallationStep.ANTENNA_INSTALLATION_MESSAGE) > 0 ? InstallationStep.ANTENNA_INSTALLATION_MESSAGE : InstallationStep.ORBITAL_POSITION);
                    notifyStepChanged(true);
                }),
                events.getInitialScreenEvents().subscribe(unit -> resetWizard()),
                events.getDeepLinkEvents().subscribe(unit -> resetWizard())
        );
    }

    /**
     * Publishes only when computeNextStep actually changed the step, so a dead end sends no event.
     */
    private final void advanceStep() {
        InstallationStep prevStep = step;
        computeNextStep();
        if (step != prevStep) notifyStepChanged(true);
    }

    /**
     * Publishes only when computePreviousStep changed the step; steps without a backward target
     * stay put silently.
     */
    private final void goBack() {
        InstallationStep prevStep = step;
        computePreviousStep();
        if (prevStep != step) notifyStepChanged(false);
    }

    public final ATARSwitch.SwitchState getSide() {
        return side;
    }

    public final InstallationStep getStep() {
        return step;
    }

    public final PolarizationAngleDiagramType getAngleDiagramType() {
        return angleDiagramType;
    }

    public final PolarizationInclinometerDisplayType getInclinometerDisplayType() {
        return inclinometerDisplayType;
    }

    public final InstallationStep getMaxStep() {
        return maxStep;
    }

    public final double getElevation() {
        return elevation;
    }

    /**
     * Returns to INITIAL and clears maxStep, calibrating and skipNext without publishing a state
     * change. Side, elevation and the display types keep their values. maxStep is assigned after
     * updateStep because updateStep never lowers it.
     */
    public final void resetWizard() {
        updateStep(InstallationStep.INITIAL);
        maxStep = InstallationStep.INITIAL;
        calibrating = false;
        skipNext = false;
    }

    /**
     * After disposal no handler runs, so the manager stops reacting to all wizard events.
     */
    @Override
    public final void close() {
        subscriptions.dispose();
    }

    /**
     * Sets every field that handlers read before subscribing, because events can arrive as soon as
     * subscribeToEvents runs. A null step would fail in the switches and in compareTo.
     */
    public WizardManager() {
        this.side = ATARSwitch.SwitchState.RIGHT;
        this.step = InstallationStep.INITIAL;
        this.maxStep = step;
        this.inclinometerDisplayType = PolarizationInclinometerDisplayType.UNDEFINED;
        this.angleDiagramType = PolarizationAngleDiagramType.UNDEFINED;
        subscribeToEvents();
    }

    /**
     * Read when the Bundle is built, so it must be set before CENTER_AZIMUTH_MESSAGE or
     * MOUNT_POLARIZATION_SUPPORT is published or started.
     */
    public final void setSide(ATARSwitch.SwitchState side) {
        this.side = side;
    }

    /**
     * Only stored for other code through the getter; no step logic here reads it.
     */
    public final void setAngleDiagramType(PolarizationAngleDiagramType angleDiagramType) {
        this.angleDiagramType = angleDiagramType;
    }

    public final void setInclinometerDisplayType(PolarizationInclinometerDisplayType inclinometerDisplayType) {
        this.inclinometerDisplayType = inclinometerDisplayType;
    }

    public final void setElevation(double elevation) {
        this.elevation = elevation;
    }
}
