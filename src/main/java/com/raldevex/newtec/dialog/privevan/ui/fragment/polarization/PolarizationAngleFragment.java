/*
 * Drives the linear polarization angle step. The factory packs a DataSource into a parcelable
 * LinearPolarizationData argument, and onCreate unpacks it. onViewCreated resolves it through
 * PolarizationHelper into an elevation, an inclinometer display type and an angle diagram type,
 * and stores all three on the app's wizard manager. onCreateView builds the message, the title, an
 * instructional video player inside the button container, and the navigation buttons. The video
 * controller opens its player activity through this fragment's launch method, and the returned
 * playback offset resumes the inline video. onDestroyView releases the controller and clears the
 * field.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.polarization;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.atar.fragment.BaseAtarFragment;
import wizard.events.WizardEvents;

import privevan.ui.PolarizationHelper;
import privevan.ui.VideoPlayerController;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.LinearPolarizationData;
import com.raldevex.newtec.dialog.privevan.model.PolarizationAngleDiagramType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationInclinometerDisplayType;

import kotlin.Triple;

public class PolarizationAngleFragment extends BaseAtarFragment  implements VideoPlayerController.ActivityLauncher {
    private LinearPolarizationData linearData;
    private ATARTextView messageView = null;
    private ATARButton previousButton = null;
    private ATARButton nextButton = null;
    private LinearLayout buttonContainer = null;
    private VideoPlayerController helper;

    public PolarizationAngleFragment() {
        // Reads the shared wizard events instance so it gets initialised.
        WizardEvents wizardEvents = WizardEvents.INSTANCE;
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_polarization_angle;
    }

    /**
     * The DataSource is copied into a LinearPolarizationData so it can travel in the argument
     * Bundle, which the platform keeps when the fragment is recreated.
     */
    public static PolarizationAngleFragment newInstance(DataSource data) {
        PolarizationAngleFragment antennaPolarizationFragment = new PolarizationAngleFragment();

        Bundle args = new Bundle();
        LinearPolarizationData linearPolarizationData = new LinearPolarizationData(data);

        // This key must match the one read back in onCreate.
        args.putParcelable("LinearPolarizationData", linearPolarizationData);

        antennaPolarizationFragment.setArguments(args);

        return antennaPolarizationFragment;
    }

    private void setupButtons(RelativeLayout layout) {
        previousButton = layout.findViewById(R.id.polarizationAnglePreviousButton);
        nextButton = layout.findViewById(R.id.polarizationAngleNextButton);
        previousButton.setOnClickListener(view -> analytics.getEvents().onNext("Back"));
        nextButton.setOnClickListener(view -> analytics.getEvents().onNext("Forward"));

        previousButton.setText(getResources().getString(R.string.antenna_orientation_previous_button_title));
        nextButton.setText(getResources().getString(R.string.antenna_orientation_next_button_title));

        // Only the next button stays visible, so from this screen the user can emit "Forward" but
        // not "Back".
        previousButton.setVisibility(View.GONE);
    }

    private void setupViews(RelativeLayout layout) {
        messageView = layout.findViewById(R.id.polarizationAngleMessageLabel);

        String labelText = getResources().getString(R.string.polarization_angle_screen_message);
        messageView.setTextAndStyle(labelText, R.dimen.antenna_orientation_message_text_size,
                R.color.black_text_color);

        requireActivity().setTitle(getString(R.string.polarization_angle_screen_title_initial));
        buttonContainer = layout.findViewById(R.id.linearLayoutContainer);
        // The controller must exist before loadVideo, which silently does nothing while helper
        // is null.
        helper = new VideoPlayerController(getActivity(), buttonContainer, buttonContainer);
        helper.setLauncher(this);

        loadVideo(VideoPlayerController.buildVideoPath(9));

        setupButtons(layout);
    }

    public void loadVideo(String url)
    {
        if (helper != null)
            helper.loadVideo(url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three components are, in order, the elevation, the inclinometer display type and the
        // diagram type. These are the same three types
        // PolarizationInclinometerFragment.newInstance takes. If no arguments were supplied,
        // linearData is still null when it is passed in here.
        Triple<Double, PolarizationInclinometerDisplayType, PolarizationAngleDiagramType> result = PolarizationHelper.resolvePolarization(linearData);
        App.instance.getWizardManager().setElevation(result.component1().doubleValue());
        App.instance.getWizardManager().setInclinometerDisplayType(result.component2());
        App.instance.getWizardManager().setAngleDiagramType(result.component3());
    }

    @Override
    public void launch(Intent intent, int requestCode) {
        // The second argument is used as the request code, and onActivityResult matches it against
        // VideoPlayerController.updateInterval.
        startActivityForResult(intent, requestCode);
        // The slide transition is applied right after starting the player activity, so it animates
        // that activity's entry.
        getActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code are ignored, and so are results whose code is not
        // RESULT_OK, such as a player closed with the back key.
        if(requestCode == VideoPlayerController.updateInterval){
            if(resultCode == Activity.RESULT_OK) {
                if(helper != null) {
                    // When the extra is missing, the offset defaults to 0 and seekAndPlay receives
                    // 0.
                    int offset = data.getIntExtra("com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.return_key_offset", 0);

                    helper.seekAndPlay(offset);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView and onViewCreated, so linearData is already set when
        // onViewCreated resolves it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            linearData = arguments.getParcelable("LinearPolarizationData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);

        layout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.start_view_bg_color));

        setupViews(layout);

        return layout;
    }

    @Override
    public void onDestroyView() {
        // The player is released and the field cleared, so later calls to loadVideo or onActivityResult
        // become no-ops instead of touching a released controller.
        if(helper != null) {
            helper.release();
            helper = null;
        }
        super.onDestroyView();
    }
}
