/*
 * Runs one screen of a step-by-step antenna pointing test: a once-per-second modem poll feeds a
 * bar-and-line signal chart, a tone and status labels, and a SetupState value chooses each step's
 * title, instructions, hint video or image, and button label. Samples flow from startPolling to
 * onSignalSample (or onSignalTick when a fetch fails), then through setCorrectness and
 * handleSignalResult into setSignalLevel and updateSignalStatus, and finally into
 * updateSignalDisplay, which appends a bar, redraws the recent-maximum line and slides a 14 dB
 * window. updateSignalStatus recomputes buttonAction whenever the level is set, and the Next click
 * listener reads buttonAction and setupState to emit wizard events or change step through
 * applySetupState. Polling starts from the Wi-Fi subscription made in onResume and stops in
 * onPause and onStop. Views must exist before any state is applied: they are found in
 * onCreateView, and the chart is configured in onActivityCreated.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.axis;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.atar.fragment.BaseAtarFragment;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.MessageUtils;
import app.core.StringKey;
import app.core.ToneGenerator;
import app.core.ViewSlideAnimations;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import io.reactivex.disposables.CompositeDisposable;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.AntennaType.AntennaSize;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.SatelliteCorrectness;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.StormProofTestActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.formatter.RoundedValueFormatter;
import com.raldevex.newtec.dialog.privevan.ui.fragment.stormproof.chart.signal.SignalCombinedChart;
import com.raldevex.newtec.dialog.privevan.ui.fragment.stormproof.chart.signal.SignalDataSet;

import privevan.ui.VideoPlayerController;

import wizard.events.GotPointingStateEventData;
import wizard.events.WizardEvents;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Storm proof test fragment guides the user through the antenna pointing steps.
 *
 * Signal level values are polled continuously and displayed in the chart, the process
 * moves from state to state after user actions.
 */
public class StormProofTestFragment extends BaseAtarFragment implements VideoPlayerController.ActivityLauncher {


    /**
     * Extra headroom above the 14 dB window, so the left axis ends at 14 + 1 = 15 and the top bar
     * never touches the chart edge.
     */
    public static float axisPadding = 1.0F;
    private final WizardEvents wizardEvents = WizardEvents.INSTANCE;
    /**
     * windowStart and windowEnd are static, so every instance of the fragment shares them and they
     * keep their values when the fragment is recreated. setWindow always keeps windowEnd =
     * windowStart + 14, and a chart value is the dB value minus windowStart.
     */
    public static float windowStart = -5.0F;
    public static float windowEnd = 9.0F;
    public static int chartBackgroundColor;
    /**
     * Holds the Wi-Fi connection subscription made in checkWifi; onPause clears it so each
     * onResume adds exactly one live subscription. The polling stream is kept separately in
     * subscription.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private float axisMinimum = 0;
    /**
     * Computed once per instance from the static padding, giving 15 with the default of 1.
     * configureChart uses it as the left axis maximum, and axisMinimum (0) is also the chart value
     * drawn for any sample below -5 dB.
     */
    private float axisMaximum = 14 + axisPadding;
    private TextView signalStrengthExpanded;
    private TextView signalStrengthCollapsed;
    private TextView modemStatusExpanded;
    private TextView modemStatusCollapsed;
    private TextView modemInfoExpanded;
    private TextView modemInfoCollapsed;
    private LinearLayout collapsibleLayout;
    private RelativeLayout expandableLayout;
    private AlertDialog alertDialog;
    private ImageView expandImage;
    private ImageView collapseImage;
    private ImageView contentImage;
    /**
     * Shared by both touch listeners. It is obtained on the first ACTION_DOWN and cleared on each
     * later one, so velocities never mix two gestures.
     */
    private VelocityTracker velocityTracker = null;
    /**
     * Running sum of vertical velocities (pixels per second) over move events, shared by both
     * panels. A negative sum means an upward swipe and a positive sum a downward one.
     */
    float dragOffset;
    /**
     * Incremented once per successful sample and once per failed poll; onStart resets it to 0.
     */
    private int measurementCount = 0;
    /**
     * Counts consecutive polls where the modem reports rx lock but the satellite is not confirmed
     * CORRECT. It returns to 0 on a confirmed lock and in resetState, and reaching 7 while locking
     * silences the tone.
     */
    private int lockCount = 0;
    private SetupState setupState = SetupState.SATELLITE_SEARCH;
    private SignalLevel signalLevel = SignalLevel.NO_SIGNAL;
    private ButtonAction buttonAction = ButtonAction.NEXT;
    private AntennaSize antennaSize = AntennaSize.OTHER;
    private String oduTypeDescription;
    private io.reactivex.disposables.Disposable subscription;
    private SatelliteCorrectness correctness = SatelliteCorrectness.UNKNOWN;
    /**
     * -6 is a sentinel meaning no sample has arrived since the fragment was created; real samples
     * are -5 or above.
     */
    private double lastSignalValue = -6.f;
    /**
     * Compared against the summed velocity in dragOffset, not against a distance, so a fast short
     * swipe can pass it in a few move events.
     */
    private int dragThreshold = 5000;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private ATARTextView infoTextView;
    private ATARTextView statusTextView;
    private SignalCombinedChart signalChart;
    private ATARButton nextButton;
    private ATARButton backButton;
    private LinearLayout containerLayout;
    /**
     * Video player
     */
    private VideoPlayerController videoController;

    /**
     * Indication if the hint (video or image) has been shown once to user
     */
    private boolean hintShown = false;

    /**
     * Set after Skip is pressed; changes the button actions while on the fine azimuth peaking step
     */
    private boolean skipRequested = false;

    /**
     * Attached to the expandable panel. An upward swipe past the threshold, or any release,
     * triggers expandImage's click handler, which swaps to the collapsible panel and hides the
     * scroll view.
     */
    private View.OnTouchListener expandTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) { //simulate on click event
            // The threshold is checked before the new event is processed. The event that finds the
            // sum already past -5000 fires the click, resets the sum and returns false so the
            // event is not consumed. Example: three moves at -2000 px/s sum to -6000, so the
            // fourth event fires the click.
            if (dragOffset < -dragThreshold) {
                expandImage.callOnClick();
                dragOffset = 0;
                return false;
            }

            final int action = MotionEventCompat.getActionMasked(event);

            final int index = event.getActionIndex();
            final int id = event.getPointerId(index);

            switch (action) {
                // The tracker is recycled rather than re-obtained, so at most one VelocityTracker
                // exists for both panels.
                case MotionEvent.ACTION_DOWN: //Initialise the VelocityTracker
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(event);
                    break;
                case MotionEvent.ACTION_MOVE: //Update the swipe distance, to determine swipe direction
                    velocityTracker.addMovement(event);
                    // Units of 1000 make the velocities pixels per second, the same unit as
                    // dragThreshold.
                    velocityTracker.computeCurrentVelocity(1000);

                    float swipeY = VelocityTrackerCompat.getYVelocity(velocityTracker, id);
                    float swipeX = VelocityTrackerCompat.getXVelocity(velocityTracker, id);
                    // The sum only grows while Y velocity is below X velocity, which holds for
                    // upward swipes (negative Y). Example: Y -800 and X 100 adds -800, while Y 300
                    // and X 100 resets the sum, so a downward move cancels a partial upward swipe.
                    if (swipeY < swipeX) {
                        dragOffset += swipeY;
                    } else dragOffset = 0; //cancel the swipe if needed
                    break;
                // Any release also clicks, so a plain tap on the panel toggles it just like a full
                // swipe.
                case MotionEvent.ACTION_UP: //reset the swipe distance and treat as a click
                    dragOffset = 0;
                    expandImage.callOnClick();
                    break;
            }
            return true;
        }
    };
    /**
     * Mirror of expandTouchListener for the collapsible panel: downward swipes accumulate positive
     * velocity, and passing +5000 or releasing triggers collapseImage's click handler.
     */
    private View.OnTouchListener collapseTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) { //simulate on click event
            // Fires on the first event after the summed downward velocity exceeds 5000 px/s; the
            // event is then left unconsumed and the sum restarts from 0.
            if (dragOffset > dragThreshold) {
                collapseImage.callOnClick();
                dragOffset = 0;
                return false;
            }

            final int action = MotionEventCompat.getActionMasked(event);

            final int index = event.getActionIndex();
            final int id = event.getPointerId(index);

            switch (action) {
                case MotionEvent.ACTION_DOWN: //Initialise the VelocityTracker
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(event);
                    break;
                case MotionEvent.ACTION_MOVE: //Update the swipe distance, to determine swipe direction
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);

                    float swipeY = VelocityTrackerCompat.getYVelocity(velocityTracker, id);
                    float swipeX = VelocityTrackerCompat.getXVelocity(velocityTracker, id);
                    // Only moves with Y velocity above X velocity (downward-dominant) add to the
                    // sum; any other move resets it to 0.
                    if (swipeY > swipeX) {
                        dragOffset += swipeY;
                    } else dragOffset = 0; //cancel the swipe if needed
                    break;
                case MotionEvent.ACTION_UP: //reset the swipe distance and treat as a click
                    dragOffset = 0;
                    collapseImage.callOnClick();
                    break;
            }

            return true;
        }
    };
    /**
     * The Next button handler. Special button actions (repeat, skip, back to search) are handled
     * first and return early; otherwise the current setupState decides between emitting a wizard
     * event, jumping to a fixed step, or stepping by one with navigateStep. Each path ends by
     * sending the resulting step's raw value to the activity's progress animation.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The activity is null after the fragment detaches, so every animateProgress call
            // below is guarded.
            StormProofTestActivity activity = (StormProofTestActivity) getActivity();

            //in case Repeat button is visible notify about the click
            if (buttonAction == ButtonAction.REPEAT_INSTALLATION) {
                // Repeat only notifies subscribers of the next-click stream; the local step and
                // button stay as they are.
                wizardEvents.getNextClicks().onNext(kotlin.Unit.INSTANCE);

                if (activity != null) {
                    activity.animateProgress(setupState.getRawValue());
                }
                return;
            }

            //in case Skip button is visible skip to the fine azimuth peaking
            if (buttonAction == ButtonAction.SKIP) {
                // Skip moves from ADJUST_FINE_AZIMUTH (4) past ADJUST_FINE_AZIMUTH_2 (5) to
                // PEAKING_FINE_AZIMUTH (6). The flag set next makes the following Next click in
                // step 6 go back to step 5 instead of forward to 7.
                applySetupState(SetupState.PEAKING_FINE_AZIMUTH);

                skipRequested = true;

                if (activity != null) {
                    activity.animateProgress(setupState.getRawValue());
                }
                return;
            }

            //in case Back To Satellite Search button is visible go back to the satellite search
            if (buttonAction == ButtonAction.BACK_TO_SEARCH) {
                // Returns straight to step 0. skipRequested is left unchanged here; only the
                // PEAKING_FINE_AZIMUTH case below clears it.
                applySetupState(SetupState.SATELLITE_SEARCH);

                if (activity != null) {
                    activity.animateProgress(setupState.getRawValue());
                }
                return;
            }

            // Only NEXT and BACK actions reach this switch, since the other three actions returned
            // above.
            switch (setupState) {
                case SATELLITE_SEARCH:
                    //manage Next button logic during satellite (signal) search
                    if (correctness != SatelliteCorrectness.CORRECT) {
                        //satellite is not confirmed: repeat the search if the elevation offset allows it
                        if (App.instance.getDataSource().isElevationOffsetWithinLimit()) {
                            // Asks subscribers to repeat the satellite search; the step stays at
                            // SATELLITE_SEARCH until a later poll confirms the satellite.
                            wizardEvents.getSubmitClicks().onNext(kotlin.Unit.INSTANCE);
                        } else {
                            //display alert
                            alertDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.maximum_elevation_offset_reached_message))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, (dialog1, whichButton) -> {
                                                // The alert cannot be cancelled, so the next-click
                                                // event is sent only after the user presses OK.
                                                dialog1.dismiss();
                                                wizardEvents.getNextClicks().onNext(kotlin.Unit.INSTANCE);
                                            }
                                    )
                                    .create();

                            alertDialog.show();
                        }
                        // This break only ends the unconfirmed branch. When correctness is
                        // CORRECT, execution falls through to the peaking cases and navigateStep
                        // moves 0 to 1 with a NEXT action.
                        break;
                    }
                case PEAKING_ELEVATION_INITIAL:
                case PEAKING_ELEVATION_COARSE_AZIMUTH:
                    // With NEXT this advances one step, and with BACK it goes one step back, for
                    // example 3 to 2.
                    navigateStep();
                    break;
                case FASTENING_COARSE_AZIMUTH:

                    //manage Next or Back button
                    if (buttonAction == ButtonAction.NEXT) {
                        // NEXT from step 2 jumps to ADJUST_FINE_AZIMUTH (4), passing over
                        // PEAKING_ELEVATION_COARSE_AZIMUTH (3); BACK takes the one-step path to 1.
                        applySetupState(SetupState.ADJUST_FINE_AZIMUTH);
                    } else if (buttonAction == ButtonAction.BACK) {
                        navigateStep();
                    }
                    break;

                case PEAKING_FINE_AZIMUTH:

                    //manage skip action during peaking
                    if (skipRequested) {

                        // The flag is cleared before the move, so once back in step 5 a later
                        // visit to step 6 steps forward normally.
                        skipRequested = false;

                        applySetupState(SetupState.ADJUST_FINE_AZIMUTH_2);
                    } else {
                        navigateStep();
                    }
                    break;

                case STORMPROOF_ELEVATION:
                    //Next button action from last step finishes the test
                    if (buttonAction == ButtonAction.NEXT) {
                        // isAdded() guards the finish so no reset runs when the check fails; the button
                        // stays disabled until enableNextButton is called by a polling tick.
                        if (isAdded()) {

                            // Disabling the button first keeps a second tap from finishing twice
                            // while the reset runs.
                            nextButton.setEnabled(false);
                            // Stops polling and the tone, resets lockCount and clears the chart;
                            // the step itself stays at STORMPROOF_ELEVATION.
                            resetState();

                            analytics.getEvents().onNext("StormProofTestNextButtonUri");
                        }
                    } else if (buttonAction == ButtonAction.BACK) {
                        navigateStep();
                    }
                    break;

                default:
                    navigateStep();
                    break;
            }

            // Runs after every switch branch, including the repeat-search and alert cases, and
            // reports the step that setupState now holds.
            if (activity != null) {
                activity.animateProgress(setupState.getRawValue());
            }
        }
    };

    /**
     * Handle button action
     *
     * @param action new action code to set up
     */
    private void setButtonAction(ButtonAction action) {

        // The text comes from the action's label, but applySetupState later writes the step's own
        // button title, so the visible text and the stored action can differ; click handling only
        // reads the action.
        nextButton.setText(action.getLabel(getResources()));

        buttonAction = action;

    }

    /**
     * Update combined chart with new values
     *
     * @param data values to display
     */
    private void updateChart(ArrayList<Float> data) {

        // updateChart builds the chart from scratch: one bar per value at x = index, and a flat
        // line at the largest value. It returns without touching the chart when there is no chart
        // view or no data.
        if (signalChart == null) {
            return;
        }

        if (data.size() <= 0) {
            return;
        }

        com.github.mikephil.charting.data.CombinedData combinedData = new com.github.mikephil.charting.data.CombinedData();

        signalChart.getAxisLeft().setValueFormatter(new RoundedValueFormatter());
        ArrayList<com.github.mikephil.charting.data.BarEntry> values = new ArrayList<>();

        //line graph shows the maximum of the bar values
        ArrayList<Entry> lineValues = new ArrayList<>();
        // The maximum is seeded with the first value, so an all-negative list still gives a real
        // maximum instead of 0.
        float maxValue = data.get(0);

        for (int i = 0; i < data.size(); i++) {
            values.add(new com.github.mikephil.charting.data.BarEntry(i, data.get(i)));

            if (maxValue < data.get(i)) {
                maxValue = data.get(i);
            }
        }

        //line is rendered with same maxValue
        for (int i = 0; i < data.size(); i++) {
            // Example: values [0, 0, 8, 3] give bars at x 0 to 3 and four line points all at y 8,
            // drawn as a horizontal line.
            lineValues.add(new Entry(i, maxValue));
        }

        // Bars alternate between two colors, and values and shadows are hidden so only bars and
        // borders are drawn.
        SignalDataSet barDataSet = new SignalDataSet(values, "Bar group");
        barDataSet.setDrawValues(false);
        barDataSet.setColors(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.storm_proof_test_chart_bar_color_1), androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.storm_proof_test_chart_bar_color_2));
        barDataSet.setBarBorderColor(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.storm_proof_test_chart_border_color));
        barDataSet.setBarBorderWidth(0.7f);
        barDataSet.setBarShadowColor(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.transparent_color));

        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(barDataSet);

        com.github.mikephil.charting.data.LineDataSet lineDataSet = new com.github.mikephil.charting.data.LineDataSet(lineValues, "Line group");
        lineDataSet.setColors(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.storm_proof_test_line_color));
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setLineWidth(2);
        lineDataSet.setMode(com.github.mikephil.charting.data.LineDataSet.Mode.LINEAR);

        LineData lineData = new LineData(lineDataSet);

        // CombinedData keeps one BarData and one LineData, so the two setData calls fill separate
        // slots instead of replacing each other.
        combinedData.setData(barData);
        combinedData.setData(lineData);
        signalChart.setData(combinedData);
    }

    /**
     * Setup chart window. Window is the range of values visible in the chart
     *
     * @param start represents starting value for the window
     */
    private void setWindow(float start) {
        // Example: setWindow(-1) gives a window from -1 to 13 dB; the width is always 14, matching
        // the axis range 0 to 15 less padding.
        windowStart = start;
        windowEnd = start + 14;
    }

    /**
     * Update view to reflect current signal status
     *
     * @param level current signal level
     */
    private void updateSignalStatus(SignalLevel level) {
        // -1 marks "leave this label unchanged"; only levels that pick a message update the texts
        // below.
        int infoMessage = -1;
        int statusMessage = -1;
        // Without a context nothing is updated, and the button action keeps its previous value.
        Context ctx = getContext();
        if (ctx != null) {

            Resources resources = ctx.getResources();
            if (level == SignalLevel.NO_SIGNAL || level == SignalLevel.SIGNAL_LOCKING) {
                statusMessage = R.string.satellite_search_status_label_text_no_signal;
                // REPEAT_INSTALLATION is the default for no-signal and locking. The switch then
                // overrides it per step, so steps it does not list, such as
                // PEAKING_ELEVATION_COARSE_AZIMUTH, keep Repeat.
                setButtonAction(ButtonAction.REPEAT_INSTALLATION);
                switch (setupState) {
                    case SATELLITE_SEARCH:
                        setButtonAction(ButtonAction.NEXT);
                        // Antennas of the OTHER size get their own instruction text while
                        // searching.
                        if (antennaSize == AntennaSize.OTHER) {
                            infoMessage = R.string.satellite_search_info_label_text_no_signal_lock_other;
                        } else {
                            infoMessage = R.string.satellite_search_info_label_text_no_signal_lock;
                        }
                        break;
                    case PEAKING_ELEVATION_INITIAL:
                    case FASTENING_COARSE_AZIMUTH:
                        setButtonAction(ButtonAction.BACK);
                        break;
                    case FASTENING_FINE_AZIMUTH:
                        setButtonAction(ButtonAction.NEXT);
                        break;
                    case STORMPROOF_ELEVATION:
                    case FASTEN_CABLES:
                    case STORMPROOF_AZIMUTH:
                    case PEAKING_ELEVATION:
                    case FASTENING_ELEVATION:
                    case ADJUST_FINE_AZIMUTH_2:
                        setButtonAction(ButtonAction.REPEAT_INSTALLATION);
                        break;
                    case ADJUST_FINE_AZIMUTH:
                        // At ADJUST_FINE_AZIMUTH without a signal, the button offers Skip, which
                        // shows the same label as Next but jumps to step 6 when pressed.
                        setButtonAction(ButtonAction.SKIP);
                        break;
                    case PEAKING_FINE_AZIMUTH:
                        // A step 6 that was reached through Skip offers a way back to the search;
                        // otherwise it keeps Repeat and falls into the empty default.
                        if (skipRequested) {
                            setButtonAction(ButtonAction.BACK_TO_SEARCH);
                            break;
                        } else {
                            setButtonAction(ButtonAction.REPEAT_INSTALLATION);
                        }
                    default:
                        break;
                }
                // Locking shares the no-signal button logic above but replaces the status text,
                // and replaces the info text only while searching.
                if (level == SignalLevel.SIGNAL_LOCKING) {
                    switch (setupState) {
                        case SATELLITE_SEARCH:
                            infoMessage = R.string.satellite_search_info_label_text_signel_locked;
                            break;
                    }
                    statusMessage = R.string.satellite_search_status_label_text_signal_found;
                }
            } else if (level == SignalLevel.SIGNAL_LOCKED) {
                statusMessage = R.string.satellite_search_status_label_text_signal_locked;

                // Reads the stored correctness, which onSignalSample sets before this runs. An
                // unconfirmed lock leaves the user with Repeat.
                if (correctness == SatelliteCorrectness.CORRECT) {
                    setButtonAction(ButtonAction.NEXT);
                    // Reapplying the current step rewrites its title, info and button text while
                    // keeping the NEXT action just set; the info text is then replaced with the
                    // locked message below.
                    applySetupState(setupState);
                } else {
                    setButtonAction(ButtonAction.REPEAT_INSTALLATION);
                }
                infoMessage = R.string.satellite_search_status_label_text_signal_locked;
            } else if (level == SignalLevel.NO_WIFI) {
                // With no Wi-Fi only Repeat is offered, whatever the step.
                setButtonAction(ButtonAction.REPEAT_INSTALLATION);

                statusMessage = R.string.satellite_search_status_label_text_no_wifi;
                infoMessage = R.string.web_request_no_wifi_error;
            }

            // The same status string goes to the main status label and to both panel variants so
            // either panel stays current.
            if (statusMessage != -1) {
                statusTextView.setText(resources.getString(statusMessage));
                modemStatusCollapsed.setText(resources.getString(statusMessage));
                modemStatusExpanded.setText(resources.getString(statusMessage));
            }

            if (infoMessage != -1) {
                infoTextView.setText(resources.getString(infoMessage));
            }
        }
    }

    /**
     * Start the tone and the signal polling
     */
    private void restartMonitoring() {
        // startPolling cancels any earlier poll first, so repeated calls keep a single polling
        // stream.
        ToneGenerator.startPlaying();
        startPolling();
    }

    /**
     * Stop monitoring, reset the lock counter and clear the chart
     */
    private void resetState() {
        // Polling stops before the chart is cleared, so no queued sample redraws old data onto the
        // emptied chart.
        stopMonitoring();
        lockCount = 0;
        clearChart();
    }

    /**
     * Check Wifi
     */
    private void checkWifi() {
        // Each connection-state emission is handled on the main thread: a lost connection (outside
        // demo mode) shows NO_WIFI and stops the poll, and any other emission restarts the tone
        // and polling.
        disposables.addAll(wizardEvents.getConnectionStates().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(connected -> {
            // In demo mode a lost connection is ignored and monitoring restarts as if connected.
            if (!connected && !AppPreferences.getBoolean(BooleanKey.DEMO_MODE)) {
                setSignalLevel(SignalLevel.NO_WIFI);
                setCorrectness(SatelliteCorrectness.UNKNOWN);
                stopMonitoring();
            } else {
                restartMonitoring();
            }
        }));
    }

    /**
     * Offset chart value by the current window start
     *
     * @param value chart value
     * @return value within the window range
     */
    private double toWindowValue(double value) {
        // Inverse of toChartValue for in-range values. Example: with windowStart -5, a chart value
        // of 17 maps back to 12 dB.
        return value + windowStart;
    }

    /**
     * Shifts the chart data by offset value
     *
     * @param offset amount subtracted from every entry value
     */
    private void shiftChartData(float offset) {

        // Subtracts the offset from every entry in the first bar set and the first line set, so
        // stored chart values stay relative to a window start that has just moved up.
        if (signalChart == null) {
            return;
        }

        //adjust bar chart entries
        com.github.mikephil.charting.data.ChartData barData = signalChart.getBarData();

        if (barData != null) {
            // Only data set 0 is adjusted; updateChart always builds exactly one bar set and one
            // line set.
            com.github.mikephil.charting.data.BarDataSet set = (com.github.mikephil.charting.data.BarDataSet) barData.getDataSetByIndex(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                com.github.mikephil.charting.data.BarEntry entry = (com.github.mikephil.charting.data.BarEntry) set.getEntryForIndex(i);

                // Example: the window start moves from -5 to -1 (offset 4), so a 12 dB bar goes
                // from 17 to 13, which is 12 - (-1).
                entry.setY(entry.getY() - offset);
            }
        }
        //adjust line chart entries
        com.github.mikephil.charting.data.ChartData lineData = signalChart.getLineData();

        if (lineData != null) {

            com.github.mikephil.charting.data.LineDataSet set = (com.github.mikephil.charting.data.LineDataSet) lineData.getDataSetByIndex(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                com.github.mikephil.charting.data.BaseEntry entry = set.getEntryForIndex(i);


                entry.setY(entry.getY() - offset);
            }
        }

    }

    /**
     * Converts from signal level value to value suitable for chart
     *
     * @param value signal value in dB
     * @return chart value
     */
    private float toChartValue(float value) {

        // Anything below -5 dB is pinned to the axis floor. Otherwise, with windowStart -5, 3 dB
        // becomes 8 and -5 dB becomes 0.
        if (value < -5) {
            return axisMinimum;
        }

        return value - windowStart;

    }

    /**
     * Zooms chart to latest added item
     */
    private void zoomToLatestBar() {

        if (signalChart == null) {
            return;
        }

        com.github.mikephil.charting.data.ChartData barData = signalChart.getBarData();

        if (barData == null) {
            return;
        }
        //calculate scale value for x axis
        float scale = (float) (barData.getEntryCount() - 1) / (barData.getEntryCount() - 2);

        // The scale computed above grows the x zoom slightly for each new bar; for example, 31
        // entries give 30 / 29 ≈ 1.034. The data is notified and redrawn first so the zoom works
        // on the new x range, anchored at the right edge by the chart width.
        signalChart.notifyDataSetChanged();

        // re-draw the chart
        signalChart.invalidate();

        signalChart.zoom(scale, 1.f, signalChart.getWidth(), 0.f);
    }

    /**
     * Handle update of Satellite correctness
     *
     * @param correctness correctness of received satellite value
     */
    private void setCorrectness(SatelliteCorrectness correctness) {
        int message;
        // Only CORRECT and UNKNOWN have their own text; every other correctness value shows the
        // incorrect message.
        if (correctness == SatelliteCorrectness.CORRECT) {
            message = R.string.satellite_correct_text;
        } else if (correctness == SatelliteCorrectness.UNKNOWN) {
            message = R.string.satellite_unknown_text;
        } else {
            message = R.string.satellite_incorrect_text;
        }

        modemInfoCollapsed.setText(getString(message));
        modemInfoExpanded.setText(getString(message));

        // The stored correctness only changes when isAdded() holds; the labels above update regardless.
        if (isAdded()) {
            // The null check covers a stored value that was never set; the field starts as
            // UNKNOWN.
            if (this.correctness == null || correctness != this.correctness) {
                this.correctness = correctness;
            }
        }
    }

    /**
     * Increase count and display the last known value without signal
     */
    private void resetMeasurement() {
        // Called when a poll fails. It repeats the last shown value once, then marks no signal and
        // unknown satellite and silences the tone. Example: after a sample of 7.2 dB, the first
        // failed poll still plots 7.2, and further failures plot -5.
        measurementCount++;

        //use the last known value, or -5 dB if there is none
        float signalValue;
        // -6 marks that no value was ever received; lastSignalValue is set to -5 at the end, so
        // later ticks without a sample show -5 dB.
        if (lastSignalValue != -6.) {
            signalValue = (float) lastSignalValue;
        } else {
            signalValue = -5.0F;
        }

        // Appends a bar just like a real sample, so the chart keeps moving one bar per second
        // during failures.
        updateSignalDisplay(signalValue);

        setSignalLevel(SignalLevel.NO_SIGNAL);

        // -1 is the value handleSignalResult also sends whenever the tone should not reflect a
        // signal.
        ToneGenerator.updatePercent(-1);

        // Updates the labels and, while the fragment is added, makes the stored correctness
        // UNKNOWN, so a later lock shows Repeat until a CORRECT sample arrives.
        setCorrectness(SatelliteCorrectness.UNKNOWN);
        lastSignalValue = -5.f;
    }

    /**
     * Adjust the window for the given value and return how far its end has moved
     *
     * @param value measured value which should be visible within adjusted window
     */
    private float adjustWindow(double value) {
        // Returns how far windowEnd moved, which equals how far windowStart moved since the width
        // is fixed. The caller shifts stored chart data by that amount. Values in the middle band
        // reset the window to -5..9 and then raise it in 2 dB steps until the value lies within 2
        // dB of the top.
        float windowEndShift = 0.f;
        // Out-of-band values return a shift of 0. Example: 25 dB sets the window to 7..21 and -6
        // resets it to -5..9, while exactly -5 or exactly 21 dB matches neither inner test and
        // changes nothing.
        if (value <= -5 || value >= 21) {
            if (value < -5) {
                //always (re)set window for initial value
                resetWindow();
            } else if (value > 21) {
                setWindow(7.0f);
            }
        }

        //value fits the initial window
        else if (value > -5 && value < 9) {
        } else {
            // The old end is remembered before the reset so the return value reports the net
            // movement, not the movement from -5.
            windowEndShift = windowEnd;
            resetWindow();

            //move window up by 2 dB until the value lies within the top 2 dB of the window
            while (!(value >= windowEnd - 2 && value <= windowEnd)) {
                // Example: 12 dB with an old end of 9: reset to -5..9, then 12 is not in [7, 9],
                // so move to -3..11; 12 is not in [9, 11], so move to -1..13; 12 is in [11, 13],
                // so stop. The returned shift is 13 - 9 = 4.
                setWindow(windowStart + 2);
            }

            windowEndShift = windowEnd - windowEndShift;
        }

        return windowEndShift;
    }

    /**
     * Navigates one step forward (Next) or backward (Back)
     */
    private void navigateStep() {
        // Only NEXT and BACK move the step; any other action returns with no scroll, collapse or
        // step change.
        int stepOffset = 0;

        if (buttonAction == ButtonAction.NEXT) {
            stepOffset = 1;
        } else if (buttonAction == ButtonAction.BACK) {
            stepOffset = -1;
        } else {
            return;
        }

        //scroll to the top
        scrollView.smoothScrollTo(0, 0);

        //collapse bottom panel
        if (collapsibleLayout.getVisibility() == View.VISIBLE) {
            // Goes through the collapse image's click handler so the panel animation and scroll
            // view visibility change together.
            collapseImage.callOnClick();
        }

        // Raw values are consecutive, so this is step ± 1. Example: step 3 with NEXT becomes 4.
        // Stepping back from 0 or forward from 12 gives a value outside 0 to 12, which
        // fromRawValue maps to PEAKING_ELEVATION_INITIAL.
        applySetupState(SetupState.fromRawValue(setupState.m_rawValue + stepOffset));
    }

    /**
     * Update displayed signal value
     *
     * @param value dB value
     */
    private void updateSignalDisplay(final float value) {

        Resources resourcesProvider = getResources();
        // One decimal place, for example 7.26 becomes "7.3", inserted into the Es/No string for
        // both panels.
        String currentEsNoValue = resourcesProvider.getString(R.string.es_no, String.format("%.01f", value));

        signalStrengthCollapsed.setText(currentEsNoValue);
        signalStrengthExpanded.setText(currentEsNoValue);

        if (signalChart == null) {
            return;
        }

        // Converted now, with the window start current at call time, before any window move the
        // posted update may cause.
        final float chartValue = toChartValue(value);

        com.github.mikephil.charting.data.CombinedData combinedData = signalChart.getCombinedData();
        // After clearChart the combined data is null, so the first value after a reset rebuilds
        // the chart with a prefill instead of appending.
        if (combinedData != null) {

            // Posted to the chart's message queue, so the append runs on the UI thread after the
            // current frame work.
            signalChart.post(new Runnable() {
                public void run() {

                    com.github.mikephil.charting.data.ChartData barData = signalChart.getBarData();

                    if (barData != null) {
                        // The new bar's x equals the entry count, placing it to the right of all
                        // existing bars.
                        com.github.mikephil.charting.data.BarEntry entry = new com.github.mikephil.charting.data.BarEntry(barData.getEntryCount(), chartValue);

                        // Removes the entry at the last index before appending the new sample at
                        // index getEntryCount(), so the bar count stays fixed after prefilling; the line data
                        // below is handled the same way.
                        barData.removeDataSet(barData.getEntryCount() - 1);
                        barData.addEntry(entry, 0);
                        barData.notifyDataChanged();

                        float shiftOffset = 0.f;

                        com.github.mikephil.charting.interfaces.datasets.IDataSet dataSet = barData.getDataSetByIndex(0);
                        if (dataSet instanceof com.github.mikephil.charting.data.BarDataSet) {
                            // The line tracks the maximum of the last 30 bars, which includes the
                            // bar just added.
                            final float currentMaxSignal = getRecentMaxSignal(
                                    (com.github.mikephil.charting.data.BarDataSet) dataSet);

                            double newValue = toWindowValue(currentMaxSignal);

                            // The window is adjusted in dB so the recent peak stays visible near
                            // the top, and the returned shift is applied to the stored chart data
                            // below.
                            shiftOffset = adjustWindow(newValue);

                            // Stores the recent peak in dB on the data source, converted back from
                            // chart units.
                            App.instance.getDataSource().setMaximumFwEsn0(newValue);

                            //line for value
                            com.github.mikephil.charting.data.ChartData lineData = signalChart.getLineData();

                            if (lineData != null) {
                                //adding just last value
                                Entry lineEntry = new Entry(lineData.getEntryCount(), currentMaxSignal);

                                lineData.removeDataSet(lineData.getEntryCount() - 1);
                                lineData.addEntry(lineEntry, 0);
                                lineData.notifyDataChanged();

                                //if needed shift chart by offset when window has moved
                                if (shiftOffset != 0) {
                                    // Bars and line are shifted only when the window moved; the
                                    // new line point was added in old-window units and is shifted
                                    // with the rest.
                                    shiftChartData(shiftOffset);
                                }
                            }
                        }
                    }
                    // The combined container is notified after its parts so the chart sees the
                    // updated bar and line ranges before rezooming.
                    combinedData.notifyDataChanged();

                    //always rezoom
                    zoomToLatestBar();
                }
            });
        } else {

            //prefill the chart with 29 zero values
            final ArrayList<Float> data = new ArrayList<>();
            // 29 zero bars plus the current value make 30 bars, matching the 30-value maximum
            // window and the chart's 30-value display limit.
            for (int i = 0; i < 29; i++) {
                data.add(0.0f);
            }

            //finally add current chart value
            data.add(chartValue);

            // Building the chart is posted like appends, so it runs after any earlier queued
            // updates.
            signalChart.post(new Runnable() {
                public void run() {
                    updateChart(data);

                    signalChart.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Show message for the current state
     *
     * @param message message to show
     */
    private void showMessage(String message) {
        MessageUtils.show(message, requireContext());
    }


    /**
     * Setup fragment with given setup state
     *
     * Depending on the state this sets informational messages, the title, the hint (video or image)
     * and the action button title.
     *
     * @param state new setup state
     */
    private void applySetupState(SetupState state) {
        // The step is stored even when there is no context, so getSetupState and the next click
        // stay current while detached.
        setupState = state;
        int infoMessage = -1;
        int buttonTitle = -1;
        int imageResourceName = -1;
        int videoResourceNumber = -1;
        Context ctx = getContext();
        if (ctx != null) {

            Resources resources = ctx.getResources();

            int titleResourceName = -1;

            //odd states use the peaking button title, even states the fastening button title
            if (setupState.m_rawValue % 2 != 0) {
                // Step parity picks the default button title, for example step 3 gets the peaking
                // title and step 2 the fastening title; several cases below override it.
                buttonTitle = R.string.peaking_next_button_title;
            } else {
                buttonTitle = R.string.fastening_next_button_title;
            }

            // Defaults that the switch replaces for most steps.
            infoMessage = R.string.fastening_elevation_bolts_info_label_text;
            titleResourceName = R.string.signal_peaking_title_label_text;

            switch (state) {
                case SATELLITE_SEARCH:
                    titleResourceName = R.string.satellite_search_title_label_text;
                    infoMessage = R.string.satellite_search_info_label_text_no_signal_lock;
                    // The search hint video is chosen only until it has been shown once; after
                    // that neither hint branch below runs and the content image keeps its
                    // visibility.
                    if (!hintShown) {
                        //only display hint once
                        videoResourceNumber = 10;
                    }
                    buttonTitle = R.string.rotation_finished;

                    break;
                case FASTENING_FINE_AZIMUTH:
                    titleResourceName = R.string.signal_peaking_fine_azimuth_title_label_text;
                    videoResourceNumber = 15;
                    break;
                case PEAKING_ELEVATION:
                case PEAKING_ELEVATION_INITIAL:
                case PEAKING_ELEVATION_COARSE_AZIMUTH:
                case PEAKING_FINE_AZIMUTH:
                    titleResourceName = R.string.signal_peaking_adjust_elevation_text;
                    infoMessage = R.string.peaking_elevation_info_label_text;
                    videoResourceNumber = 11;
                    break;
                case FASTENING_COARSE_AZIMUTH:
                    infoMessage = R.string.fastening_coarse_azimuth_bolts_info_label_text;
                    videoResourceNumber = 12;
                    break;
                case ADJUST_FINE_AZIMUTH:
                    titleResourceName = R.string.signal_peaking_fine_title_label_text;
                    infoMessage = R.string.fine_azimuth_message;
                    videoResourceNumber = 13;
                    break;
                case ADJUST_FINE_AZIMUTH_2:
                    titleResourceName = R.string.signal_peaking_fine_title_label_text2;
                    infoMessage = R.string.fine_azimuth_message2;
                    videoResourceNumber = 14;
                    break;
                case FASTENING_ELEVATION:
                    titleResourceName = R.string.stormproof_elevation_peaking_title_label_text;
                    videoResourceNumber = 16;
                    break;
                case STORMPROOF_AZIMUTH:
                    titleResourceName = R.string.stormproof_azimuth_title_label_text;
                    infoMessage = R.string.stormproof_azimuth_info_label_text;
                    videoResourceNumber = 17;
                    buttonTitle = R.string.stormproof_next_button_title;
                    break;
                case FASTEN_CABLES:
                    titleResourceName = R.string.fasten_cables_title_label_text;
                    infoMessage = R.string.fastening_elevation_cabels_info_label_text;
                    // FASTEN_CABLES is the only step with a still image; the video branch is
                    // skipped for it.
                    imageResourceName = R.drawable.fastening;
                    buttonTitle = R.string.fastening_next_button_title;
                    break;
                case STORMPROOF_ELEVATION:
                    titleResourceName = R.string.stormproof_elevation_title_label_text;
                    infoMessage = R.string.stormproof_elevation_test_info_label_text;
                    videoResourceNumber = 18;
                    buttonTitle = R.string.installation_next_button_title;
                    break;
                default:
                    infoMessage = -1;
                    break;
            }

            //show image and clear video if image is present
            if (imageResourceName > -1) {
                // An image replaces any loaded video so only one hint is shown.
                contentImage.setImageResource(imageResourceName);
                contentImage.setVisibility(View.VISIBLE);

                if (videoController != null) {
                    videoController.loadVideo(null);
                }
            } else if (videoResourceNumber > -1) {
                //on SatelliteSearch the hint is set only once
                if (state == SetupState.SATELLITE_SEARCH) {
                    // hintShown is set when the search video is loaded, so re-entering the search
                    // from search shows no video again.
                    if (!hintShown) {
                        setHint(VideoPlayerController.buildVideoPath(videoResourceNumber));
                        hintShown = true;
                    }
                } else {
                    //reset hint flag
                    hintShown = false;
                    // Any other video step clears the flag, so a later return to the search shows
                    // its video once more.
                    setHint(VideoPlayerController.buildVideoPath(videoResourceNumber));
                }
                contentImage.setVisibility(View.GONE);
            }

            // For OTHER-size antennas every video is unloaded after the switch, whatever step
            // chose it.
            if (antennaSize == AntennaSize.OTHER) {
                if (videoController != null) {
                    videoController.loadVideo(null);
                }
            }

            requireActivity().setTitle(resources.getString(titleResourceName));

            if (infoMessage != -1) {
                infoTextView.setText(resources.getString(infoMessage));
            }

            // buttonTitle is never -1 here since it is set before the switch.
            nextButton.setText(resources.getString(buttonTitle));
            // Shows a toast-style message built from the cached antenna description and the new
            // step.
            showMessage(DataSource.formatForAntenna(oduTypeDescription, setupState));
        }
    }

    /**
     * Set current signal level
     * <p>
     * signalLevel value is stored to handle proper state transition
     *
     * @param level current level
     */
    private void setSignalLevel(SignalLevel level) {
        // Stored before the status update so handleSignalResult compares against it on the next
        // poll.
        this.signalLevel = level;

        //update accordingly
        updateSignalStatus(level);
    }

    /**
     * Cancel the signal polling
     */
    private void cancelPolling() {

        // A disposed subscription stays referenced; startPolling replaces it.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Handle state of the signal according to the given correctness and signal presence
     *
     * @param rxLocked      true when a signal was received
     * @param correctStatus correctness of the received satellite
     */
    private void handleSignalResult(boolean rxLocked, SatelliteCorrectness correctStatus) {

        // A snapshot taken before any setSignalLevel below, so every branch compares against the
        // level from the previous poll.
        SignalLevel signalLevel = this.signalLevel;

        int descriptionRes = SignalLevel.getDescriptionRes(signalLevel);

        // The description reflects the previous level, since this runs before any level change in
        // this call.
        modemStatusCollapsed.setText(descriptionRes);
        modemStatusExpanded.setText(descriptionRes);

        // 100 keeps the tone at full unless a branch below marks it silent with -1.
        int tonePercent = 100;

        if (rxLocked) {

            // A confirmed satellite clears the lock counter and, from the search step, moves
            // straight to PEAKING_ELEVATION_INITIAL.
            if (correctStatus == SatelliteCorrectness.CORRECT) {
                //signal locked, so move to next phase (peaking elevation)
                lockCount = 0;

                // The level is only set when it changes, so updateSignalStatus does not rerun on
                // every locked poll.
                if (signalLevel != SignalLevel.SIGNAL_LOCKED) {
                    setSignalLevel(SignalLevel.SIGNAL_LOCKED);
                }

                // if status is correct we move to the next state
                if (setupState == SetupState.SATELLITE_SEARCH) {
                    applySetupState(SetupState.PEAKING_ELEVATION_INITIAL);
                }


            } else {

                //count ticks while signal is not confirmed
                lockCount++;
                // Rx lock without confirmation: an earlier LOCKED level is kept but the tone is
                // silenced.
                if (signalLevel == SignalLevel.SIGNAL_LOCKED) {
                    tonePercent = -1;
                } else if (signalLevel == SignalLevel.NO_SIGNAL) {
                    // From no signal the level first becomes LOCKING.
                    setSignalLevel(SignalLevel.SIGNAL_LOCKING);
                } else if (signalLevel == SignalLevel.SIGNAL_LOCKING) {
                    // After 7 unconfirmed polls in a row (lockCount from 1 upward), the tone is
                    // silenced while LOCKING continues.
                    if (lockCount >= 7) {
                        tonePercent = -1;
                    }
                } else {

                    // The only level left here is NO_WIFI, which is treated like a confirmed lock:
                    // counter reset, level set to LOCKED, and search advanced to step 1.
                    lockCount = 0;

                    if (signalLevel != SignalLevel.SIGNAL_LOCKED) {
                        setSignalLevel(SignalLevel.SIGNAL_LOCKED);
                    }

                    if (setupState == SetupState.SATELLITE_SEARCH) {
                        applySetupState(SetupState.PEAKING_ELEVATION_INITIAL);
                    }
                }
            }
        } else {
            // No rx lock always means no signal and a silent tone, whatever the correctness.
            tonePercent = -1;
            setSignalLevel(SignalLevel.NO_SIGNAL);
        }

        ToneGenerator.updatePercent(tonePercent);
    }

    /**
     * Find and return maximum signal from the last 30 values.
     *
     * @param dataSet bar data set
     * @return Returns maximum value
     */
    private float getRecentMaxSignal(com.github.mikephil.charting.data.BarDataSet dataSet) {
        // Example: 35 entries give startIndex 5, so entries 5 to 34 are scanned; with 30 or fewer,
        // every entry is scanned.
        int size = dataSet.getEntryCount();

        int startIndex = 0;
        if (size > 30) {
            startIndex = size - 30;
        }

        float maxValue = dataSet.getEntryForIndex(startIndex).getY();

        for (int i = startIndex + 1; i < size; i++) {
            float value = dataSet.getEntryForIndex(i).getY();

            maxValue = Math.max(maxValue, value);
        }

        return maxValue;
    }

    /**
     * Hide content image for unknown ODU
     */
    private void hideContent() {
        contentImage.setVisibility(View.GONE);
    }

    /**
     * Create new StormProofTestFragment instance
     *
     * @param args arguments for fragment
     * @return new fragment
     */
    public static StormProofTestFragment newInstance(Bundle args) {
        StormProofTestFragment fragment = new StormProofTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enable next button and reset the measurement
     */
    private void onSignalTick() {

        //enable next button
        enableNextButton();
        // The button is enabled before the failed-poll measurement, so each failed poll re-enables
        // Next.
        resetMeasurement();

    }

    /**
     * Handles real values from measurement
     *
     * @param data received signal data
     */
    private void onSignalSample(GotPointingStateEventData data) {

        // Correctness is stored before handleSignalResult, because updateSignalStatus reads the
        // stored field to choose Next or Repeat on a lock.
        setCorrectness(data.getSatelliteCorrectness());
        handleSignalResult(data.isRxLocked(), data.getSatelliteCorrectness());
        measurementCount++;

        // Without rx lock the modem value is ignored and -5 dB is plotted, which toChartValue maps
        // to chart value 0.
        float signalValue = -5.f;

        if (data.isRxLocked()) {
            signalValue = (float) data.getEsN0();
        }

        // Remembered so the next failed poll can repeat this value once.
        lastSignalValue = signalValue;

        updateSignalDisplay(signalValue);
    }

    /**
     * Stop monitoring of the signal. This method should be invoked in every exit point from fragment
     */
    private void stopMonitoring() {
        // Disposes the poll and stops the tone; the Wi-Fi subscription is left to onPause.
        cancelPolling();

        ToneGenerator.stop();
    }

    /**
     * Reset chart's data (completely)
     */
    private void clearChart() {
        // Null data makes the next updateSignalDisplay rebuild the chart with the 30-bar prefill.
        signalChart.setData(null);

        rootLayout.post(new Runnable() {
            public void run() {

                signalChart.notifyDataSetChanged();

                // re-draw the chart
                signalChart.invalidate();

                // Posted after the data is removed, so the notify, redraw and zoom run against the
                // empty chart.
                signalChart.zoom(0.f, 1.f, 0.f, 0.f);

            }
        });
    }

    /**
     * Back to the initial window of -5 to 9 dB.
     */
    private void resetWindow() {
        setWindow(-5);
    }

    /**
     * Start polling the signal once per second
     */
    private void startPolling() {

        cancelPolling();

        // Ticks every 1000 ms starting at once. Each tick fetches the pointing state. A failed
        // fetch runs onSignalTick and then completes empty, so the stream survives errors and only
        // successful results reach onSignalSample. Ticks are dropped when the downstream is busy.
        subscription = io.reactivex.Flowable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .flatMapMaybe(i -> App.instance.getModemClient().fetchPointingState()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(notificationException -> {
                            // The error handler runs on the main thread because observeOn comes
                            // before it in the chain, which onSignalTick needs for its view
                            // updates.
                            onSignalTick();
                        })
                        .toMaybe()
                        .onErrorComplete()

                )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((data) -> onSignalSample(data), error -> {
                    // Only errors from the interval chain itself reach here; fetch errors were
                    // swallowed above.
                    Log.e("StormProofError", error.getMessage(), error);
                });
    }

    /**
     * Initialize value chart
     */
    protected void initChart() {

        configureChart();
    }

    /**
     * Check wifi when the fragment is resumed
     */
    @Override
    public void onResume() {

        super.onResume();

        // Monitoring starts from the connection-state stream, not directly, so polling begins only
        // after a connection state is emitted.
        checkWifi();
    }

    /**
     * Set tutorial video
     *
     * @param hint Expected fullPath
     */
    public void setHint(String hint) {
        if (videoController != null) {
            videoController.loadVideo(hint);
        }
    }

    /**
     * Configure chart's appearance
     */
    protected void configureChart() {
        // Stored in a static field, so the last configured fragment's color is shared by all
        // instances.
        chartBackgroundColor = androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.storm_proof_test_chart_bg_color);
        signalChart.setBackgroundColor(chartBackgroundColor);
        new com.github.mikephil.charting.data.CombinedData();
        signalChart.setDoubleTapToZoomEnabled(false);
        signalChart.setScaleXEnabled(false);
        signalChart.setScaleYEnabled(false);

        signalChart.setHighlightPerTapEnabled(true);
        signalChart.setHighlightFullBarEnabled(false);
        signalChart.setHighlightPerDragEnabled(false);
        signalChart.setDragEnabled(true);

        signalChart.setDrawGridBackground(false);
        signalChart.getLegend().setEnabled(false);
        signalChart.setDrawValueAboveBar(false);

        com.github.mikephil.charting.components.AxisBase leftAxis = signalChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setGranularityEnabled(true);


        // Left axis labels fall on 2-unit steps across the fixed range 0 to 15, which is the 14 dB
        // window plus padding.
        leftAxis.setGranularity(2);
        leftAxis.setAxisMinimum(axisMinimum);
        leftAxis.setAxisMaximum(axisMaximum);


        com.github.mikephil.charting.components.AxisBase rightAxis = signalChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Scaling is off and scrolling is disabled, so the view only moves through the zoom calls
        // and moveViewToX in this class.
        signalChart.disableScroll();

        XAxis xAxis = signalChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setYOffset(0f);

        signalChart.setNoDataText("");
        signalChart.setDescription(null);

        // Matches the 30 bars kept by the prefill and the recent-maximum window.
        signalChart.setMaxVisibleValueCount(30);

    }

    @Override
    public void onStart() {

        super.onStart();

        // The sample counter restarts each time the fragment becomes visible.
        measurementCount = 0;
    }

    @Override
    public void onStop() {

        // Stops polling, resets lockCount and empties the chart, so the next start rebuilds it
        // from a prefill.
        resetState();

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Configure the chart and restore state from the arguments
     *
     * @param savedInstanceState last instance state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The chart must be configured before applySetupState and setSignalLevel, which touch
        // views created in onCreateView.
        initChart();

        // The cached antenna model description picks the antenna size and feeds the per-step
        // messages.
        oduTypeDescription = AppPreferences.getString(StringKey.CACHED_ODU_TYPE_DESCRIPTION);
        antennaSize = AntennaSize.fromModelName(oduTypeDescription);

        if (antennaSize == AntennaSize.OTHER) {
            hideContent();
        }

        // Without arguments the screen starts at satellite search with no signal.
        SetupState state = SetupState.SATELLITE_SEARCH;
        SignalLevel level = SignalLevel.NO_SIGNAL;

        // in case we are recreating the fragment, handle the current state
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("InitialSetupState")) {
                state = SetupState.fromRawValue(args.getInt("InitialSetupState"));
            }
            if (args.containsKey("SignalLevelState")) {
                level = SignalLevel.fromRawValue(args.getInt("SignalLevelState"));
            }
            if (args.containsKey("ButtonState")) {
                // ButtonState holds the ButtonAction ordinal, so reordering that enum changes what
                // a saved value restores.
                setButtonAction(ButtonAction.values()[args.getInt("ButtonState")]);
            }
        }

        // Applying the step sets the title, texts and hint. setSignalLevel then runs
        // updateSignalStatus, which sets a button action for every level, so the restored
        // ButtonState action is recomputed.
        applySetupState(state);
        setSignalLevel(level);
    }

    /**
     * Launch another activity for result with a transition animation
     *
     * @param intent Intent which will be started
     * @param key    request code
     */
    @Override
    public void launch(Intent intent, int key) {

        startActivityForResult(intent, key);
        // Overrides the default transition with the slide-in and slide-out animations.
        getActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    /**
     * Pass the returned video offset to the player
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the video player's request code, and only OK results, seek the inline
        // player to the returned offset (0 if absent).
        if (requestCode == VideoPlayerController.updateInterval && resultCode == Activity.RESULT_OK) {
            if (videoController != null) {
                videoController.seekAndPlay(
                        data.getIntExtra("com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.return_key_offset", 0));
            }
        }
    }

    /**
     * Enable next button
     */
    public void enableNextButton() {

        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getArguments();
    }

    /**
     * Current position within installation, from SatelliteSearch (0) up to StormProofElevation (12)
     *
     * @return current setup state
     */
    public SetupState getSetupState() {
        return setupState;
    }

    /**
     * Return signal Level
     * @return current signal level
     */
    public SignalLevel getSignalLevel() {
        return signalLevel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Shows the search title at once; applySetupState replaces it once state is applied.
        requireActivity().setTitle(getString(R.string.satellite_search_title_label_text));

        // The base fragment inflates the layout, which is expected to have a RelativeLayout root.
        rootLayout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        rootLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.start_view_bg_color));

        scrollView = (ScrollView) rootLayout.findViewById(R.id.storm_proof_test_scrollview);

        infoTextView = (ATARTextView) rootLayout.findViewById(R.id.storm_proof_test_info_textview);
        infoTextView.setTextAndStyle("", R.dimen.orbital_position_label_text_size, R.color.black_text_color);

        statusTextView = (ATARTextView) rootLayout.findViewById(R.id.storm_proof_status_textview);

        signalChart = (com.raldevex.newtec.dialog.privevan.ui.fragment.stormproof.chart.signal.SignalCombinedChart) rootLayout.findViewById(R.id.storm_proof_test_chart);
        rootLayout.findViewById(R.id.storm_proof_test_chart_underline);

        nextButton = (ATARButton) rootLayout.findViewById(R.id.storm_proof_test_next_button);
        // A single button whose meaning comes from buttonAction.
        nextButton.setOnClickListener(nextClickListener);

        backButton = (ATARButton) rootLayout.findViewById(R.id.storm_proof_test_back_button);
        backButton.setText(getString(R.string.back_to_satellite_search));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToSearch();
            }
        });
        // The separate back button starts hidden and nothing in this class shows it.
        backButton.setVisibility(View.GONE);

        collapsibleLayout = (LinearLayout) rootLayout.findViewById(R.id.linearLayoutCollapsible);
        expandableLayout = (RelativeLayout) rootLayout.findViewById(R.id.relativeLayoutExpandable);
        LinearLayout buttonContainer = (LinearLayout) rootLayout.findViewById(R.id.storm_proof_test_button_container);


        expandImage = (ImageView) rootLayout.findViewById(R.id.imageViewExpand);
        collapseImage = (ImageView) rootLayout.findViewById(R.id.imageViewCollapse);

        signalStrengthExpanded = (TextView) rootLayout.findViewById(R.id.textViewSignalStrengthExpanded);
        signalStrengthCollapsed = (TextView) rootLayout.findViewById(R.id.textViewSignalStrengthCollapsed);
        modemStatusExpanded = (TextView) rootLayout.findViewById(R.id.textViewModemStatusExpanded);
        modemStatusCollapsed = (TextView) rootLayout.findViewById(R.id.textViewModemStatusCollapsed);
        modemInfoExpanded = (TextView) rootLayout.findViewById(R.id.textViewModemInfoExpanded);
        modemInfoCollapsed = (TextView) rootLayout.findViewById(R.id.textViewModemInfoCollapsed);
        contentImage = (ImageView) rootLayout.findViewById(R.id.imageViewContent);

        collapseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only acts when the scroll view is hidden, which means the collapsible panel is
                // showing. The collapsible panel is then collapsed, the expanded panel expanded
                // and the scroll view shown.
                if (scrollView.getVisibility() != View.VISIBLE) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The global-layout listener removes itself on the first layout pass and
                        // does nothing else.
                        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {
                                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                    ViewSlideAnimations.collapse(collapsibleLayout);
                    ViewSlideAnimations.expand(expandableLayout);
                    scrollView.setVisibility(View.VISIBLE);

                }
            }
        });

        expandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the collapse handler: it only acts while the scroll view is showing.
                if (scrollView.getVisibility() != View.GONE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {
                                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                    ViewSlideAnimations.collapse(expandableLayout);
                    ViewSlideAnimations.expand(collapsibleLayout);
                    // Scrolls the chart to its newest bar when switching to the collapsed panel.
                    signalChart.moveViewToX(signalChart.getXChartMax());
                    scrollView.setVisibility(View.GONE);

                }
            }
        });

        // Each panel gets the swipe listener that opens the other panel.
        expandableLayout.setOnTouchListener(expandTouchListener);
        collapsibleLayout.setOnTouchListener(collapseTouchListener);

        // Found after the click handlers that use it are set, but before any click can reach them.
        containerLayout = (LinearLayout) rootLayout.findViewById(R.id.linearLayoutContainer);

        // The player is tied to the root and container views, and it routes activity launches back
        // through launch.
        videoController = new VideoPlayerController(getActivity(), rootLayout, containerLayout);
        videoController.setLauncher(this);

        return rootLayout;
    }

    @Override
    public void onDestroyView() {

        if (videoController != null) {
            // Nulling the controller makes setHint and the hint code in applySetupState skip video
            // calls until the view is created again.
            videoController.release();
            videoController = null;
        }

        //close any dialogs
        if (alertDialog != null) {
            // Dismisses the elevation-offset alert so it does not outlive the view.
            alertDialog.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Change state back to the satellite search
     */
    public void returnToSearch() {

        applySetupState(SetupState.SATELLITE_SEARCH);
    }

    @Override
    public void onPause() {

        // Polling stops and the Wi-Fi subscription is cleared together, so a connection event
        // cannot restart polling while paused; onResume subscribes again.
        stopMonitoring();
        // clear all subscriptions
        disposables.clear();

        super.onPause();
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_storm_proof_test;
    }

    /**
     *  Storm proof test states
     */
    public enum SetupState {
        /**
         * Raw values run from 0 to 12 without gaps, which navigateStep's ± 1 arithmetic and the
         * odd/even button title rule in applySetupState depend on.
         */
        SATELLITE_SEARCH(0), PEAKING_ELEVATION_INITIAL(1), FASTENING_COARSE_AZIMUTH(2), PEAKING_ELEVATION_COARSE_AZIMUTH(3), ADJUST_FINE_AZIMUTH(4), ADJUST_FINE_AZIMUTH_2(5), PEAKING_FINE_AZIMUTH(6), FASTENING_FINE_AZIMUTH(7), PEAKING_ELEVATION(8), FASTENING_ELEVATION(9), FASTEN_CABLES(10), STORMPROOF_AZIMUTH(11), STORMPROOF_ELEVATION(12);

        /**
         * Cache of wrapped values (by raw value)
         */
        private static SparseArray<SetupState> valuesByRawValue = new SparseArray<>();

        /* Static initializer stores the values of the enum by raw value */
        static {
            // Fills the lookup with each constant's raw value.
            for (SetupState item : values()) {
                valuesByRawValue.put(item.m_rawValue, item);
            }
        }

        int m_rawValue;

        SetupState(int m_rawValue) {
            this.m_rawValue = m_rawValue;
        }

        /**
         * @param value 0-12 raw value representing a phase in storm proof setup
         * @return state associated with the value
         */
        public static SetupState fromRawValue(int value) {
            // Linear scan over the keys. Any value not found, such as -1 or 13, returns
            // PEAKING_ELEVATION_INITIAL instead of null.
            for (int i = 0; i < valuesByRawValue.size(); i++) {
                if (value == valuesByRawValue.keyAt(i)) {
                    return valuesByRawValue.get(valuesByRawValue.keyAt(i));
                }
            }


            return PEAKING_ELEVATION_INITIAL;
        }

        public int getRawValue() {
            return m_rawValue;
        }

        @Override
        public String toString() {
            // Both fine-azimuth adjust steps share one name.
            switch (this) {
                case SATELLITE_SEARCH:
                    return "SatelliteSearch";
                case PEAKING_ELEVATION:
                    return "PeakingElevation";
                case PEAKING_ELEVATION_INITIAL:
                    return "PeakingElevationInitial";
                case PEAKING_ELEVATION_COARSE_AZIMUTH:
                    return "PeakingElevationCoarseAzimuth";
                case FASTENING_COARSE_AZIMUTH:
                    return "FasteningCoarseAzimuth";
                case ADJUST_FINE_AZIMUTH:
                case ADJUST_FINE_AZIMUTH_2:
                    return "AdjustFineAzimuth";
                case PEAKING_FINE_AZIMUTH:
                    return "PeakingFineAzimuth";
                case FASTENING_ELEVATION:
                    return "FasteningElevation";
                case STORMPROOF_AZIMUTH:
                    return "StormproofAzimuth";
                case STORMPROOF_ELEVATION:
                    return "StormproofElevation";
                case FASTEN_CABLES:
                    return "FastenCables";
                case FASTENING_FINE_AZIMUTH:
                    return "FasteningElevation";
                default:
                    return "";
            }
        }
    }

    /**
     * Signal level states
     */
    public enum SignalLevel {
        NO_WIFI(1),
        NO_SIGNAL(2),
        SIGNAL_LOCKING(3),
        SIGNAL_LOCKED(4);

        private static SparseArray<SignalLevel> valuesByRawValue = new SparseArray<>();

   /* Static initializer stores the values of the enum by raw value */

        static {
            // Fills the lookup with raw values 1 to 4; 0 is not used.
            for (SignalLevel item : values()) {
                valuesByRawValue.put(item.m_rawValue, item);
            }
        }

        int m_rawValue;

        SignalLevel(int m_rawValue) {
            this.m_rawValue = m_rawValue;
        }

        public static SignalLevel fromRawValue(int value) {

            for (int i = 0; i < valuesByRawValue.size(); i++) {
                if (value == valuesByRawValue.keyAt(i)) {

                    return valuesByRawValue.get(valuesByRawValue.keyAt(i));
                }
            }

            // Unknown raw values, including 0, map to NO_WIFI.
            return NO_WIFI;
        }

        public static int getDescriptionRes(SignalLevel level) {
            // NO_SIGNAL has no case of its own and takes the default description.
            switch (level) {
                case SIGNAL_LOCKING:
                    return R.string.signal_description_locking;
                case SIGNAL_LOCKED:
                    return R.string.signal_description_locked;
                case NO_WIFI:
                    return R.string.signal_description_no_wifi;
                default:
                    return R.string.signal_description_no_signal;
            }
        }

        public int getRawValue() {
            return m_rawValue;
        }
    }

    /**
     * Action button possible actions with their respective titles
     * we use @getLabel to retrieve the title of the button for certain state
     */
    public enum ButtonAction {
        NEXT,
        BACK,
        REPEAT_INSTALLATION,
        SKIP,
        BACK_TO_SEARCH;

        /**
         * NEXT and SKIP return the same text, so the two actions look identical on the button.
         */
        public String getLabel(Resources resources) {
            int label = -1;
            switch (this) {
                case NEXT:
                    return resources.getString(R.string.next_button_text);
                case BACK:
                    label = R.string.back_button_text;
                    break;
                case REPEAT_INSTALLATION:
                    label = R.string.terminal_pointing_setup_no_connectivity_alert_repeat_button_title;
                    break;
                case SKIP:
                    return resources.getString(R.string.next_button_text);
                case BACK_TO_SEARCH:
                    label = R.string.back_to_satellite_search;
                    break;
                default:
                    return "";
            }

            return resources.getString(label);
        }
    }
}
