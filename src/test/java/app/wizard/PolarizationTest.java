/*
 * Walks the demo wizard from the antenna inclination into its polarization branch, using a shared
 * WizardRun that is closed after each test. For a linear carrier, the first test checks the
 * computed feed angle, the protractor and diagram images, and the needle colour as the phone is
 * tilted. For circular carriers, the second test sets the ODU description and Rx/Tx types before
 * pressing Next, then checks the setup message and that confirming moves on.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import app.core.AppPreferences;
import app.core.StringKey;
import app.ui.transition.InstallationStep;
import app.ui.transition.WizardManager;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.PolarizationAngleDiagramType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationInclinometerDisplayType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 14 and 15: the feed angle for a linear ODU, the polarization check for a circular one. */
@RunWith(RobolectricTestRunner.class)
public class PolarizationTest {

    /**
     * A fresh WizardRun for each test; its constructor switches on demo mode and gives the phone
     * sensors and Wi-Fi.
     */
    private final WizardRun run = new WizardRun();

    /**
     * Closes the opened screens and the app's bus subscriptions, so a later test's wizard does not
     * react to this one's events.
     */
    @After
    public void end() {
        run.close();
    }

    /**
     * Leaves the antenna orientation, acknowledges the message that follows, and ends on the
     * antenna inclination screen; both tests continue from there.
     */
    private void toInclination() {
        run.toAntennaOrientation();
        run.click(R.id.antennaOrientationNextButton);
        run.follow();
        run.send("ScrollableMessageOkButtonUri");
        run.follow();
    }

    @Test
    public void feedAngleFromPositionAndSatelliteAndTheProtractorTurnsGreen() {
        toInclination();
        run.click(R.id.inclinationNextButton);
        run.follow();

        // Demo ODU: feed reads 0 at horizontal, clockwise, single offset; beam skew 0. From 51.15 N
        // 4.19 E the skew to 13 E is atan2(sin(4.19 - 13), tan(51.15)) = -7.03 degrees.
        WizardManager wizard = App.instance.getWizardManager();
        // getElevation is what the wizard exposes as the feed angle here, checked to 0.01 against
        // the skew worked out in the comment above.
        assertEquals(-7.03, wizard.getElevation(), 0.01);
        assertEquals(PolarizationInclinometerDisplayType.SIX, wizard.getInclinometerDisplayType());
        assertEquals(PolarizationAngleDiagramType.B1, wizard.getAngleDiagramType());

        run.click(R.id.polarizationAngleNextButton);
        assertEquals(InstallationStep.LINEAR_POLARIZATION_INCLINOMETER, run.step());
        // The label rounds the -7.03 feed angle to one decimal place.
        assertEquals("-7.0°", run.text(R.id.polarizationInclinometerAngleLabel));
        assertEquals("-90", run.text(R.id.protractorMiddleAngleLabel));
        assertEquals("0", run.text(R.id.protractorRightAngleLabel));
        assertEquals(R.drawable.protractor_90_right, resId(run.screen.findViewById(R.id.protractorImageView)));
        // The diagram is found as the last child of the protractor image's parent, not by id.
        ViewGroup protractor = (ViewGroup) run.screen.findViewById(R.id.protractorImageView).getParent();
        ImageView diagram = (ImageView) protractor.getChildAt(protractor.getChildCount() - 1);
        assertEquals(R.drawable.antenna_diagram_b1, resId(diagram));

        View needle = run.screen.findViewById(R.id.currentInclinationNeedle);
        // At 60° the needle is off the target and must take the incorrect colour.
        run.tilt(60);
        assertEquals(color(R.color.incorrect_inclination_color), ((ColorDrawable) needle.getBackground()).getColor());
        // 90 - 7.03 = 82.97°, the tilt at which the needle matches the feed angle and turns to the
        // correct colour.
        run.tilt(90 - 7.03);
        assertEquals(color(R.color.correct_inclination_color), ((ColorDrawable) needle.getBackground()).getColor());
        run.click(R.id.inclinationNextButton);
        run.follow();
        assertEquals(InstallationStep.INCREASE_VOLUME_MESSAGE, run.step());
    }

    @Test
    public void circularOduIsCheckedAgainstTheModemsOduInformation() {
        toInclination();
        // A beam with circular carriers, served by an ILB2220 outdoor unit.
        AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, "ANT2220 98cm Ka-band with ILB2220");
        // The polarization types are set after the inclination screen is reached, so the Next
        // press below reads them.
        DataSource data = App.instance.getDataSource();
        data.setRxPolarizationType(PolarizationType.RIGHT_CIRCULAR);
        data.setTxPolarizationType(PolarizationType.LEFT_CIRCULAR);

        run.click(R.id.inclinationNextButton);
        run.follow();
        assertEquals(InstallationStep.CIRCULAR_POLARIZATION_SETUP, run.step());
        // The message names the transmit side from the Tx type set above (left) and the receive
        // side from the Rx type (right).
        assertEquals("Transmit: Left, receive: Right", run.text(R.id.circular_polarization_message_textview));

        // The demo modem's ODU information reports a linear ILNB, so nothing is compared and the
        // wizard goes on.
        run.click(R.id.circular_polarization_confirm_button);
        run.follow();
        assertEquals(InstallationStep.INCREASE_VOLUME_MESSAGE, run.step());
    }

    /**
     * Robolectric's shadow drawable records the resource it was inflated from, which is compared
     * with the expected drawable id.
     */
    private int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private int color(int id) {
        return ContextCompat.getColor(run.app, id);
    }
}
