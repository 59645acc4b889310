/*
 * Lets the user choose which side the antenna is mounted on and draws a small and a big antenna
 * image to match. The initial side comes from the arguments, or RIGHT when there are none. After
 * the first layout pass the switch is sized to two thirds of the screen width, the small image's
 * width is read, the big image is mirrored and the side is applied. Every side change, whether
 * from the switch listener or from that initial call, records the side with the wizard manager,
 * moves the small image beside the switch and mirrors both images again. The back and next buttons
 * only emit analytics events.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.antennaalignment;

import androidx.core.content.ContextCompat;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.atar.fragment.BaseAtarFragment;
import wizard.events.WizardEvents;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARSwitch;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

public class AntennaOrientationFragment extends BaseAtarFragment implements ATARSwitch.SwitchStateListener {

    private ATARSwitch antennaSwitch;
    private ImageView bigAntennaImage;
    private ATARButton nextButton;
    private ATARButton previousButton;
    private ImageView smallAntennaImage;
    private ATARTextView messageLabel;
    private ATARSwitch.SwitchState orientation;
    private int dishWidth;
    private int smallAntennaWidth;
    private RelativeLayout rootLayout;

    public AntennaOrientationFragment(){
        WizardEvents events = WizardEvents.INSTANCE;
        orientation = ATARSwitch.SwitchState.RIGHT;
    }

    /**
     * Mirrors through a scaling matrix: type 1 flips vertically, type 2 horizontally, and any
     * other type returns null. createBitmap builds a new filtered bitmap from the whole source.
     */
    private Bitmap flipBitmap(Bitmap source, int type)  {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        }
        else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        }
        else {
            return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Requires the view's drawable to be a BitmapDrawable. Each call mirrors the current picture,
     * so two calls restore the original facing.
     */
    private void flipImage(ImageView imageView) {
        imageView.setImageBitmap(flipBitmap(((BitmapDrawable)imageView.getDrawable()).getBitmap(), 2));
    }

    public static AntennaOrientationFragment newInstance(ATARSwitch.SwitchState orientation) {
        AntennaOrientationFragment fragment = new AntennaOrientationFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("AntennaOrientation", orientation);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initImageViews() {
        this.bigAntennaImage = (ImageView)rootLayout.findViewById(R.id.bigAntennaImageView);
        this.antennaSwitch = (ATARSwitch)rootLayout.findViewById(R.id.antennaOrientationSwitch);
        // Registering this fragment routes user toggles into onStateChanged.
        this.antennaSwitch.setListener(this);
        this.smallAntennaImage = (ImageView)rootLayout.findViewById(R.id.smallAntennaImageView);
    }

    private void initButtons() {
        this.previousButton = (ATARButton)rootLayout.findViewById(R.id.antennaOrientationPreviousButton);
        this.nextButton = (ATARButton)rootLayout.findViewById(R.id.antennaOrientationNextButton);

        previousButton.setOnClickListener(v -> analytics.getEvents().onNext("Back"));
        nextButton.setOnClickListener(v -> analytics.getEvents().onNext("Forward"));

        previousButton.setText(getResources().getString(R.string.antenna_orientation_previous_button_title));
        nextButton.setText(getResources().getString(R.string.antenna_orientation_next_button_title));
    }

    private void initViews() {
        initImageViews();
        initButtons();
        this.messageLabel = (ATARTextView)rootLayout.findViewById(R.id.antennaOrientationMessageLabel);
        messageLabel.setTextFromResource(R.string.antenna_orientation_message, R.dimen.antenna_orientation_message_text_size, R.color.black_text_color);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // If arguments exist but lack this key, orientation becomes null, which
            // positionAntennas treats like RIGHT and applyOrientation leaves the switch alone for.
            orientation = (ATARSwitch.SwitchState) bundle.getSerializable("AntennaOrientation");
        }

        final ATARSwitch.SwitchState initialOrientation = this.orientation;

        // Posting defers the work until after the pending layout pass, so measured widths and the
        // switch's layout params are real. layoutAntennas must run first because positionAntennas
        // uses the dishWidth and smallAntennaWidth it stores.
        view.post(new Runnable() {
            @Override
            public void run() {
                layoutAntennas();
                applyOrientation(initialOrientation);
            }
        });
    }

    private void applyOrientation(ATARSwitch.SwitchState orientation) {
        onStateChanged(orientation);
        // The switch state is only set for LEFT; for RIGHT the switch keeps its own initial state.
        if (orientation == ATARSwitch.SwitchState.LEFT) {
            antennaSwitch.setSwitchState(orientation);
        }
    }

    private void updateSwitchWidth() {
        // 0.6666667f is two thirds: a 1080-pixel screen gives round(720.00004) = 720.
        dishWidth = Math.round(App.instance.screenWidth * 0.6666667f);
        // The cast requires the switch's parent to be a RelativeLayout; requestLayout makes the
        // new width apply on the next layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)antennaSwitch.getLayoutParams();
        layoutParams.width = dishWidth;
        antennaSwitch.setLayoutParams(layoutParams);
        antennaSwitch.requestLayout();
    }

    private void layoutAntennas() {
        updateSwitchWidth();
        smallAntennaWidth = smallAntennaImage.getMeasuredWidth();
        // This first flip combines with the two flips in each positionAntennas call, so after the
        // initial applyOrientation the big image has been flipped twice in total and the small one
        // once.
        flipImage(bigAntennaImage);
    }

    public void positionAntennas(ATARSwitch.SwitchState orientation){
        boolean inverted = false;
        if (orientation == ATARSwitch.SwitchState.LEFT) {
            inverted = true;
        }

        int multiplier = inverted?-1:1;
        int secondMultiplier = inverted?1:0;

        // (screen ± dishWidth) / 2 is the right edge (RIGHT) or left edge (LEFT) of a span
        // dishWidth wide centred on the screen. With screen 1080, dishWidth 720 and a small image
        // 100 wide, RIGHT gives center 900, offset 0 and x 910, which is 10 pixels past the right
        // edge. LEFT gives center 180, offset 100 and x = 180 - 110 = 70, so the image ends 10
        // pixels before the left edge.
        int center = (App.instance.screenWidth + (dishWidth * multiplier)) / 2;
        int offset = secondMultiplier * smallAntennaWidth;


        int smallXposition = center + (multiplier * (offset + 10));

        smallAntennaImage.setX(smallXposition);

        // Both images are mirrored on every call, so each side change reverses their current
        // facing rather than setting an absolute one.
        flipImage(smallAntennaImage);
        flipImage(bigAntennaImage);
    }

    @Override
    public void onStateChanged(ATARSwitch.SwitchState state) {
        // The switch listener and the initial applyOrientation both take this path: the side is
        // stored with the wizard manager first, then drawn.
        App.instance.getWizardManager().setSide(state);
        positionAntennas(state);
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_antenna_orientation;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base class inflates layoutResource(), and this cast needs that layout's root to be a
        // RelativeLayout.
        this.rootLayout = (RelativeLayout)super.onCreateView(layoutInflater, viewGroup, bundle);
        rootLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.start_view_bg_color));
        initViews();
        return this.rootLayout;
    }


}
