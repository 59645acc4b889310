/*
 * Runs the wizard in demo mode to the augmented-reality screen, with a faked back camera and a GPS
 * fix in Amsterdam. The satellite slot entered is 19.2° E. A helper builds rotation-vector events
 * that aim the camera at a given azimuth and elevation. Events are resent until the
 * SatelliteMarkerView reports the expected visibility. The tests then check the marker position,
 * the tone, the off-screen arrow's direction, the compass-interference warning, screenshots
 * (including ones cut short by leaving the screen or by a storage failure), and the Done and Back
 * buttons.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import app.sky.Visibility;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AntennaInstallationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OrbitalPositionActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.SensorInterferenceFragment;
import com.raldevex.newtec.dialog.privevan.ui.view.SatelliteMarkerView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;

/** Job 8: the camera view marks the satellite of the entered orbital slot for the GPS position and the phone's pointing. */
@RunWith(RobolectricTestRunner.class)
public class SkyMarkingTest {
    private static final double LAT = 52.37, LON = 4.89; // Amsterdam

    /** A phone with a back camera, reporting its view angles; the wizard on its site selection screen. */
    private static Activity siteSelection(Walk walk) {
        // The camera is registered and configured before the wizard opens the augmented-reality
        // screen, which reads these parameters when it opens the camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera device = Camera.open(0);
        Camera.Parameters parameters = device.getParameters();
        // These view angles decide how far off-axis the satellite can be before it leaves the
        // screen: 45° vertically and 60° horizontally.
        parameters.set("vertical-view-angle", "45");
        parameters.set("horizontal-view-angle", "60");
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        parameters.set("picture-size-values", "1920x1080,1280x720"); // none in the preview's 4:3
        parameters.setPictureSize(1920, 1080);
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // The camera is released so the screen can open it again.
        device.release();

        walk.send("Forward");
        EditText degrees = walk.now().findViewById(R.id.orbital_position_degrees_edittext);
        // The field is emptied first so the typed digits are its only content.
        degrees.setText("");
        Walk.type(degrees, "19.2");
        walk.click(R.id.orbital_position_confirm_button);
        // Three message screens are acknowledged in a row; the last click lands on the
        // augmented-reality screen.
        walk.click(R.id.scrollableMessageOkButton);
        walk.click(R.id.scrollableMessageOkButton);
        Activity screen = walk.click(R.id.scrollableMessageOkButton);
        assertTrue(screen instanceof AugmentedRealityActivity);
        // The screen only gets its camera surface when the holder's callbacks are invoked, which
        // is done here.
        surface(screen, true);
        return screen;
    }

    /** The camera's surface comes with the shown screen and goes when the person leaves it. */
    private static void surface(Activity screen, boolean shown) {
        SurfaceView surface = screen.findViewById(R.id.surfaceView);
        // When the surface is hidden only surfaceDestroyed is called. When it is shown,
        // surfaceCreated is followed by surfaceChanged with the view's current size.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (!shown) {
                callback.surfaceDestroyed(surface.getHolder());
                continue;
            }
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: a group's children are searched before the group itself is tested,
        // so the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The rotation vector sensor reports the back camera turned to a magnetic azimuth and elevation, phone upright. */
    private static SatelliteMarkerView point(Walk walk, double azimuth, double elevation, Visibility expected) {
        SensorManager sensors = (SensorManager) walk.now().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Half-angles, because the quaternion below stores sines and cosines of half the rotation
        // angles.
        double a = Math.toRadians(azimuth) / 2, e = Math.toRadians(90 + elevation) / 2; // about z by -azimuth after x by 90°+el
        // q and -q give the same rotation; the sign flip keeps the scalar part, cos(a)·cos(e),
        // non-negative.
        float sign = Math.cos(a) * Math.cos(e) < 0 ? -1 : 1;
        // Rotation-vector values in x, y, z, w order: the product of the z rotation and the x
        // rotation, with every term multiplied by the sign.
        float[] quaternion = {(float) (sign * Math.cos(a) * Math.sin(e)), (float) (-sign * Math.sin(a) * Math.sin(e)),
                (float) (-sign * Math.cos(e) * Math.sin(a)), (float) (sign * Math.cos(a) * Math.cos(e))};
        SatelliteMarkerView marker = find(walk.now().getWindow().getDecorView(), SatelliteMarkerView.class);
        // The same event is resent on each round until the marker reports the expected visibility,
        // since one event may not be enough for the screen to get there.
        walk.until(() -> {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setValues(quaternion).setTimestamp(System.nanoTime()).build(), rotation);
            return marker.getMarkerVisibility() == expected;
        });
        return marker;
    }

    @Test
    public void satelliteIsMarkedWhereTheSkyMathPutsItAndAnArrowLeadsToItOffScreen() {
        Walk walk = new Walk();
        Walk.fix(LAT, LON);
        Activity screen = siteSelection(walk);
        // Geostationary satellite at 19.2° E seen from the fix: true azimuth and elevation.
        double lat = Math.toRadians(LAT), dlon = Math.toRadians(19.2 - LON), c = Math.cos(dlon) * Math.cos(lat);
        // dlon = 19.2 - 4.89 = 14.31°. atan2(tan 14.31°, sin 52.37°) = atan2(0.255, 0.792) ≈
        // 17.9°, so the azimuth is 180 - 17.9 ≈ 162.1°.
        double azimuth = 180 - Math.toDegrees(Math.atan2(Math.tan(dlon), Math.sin(lat)));
        // c = cos 14.31° · cos 52.37° ≈ 0.592. This gives atan((0.592 - 0.1512) / 0.806) ≈ 28.6°.
        double elevation = Math.toDegrees(Math.atan((c - 0.1512) / Math.sqrt(1 - c * c)));
        assertEquals(162.1, azimuth, 0.05);
        assertEquals(28.6, elevation, 0.05);
        // The rotation vector is taken against magnetic north, so the local declination is
        // subtracted from the true azimuth wherever the phone is aimed.
        double north = new GeomagneticField((float) LAT, (float) LON, 0f, System.currentTimeMillis()).getDeclination();

        List<AudioTrack> tones = new ArrayList<>();
        // Each audio write adds the writing track, so the list counts writes, not distinct tracks.
        ShadowAudioTrack.OnAudioDataWrittenListener tone = (track, data, format) -> tones.add(track);
        ShadowAudioTrack.addAudioDataListener(tone);
        SatelliteMarkerView marker = point(walk, azimuth - north, elevation, Visibility.FULLY_VISIBLE);
        View overlay = (View) marker.getParent();
        // With the camera aimed straight at the satellite, the marker must be at the overlay's
        // centre, to within 1 px on each axis.
        assertEquals(overlay.getWidth() / 2f, marker.getScreenPoint()[0], 1f);
        assertEquals(overlay.getHeight() / 2f, marker.getScreenPoint()[1], 1f);
        // The tone plays while the satellite is in view, and again after a pause (the phone locked and unlocked).
        walk.until(() -> tones.size() == 1 && tones.get(0).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        // Pausing and resuming the screen stands in for locking and unlocking the phone; a second
        // write then has to be playing.
        walk.screen().pause().resume();
        walk.until(() -> tones.size() == 2 && tones.get(1).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        ShadowAudioTrack.removeAudioDataListener(tone);
        // Before any arrow is added, the only image found in the camera view may be the camera
        // image.
        ImageView arrow = find(screen.findViewById(R.id.cameraView), ImageView.class);
        assertTrue(arrow == null || arrow.getId() == R.id.cameraImage);

        // Turning 40° off is more than half of either view angle, so the satellite falls off the
        // left edge.
        point(walk, azimuth - north + 40, elevation, Visibility.GONE_LEFT);
        ViewGroup camera = screen.findViewById(R.id.cameraView);
        // The arrow is the last child added to the camera view.
        arrow = (ImageView) camera.getChildAt(camera.getChildCount() - 1);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(180f, arrow.getRotation(), 0f);
        // Off to the left and further above: the arrow leads up.
        point(walk, azimuth - north + 30, elevation - 50, Visibility.GONE_UP);
        assertEquals(270f, arrow.getRotation(), 0f);

        assertTrue(walk.click(R.id.doneButton) instanceof AntennaInstallationActivity);
    }

    @Test
    public void lowCompassAccuracyShowsTheInterferenceWarningAScreenshotIsSavedAndBackReturns() {
        Walk walk = new Walk();
        Walk.fix(LAT, LON);
        Activity screen = siteSelection(walk);
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor compass = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A magnetic-field event with low accuracy is what raises the interference warning.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {0, 20, -40})
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW).setTimestamp(1).build(), compass);
        // The warning's view comes from the SensorInterferenceFragment; get() throws if that
        // fragment is not attached.
        View interference = ((AugmentedRealityActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SensorInterferenceFragment).findFirst().get().requireView();
        walk.until(() -> interference.getVisibility() == View.VISIBLE);

        // The photo is taken at a size the camera supports, the one nearest the preview's height.
        Camera.Size picture = Camera.open(0).getParameters().getPictureSize();
        // No supported picture size shares the 640x480 preview's 4:3 ratio. 720 is nearer 480 than
        // 1080 is (240 against 600), so 1280x720 is taken.
        assertEquals("1280x720", picture.width + "x" + picture.height);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PriveVan");
        screen.findViewById(R.id.screenShotButton).performClick();
        // The picture is written off the main thread, so the test polls until exactly one file is
        // in the folder.
        walk.until(() -> pictures.list() != null && pictures.list().length == 1);
        assertTrue(pictures.list()[0].matches("Satellite-.*\\.jpeg"));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.backButton).getVisibility());
        assertTrue(walk.click(R.id.backButton) instanceof OrbitalPositionActivity);
        assertEquals(InstallationStep.ORBITAL_POSITION, App.instance.getWizardManager().getStep());
    }

    @Test
    public void aScreenshotCutShortByLeavingOrByStorageGivesTheButtonsBack() throws Exception {
        Walk walk = new Walk();
        Walk.fix(LAT, LON);
        Activity screen = siteSelection(walk);
        View shot = screen.findViewById(R.id.screenShotButton), done = screen.findViewById(R.id.doneButton);

        // Destroying the surface right after the click interrupts the shot before any picture is
        // taken.
        shot.performClick(); // left while the sidebar fades out, before the picture
        surface(screen, false);
        // Both buttons must become clickable again, or the screen would stay locked after an
        // interrupted shot.
        walk.until(() -> shot.isClickable() && done.isClickable());
        surface(screen, true);

        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PriveVan");
        pictures.getParentFile().mkdirs();
        // A plain file in the folder's place makes creating the folder fail, so the picture cannot
        // be stored.
        assertTrue(pictures.createNewFile()); // a file where the folder goes: the picture can't be stored
        shot.performClick();
        walk.until(() -> shot.isClickable() && done.isClickable());
        // The blocking file is removed so the last shot can create the folder.
        assertTrue(pictures.delete());

        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        // The receiver destroys the surface when the scan broadcast arrives, which means leaving
        // the screen while the saved picture is being announced.
        screen.registerReceiver(new BroadcastReceiver() { // left while the picture is saved, as the media scanner hears of it
            @Override
            public void onReceive(Context context, Intent intent) {
                surface(screen, false);
            }
        }, scan, Context.RECEIVER_NOT_EXPORTED);
        shot.performClick();
        // The picture saved before leaving must remain, and the Screenshot button must come back.
        walk.until(() -> shot.isClickable() && pictures.list().length == 1);
    }
}
