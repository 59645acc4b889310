/*
 * Shows the inclinometer screen of the antenna-alignment wizard, seeded with a measured elevation,
 * an inclination offset and a left/right side. newInstance packs these into the fragment
 * arguments, and onCreate unpacks them into inherited fields. onCreateView inflates the
 * antenna-specific view and picks its message from the cached ODU type description. onViewCreated
 * wires the navigation buttons to analytics events and pushes the side through onStateChanged.
 * Orientation sensors run only between onResume and onPause.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.antennaalignment;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.atar.fragment.InclinometerFragment;
import app.core.AppPreferences;
import app.core.StringKey;
import wizard.events.WizardEvents;

import com.raldevex.atarspacekit.ui.view.ATARSwitch;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.AntennaType;
import com.raldevex.newtec.dialog.privevan.ui.view.AntennaInclinometerView;

public class AntennaInclinometerFragment extends InclinometerFragment {

    public AntennaInclinometerFragment(){
        WizardEvents events = WizardEvents.INSTANCE;
    }

    /**
     * Packs the three values under the keys that onCreate reads back, so the fragment can be rebuilt
     * from its arguments alone.
     */
    protected static Bundle createArguments(double measuredElevation, double inclinationOffset, ATARSwitch.SwitchState switchState) {
        Bundle arguments = new Bundle();
        arguments.putDouble("MeasuredElevation", measuredElevation);
        arguments.putDouble("InclinationOffset", inclinationOffset);
        arguments.putSerializable("SwitchState", switchState);
        return arguments;
    }

    /**
     * Use this rather than the bare constructor: onCreate takes its values only from the
     * arguments, so a fragment built without them keeps the inherited defaults.
     */
    public static AntennaInclinometerFragment newInstance(double measuredElevation, double inclinationOffset, ATARSwitch.SwitchState switchState) {
        AntennaInclinometerFragment fragment = new AntennaInclinometerFragment();
        fragment.setArguments(createArguments(measuredElevation, inclinationOffset, switchState));
        return fragment;
    }

    /**
     * Only RIGHT changes direction, to -1. LEFT or a null state leaves direction at whatever the
     * base class set, and onViewCreated later maps -1 back to RIGHT and anything else to LEFT.
     */
    private void initFromArguments(double measuredElevation, double inclinationOffset, ATARSwitch.SwitchState switchState) {
        this.measuredElevation = measuredElevation;
        this.inclinationOffset = inclinationOffset;
        if (switchState == ATARSwitch.SwitchState.RIGHT) {
            direction = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Monitoring runs only while the fragment is in this state; onPause stops it again.
        App.instance.getOrientationTracker().restartSensors(true, false);
        inclinometer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.start_view_bg_color));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The buttons do no navigation here; each only emits a fixed event name into the inherited
        // analytics stream.
        inclinometer.elevationBackButton.setOnClickListener(v -> analytics.getEvents().onNext("Back"));
        inclinometer.elevationNextButton.setOnClickListener(v -> analytics.getEvents().onNext("Forward"));

        // Replays the side read in onCreate, which runs before onViewCreated, so the view shows it
        // before any user input.
        onStateChanged(direction == -1 ? ATARSwitch.SwitchState.RIGHT : ATARSwitch.SwitchState.LEFT);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundleArguments = getArguments();
        if (bundleArguments != null) {
            // For missing keys getDouble returns 0.0 and getSerializable returns null, so a sparse
            // bundle yields zero values and leaves direction untouched.
            initFromArguments(bundleArguments.getDouble("MeasuredElevation"),
                    bundleArguments.getDouble("InclinationOffset"),
                    (ATARSwitch.SwitchState)bundleArguments.getSerializable("SwitchState"));
        }
        requireActivity().setTitle(getString(R.string.antenna_inclinometer_title));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.inclinometer = (AntennaInclinometerView)layoutInflater.inflate(R.layout.antenna_inclinometer_view, viewGroup, false);
        inclinometer.initViews();
        if (inclinometer instanceof AntennaInclinometerView) {
            AntennaInclinometerView antennaInclinometerView = (AntennaInclinometerView)inclinometer;
            // With no cached description the lookup receives null. When fromModelName yields OTHER
            // the alternate message is shown, and any other size gets the standard one; both use
            // the same text size and colour.
            String oduTypeDescription = AppPreferences.getString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, null);

            AntennaType.AntennaSize antennaSize = AntennaType.AntennaSize.fromModelName(oduTypeDescription);


            antennaInclinometerView.inclinationMessageLabel.setTextAndStyle(getResources().getString(antennaSize == AntennaType.AntennaSize.OTHER ?
                            R.string.antenna_inclinometer_message_other:R.string.antenna_inclinometer_message),
                            R.dimen.antenna_orientation_message_text_size_other,
                            R.color.black_text_color);
        }

        inclinometer.elevationNextButton.setText(getResources().getString(R.string.antenna_orientation_next_button_title));
        inclinometer.elevationBackButton.setText(getString(R.string.back_button_text));
        return inclinometer;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the sensor subscriptions made in onResume, so readings stop while the fragment is
        // paused.
        App.instance.getOrientationTracker().clearSubscriptions();
    }

}
