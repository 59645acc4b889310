/*
 * Walks the wizard through a WizardRun to the antenna-orientation and inclination steps and checks
 * their screens. One test flips the side switch to left and checks the mirrored pictures, the side
 * stored in the wizard manager and its use in a later title. The other tilts the phone and checks
 * the target and current angle labels and the needle colour. Each test closes its run afterwards.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import app.atar.fragment.InclinometerFragment;
import com.raldevex.atarspacekit.ui.view.ATARInclinometerView;
import app.ui.transition.InstallationStep;
import com.raldevex.atarspacekit.ui.view.ATARSwitch;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 12 and 13: which side the feed arm is on, and the elevation set with the phone. */
@RunWith(RobolectricTestRunner.class)
public class AlignmentTest {

    private final WizardRun run = new WizardRun();

    @After
    public void end() {
        run.close();
    }

    @Test
    public void leftSwitchMirrorsThePicturesAndTheSideIsUsedLater() {
        run.toAntennaOrientation();
        ImageView small = run.screen.findViewById(R.id.smallAntennaImageView);
        ImageView big = run.screen.findViewById(R.id.bigAntennaImageView);
        // Half the screen width splits left from right: before the switch the small picture starts
        // right of it, and afterwards it lies wholly left of it.
        int middle = App.instance.screenWidth / 2;
        assertTrue(small.getX() > middle);
        // The current bitmap is kept so the assertion below can require a different bitmap object
        // after the switch.
        Object picture = ((BitmapDrawable) big.getDrawable()).getBitmap();

        ((ATARSwitch) run.screen.findViewById(R.id.antennaOrientationSwitch)).getLeftChild().performClick();

        assertEquals(ATARSwitch.SwitchState.LEFT, App.instance.getWizardManager().getSide());
        assertTrue(small.getX() + small.getWidth() < middle);
        assertNotSame(picture, ((BitmapDrawable) big.getDrawable()).getBitmap());
        run.click(R.id.antennaOrientationNextButton);
        run.follow();
        // The side chosen here appears in the next step's title.
        assertEquals("Center azimuth (left)", run.text(R.id.textViewToolbarTitle));
    }

    @Test
    public void needleFollowsThePhoneAndTurnsGreenAtSatelliteElevationPlusOffset() {
        run.toAntennaOrientation();
        run.click(R.id.antennaOrientationNextButton);
        run.follow();
        run.send("ScrollableMessageOkButtonUri");
        run.follow();
        // 51.15 N 4.19 E looking at 13 E: elevation 30.83 degrees; the ODU's rear panel adds 22.0.
        assertEquals("52.8", run.text(R.id.antennaInclinationTargetAngleLabel));
        View needle = run.screen.findViewById(R.id.currentInclinationNeedle);

        run.tilt(-20);
        // The current angle reads 90 plus the tilt: -20 gives 70.0, which is too far from the
        // target, so the needle has the incorrect colour.
        assertEquals("70.0", run.text(R.id.antennaInclinationCurrentAngleLabel));
        assertEquals(color(R.color.incorrect_inclination_color), ((ColorDrawable) needle.getBackground()).getColor());
        // Tilting by 52.83 - 90 = -37.17 gives a reading of 52.83, matching the 52.8 target, so
        // the needle turns to the correct colour.
        run.tilt(52.83 - 90);
        assertEquals(color(R.color.correct_inclination_color), ((ColorDrawable) needle.getBackground()).getColor());

        run.click(R.id.inclinationNextButton);
        run.follow();
        assertEquals(InstallationStep.LINEAR_POLARIZATION_ANGLE, run.step());

        // The plain inclinometer builds its own panel.
        InclinometerFragment plain = new InclinometerFragment();
        ((FragmentActivity) run.screen).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, plain).commitNow();
        // commitNow attaches the bare fragment synchronously; idling then runs its start-up before
        // its view is checked.
        WizardRun.idle();
        assertTrue(plain.requireView() instanceof ATARInclinometerView);
    }

    private int color(int id) {
        return ContextCompat.getColor(run.app, id);
    }
}
