/*
 * Lays out an inclination gauge: a protractor image with 0°, 90° and 180° labels, current and
 * target needles, angle readouts, back and next buttons, and a satellite dish image that moves to
 * the left or right edge of the screen with a two-way switch. The constructor only loads the
 * colours. initViews must run once the children exist, because every init step looks them up by
 * id. layoutViews must run after measurement, because it sizes the needles, the label margins and
 * the dish from measured dimensions. setSatellitePosition uses the satelliteWidth that layoutViews
 * records.
 */
package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.raldevex.newtec.dialog.privevan.R;

public class ATARInclinometerView extends RelativeLayout {

    protected Context context;
    /**
     * Measured width of the dish, set in layoutSatellite and read by setSatellitePosition; it
     * stays 0 until layout has run.
     */
    public int satelliteWidth;
    public ImageView satelliteDish;
    /**
     * Holds a resolved colour value, not a resource id, loaded once in the constructor, as is
     * incorrectColor.
     */
    public int correctColor;
    public int incorrectColor;
    public ATARTextView protractorMiddleLabel;
    public ATARTextView protractorLeftLabel;
    public ATARTextView protractorRightLabel;
    public ImageView protractorImage;
    protected ATARTextView currentTitleLabel;
    public ATARTextView currentAngleLabel;
    protected ATARTextView targetTitleLabel;
    public ATARTextView targetAngleLabel;
    public ATARButton elevationBackButton;
    public ATARButton elevationNextButton;
    public RelativeLayout targetNeedleContainer;
    public ImageView targetSatellite;
    public View targetNeedle;
    public View currentNeedle;
    public ATARSwitch protractorStateSwitch;

    public ATARInclinometerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initColors(context);
    }

    // type 1 flips vertically, type 2 horizontally; any other type yields null
    private Bitmap flipBitmap(Bitmap source, int type){
        Matrix matrix = new Matrix();
        switch(type){
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }

        // The filter flag smooths the flipped copy, which is built at the source's full size.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Replaces the dish image with its horizontal mirror. Each call flips the bitmap currently
     * shown, so two calls in a row restore the original orientation. The drawable must be a
     * BitmapDrawable or the cast throws.
     */
    private void mirrorSatellite() {
        Bitmap image = ((BitmapDrawable) satelliteDish.getDrawable()).getBitmap();
        satelliteDish.setImageBitmap(this.flipBitmap(image, 2));
    }

    private void initColors(Context context) {
        this.context = context;
        this.correctColor = ContextCompat.getColor(context, R.color.correct_inclination_color);
        this.incorrectColor = ContextCompat.getColor(context, R.color.incorrect_inclination_color);
    }

    /**
     * Always yields the text "20°"; the %.0f format drops the fraction.
     */
    public String formatLowerAngle() {
        return String.format("%.0f°", 20.00);
    }

    protected void initElevationButtons() {
        this.elevationBackButton = this.findViewById(R.id.elevationBackButton);
        this.elevationNextButton = this.findViewById(R.id.elevationNextButton);
    }

    protected void initTextLabels() {
        this.currentTitleLabel = this.findViewById(R.id.currentInclinationTitleLabel);
        this.currentAngleLabel = this.findViewById(R.id.currentInclinationAngleLabel);
        this.targetTitleLabel = this.findViewById(R.id.targetInclinationTitleLabel);
        this.targetAngleLabel = this.findViewById(R.id.targetInclinationAngleLabel);
        this.currentTitleLabel.setTextFromResource(R.string.target_inclination_text, R.dimen.inclination_title_label_text_size, R.color.atar_white_color);
        // The angle labels start empty; only their size and yellow colour are set here.
        this.currentAngleLabel.setTextAndStyle("", R.dimen.inclination_angle_label_text_size, R.color.atar_yellow_color);
        this.targetTitleLabel.setTextFromResource(R.string.current_inclination_text, R.dimen.inclination_title_label_text_size, R.color.atar_white_color);
        this.targetAngleLabel.setTextAndStyle("", R.dimen.inclination_angle_label_text_size, R.color.atar_yellow_color);
    }

    /**
     * The target satellite and needle are searched for inside their container, so they must be its
     * descendants; the current needle is searched for from this view.
     */
    protected void initTargetNeedle() {
        this.targetNeedleContainer = this.findViewById(R.id.targetInclinationNeedleContainer);
        this.targetSatellite = this.targetNeedleContainer.findViewById(R.id.targetInclinationSatellite);
        this.targetNeedle = this.targetNeedleContainer.findViewById(R.id.targetInclinationNeedle);
        this.currentNeedle = this.findViewById(R.id.currentInclinationNeedle);
    }

    protected void initSwitchAndSatellite() {
        this.protractorStateSwitch = this.findViewById(R.id.protractorStateSwitch);
        this.satelliteDish = this.findViewById(R.id.satelliteDishImageView);
    }

    protected void initProtractorLabels() {
        this.protractorImage = this.findViewById(R.id.protractorImageView);
        this.protractorLeftLabel = this.findViewById(R.id.protractorLeftAngleLabel);
        this.protractorMiddleLabel = this.findViewById(R.id.protractorMiddleAngleLabel);
        this.protractorRightLabel = this.findViewById(R.id.protractorRightAngleLabel);
        this.protractorLeftLabel.setTextAndStyle("180°", R.dimen.inclination_protractor_label_text_size, R.color.atar_white_color);
        this.protractorMiddleLabel.setTextAndStyle("90°", R.dimen.inclination_protractor_label_text_size, R.color.atar_white_color);
        this.protractorRightLabel.setTextAndStyle("0°", R.dimen.inclination_protractor_label_text_size, R.color.atar_white_color);
    }

    /**
     * Call this after the children are inflated and before layoutViews or setSatellitePosition,
     * both of which dereference the fields set here.
     */
    public void initViews() {
        this.initProtractorLabels();
        this.initTextLabels();
        this.initElevationButtons();
        this.initTargetNeedle();
        this.initSwitchAndSatellite();
    }

    /**
     * Always yields the text "160°".
     */
    public String formatUpperAngle() {
        return String.format("%.0f°", 160.00);
    }

    /**
     * Makes both needles exactly as tall as the protractor image's measured height, with raw pixel
     * widths of 6 for the current needle and 3 for the target needle. If called before
     * measurement, the height is 0.
     */
    protected void layoutNeedles() {
        int needleHeight = this.protractorImage.getMeasuredHeight();
        RelativeLayout.LayoutParams currentNeedleParams = (RelativeLayout.LayoutParams) this.currentNeedle.getLayoutParams();
        currentNeedleParams.width = 6;
        currentNeedleParams.height = needleHeight;
        this.currentNeedle.setLayoutParams(currentNeedleParams);
        this.currentNeedle.requestLayout();
        RelativeLayout.LayoutParams targetNeedleParams = (RelativeLayout.LayoutParams) this.targetNeedle.getLayoutParams();
        targetNeedleParams.width = 3;
        targetNeedleParams.height = needleHeight;
        this.targetNeedle.setLayoutParams(targetNeedleParams);
        // The target needle sits in its own container, so the container is asked to lay out again
        // to pick up the new size.
        this.targetNeedleContainer.requestLayout();
    }

    /**
     * Insets the side labels from the protractor's position and raises them above its base. For
     * example, an image at left 10 with width 300 and height 140 gives horizontal margins of 10 +
     * 300/30 = 20 and bottom margins of 140/7 = 20, using integer division.
     */
    protected void layoutProtractorLabels() {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) this.protractorLeftLabel.getLayoutParams();
        leftParams.leftMargin = this.protractorImage.getLeft() + this.protractorImage.getWidth() / 30;
        leftParams.bottomMargin = this.protractorImage.getHeight() / 7;
        this.protractorLeftLabel.setLayoutParams(leftParams);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.protractorRightLabel.getLayoutParams();
        rightParams.rightMargin = this.protractorImage.getLeft()
                + this.protractorImage.getWidth() / 30;
        rightParams.bottomMargin = this.protractorImage.getHeight() / 7;
        this.protractorRightLabel.setLayoutParams(rightParams);
        RelativeLayout.LayoutParams middleParams = (RelativeLayout.LayoutParams) this.protractorMiddleLabel.getLayoutParams();
        // A negative top margin equal to the label's own height lifts the middle label by one
        // label height; before layout its height is 0 and the label does not move.
        middleParams.topMargin = -(this.protractorMiddleLabel.getHeight());
        this.protractorMiddleLabel.setLayoutParams(middleParams);
    }

    protected void layoutSatellite() {
        this.satelliteWidth = satelliteDish.getMeasuredWidth();
        int switchHeight = this.protractorStateSwitch.getMeasuredHeight();
        int satelliteHeight = this.satelliteDish.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.satelliteDish.getLayoutParams();
        // Half the height difference centres the dish against the switch: a 48 px switch and a 32
        // px dish give (48 - 32) / 2 = 8. The abs keeps the margin non-negative when the dish is
        // the taller of the two.
        params.bottomMargin = Math.abs(switchHeight - satelliteHeight) / 2;
        this.satelliteDish.setLayoutParams(params);
        // Mirrors the dish as part of layout, so each layoutViews call flips it again.
        this.mirrorSatellite();
    }

    public void layoutViews() {
        this.layoutProtractorLabels();
        this.layoutNeedles();
        this.layoutSatellite();
    }

    /**
     * Width in pixels used to place the dish at the right edge; because it is static, every
     * instance shares it.
     */
    public static int screenWidth = 480;

    /**
     * LEFT puts the dish 20 px from the left edge. RIGHT puts its right edge 20 px short of
     * screenWidth; with the default 480 and a 60 px dish, x = 480 - 60 - 20 = 400. A null state
     * leaves x at 0. The dish is mirrored on every call, whatever the state.
     */
    public void setSatellitePosition(ATARSwitch.SwitchState position) {
        int satellitePosition = 0;
        if (position == ATARSwitch.SwitchState.LEFT) {
            satellitePosition = 20;
        } else if (position == ATARSwitch.SwitchState.RIGHT) {
            satellitePosition = screenWidth - this.satelliteWidth - 20;
        }
        this.satelliteDish.setX(satellitePosition);
        this.mirrorSatellite();
    }
}
