/*
 * Drives the installation wizard under Robolectric from the orbital position screen through the
 * instruction steps, and checks what each screen shows: toolbar titles, message text, images,
 * video URIs, sensor listeners and the tone. Each test builds a fresh Walk, most set a GPS fix
 * with Walk.fix, and then they advance by clicking buttons or sending "Forward". The helpers step,
 * text and video read the wizard manager's current step and the views of the screen they are
 * given. The first test records the distinct steps from WizardEvents state changes while it loops
 * over screens until it reaches the volume step.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityMessageActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.ModemDataActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OduTypeAndBeamSelectionActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.disposables.Disposable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import wizard.events.WizardEvents;
import wizard.events.WizardStateChangeEventData;

/** Jobs 6, 7 and 9: the instruction screens, the compass calibration and the antenna assembly step. */
@RunWith(RobolectricTestRunner.class)
public class InstructionStepsTest {

    /**
     * Reads the application-wide wizard manager, so the result reflects whatever the last click or
     * send left, not the screen a test happens to hold.
     */
    private static InstallationStep step() {
        return App.instance.getWizardManager().getStep();
    }

    /**
     * Casts the found view to TextView, so an id of a non-text view throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the URI string that Robolectric's shadow recorded for the VideoView; the tests
     * compare only its suffix, the raw resource name.
     */
    private static String video(Activity screen) {
        return shadowOf((VideoView) screen.findViewById(R.id.videoViewPlayer)).getVideoURIString();
    }

    @Test
    public void messageScreensShowTheirContentInWizardOrderAndTheLastOnePlaysTheTone() {
        Walk walk = new Walk();
        // The fix is set before Forward; without it, FirstFixTest shows that the wizard waits for
        // a location before it moves past the first messages.
        Walk.fix(52.37, 4.89);
        walk.send("Forward");
        Activity screen = walk.click(R.id.orbital_position_confirm_button);
        assertEquals("Scanning the sky", text(screen, R.id.textViewToolbarTitle));
        assertEquals(screen.getString(R.string.augmented_reality_message_initial), text(screen, R.id.scrollableMessageTextView));
        ImageView image = screen.findViewById(R.id.imageViewContent);
        // getCreatedFromResId checks which drawable resource the image was built from, not merely
        // that some image is set.
        assertEquals(R.drawable.metal_surfaces, shadowOf(image.getDrawable()).getCreatedFromResId());
        screen = walk.click(R.id.scrollableMessageOkButton);
        assertEquals("Site selection", text(screen, R.id.textViewToolbarTitle));
        assertTrue(video(screen).endsWith("/raw/newtec"));

        // Collects every AudioTrack that receives data, so the end of the test can find the tone's
        // track; the listener is static, hence the remove call at the end.
        List<AudioTrack> tracks = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener tone = (track, data, format) -> tracks.add(track);
        ShadowAudioTrack.addAudioDataListener(tone);
        List<InstallationStep> seen = new ArrayList<>();
        // The filter drops a step equal to the last one recorded, so two state events in a row for
        // MODEM_DATA give a single list entry.
        Disposable routes = WizardEvents.INSTANCE.getStateChanges().map(WizardStateChangeEventData::getStep)
                .filter(next -> seen.isEmpty() || seen.get(seen.size() - 1) != next).subscribe(seen::add);
        // The loop stops at the volume step or after 30 rounds, so a wizard that stops advancing
        // fails on the list comparison instead of looping forever.
        for (int i = 0; step() != InstallationStep.INCREASE_VOLUME_MESSAGE && i < 30; i++) {
            // On the azimuth centering message, the back button must be visible.
            if (step() == InstallationStep.CENTER_AZIMUTH_MESSAGE) {
                assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollableMessageBackButton).getVisibility());
            }
            // The ODU screen is confirmed twice: first for the ODU type, then, once confirm is
            // enabled again, for the beam; after that the test waits until a different screen is
            // current.
            if (screen instanceof OduTypeAndBeamSelectionActivity) {
                walk.click(R.id.odu_type_and_beam_selection_confirm_button);
                walk.until(() -> screen(walk).findViewById(R.id.odu_type_and_beam_selection_confirm_button).isEnabled());
                walk.click(R.id.odu_type_and_beam_selection_confirm_button);
                screen = walk.until(() -> !(screen(walk) instanceof OduTypeAndBeamSelectionActivity));
            } else if (screen instanceof ModemDataActivity) {
                // The modem step needs its connect button pressed; ModemSetupTest.connect presses
                // it and waits for the ODU screen.
                screen = ModemSetupTest.connect(walk);
            } else {
                // Message screens that are not AugmentedRealityActivity advance with their OK
                // button; every other screen takes a "Forward" event.
                screen = screen instanceof AugmentedRealityMessageActivity && !(screen instanceof AugmentedRealityActivity)
                        ? walk.click(R.id.scrollableMessageOkButton) : walk.send("Forward");
            }
        }
        // Disposing before the comparison stops later state events from changing the list under
        // the assertion.
        routes.dispose();
        // The exact order of distinct steps from compass calibration up to the volume message.
        assertEquals(Arrays.asList(InstallationStep.AUGMENTED_REALITY_CALIBRATION_1,
                InstallationStep.SITE_SELECTION_AUGMENTED_REALITY, InstallationStep.ANTENNA_INSTALLATION_MESSAGE,
                InstallationStep.MODEM_DATA, InstallationStep.ODU_TYPE_AND_BEAM_SELECTION,
                InstallationStep.MARK_SATELLITE_AUGMENTED_REALITY_MESSAGE, InstallationStep.MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT,
                InstallationStep.MARK_SATELLITE_AUGMENTED_REALITY_LANDSCAPE, InstallationStep.ROUGH_AZIMUTH_POINTING,
                InstallationStep.ROUGH_AZIMUTH_POINTING_2, InstallationStep.ROUGH_AZIMUTH_POINTING_3, InstallationStep.ANTENNA_ORIENTATION,
                InstallationStep.CENTER_AZIMUTH_MESSAGE, InstallationStep.ANTENNA_INCLINATION,
                InstallationStep.LINEAR_POLARIZATION_ANGLE, InstallationStep.LINEAR_POLARIZATION_INCLINOMETER,
                InstallationStep.INCREASE_VOLUME_MESSAGE), seen);
        assertEquals("Increase volume", text(screen, R.id.textViewToolbarTitle));
        // The tone counts as playing once the first collected track is in PLAYSTATE_PLAYING; until
        // retries the check until it holds.
        walk.until(() -> !tracks.isEmpty() && tracks.get(0).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        ShadowAudioTrack.removeAudioDataListener(tone);
    }

    @Test
    public void calibrationStartsTheSensorsAndOkGoesOnToSiteSelection() {
        Walk walk = new Walk();
        // Forward, the orbital confirm and two OK clicks reach compass calibration, here without a
        // GPS fix.
        walk.send("Forward");
        walk.click(R.id.orbital_position_confirm_button);
        walk.click(R.id.scrollableMessageOkButton);
        Activity screen = walk.click(R.id.scrollableMessageOkButton);
        assertEquals(InstallationStep.AUGMENTED_REALITY_CALIBRATION_1, step());
        assertEquals("Compass calibration", text(screen, R.id.textViewToolbarTitle));
        assertTrue(video(screen).endsWith("/raw/calibration"));
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        // until retries the check, so the listeners may register after the click returns.
        walk.until(() -> shadowOf(sensors).getListeners().size() >= 2); // rotation vector and compass accuracy

        // OK on calibration opens the AR screen for site selection.
        assertTrue(walk.click(R.id.scrollableMessageOkButton) instanceof AugmentedRealityActivity);
        assertEquals(InstallationStep.SITE_SELECTION_AUGMENTED_REALITY, step());
    }

    @Test
    public void dishSizePicksTheVideosAndTheTargetElevationIsShown() {
        Walk walk = new Walk();
        Walk.fix(52.37, 4.89);
        walk.send("Forward");
        // The default degrees are cleared and 19.2 is typed; IME_ACTION_DONE then commits the
        // value as the keyboard's Done key would.
        EditText degrees = walk.now().findViewById(R.id.orbital_position_degrees_edittext);
        degrees.setText("");
        Walk.type(degrees, "19.2");
        degrees.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Skip goes straight to antenna installation, passing over the scan and calibration
        // messages.
        Activity screen = walk.click(R.id.orbital_position_skip_button);
        assertEquals("Antenna installation", text(screen, R.id.textViewToolbarTitle));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radioGroupSatelliteDishSelection).getVisibility());
        // Before any dish choice the cm75 video is set; choosing 1m switches it to the m1 video.
        assertTrue(video(screen).endsWith("/raw/cm75_video01"));
        screen.findViewById(R.id.radioButton1m).performClick();
        screen.findViewById(R.id.videoViewPlayer).requestLayout(); // a device's VideoView does so on a new video
        assertTrue(video(screen).endsWith("/raw/m1_video01"));
        // Keeps the first video's prepared listener and builds a MediaPlayer with a 60000 ms media
        // info for its URI, so the listener can be called late by hand.
        MediaPlayer.OnPreparedListener firstVideo = shadowOf((VideoView) screen.findViewById(R.id.videoViewPlayer)).getOnPreparedListener();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(screen)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = MediaPlayer.create(screen, Uri.parse(video(screen)));

        screen = walk.click(R.id.scrollableMessageOkButton);
        firstVideo.onPrepared(player); // the first video gets ready only after its stage has closed
        assertEquals("Rough elevation pointing", text(screen, R.id.textViewToolbarTitle));
        // The message carries the elevation computed for the typed position and the fix, so
        // changing either changes 28.6.
        assertEquals("Set the antenna elevation to 28.6°.", text(screen, R.id.scrollableMessageTextView));
        assertTrue(video(screen).endsWith("/raw/m1_video02"));
        walk.screen().recreate(); // the screen is rebuilt (e.g. back after the process was ended): the stage stays
        screen = walk.now();
        assertEquals("Rough elevation pointing", text(screen, R.id.textViewToolbarTitle));
        assertTrue(walk.click(R.id.scrollableMessageOkButton) instanceof ModemDataActivity);
    }

    /**
     * Reads walk.now() on each call; the lambdas in the loop cannot capture the reassigned local
     * screen, and they must see the current screen anyway.
     */
    private static Activity screen(Walk walk) {
        return walk.now();
    }
}
