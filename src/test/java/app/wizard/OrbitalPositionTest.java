/*
 * Checks the orbital position screen: the degrees field's input filter, the east/west switch, what
 * confirm stores as target and preferences, values locked by a launch link, and the skip to Es/N0
 * that repoints from cached choices. Each test builds a Walk, one of them with a launch Uri, and
 * reaches the screen with "Forward". The target helper reads the data source's current target as
 * an OrbitalSkyPosition.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.widget.EditText;
import app.core.DoubleRangeInputFilter;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.FloatKey;
import app.core.IntKey;
import app.core.StringKey;
import app.sky.coord.Hemisphere;
import app.sky.tracking.OrbitalSkyPosition;
import app.store.ops.InstallationStoreKt;
import app.ui.transition.InstallationStep;
import com.raldevex.atarspacekit.ui.view.ATARSwitch;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AntennaInstallationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OrbitalPositionActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.StormProofTestActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 4 and 5: the orbital position step and the quick re-point from it. */
@RunWith(RobolectricTestRunner.class)
public class OrbitalPositionTest {

    private static OrbitalSkyPosition target() {
        // The cast throws ClassCastException if the current target is of another type.
        return (OrbitalSkyPosition) App.instance.getDataSource().getCurrentTarget();
    }

    @Test
    public void degreesOutOfRangeAreRefusedAndConfirmStoresThePosition() {
        Walk walk = new Walk();
        assertTrue(walk.send("Forward") instanceof OrbitalPositionActivity);
        EditText degrees = walk.now().findViewById(R.id.orbital_position_degrees_edittext);

        degrees.setText("");
        // Walk.type returns the field's text after typing; the filter drops any character that
        // would leave the range, so "200" ends as "20".
        assertEquals("20", Walk.type(degrees, "200")); // the last 0 would make 200°: refused
        degrees.setText("");
        assertEquals("19.2", Walk.type(degrees, "19.2"));
        ATARSwitch direction = walk.now().findViewById(R.id.orbital_position_direction_switch);
        // The right child of the switch selects west.
        direction.getRightChild().performClick();

        walk.click(R.id.orbital_position_confirm_button);
        // Confirm moves to the scan sky message and stores the position both as the target and as
        // cached preferences, with the hemisphere written "west".
        assertEquals(InstallationStep.SCAN_SKY_MESSAGE, App.instance.getWizardManager().getStep());
        assertEquals(19.2, target().getAngle(), 1e-4);
        assertEquals(Hemisphere.WEST, target().getHemisphere());
        assertEquals(19.2f, AppPreferences.getFloat(FloatKey.CACHED_ORBITAL_POSITION_DEGREES), 1e-4);
        assertEquals("west", AppPreferences.getString(StringKey.CACHED_ORBITAL_POSITION_HEMISPHERE));

        // A range that starts above single digits still takes its values digit by digit.
        degrees.setFilters(new InputFilter[] {new DoubleRangeInputFilter(10.0d, 90.0d)});
        degrees.setText("");
        // With the range 10 to 90, the lone "4" is below 10 but still accepted, so "45" can be
        // reached.
        assertEquals("45", Walk.type(degrees, "45"));
    }

    @Test
    public void masterAppValuesAreLockedAndSkipJumpsToAntennaInstallation() {
        // The Uri gives 13 degrees east and a return link; these values fill the field and lock
        // both the field and the switch.
        Walk walk = new Walk(Uri.parse("ntc-pnp://install?OrbitalDegrees=13&Hemisphere=east&ReturnAppURL=master%3A%2F%2Fback"));
        Walk.fix(52.37, 4.89);
        walk.send("Forward");
        EditText degrees = walk.now().findViewById(R.id.orbital_position_degrees_edittext);
        // The value is shown as a double, so 13 appears as "13.0".
        assertEquals("13.0", degrees.getText().toString());
        assertFalse(degrees.isEnabled());
        ATARSwitch direction = walk.now().findViewById(R.id.orbital_position_direction_switch);
        assertFalse(direction.getLeftChild().isEnabled() || direction.getRightChild().isEnabled());
        assertEquals(13.0, target().getAngle(), 1e-9);

        // Skip leaves out the scan and calibration steps and opens antenna installation.
        assertTrue(walk.click(R.id.orbital_position_skip_button) instanceof AntennaInstallationActivity);
        assertEquals(InstallationStep.ANTENNA_INSTALLATION_MESSAGE, App.instance.getWizardManager().getStep());
    }

    @Test
    public void skipToEsN0RepointsWithTheCachedChoicesAndOpensTheStormProofTest() {
        // These preferences mark a pointing installation as started with ODU 2, beam 3, carrier 1
        // and offset 22, as a confirmed beam choice leaves them.
        AppPreferences.setBoolean(BooleanKey.DID_START_POINTING_INSTALLATION, true);
        AppPreferences.setInt(IntKey.CACHED_ODU_TYPE_ID, 2);
        AppPreferences.setInt(IntKey.CACHED_CARRIER_BEAM_ID, 3);
        AppPreferences.setInt(IntKey.CACHED_POINTING_CARRIER_ID, 1);
        AppPreferences.setFloat(FloatKey.CACHED_REAR_PANEL_INCLINE_OFFSET, 22f);
        // Sets a connected Wi-Fi network as the active one before the screen opens; the test then
        // expects the skip-to-Es/N0 button to be enabled.
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Walk walk = new Walk();
        walk.send("Forward");
        assertTrue(walk.now().findViewById(R.id.orbital_position_skip_to_esn0_button).isEnabled());

        walk.click(R.id.orbital_position_skip_to_esn0_button);
        // The repoint finishes later, so the test waits for the storm-proof screen.
        walk.until(() -> walk.now() instanceof StormProofTestActivity);
        assertEquals(InstallationStep.STORM_PROOF_TEST, App.instance.getWizardManager().getStep());
        // The repoint stores a new installation under the data source's start time and reads the
        // demo network name again.
        Long start = App.instance.getDataSource().getInstallationStartTime();
        assertNotNull(InstallationStoreKt.getInstallation(RealmProvider.openRealm(), start));
        assertEquals("Demo Network", App.instance.getDataSource().getNetworkName());
    }
}
