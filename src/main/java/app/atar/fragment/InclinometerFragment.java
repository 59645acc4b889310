/*
 * Shows an inclinometer needle that follows the device roll and compares it with a target
 * inclination, colouring needle and label by whether the two agree within 0.3 degrees. onResume
 * subscribes to the shared direction and orientation streams on the main thread; each roll is
 * negated, filtered, stored in lastAngle and used to rotate the needle. A two-way switch sets
 * direction, which flips both the displayed angle and the target needle's rotation. Subscriptions
 * and the keep-screen-on flag are dropped on pause or on any tracked interaction.
 */
package app.atar.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldevex.newtec.dialog.privevan.R;
import app.sky.DisplayRotation;
import app.sky.util.NumberUtils;

import io.reactivex.disposables.CompositeDisposable;

import com.raldevex.atarspacekit.ui.view.ATARInclinometerView;
import com.raldevex.atarspacekit.ui.view.ATARSwitch;

@SuppressWarnings("FieldCanBeLocal")
public class InclinometerFragment extends BaseAtarFragment
        implements ATARSwitch.SwitchStateListener {

    protected ATARInclinometerView inclinometer;

    protected double measuredElevation = 361.07070707;
    protected double lastAngle = 361.07070707;
    protected double inclinationOffset = 0;
    /**
     * Only 1 or -1, set by the switch; it multiplies the angle in displayedAngle and in the target
     * needle rotation.
     */
    protected int direction = 1;
    /**
     * Exclusive bounds for accepted needle angles after inversion; readings on or outside them are
     * ignored.
     */
    protected double minAngle = -70.0d;
    protected double maxAngle = 70.0d;

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private DisplayRotation orientation = DisplayRotation.UNKNOWN;

    @Override
    protected int layoutResource() {
        return R.layout.inclination_view;
    }

    /**
     * Ends live updates and the keep-screen-on flag before forwarding the event.
     */
    @Override
    public void trackInteraction(String interaction) {
        clearKeepScreenOn();
        super.trackInteraction(interaction);
    }

    /**
     * Maps the stored needle angle onto the displayed scale. Example: lastAngle -30 gives 60 with
     * direction 1 and 120 with direction -1.
     */
    public double displayedAngle() {
        return direction * lastAngle + 90;
    }

    public double inclinationAngle() {
        return measuredElevation + inclinationOffset;
    }

    /**
     * Level when displayed and target angles differ by under 0.3; for example a target of 60 and a
     * display of 60.2 count as level.
     */
    protected boolean isLevel() {
        return Math.abs(displayedAngle() - inclinationAngle()) < 0.3d;
    }

    private void clearKeepScreenOn() {
        subscriptions.clear();

        // Relinquish keep screen on flag
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keep screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        subscriptions.add(analytics
                .getDirection()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(direction -> onAngleChanged(direction.roll())));

        subscriptions.add(analytics
                .getOrientation()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onOrientationChange));

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inclinometer = (ATARInclinometerView) super.onCreateView(inflater, container, savedInstanceState);
        this.inclinometer.initViews();
        return this.inclinometer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.inclinometer.protractorStateSwitch != null) {
            this.inclinometer.protractorStateSwitch.setListener(this);
        }

        // Child layout waits for the first layout pass, and the rotation waits one more post so
        // rotateView reads sizes from that layout.
        this.inclinometer.post(() -> {
            this.inclinometer.layoutViews();
            this.inclinometer.post(this::rotateInclinometer);
        });
    }

    public void onAngleChanged(double angle) {
        // Readings are ignored while orientation is UNKNOWN, which onOrientationChange shows as an
        // error.
        if (orientation == DisplayRotation.UNKNOWN) {
            return;
        }

        // Ignore small changes and angles outside the allowed range
        double mostRecentAngle = invertAngle(angle);
        // Example: a roll of 30 inverts to -30; if that differs from lastAngle by more than the
        // threshold and lies inside (-70, 70), it is stored and a posted task updates colour,
        // label and needle.
        if (Math.abs(mostRecentAngle - this.lastAngle) > 0.2062648063) {

            if (mostRecentAngle > minAngle && mostRecentAngle < maxAngle) {
                this.lastAngle = mostRecentAngle;
                int color = isLevel() ? inclinometer.correctColor : inclinometer.incorrectColor;

                View view = getView();
                if (view != null) {
                    view.post(() -> {
                        // The colour is changed only when it differs from the needle's current
                        // background.
                        if (((ColorDrawable) inclinometer.currentNeedle.getBackground()).getColor() != color) {
                            inclinometer.currentNeedle.setBackgroundColor(color);
                            inclinometer.currentAngleLabel.setTextColor(color);
                        }
                        inclinometer.currentAngleLabel.setText(NumberUtils.formatDecimal(displayedAngle(), 1));
                        rotateView(inclinometer.currentNeedle, mostRecentAngle);
                    });
                }
            }
        }
    }

    /**
     * Stores every orientation; UNKNOWN also turns needle and label to the incorrect colour and
     * shows Error.
     */
    public void onOrientationChange(DisplayRotation orientation) {
        this.orientation = orientation;
        if (orientation == DisplayRotation.UNKNOWN) {
            View view = getView();
            if (view != null) {
                view.post(() -> {
                    if (((ColorDrawable) inclinometer.currentNeedle.getBackground()).getColor() !=
                            inclinometer.incorrectColor) {
                        inclinometer.currentNeedle.setBackgroundColor(inclinometer.incorrectColor);
                        inclinometer.currentAngleLabel.setTextColor(inclinometer.incorrectColor);
                    }
                    inclinometer.currentAngleLabel.setText("Error");
                });
            }
        }
    }

    public double invertAngle(double angle) {
        return -angle;
    }

    /**
     * Pivot at the bottom centre turns the needle about its base; it uses measured size, so it
     * needs a finished layout.
     */
    protected void rotateView(View view, double degree) {
        float x = view.getMeasuredWidth();
        float y = view.getMeasuredHeight();
        view.setPivotX(x/2f);
        view.setPivotY(y);
        view.setRotation((float)degree);
    }

    public void setMinAngle(double minAngle) {
        this.minAngle = minAngle;
    }

    public void setMaxAngle(double maxAngle) {
        this.maxAngle = maxAngle;
    }

    protected void rotateInclinometer() {
        // Equals direction times (target angle minus 90). Example: a target of 60 gives -30 with
        // direction 1 and 30 with direction -1.
        rotateView(inclinometer.targetNeedleContainer, (this.measuredElevation + this.inclinationOffset) * this.direction - 90 * this.direction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores measured elevation and offset when saved state exists; otherwise the field
        // defaults stay.
        if (savedInstanceState != null) {
            measuredElevation = savedInstanceState.getDouble("MeasuredElevation");
            inclinationOffset = savedInstanceState.getDouble("InclinationOffset");
        }
    }

    @SuppressWarnings("RedundantStringOperation")
    @Override
    public void onStateChanged(ATARSwitch.SwitchState state) {
        String leftLabel = "";
        String rightLabel = "";

        if (state == ATARSwitch.SwitchState.LEFT) {
            leftLabel = inclinometer.formatUpperAngle();
            rightLabel = inclinometer.formatLowerAngle();

            this.direction = -1;
        } else if (state == ATARSwitch.SwitchState.RIGHT) {
            leftLabel = inclinometer.formatLowerAngle();
            rightLabel = inclinometer.formatUpperAngle();

            this.direction = 1;
        }

        inclinometer.protractorLeftLabel.setText(leftLabel);
        inclinometer.protractorRightLabel.setText(rightLabel);
        inclinometer.targetAngleLabel.setText(NumberUtils.formatDecimal(inclinationAngle(), 1));

        // Satellite
        if (this.inclinometer.satelliteDish != null) {
            this.inclinometer.setSatellitePosition(state);
        }

        // Rotate
        this.inclinometer.post(this::rotateInclinometer);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearKeepScreenOn();
    }
}
