/*
 * Maps each wizard installation step to an overall progress percentage, with most steps weighing
 * one sub-state and a few weighing more. The class initializer sums every step's sub-state count
 * once, and progressAt turns the count of sub-states in earlier steps plus the current sub-state
 * into a share of that total. next walks steps in declaration order, so reordering constants
 * changes both navigation and progress.
 */
package app.ui.transition;

import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.StormProofTestFragment;

import kotlin.collections.ArraysKt;

public enum InstallationStep {
    INITIAL,
    ORBITAL_POSITION,
    SCAN_SKY_MESSAGE,
    SCAN_SKY_MESSAGE_VIDEO_PLAYER,
    AUGMENTED_REALITY_CALIBRATION_1,
    SITE_SELECTION_AUGMENTED_REALITY,
    ANTENNA_INSTALLATION_MESSAGE(2),
    MODEM_DATA,
    ODU_TYPE_AND_BEAM_SELECTION(2),
    MARK_SATELLITE_AUGMENTED_REALITY_MESSAGE,
    AUGMENTED_REALITY_CALIBRATION_2,
    MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT,
    MARK_SATELLITE_AUGMENTED_REALITY_LANDSCAPE,
    ROUGH_AZIMUTH_POINTING,
    ROUGH_AZIMUTH_POINTING_2,
    ROUGH_AZIMUTH_POINTING_3,
    ANTENNA_ORIENTATION,
    CENTER_AZIMUTH_MESSAGE,
    ANTENNA_INCLINATION,
    MOUNT_POLARIZATION_SUPPORT,
    LINEAR_POLARIZATION_ANGLE,
    LINEAR_POLARIZATION_INCLINOMETER,
    CIRCULAR_POLARIZATION_SETUP,
    INCREASE_VOLUME_MESSAGE,
    STORM_PROOF_TEST(StormProofTestFragment.SetupState.values().length),
    SOFTWARE_UPGRADE_PROCESS,
    CERTIFICATION_PROCESS,
    DATA_SCREEN,
    FINISH;

    /**
     * Number of sub-states this step contributes to the total: 1 by default, or the constructor
     * argument.
     */
    private final int subStatesCount;

    private static final int TOTAL_SUB_STATE_COUNT;

    static {
        int total = 0;
        for (InstallationStep step : values()) {
            total += step.subStatesCount;
        }
        TOTAL_SUB_STATE_COUNT = total;
    }

    InstallationStep() {
        this(1);
    }

    InstallationStep(int subSteps) {
        this.subStatesCount = subSteps;
    }

    // Returns null after the last step.
    public InstallationStep next() {
        return ArraysKt.getOrNull(values(), ordinal() + 1);
    }

    public float getProgress() {
        return progressAt(0);
    }

    // Percentage of all sub-states done when reaching the given sub-state of this step, capped at 100.
    public float progressAt(int subState) {
        // Sums the sub-states of all steps declared before this one. MODEM_DATA gets six one-state
        // steps plus ANTENNA_INSTALLATION_MESSAGE's two, giving 8.
        int stepsCompletedCount = 0;
        for (InstallationStep step : values()) {
            if (step.compareTo(this) < 0) {
                stepsCompletedCount += step.subStatesCount;
            }
        }
        // Dividing by total minus one makes INITIAL at sub-state 0 give 0 and FINISH at sub-state
        // 0 give exactly 100, since every other sub-state precedes it. The cap clamps sub-state
        // indexes past the step's own count.
        return Math.min(100F * (stepsCompletedCount + subState) / (TOTAL_SUB_STATE_COUNT - 1), 100F);
    }
}
