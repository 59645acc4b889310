/*
 * Shows a camera view with an overlay of target markers, labels and polylines, keeps them placed
 * as the device turns, and draws an edge arrow toward the selected target when its marker is off
 * screen. onCreateView builds the overlay and the arrow, onViewCreated attaches the overlay to the
 * camera view, and onResume subscribes to the shared SensorStreams. Orientation events rotate the
 * buttons and the message and re-place the arrow. Direction events recompute projection and marker
 * visibility on a computation thread, then refresh the overlay on the main thread. The marker maps
 * and the data source come from newInstance and outlive the view.
 */
package app.atar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ar.data.ArDataSource;
import com.raldevex.newtec.dialog.privevan.R;
import app.sky.DisplayRotation;
import app.sky.Orientation;
import app.sky.SkyPointList;
import app.sky.Visibility;
import app.sky.tracking.SkyPositionCalculator;
import app.sky.util.MarkerUpdater;
import app.state.SensorStreams;

import io.reactivex.subjects.BehaviorSubject;

import com.raldevex.atarspacekit.ui.view.ATARCameraView;
import com.raldevex.atarspacekit.ui.view.LabeledPolylineView;
import com.raldevex.atarspacekit.ui.view.OverlayLayout;
import com.raldevex.atarspacekit.ui.view.TargetMarkerView;
import com.raldevex.atarspacekit.ui.view.PolylineView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"StatementWithEmptyBody", "ConstantConditions"})
public class ArCameraFragment extends BaseAtarFragment implements ATARCameraView.CameraListener {

    // Static and replaying: each new subscriber first receives the last visibility published by
    // any instance, then every change emitted from the direction pipeline in onResume.
    public static BehaviorSubject<Visibility> visibilityRelay = BehaviorSubject.create();

    private ArDataSource arSession;
    private Resources resources;
    // Sidebar width in whole pixels, rounded in onCreate; positionArrow adds it to the arrow
    // margin on the edges where the sidebar lies for the current orientation.
    private int sidebarWidth;

    // Same singleton as sensorEvents and the inherited analytics field; this name is only used to
    // emit the Back and Forward events.
    private final SensorStreams interactionEvents = SensorStreams.INSTANCE;
    // Filled from the display in onCreateView and on each orientation change; its width-to-height
    // ratio sets the aspect of the projection matrix in onViewAnglesChanged.
    private final DisplayMetrics metrics = new DisplayMetrics();
    private final SensorStreams sensorEvents = SensorStreams.INSTANCE;
    // Holds every subscription made in onResume; onPause clears it so the next resume does not
    // stack duplicate streams.
    private final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    private SharedPreferences prefs;

    private Display display;
    private double horizontalFov;
    private double verticalFov;
    // Written from the getEnabled subscription and read by notPaused on the computation thread, so
    // it is volatile to make each write visible there.
    private volatile boolean paused = false;
    private DisplayRotation orientation = DisplayRotation.UNKNOWN;
    // Set in newInstance: true places views through projectionMatrix, false through the stored
    // field-of-view angles; see updateProjection.
    private boolean useRotationMatrix = true;

    // Angle the buttons were last animated to, used as the start of the next rotation in
    // animateButtons.
    private float lastRotation = 0f;

    private ATARCameraView cameraView;
    private OverlayLayout overlayLayout;
    private ImageView arrowView;
    private TextView messageView;

    // Supplied by newInstance and kept by reference, so the same view objects are reattached each
    // time the view is rebuilt; a null argument leaves these empty maps in place.
    private Map<SkyPositionCalculator, TargetMarkerView> markers = new HashMap<>();
    private Map<SkyPositionCalculator, PolylineView> labels = new HashMap<>();
    private Map<SkyPointList, LabeledPolylineView> extraViews = new HashMap<>();
    // 4x4 column-major matrix written by Matrix.perspectiveM in onViewAnglesChanged and read on
    // the computation thread by updateProjection.
    private final float[] projectionMatrix = new float[16];

    /** Updates the arrow for the targeted marker, or hides it if no marker is targeted. */
    private void updateArrowVisibility() {
        // The first targeted marker in map iteration order drives the arrow; the loop stops there.
        for (TargetMarkerView marker : markers.values()) {
            if (marker.isTargeted()) {
                positionArrow(marker.getMarkerVisibility());
                return;
            }
        }
        hideArrow();
    }

    // Rotates the three buttons by the negated display angle so they stay upright, or back to 0
    // when the orientation is unknown.
    private void animateButtons() {
        Button back = (Button) requireView().findViewById(R.id.backButton);
        ImageButton screenshot = (ImageButton) requireView().findViewById(R.id.screenShotButton);

        Button done = (Button) requireView().findViewById(R.id.doneButton);

        float rotation = orientation == DisplayRotation.UNKNOWN ? 0 : -orientation.getAngle();
        double rotationDiff = lastRotation - rotation;

        // The start angle is shifted by a full turn when the plain difference exceeds 180 degrees,
        // so the turn takes the short way. Example: lastRotation 0 and new rotation -270 give a
        // difference of 270, so the start becomes -360 and the buttons turn from -360 to -270, 90
        // degrees instead of 270.
        double match = 0.0f;
        if (rotationDiff > 180.0f) {
            match = -360d;
        } else if (rotationDiff < -180.0f) {
            match = 360d;
        }
        float endRotation = (float)(lastRotation + match);

        // fillAfter keeps each button at the end angle, which equals the lastRotation stored below
        // and starts the next animation.
        screenshot.startAnimation(createRotateAnimation(endRotation, rotation));
        back.startAnimation(createRotateAnimation(endRotation, rotation));
        done.startAnimation(createRotateAnimation(endRotation, rotation));

        lastRotation = rotation;
    }

    // Re-anchors the message label for the current orientation; the landscape shifts use the
    // label's measured size, so it must already have been measured.
    private void layoutMessage() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        // A value of 0 removes a rule, so the anchor left by the previous orientation is cleared
        // before one new edge is chosen.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        int width = messageView.getMeasuredWidth();
        int height = messageView.getMeasuredHeight();

        if (orientation == DisplayRotation.REVERSED_LANDSCAPE) {
            layoutParams.setMargins(
                    (int) getResources().getDimension(R.dimen.ar_screenshot_button_margin),
                    0,
                    0,
                    (int) getResources().getDimension(R.dimen.ar_landscape_message_margin));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The label is turned 90 degrees about its centre, so its visible box is only height
            // wide; shifting by half the difference puts that box against the aligned edge.
            // Example: width 300 and height 50 give a shift of 125 pixels, here toward the left.
            messageView.setTranslationX(- width / 2 + height / 2);
        } else if (orientation == DisplayRotation.LANDSCAPE) {
            layoutParams.setMargins(
                    0,
                    0,
                    (int) getResources().getDimension(R.dimen.ar_screenshot_button_margin),
                    (int) getResources().getDimension(R.dimen.ar_landscape_message_margin));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Mirror of the reversed-landscape shift, moving the turned label right against the
            // right edge.
            messageView.setTranslationX(width / 2 - height / 2);
        } else if (orientation == DisplayRotation.REVERSED_PORTRAIT){
            // The extended sidebar width becomes the margin on the top edge here and on the bottom
            // edge in the default case, with no sideways shift.
            layoutParams.setMargins(
                    0,
                    (int) getResources().getDimension(R.dimen.ar_sidebar_width_extended),
                    0,
                    0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            messageView.setTranslationX(0);
        } else {
            // Default is PORTRAIT and UNKNOWN
            layoutParams.setMargins(
                    0,
                    0,
                    0,
                    (int) getResources().getDimension(R.dimen.ar_sidebar_width_extended));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            messageView.setTranslationX(0);
        }

        // Turns the label by the same negated display angle the buttons animate to.
        messageView.setRotation(-orientation.getAngle());
        messageView.setLayoutParams(layoutParams);
    }

    // Builds a 400 ms rotation about the view's centre that holds its end angle after finishing.
    private Animation createRotateAnimation(final float from, final float to) {
        RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(400);
        rotate.setFillAfter(true);
        return rotate;
    }

    // Sets the done text, hides back unless the arguments carry a true back-button flag, and
    // applies the current orientation to the buttons at once.
    private void setupButtons() {
        Button back = (Button) requireView().findViewById(R.id.backButton);

        Button done = (Button) requireView().findViewById(R.id.doneButton);
        done.setText(resources.getString(R.string.next_button_text));
        back.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("com.raldevex.atarspacekit.fragment.ATARFragment.bundle_key_show_back_button")) {
                back.setVisibility(View.VISIBLE);
            }
        }

        animateButtons();
    }

    // The arrow starts invisible and detached; positionArrow adds it to the camera view when first
    // needed and hideArrow removes it, both using this visibility as the attached flag.
    private ImageView createArrowView() {
        ImageView arrowView = new ImageView(requireContext());
        RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        arrowView.setLayoutParams(layoutParams);
        arrowView.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.arrow));
        arrowView.setVisibility(View.INVISIBLE);
        return arrowView;
    }

    private void populateOverlay() {
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
        }
        // A fresh overlay each time the view is built; it is attached to the camera view only
        // later, in onViewCreated.
        overlayLayout = new OverlayLayout(requireActivity());

        // Filling the parent makes the overlay's width and height the screen area used by
        // updateProjection and updateMarkers.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The same marker, label and extra views live across view recreation; adding a view that
        // still has a parent would throw, hence the emptying above and in onDestroyView.
        for (TargetMarkerView view : markers.values()) {
            overlayLayout.addView(view, childLayoutParams);
        }

        for (PolylineView view : labels.values()) {
            overlayLayout.addView(view, childLayoutParams);
        }

        for (LabeledPolylineView view : extraViews.values()) {
            overlayLayout.addView(view, childLayoutParams);
        }
    }

    // Creates the fragment with its arguments, data source and projection mode; a null map keeps
    // the fragment's own empty map, otherwise the caller's map is stored by reference.
    public static ArCameraFragment newInstance(
            ArDataSource dataSource, Bundle arguments,
            Map<SkyPositionCalculator, TargetMarkerView> markers,
            Map<SkyPositionCalculator, PolylineView> labels,
            Map<SkyPointList, LabeledPolylineView> extraViews,
            boolean useRotationMatrix) {
        ArCameraFragment fragment = new ArCameraFragment();
        fragment.setArguments(arguments);
        fragment.setSession(dataSource);
        fragment.useRotationMatrix = useRotationMatrix;
        if (markers != null) {
            fragment.markers = markers;
        }
        if (labels != null) {
            fragment.labels = labels;
        }
        if (extraViews != null) {
            fragment.extraViews = extraViews;
        }
        return fragment;
    }

    // Runs on the main thread at most every 200 ms; metrics are refreshed first so the stored
    // screen size follows the rotation.
    private void onOrientationChanged(DisplayRotation orientation) {
        this.orientation = orientation;
        display.getMetrics(metrics);

        animateButtons();
        layoutMessage();
        updateArrowVisibility();
    }

    // Classifies each marker against the overlay bounds, its tolerance frame and the device roll,
    // storing the result on the marker; nothing changes until the data source has an orientation.
    private void updateMarkers() {
        Orientation orientation = arSession.getOrientation();
        if (orientation == null) {
            return;
        }

        int width = overlayLayout.getWidth();
        int height = overlayLayout.getHeight();

        for (TargetMarkerView marker : markers.values()) {
            Visibility visibility = MarkerUpdater.computeScreenVisibility(
                    marker.getScreenPoint(),
                    width,
                    height,
                    marker.getToleranceFrameWidth(),
                    marker.getToleranceFrameHeight(),
                    orientation.roll());
            marker.setMarkerVisibility(visibility);
        }
    }

    // Places every marker, label and extra view on the overlay through projectionMatrix or through
    // the field-of-view angles, depending on useRotationMatrix, then sizes the tolerance frames
    // from the data source's range limits and the same angles. Runs on the computation thread
    // before updateMarkers, which reads the screen points set here.
    private void updateProjection() {
        int width = overlayLayout.getWidth();
        int height = overlayLayout.getHeight();

        if (useRotationMatrix) {
            MarkerUpdater.updateOverlayWithProjection(
                    arSession, projectionMatrix, arSession.getTargets(),
                    markers, labels, extraViews,
                    width, height);
        } else {
            MarkerUpdater.updateOverlay(
                    arSession, horizontalFov, verticalFov,
                    arSession.getTargets(), markers, labels, extraViews, width, height);
        }
        MarkerUpdater.updateToleranceFrames(arSession, arSession.getMaxRange(), arSession.getMinRange(),
                horizontalFov, verticalFov, markers, arSession.getTargets(), width, height);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();

        // Orientation events are thinned to one per 200 ms and handled on the main thread, since
        // they change views.
        subscriptions.add(
                sensorEvents.getOrientation()
                .sample(200, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onOrientationChanged));

        // Direction events are sampled at about 60 per second; position computing runs on a
        // computation thread, then the overlay refresh and arrow handling move to the main thread.
        subscriptions.add(sensorEvents.getDirection()
                .sample(16, TimeUnit.MILLISECONDS) //frame rate 60fps
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .filter(this::hasDataSource)
                .filter(this::notPaused)
                .doOnNext(c -> {
                    // Projection comes first because marker visibility is computed from the screen
                    // points it sets.
                    updateProjection();
                    updateMarkers();
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(c-> overlayLayout.refresh())
                .map(c -> {
                    // Visibility of the marker for the selected target
                    SkyPositionCalculator target = arSession.getCurrentTarget();
                    // No selected target, or no marker for it, yields UNKNOWN.
                    if (target == null) {
                        return Visibility.UNKNOWN;
                    }
                    TargetMarkerView marker = markers.get(target);
                    if (marker == null) {
                        return Visibility.UNKNOWN;
                    }
                    return marker.getMarkerVisibility();
                })
                .distinctUntilChanged()
                .subscribe(visibility -> {
                    // Reached only when the selected target's visibility differs from the previous
                    // value, so the arrow, the hook and the relay each see a change once.
                    this.positionArrow(visibility);

                    onFullyVisibleChanged(visibility == Visibility.FULLY_VISIBLE);

                    visibilityRelay.onNext(visibility);
                }));

        // Track the paused state
        subscriptions.add(sensorEvents.getEnabled().subscribe(b -> paused = b));

        // Keep screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Both filters ignore their argument and read the data source and the paused flag as each
    // event arrives.
    private boolean hasDataSource(Object c){
        return arSession.getOrientation() != null;
    }
    private boolean notPaused(Object c){
        return !paused;
    }

    /** Hook called when the targeted marker's visibility changes. */
    public void onFullyVisibleChanged(boolean isFullyVisible) {
    }

    // Acts only while the arrow is shown, so it is removed from the camera view once per showing.
    public void hideArrow() {
        if (arrowView.getVisibility() != View.INVISIBLE) {
            arrowView.setVisibility(View.INVISIBLE);
            cameraView.removeView(arrowView);
        }
    }

    // Hides the arrow for any visible state; otherwise attaches it if needed, clears all six
    // placement rules, and pins it to the edge or corner toward the target, rotated to point
    // there.
    public void positionArrow(Visibility visibility) {
        if (visibility.isVisible()) {
            hideArrow();
            return;
        }

        // Attaching only when not yet VISIBLE avoids adding a view that already has a parent.
        if (arrowView.getVisibility() != View.VISIBLE) {
            arrowView.setVisibility(View.VISIBLE);
            cameraView.addView(arrowView);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        // Rules from the previous direction are cleared with 0 so only this call's edges apply.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        int margin = 10;
        float rotation = 0;

        // We also need to make sure any checks take into account the fact we're offsetting from the sidebar, so add an offset of sidebarWidth.
        int offset = margin + sidebarWidth;

        // Rotation is clockwise from the right-pointing arrow used for GONE_RIGHT. The top edge
        // takes the sidebar offset in reversed portrait and landscape, the bottom edge in
        // portrait, reversed landscape and unknown; for example margin 10 and sidebarWidth 60 give
        // 70 pixels.
        switch (visibility) {
            case GONE_LEFT:
                // Left needs a rotation of 180 degrees
                rotation = 180;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = margin;
                break;
            case GONE_RIGHT:
                // Right needs no rotation
                rotation = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.rightMargin = margin;
                break;
            case GONE_UP:
                // Up needs a rotation of 270 degrees
                rotation = 270;
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                margin = orientation == DisplayRotation.REVERSED_PORTRAIT || orientation == DisplayRotation.LANDSCAPE ? offset : margin;
                params.topMargin = margin;
                break;
            case GONE_DOWN:
                // Down needs a rotation of 90 degrees
                rotation = 90;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                margin = orientation == DisplayRotation.PORTRAIT || orientation == DisplayRotation.REVERSED_LANDSCAPE || orientation == DisplayRotation.UNKNOWN ? offset : margin;
                params.bottomMargin = margin;
                break;
            case GONE_UP_LEFT:
                // Up left needs a rotation of 225 degrees
                rotation = 225;
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = margin;
                margin = orientation == DisplayRotation.REVERSED_PORTRAIT || orientation == DisplayRotation.LANDSCAPE ? offset : margin;
                params.topMargin = margin;
                break;
            case GONE_DOWN_LEFT:
                // Down left needs a rotation of 135 degrees
                rotation = 135;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = margin;
                margin = orientation == DisplayRotation.PORTRAIT || orientation == DisplayRotation.REVERSED_LANDSCAPE || orientation == DisplayRotation.UNKNOWN ? offset : margin;
                params.bottomMargin = margin;
                break;
            case GONE_UP_RIGHT:
                // Up right needs a rotation of 315 degrees
                rotation = 315;
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = margin;
                margin = orientation == DisplayRotation.REVERSED_PORTRAIT || orientation == DisplayRotation.LANDSCAPE ? offset : margin;
                params.topMargin = margin;
                break;
            case GONE_DOWN_RIGHT:
                // Down right needs a rotation of 45 degrees
                rotation = 45;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = margin;
                margin = orientation == DisplayRotation.PORTRAIT || orientation == DisplayRotation.REVERSED_LANDSCAPE || orientation == DisplayRotation.UNKNOWN ? offset : margin;
                params.bottomMargin = margin;
                break;
            // Any other state sets no alignment rule and rotation 0.
            default:
        }

        arrowView.setRotation(rotation);
        arrowView.setLayoutParams(params);
        arrowView.requestLayout();
    }

    // Called by the camera view with its two view angles. A value within 0.01 of
    // ATARCameraView.fullCircle on either axis switches both to fixed fallbacks of 60 and 45
    // degrees. The angles are saved to preferences for onCreateView to restore, and a perspective
    // matrix is built with the display aspect, near plane 1 and far plane 100.
    @Override
    public void onViewAnglesChanged(float w, float h) {
        if (Math.abs(w - ATARCameraView.fullCircle) < 0.01 || Math.abs(h - ATARCameraView.fullCircle) < 0.01) {
            // Fall back to fixed field of view values
            w = 60.0f;
            h = 45.0f;
        }

        // Store field of view
        prefs.edit().putFloat("VerticalFOV", w)
                .putFloat("HorizontalFOV", h)
                .apply();

        horizontalFov = h;
        verticalFov = w;

        // Example: metrics of 1080 by 1920 pixels give an aspect of 0.5625.
        float aspect = (float) metrics.widthPixels / (float) metrics.heightPixels;
        Matrix.perspectiveM(projectionMatrix, 0, (float) horizontalFov, aspect, 1.0f, 100f);
    }

    // Reads resources, the default display, the rounded sidebar width and the preferences once;
    // onCreateView and onResume rely on these being set.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        display = requireActivity().getWindowManager().getDefaultDisplay();
        sidebarWidth = Math.round(resources.getDimension(R.dimen.ar_sidebar_width));

        prefs = requireActivity().getSharedPreferences("com.raldevex.atarfragmentprefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates directly rather than through the base class, then restores the saved angles,
        // with ATARCameraView.fullCircle as the default when none are stored.
        View view = inflater.inflate(layoutResource(), container, false);
        display.getMetrics(metrics);

        // Retrieve info
        horizontalFov = prefs.getFloat("HorizontalFOV", ATARCameraView.fullCircle);
        verticalFov = prefs.getFloat("VerticalFOV", ATARCameraView.fullCircle);

        // Re-parents the reused marker views into a new overlay; the previous overlay must have
        // been emptied by onDestroyView.
        populateOverlay();

        cameraView = (ATARCameraView) view.findViewById(R.id.cameraView);
        cameraView.setListener(this);
        SurfaceView surfaceView = (SurfaceView) cameraView.findViewById(R.id.surfaceView);
        cameraView.setSurfaceView(surfaceView);
        ImageView cameraImage = (ImageView) cameraView.findViewById(R.id.cameraImage);
        cameraView.setCameraImage(cameraImage);

        messageView = (TextView) cameraView.findViewById(R.id.textViewLabel);
        // The label shows the argument text when that key exists and is hidden otherwise; without
        // arguments its layout visibility is left unchanged.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.raldevex.atarspacekit.fragment.ATARFragment.bundle_key_message")) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(getArguments().getString("com.raldevex.atarspacekit.fragment.ATARFragment.bundle_key_message"));
            } else {
                messageView.setVisibility(View.GONE);
            }
        }

        arrowView = createArrowView();

        return view;
    }

    @Override
    protected int layoutResource() {
        return R.layout.atar_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupButtons uses requireView, which is only available once onCreateView has returned.
        setupButtons();

        // The overlay built in onCreateView is attached here, after the view hierarchy exists.
        cameraView.addView(overlayLayout);

        RelativeLayout relativeLayout = (RelativeLayout) requireView().findViewById(R.id.atarSidebar);
        cameraView.setSidebar(relativeLayout);
    }

    @Override
    public void onDestroyView() {
        // Emptying the overlay detaches the reused marker, label and extra views so the next
        // populateOverlay can add them again.
        super.onDestroyView();

        // remove the marker views from overlayLayout
        overlayLayout.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear disposes the subscriptions but keeps the container usable for the next onResume.
        subscriptions.clear();

        // Relinquish keep screen on flag
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Must be set before onResume, since the filters and update steps call arSession without a
    // null check.
    public void setSession(ArDataSource session){
        this.arSession = session;
    }

    @Override
    public void onBack() {
        // Pushes a label onto the shared events subject: Back here, Forward in onDone.
        interactionEvents.getEvents().onNext("Back");
    }

    @Override
    public void onDone() {
        interactionEvents.getEvents().onNext("Forward");
    }
}
