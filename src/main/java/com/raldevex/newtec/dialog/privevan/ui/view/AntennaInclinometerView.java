/*
 * Adapts ATARInclinometerView to antenna elevation. Its overrides bind the base class's buttons,
 * labels and needle to this app's layout ids, and style them with this app's strings, sizes and
 * colours. The satellite layout and the switch-and-satellite setup are left as empty bodies. The
 * view also exposes a message label, looked up after the base views are initialised.
 */
package com.raldevex.newtec.dialog.privevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.raldevex.atarspacekit.ui.view.ATARInclinometerView;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;

public class AntennaInclinometerView extends ATARInclinometerView {

    /**
     * Public so callers can set the message. It is assigned in initViews and is null until then.
     */
    public ATARTextView inclinationMessageLabel;

    public AntennaInclinometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The empty body turns the base satellite layout step into a no-op.
     */
    @Override
    protected void layoutSatellite(){

    }

    @Override
    protected void initElevationButtons() {
        // Both buttons must exist in the layout; if one is missing, setText throws
        // NullPointerException.
        elevationBackButton = findViewById(R.id.inclinationPreviousButton);
        elevationNextButton = findViewById(R.id.inclinationNextButton);

        elevationBackButton.setText(getResources().getString(R.string.antenna_orientation_previous_button_title));
        elevationNextButton.setText(getResources().getString(R.string.antenna_orientation_next_button_title));
    }

    @Override
    protected void initTextLabels() {
        currentTitleLabel = findViewById(R.id.antennaInclinationCurrentTitleLabel);
        currentAngleLabel = findViewById(R.id.antennaInclinationCurrentAngleLabel);

        targetTitleLabel = findViewById(R.id.antennaInclinationTargetTitleLabel);
        targetAngleLabel = findViewById(R.id.antennaInclinationTargetAngleLabel);

        currentTitleLabel.setTextFromResource(R.string.inclination_measured_text,
                R.dimen.inclination_title_label_text_size,
                R.color.black_text_color);
        // The angle labels start empty with only size and colour set; the measured angle is shown
        // in red.
        currentAngleLabel.setTextAndStyle("",
                R.dimen.inclination_angle_label_text_size,
                R.color.atar_red_color);

        targetTitleLabel.setTextFromResource(R.string.inclination_target_text,
                R.dimen.inclination_title_label_text_size,
                R.color.black_text_color);
        targetAngleLabel.setTextAndStyle("",
                R.dimen.inclination_angle_label_text_size,
                R.color.black_text_color);
    }

    @Override
    protected void initSwitchAndSatellite() {
    }

    @Override
    protected void initTargetNeedle() {
        // The base needle setup runs first, then its colour is overridden.
        super.initTargetNeedle();
        targetNeedle.setBackgroundColor(ContextCompat.getColor(context, R.color.black_text_color));
    }

    @Override
    protected void initProtractorLabels() {
        super.initProtractorLabels();

        // The protractor reads 180° at the left, 90° in the middle and 0° at the right.
        protractorLeftLabel.setTextAndStyle("180°", R.dimen.inclination_protractor_label_text_size,
                R.color.black_text_color);
        protractorMiddleLabel.setTextAndStyle("90°", R.dimen.inclination_protractor_label_text_size,
                R.color.black_text_color);
        protractorRightLabel.setTextAndStyle("0°", R.dimen.inclination_protractor_label_text_size,
                R.color.black_text_color);
    }

    @Override
    public void initViews() {
        // The base views are initialised first; the message label is looked up after them.
        super.initViews();

        inclinationMessageLabel = findViewById(R.id.inclinationMessageLabel);
    }
}
