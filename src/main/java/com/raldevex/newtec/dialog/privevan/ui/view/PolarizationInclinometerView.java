/*
 * Reuses the antenna inclinometer for polarization offset. It binds the same labels to
 * polarization layout ids and strings, and places the protractor labels by margins taken from the
 * protractor image. The buttons, needle, protractor texts and message label all come from
 * AntennaInclinometerView.
 */
package com.raldevex.newtec.dialog.privevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.raldevex.newtec.dialog.privevan.R;

public class PolarizationInclinometerView extends AntennaInclinometerView {


    public PolarizationInclinometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initTextLabels() {
        // This replaces the parent's version rather than calling it, so the antenna label ids are
        // never looked up here.
        currentTitleLabel = findViewById(R.id.polarizationInclinometerCurrentTitleLabel);
        currentAngleLabel = findViewById(R.id.polarizationInclinometerCurrentAngleLabel);

        targetTitleLabel = findViewById(R.id.polarizationInclinometerTargetTitleLabel);
        targetAngleLabel = findViewById(R.id.polarizationInclinometerAngleLabel);

        currentTitleLabel.setTextFromResource(R.string.polarization_offset_measured_text,
                R.dimen.inclination_title_label_text_size,
                R.color.black_text_color);
        currentAngleLabel.setTextAndStyle("",
                R.dimen.inclination_angle_label_text_size,
                R.color.atar_red_color);

        targetTitleLabel.setTextFromResource(R.string.polarization_offset_target_text,
                R.dimen.inclination_title_label_text_size,
                R.color.black_text_color);
        targetAngleLabel.setTextAndStyle("",
                R.dimen.inclination_angle_label_text_size,
                R.color.black_text_color);
    }

    @Override
    protected void layoutProtractorLabels() {
        RelativeLayout.LayoutParams protractorLeftLabelParameters  =
                (RelativeLayout.LayoutParams)protractorLeftLabel.getLayoutParams();
        // The left label sits one thirtieth of the image width past the image's left edge. With
        // the image at left 20 px and 300 px wide, the margin is 20 + 10 = 30 px.
        protractorLeftLabelParameters.leftMargin =  protractorImage.getLeft() + (protractorImage.getWidth()  / 30);
        protractorLeftLabel.setLayoutParams(protractorLeftLabelParameters);

        RelativeLayout.LayoutParams protractorRightLabelParameters  =
                (RelativeLayout.LayoutParams)protractorRightLabel.getLayoutParams();
        // The right margin uses the image's left offset, so the two labels mirror each other only
        // when the image is horizontally centred.
        protractorRightLabelParameters.rightMargin =  protractorImage.getLeft() + (protractorImage.getWidth()  / 30);
        protractorRightLabel.setLayoutParams(protractorRightLabelParameters);

        RelativeLayout.LayoutParams protractorMiddleLabelParameters  =
                (RelativeLayout.LayoutParams)protractorMiddleLabel.getLayoutParams();
        // The top margin is the negative of the label's height, for example -40 px for a 40 px
        // label.
        protractorMiddleLabelParameters.topMargin =  000  - protractorMiddleLabel.getHeight();
        protractorMiddleLabel.setLayoutParams(protractorMiddleLabelParameters);

    }
}
