package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import com.raldevex.newtec.dialog.privevan.app.App;

/**
 * Variant of {@link AugmentedRealityMessageActivity} that starts calibration when resumed.
 */
public class AugmentedRealityCalibrationActivity extends AugmentedRealityMessageActivity {
    @Override
    protected void onResume() {
        super.onResume();
        // Calibration starts after the base resume, on every resume.
        App.instance.getOrientationTracker().start(true);
    }
}
