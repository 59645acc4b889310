/*
 * Shows a live back-camera preview and saves screenshots of it, using the legacy
 * android.hardware.Camera API on a SurfaceView supplied from outside. setCameraImage and
 * setSidebar must run before the surface exists, because the surface and screenshot callbacks use
 * the image view, sidebar and buttons. Then setSurfaceView links the surface lifecycle:
 * surfaceCreated opens and sizes the camera, surfaceChanged starts the preview, and
 * surfaceDestroyed releases it. A screenshot fades the sidebar out, takes a picture, and shows the
 * still in the image view. It then copies the view's pixels, saves them off the main thread,
 * restarts the preview and fades the sidebar back in.
 */
package com.raldevex.atarspacekit.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.raldevex.newtec.dialog.privevan.R;
import app.sky.DisplayRotation;
import app.state.SensorStreams;
import app.sky.util.CameraSizes;
import app.sky.util.ImageSaver;

import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class ATARCameraView extends RelativeLayout implements SurfaceHolder.Callback {
    public static float fullCircle = 360.0F;
    private ImageView cameraImage;
    private SurfaceHolder viewHolder;
    /**
     * Set once surfaceChanged has started the preview, so a later surfaceChanged stops it before
     * changing parameters.
     */
    private boolean previewing;
    /**
     * Holder passed to surfaceCreated and exposed by getSurfaceHolder; viewHolder is the one taken
     * from the SurfaceView in setSurfaceView.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Index of the opened back camera, set by openCamera and used to look up its mount
     * orientation; it stays 0 if no camera opens.
     */
    private int cameraId;
    private RelativeLayout sidebar;
    private ImageButton screenShotButton;
    private Button doneButton;
    private Button backButton;
    private final SensorStreams sensorStreams = SensorStreams.INSTANCE;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private CameraListener listener = null;
    /**
     * Null before surfaceCreated, after surfaceDestroyed, or if no back camera opened.
     * updateCameraParameters and resizePreviewLayout assume it is set, and surfaceCreated's catch
     * logs what they throw.
     */
    private Camera camera = null;
    private CameraOrientation orientation = CameraOrientation.PORTRAIT;
    /**
     * Created on the constructing thread's looper; PixelCopy results are delivered on it.
     */
    private Handler handler = new Handler();
    private Context context;
    /**
     * Runs after takePicture, which stops the preview; every path through the Rx chain below ends
     * in resumePreview.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);

                // Reads the orientation tag from the JPEG bytes; if reading fails, the bitmap is
                // shown unrotated.
                ExifInterface exif = new ExifInterface(bais);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // EXIF orientation values: 8 = rotated 270, 3 = rotated 180, 6 = rotated 90
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateBitmap(bitmap, 270f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateBitmap(bitmap, 180f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateBitmap(bitmap, 90f);
                        break;
                }
            } catch (IOException ignored) {
            }
            // The still covers the stopped preview, so the view capture below contains the photo.
            cameraImage.setImageBitmap(bitmap);

            // captureView runs on the main thread and saving runs on an io thread. The toast and
            // the final callbacks run on the main thread, and the preview resumes whether saving
            // succeeds or fails.
            Single.<Bitmap>create(emitter -> {
                captureView(emitter::onSuccess);
            })
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(ATARCameraView.this::saveScreenshot)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess(file -> {
                        Toast.makeText(context, "Picture saved at: " + file.getAbsolutePath(), Toast.LENGTH_LONG)
                                .show();
                    })
                    .ignoreElement()
                    .subscribe(() -> {
                        resumePreview();
                    }, e -> {
                        onScreenshotError(e);
                        resumePreview();
                    });
        }
    };

    /**
     * Only the XML-inflation constructor exists; the two animations load here because the
     * screenshot flow is driven by their end listeners.
     */
    public ATARCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(createFadeOutListener());

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(createFadeInListener());
    }

    /**
     * With filter true the result is bilinearly smoothed; for 90 or 270 degrees the width and
     * height swap, e.g. 4000x3000 becomes 3000x4000.
     */
    private static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(),
                rotateMatrix, true);
    }

    /**
     * Runs on an io thread; the returned File is the target directory, and its path is what the
     * success toast shows.
     */
    private File saveScreenshot(Bitmap bitmap) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(path, getResources().getString(R.string.screenshots_directory));
        ImageSaver.saveBitmapAndScan(context, bitmap, "Satellite", dir);
        return dir;
    }

    /**
     * The callback gets null if the context is not an Activity, there is no window, or PixelCopy
     * does not report SUCCESS; the Single then fails with a NullPointerException.
     */
    private void captureView(ResultCallback<Bitmap> callback) {
        // The window is only reachable when the view was created with an Activity context.
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            callback.onResult(null);
            return;
        }

        // From API 26 the view's area is copied out of the window with PixelCopy; older versions
        // render the view into its drawing cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = ((Activity) context).getWindow();
            Rect rect = getViewRect();

            // Sized to this view; the rect from getViewRect picks the same area out of the window.
            final Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                    getHeight(),
                    Bitmap.Config.ARGB_8888);

            PixelCopy.request(window, rect, bitmap, copyResult -> {
                callback.onResult(copyResult == PixelCopy.SUCCESS ? bitmap : null);
            }, handler);
        } else {
            // The bitmap is built before the cache is disabled, because disabling it discards the
            // cache.
            setDrawingCacheEnabled(true);
            buildDrawingCache(true);
            Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(false);

            callback.onResult(bitmap);
        }
    }

    /**
     * Converts the view's window position into a window rectangle, e.g. a 1080x1500 view at (0,
     * 120) gives Rect(0, 120, 1080, 1620).
     */
    private Rect getViewRect() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return new Rect(location[0],
                location[1],
                location[0] + getWidth(),
                location[1] + getHeight());
    }

    /**
     * The listener is read at click time, so setListener may come before or after setSidebar.
     */
    private void bindBackButton(Button btn) {
        this.backButton = btn;
        backButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
    }

    private void bindDoneButton(Button btn) {
        this.doneButton = btn;
        doneButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDone();
            }
        });
    }

    /**
     * Only the screenshot and done buttons are disabled, which blocks a second capture until the
     * fade-in ends; the picture is taken from the fade-out's end listener.
     */
    private void bindScreenShotButton(ImageButton btn) {
        this.screenShotButton = btn;
        screenShotButton.setOnClickListener(v -> {
            screenShotButton.setClickable(false);
            doneButton.setClickable(false);
            sidebar.startAnimation(fadeOutAnimation);
        });
    }

    /**
     * The picture size is derived from the chosen preview size, so the preview size must be picked
     * first.
     */
    private void updateCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        Camera.Size optimalSize = CameraSizes.findBestPreviewSize(parameters, info, this.getWidth(), this.getHeight());
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);

        optimalSize = CameraSizes.findBestPictureSize(optimalSize, parameters);
        parameters.setPictureSize(optimalSize.width, optimalSize.height);

        camera.setParameters(parameters);
    }

    private Animation.AnimationListener createFadeInListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Publishes false as the sidebar starts fading back in; the fade-out's end
                // publishes true.
                sensorStreams.getEnabled().onNext(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableButtons();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private Animation.AnimationListener createFadeOutListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sensorStreams.getEnabled().onNext(true);
                // The picture is taken only after the sidebar has fully faded out, and only while the
                // surface still has the camera; else the sidebar comes back.
                if (camera != null) camera.takePicture(null, null, pictureCallback);
                else resumePreview();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * takePicture stops the preview, so it must be restarted. The still is cleared first so the
     * live preview shows again. A camera released meanwhile is restarted by surfaceChanged.
     */
    private void resumePreview() {
        cameraImage.setImageBitmap(null);
        if (camera != null) camera.startPreview();
        // The fade-in's end listener re-enables the buttons that the screenshot click disabled.
        sidebar.startAnimation(fadeInAnimation);
    }

    private void onScreenshotError(Throwable e) {
        Log.e("screenshotError", e.getLocalizedMessage(), e);
        Toast.makeText(context, "Error saving screenshot", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the first back-facing camera that succeeds; a failure is logged and the loop tries the
     * next back camera. Returns null if none opens.
     */
    private Camera openCamera() {
        Camera cam = null;
        // find the rear facing camera
        Camera.CameraInfo info = new Camera.CameraInfo();
        int camerasCount = Camera.getNumberOfCameras();
        for (int i = 0; i < camerasCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    cam = Camera.open(i);
                    cameraId = i;
                    break;
                } catch (RuntimeException e) {
                    Log.e("ATARCameraView", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return cam;
    }

    /**
     * Sets this view's height so the preview keeps its aspect ratio at the parent's width; the
     * parent must be a FrameLayout. A sensor mounted at 90 or 270 degrees delivers landscape
     * frames, so width and height swap. Example: preview 1920x1080, mount 90 and parent width 1080
     * give outputHeight 1920*1080/1080 = 1920.
     */
    private void resizePreviewLayout() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        Camera.Size previewSize = parameters.getPreviewSize();
        FrameLayout parent = (FrameLayout)getParent();

        int outputHeight;
        if (info.orientation == 90 || info.orientation == 270)
            outputHeight = (previewSize.width * parent.getWidth()) / previewSize.height;
        else
            outputHeight = (previewSize.height * parent.getWidth()) / previewSize.width;

        int sidebarHeight = parent.getHeight() - outputHeight;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.height = outputHeight;

        // If the space left under the preview (e.g. parent height 2280 - 1920 = 360) is less than
        // the sidebar's current height, the preview sits at the bottom. Otherwise it sits at the
        // top and the sidebar is sized to fill the remaining 360.
        if (sidebarHeight < sidebar.getHeight()) {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            ViewGroup.LayoutParams sidebarParams = sidebar.getLayoutParams();
            sidebarParams.height = sidebarHeight;
            sidebar.setLayoutParams(sidebarParams);
        }

        setLayoutParams(lp);
    }

    public void enableButtons() {
        screenShotButton.setClickable(true);
        doneButton.setClickable(true);
    }

    public Button getBackButton() {
        return backButton;
    }

    public Button getDoneButton() {
        return doneButton;
    }

    public ImageButton getScreenShotButton() {
        return screenShotButton;
    }

    public RelativeLayout getSidebar() {
        return sidebar;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void setSidebar(RelativeLayout sidebar) {
        this.sidebar = sidebar;
        bindBackButton(sidebar.findViewById(R.id.backButton));
        bindScreenShotButton(sidebar.findViewById(R.id.screenShotButton));
        bindDoneButton(sidebar.findViewById(R.id.doneButton));
    }

    /**
     * REVERSED_PORTRAIT and UNDEFINED keep rotation 0. Example: PORTRAIT on a sensor mounted at 90
     * gives (180 + 90) % 360 = 270, and 360 - 270 = 90 degrees. The outer % 360 turns a sum of
     * 360, e.g. LANDSCAPE at 270, into 0 instead of 360.
     */
    public void updateDisplayOrientation() {
        if (camera != null) {
            int rotation = 0;
            switch (orientation) {
                case PORTRAIT:
                    rotation = 180;
                    break;
                case LANDSCAPE:
                    rotation = 90;
                    break;
                case REVERSED_LANDSCAPE:
                    rotation = 270;
                    break;
            }
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            int degrees = (360 - (rotation + info.orientation) % 360) % 360;
            camera.setDisplayOrientation(degrees);
        }
    }

    public void setCameraImage(ImageView image) {
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.cameraImage = image;
    }

    /**
     * The angle is compared with the current value's getDisplayRotation, so an unchanged angle
     * keeps the current value. UNDEFINED maps to 89, so any later angle reassigns it. Display
     * orientation is updated on every call except while UNDEFINED.
     */
    public void setCameraOrientation(DisplayRotation rotation) {
        int degrees = rotation.getAngle();

        if (degrees != orientation.getDisplayRotation()) {
            if (degrees == 0)
                orientation = CameraOrientation.PORTRAIT;
            else if (degrees == 90)
                orientation = CameraOrientation.LANDSCAPE;
            else if (degrees == 180)
                orientation = CameraOrientation.REVERSED_PORTRAIT;
            else if (degrees == 270)
                orientation = CameraOrientation.REVERSED_LANDSCAPE;
            else
                orientation = CameraOrientation.UNDEFINED;
        }

        if (orientation != CameraOrientation.UNDEFINED) {
            updateDisplayOrientation();
        }
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this view for the surface's lifecycle; the camera opens only once that surface is
     * created.
     */
    public void setSurfaceView(SurfaceView view) {
        viewHolder = view.getHolder();
        viewHolder.addCallback(this);
        viewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            if (previewing)
                camera.stopPreview();

            android.hardware.Camera.Parameters parameters = camera.getParameters();
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            // Sets the JPEG rotation to the sensor's mount angle; pictureCallback then corrects
            // the decoded bitmap from the EXIF tag.
            parameters.setRotation(info.orientation);

            if (parameters.getSupportedFocusModes().contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            camera.setParameters(parameters);
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewing = true;
                android.hardware.Camera.Parameters params = camera.getParameters();
                // View angles are read back after the preview starts and reported on each surface
                // change; an IOException from setPreviewDisplay is only logged, so previewing
                // stays as it was.
                if (listener != null)
                    listener.onViewAnglesChanged(params.getVerticalViewAngle(), params.getHorizontalViewAngle());
            } catch (IOException e) {
                Log.e("ATARCameraView", e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        try {
            camera = openCamera();
            updateDisplayOrientation();
            updateCameraParameters();
            resizePreviewLayout();
        } catch (Exception e) {
            Log.e("ATARCameraView", e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The field is cleared before release, so callbacks that arrive later, such as the
        // fade-out end or resumePreview, see null and skip the camera.
        android.hardware.Camera cam = camera;
        camera = null;
        if (cam != null) {
            cam.stopPreview();
            cam.release();
        }
    }

    /**
     * Lets captureView hand back the captured bitmap, or null when capture fails, either at once
     * or later from PixelCopy.
     */
    @FunctionalInterface
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Each constant stores a camera-side angle that getDisplayRotation turns into the matching
     * display angle.
     */
    public enum CameraOrientation {
        UNDEFINED(-1), PORTRAIT(270), REVERSED_PORTRAIT(90),
        LANDSCAPE(0), REVERSED_LANDSCAPE(180);

        private final int m_degrees;

        CameraOrientation(int degrees) {
            m_degrees = degrees;
        }

        public int getDisplayRotation() {
            // Adds 90 degrees and wraps, e.g. PORTRAIT 270 gives 0, REVERSED_PORTRAIT 90 gives
            // 180, LANDSCAPE 0 gives 90, REVERSED_LANDSCAPE 180 gives 270, and UNDEFINED -1 gives
            // 89.
            return (m_degrees + 90) % 360;
        }
    }

    /**
     * Receives the back and done clicks, and the camera's view angles in degrees after each
     * surface change.
     */
    public interface CameraListener {
        void onBack();

        void onViewAnglesChanged(float vertical, float horizontal);

        void onDone();
    }
}
