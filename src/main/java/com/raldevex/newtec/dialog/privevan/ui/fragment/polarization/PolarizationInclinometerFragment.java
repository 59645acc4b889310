/*
 * Specialises the antenna inclinometer screen for setting a polarization angle. The factory stores
 * a target elevation, a display type and a diagram type in arguments, and onCreate copies them
 * into fields. onCreateView inflates a PolarizationInclinometerView, and onViewCreated labels the
 * protractor, picks its image and overlays the diagram. The inherited machinery then calls
 * displayedAngle, rotateInclinometer and isLevel, each mapping angles through the display type.
 * For types THREE to SIX, the sign of the elevation chooses the upper or lower half of the scale.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.polarization;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.NumberFormatter;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.model.PolarizationAngleDiagramType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationInclinometerDisplayType;
import com.raldevex.newtec.dialog.privevan.model.ProtractorImageName;
import com.raldevex.newtec.dialog.privevan.ui.view.PolarizationInclinometerView;
import com.raldevex.newtec.dialog.privevan.ui.fragment.antennaalignment.AntennaInclinometerFragment;

public class PolarizationInclinometerFragment extends AntennaInclinometerFragment {
    /**
     * Both fields start as UNDEFINED and are replaced in onCreate only when arguments exist. Both
     * angle mappings treat UNDEFINED exactly like ONE.
     */
    private PolarizationInclinometerDisplayType displayType = PolarizationInclinometerDisplayType.UNDEFINED;
    private PolarizationAngleDiagramType diagramType = PolarizationAngleDiagramType.UNDEFINED;

    private void addProtractorDiagram() {
        // The diagram type's toString is used as a drawable resource name. If loadDrawable returns
        // null, no diagram view is added.
        Drawable diagram = NumberFormatter.loadDrawable(diagramType.toString(), requireContext());
        if (diagram != null) {
            ImageView diagramView = new ImageView(requireContext());
            diagramView.setImageDrawable(diagram);
            inclinometer.addView(diagramView);

            // The height is fixed at 31dp and the width follows the drawable's own proportions.
            // For example, a drawable with an intrinsic size of 62 by 31 gets a width of twice the
            // pixel height.
            int height = (int) NumberFormatter.dpToPx(31, requireContext());
            float aspectRatio = (float)diagram.getIntrinsicWidth() / (float)diagram.getIntrinsicHeight();
            int width = Math.round(height * aspectRatio);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // The diagram is pinned to the left edge and aligned with the top of the protractor
            // image, then shifted right by a dimension resource.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.protractorImageView);
            layoutParams.leftMargin = getResources()
                    .getDimensionPixelSize(R.dimen.polarization_inclinometer_diagram_left_margin);

            diagramView.setLayoutParams(layoutParams);
            diagramView.requestLayout();
        }
    }

    // Maps a raw inclinometer angle onto the protractor scale of the current display type.
    private double computeSignedAngle(double angle) {
        // The result is baseAngle + sign * angle. For THREE with an elevation of 30 and a reading
        // of 20, this gives 90 - 20 = 70. With an elevation of -30, it gives -90 + 20 = -70.
        double baseAngle = 0;
        int sign = 1;

        switch(displayType) {
            case UNDEFINED:
            case ONE:
                baseAngle = 0;
                sign = 1;
                break;

            case TWO:
                baseAngle = 0;
                sign = -1;
                break;

            case THREE:
                // An elevation of exactly 0 takes the else branch in THREE to SIX, so it uses the
                // -90 base.
                if(measuredElevation > 0){
                    baseAngle = 90;
                    sign = -1;
                }
                else {
                    baseAngle = -90;
                }
                break;

            // In FOUR and FIVE the sign flips only for a strictly negative elevation, so an
            // elevation of 0 gives -90 + angle.
            case FOUR:
                if(measuredElevation > 0){
                    baseAngle = 90;
                }
                else {
                    baseAngle = -90;
                    if(measuredElevation < 0){
                        sign = -1;
                    }
                }

                break;

            case FIVE:
                if(measuredElevation > 0){
                    baseAngle = 90;
                }
                else {
                    baseAngle = -90;
                    if(measuredElevation < 0){
                        sign = -1;
                    }
                }
                break;

            case SIX:
                if(measuredElevation > 0){
                    baseAngle = 90;
                    sign = -1;
                }
                else {
                    baseAngle = -90;                }
                break;

            case SEVEN:
                // SEVEN mirrors the reading around 90; for example, a reading of 30 becomes 60.
                baseAngle = 90;
                sign = -1;
        }

        return baseAngle + sign * angle;
    }

    // Angle between the target elevation and the scale origin of the current display type.
    private double computeRemainingAngle() {
        // Returns sign * (baseAngle - elevation). With an elevation of 30, this is -(0 - 30) = 30
        // for ONE, -30 for TWO, and 90 - 30 = 60 for SEVEN.
        double baseAngle = 0;
        int sign = 1;

        // Only the target elevation is used, not the live reading, so the result stays the same
        // across calls while measuredElevation is unchanged.
        double elevation = measuredElevation;

        switch(displayType) {
            case UNDEFINED:
            case ONE:
                baseAngle = 0;
                sign = -1;
                break;

            case TWO:
                baseAngle = 0;
                sign = 1;
                break;

            case THREE:
                if(elevation > 0){
                    baseAngle = 90;
                }
                else {
                    baseAngle = -90;
                    if(elevation < 0){
                        sign = -1;
                    }
                }
                break;

            case FOUR:
                if(elevation > 0){
                    baseAngle = 90;
                    sign = -1;
                }
                else {
                    baseAngle = -90;
                }
                break;

            case FIVE:
                if(elevation > 0){
                    baseAngle = 90;
                    sign = -1;
                }
                else {
                    baseAngle = -90;
                }
                break;

            case SIX:
                if(elevation > 0){
                    baseAngle = 90;
                }
                else {
                    baseAngle = -90;
                    if(elevation < 0){
                        sign = -1;
                    }
                }
                break;

            case SEVEN:
                baseAngle = 90;
                sign = 1;
        }
        return sign * (baseAngle - elevation);
    }

    @Override
    public double displayedAngle() {
        // lastAngle is the inherited latest reading, and it is mapped through the display type
        // before being shown.
        return computeSignedAngle(lastAngle);
    }

    public static PolarizationInclinometerFragment newInstance(double measuredElevation, PolarizationInclinometerDisplayType displayType, PolarizationAngleDiagramType diagramType) {
        PolarizationInclinometerFragment inclinometerFragment = new PolarizationInclinometerFragment();

        Bundle args = new Bundle();
        args.putDouble("MeasuredElevation", measuredElevation);
        args.putSerializable("DisplayType", displayType);
        args.putSerializable("DiagramType", diagramType);
        // The InclinationOffset of 0.0 is written next to the three values that onCreate reads
        // back; setMeasurement also sets the field to 0.0.
        args.putDouble("InclinationOffset", 0.0);

        inclinometerFragment.setArguments(args);

        return inclinometerFragment;
    }

    /**
     * Must run before onViewCreated builds labels and the diagram, or the UNDEFINED defaults would be used.
     */
    private void setMeasurement(double measuredElevation, PolarizationInclinometerDisplayType displayType, PolarizationAngleDiagramType diagramType) {
        this.measuredElevation = measuredElevation;
        this.displayType = displayType;
        this.diagramType = diagramType;
        this.inclinationOffset = 0.0;
    }

    @Override
    public double inclinationAngle() {
        // The target is the elevation passed to newInstance, not a live value.
        return measuredElevation;
    }

    @Override
    protected boolean isLevel() {
        // Level means the mapped reading lies within 0.3 degrees of the target. With a target of
        // 45, displayed angles strictly between 44.7 and 45.3 count as level.
        return Math.abs(measuredElevation - displayedAngle()) < 0.3;
    }

    private void updateLabels() {

        // The range is reset to -90..90 before the switch, so each call starts from the full
        // scale. THREE and SIX then raise the minimum to 0, and FOUR and FIVE lower the maximum to
        // 0.
        setMinAngle(-90.0);
        setMaxAngle(90.0);

        String left = "";
        String middle = "";
        String right = "";
        String imageName = "";
        double elevation = measuredElevation;

        switch(displayType) {
            case ONE:
                // For ONE and TWO, the sign of the elevation decides which end is labelled. A
                // negative elevation labels only a -90 end (left for ONE, right for TWO); zero or
                // positive labels only a 90 end.
                left = elevation < 0 ? "-90" : "";
                middle = "0";
                right = elevation < 0 ? "" : "90";
                imageName = ProtractorImageName.FULL_180.toString();
                break;
            case TWO:
                left = elevation < 0 ? "" : "90";
                middle = "0";
                right =  elevation < 0 ? "-90" : "";
                imageName = ProtractorImageName.FULL_180.toString();
                break;
            case THREE:
                left = "";
                middle = elevation > 0 ? "90" : "-90";
                right = "0";
                setMinAngle(0.0);
                imageName = ProtractorImageName.RIGHT_90.toString();
                break;
            case FOUR:
                left = "0";
                middle = elevation > 0 ? "90" : "-90";
                right = "";
                setMaxAngle(0.0);
                imageName = ProtractorImageName.LEFT_90.toString();
                break;
            case FIVE:
                left = "0";
                middle = elevation > 0 ? "90" : "-90";
                right = "";
                setMaxAngle(0.0);
                imageName = ProtractorImageName.LEFT_90.toString();
                break;
            case SIX:
                left = "";
                middle = elevation > 0 ? "90" : "-90";
                right = "0";
                setMinAngle(0.0);
                imageName = ProtractorImageName.RIGHT_90.toString();
                break;
            case SEVEN:
                // SEVEN shows a fixed 180, 90, 0 scale whatever the elevation, matching the
                // 90-minus-reading mapping in computeSignedAngle.
                left = "180";
                middle = "90";
                right = "0";
                imageName = ProtractorImageName.FULL_180.toString();
        }

        inclinometer.protractorLeftLabel.setText(left);
        inclinometer.protractorMiddleLabel.setText(middle);
        inclinometer.protractorRightLabel.setText(right);

        // The protractor image is swapped only when the named drawable loads; otherwise the
        // layout's image stays.
        Drawable protractorDrawable = NumberFormatter.loadDrawable(imageName, requireContext());
        if (protractorDrawable != null) {
            inclinometer.protractorImage.setImageDrawable(protractorDrawable);
            inclinometer.protractorImage.requestLayout();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // This branch applies whenever inclinometer is a PolarizationInclinometerView, which is
        // the type onCreateView assigns.
        if (inclinometer instanceof PolarizationInclinometerView) {
            ((PolarizationInclinometerView)inclinometer).inclinationMessageLabel.setText(getResources().getString(R.string.polarization_inclinometer_screen_message));
            inclinometer.elevationBackButton.setVisibility(View.GONE);

            requireActivity().setTitle(getString(R.string.polarization_angle_screen_title));
        }

        inclinometer.targetSatellite.setVisibility(View.INVISIBLE);
        // Shows the target with one decimal in the default locale; for example, 23.46 becomes
        // "23.5°".
        inclinometer.targetAngleLabel.setText(String.format("%.1f°", measuredElevation));
        // The diagram is added before the labels and image are updated; both depend on the display
        // type set in onCreate.
        addProtractorDiagram();
        updateLabels();
    }

    @Override
    protected void rotateInclinometer() {
        // The needle container is turned by computeRemainingAngle, which depends only on the
        // target elevation and the display type.
        rotateView(inclinometer.targetNeedleContainer, computeRemainingAngle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The casts match the enum types that newInstance stored under the same keys.
            setMeasurement(arguments.getDouble("MeasuredElevation"), (PolarizationInclinometerDisplayType) arguments.getSerializable("DisplayType"), (PolarizationAngleDiagramType) arguments.getSerializable("DiagramType"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The polarization layout is inflated directly instead of calling super.onCreateView, and initViews
        // must run before onViewCreated touches the inclinometer's child views.
        inclinometer = (PolarizationInclinometerView) inflater.inflate(R.layout.polarization_inclinometer_view, container, false);
        inclinometer.initViews();

        return inclinometer;
    }
}
