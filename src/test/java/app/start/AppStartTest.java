/*
 * Boots the app as declared in the manifest and checks that the launcher intent resolves to
 * InitialActivity, which opens with a "Start" button and the info message.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program starts: the manifest's App, then the launcher activity with its start screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheStartScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolution goes through the manifest's launcher intent filter, so moving it to another
        // activity fails here before any screen is built.
        assertEquals(InitialActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name);

        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class, launch).setup().get();

        TextView start = activity.findViewById(R.id.initialStartButton);
        assertEquals("Start", start.getText().toString());
        TextView message = activity.findViewById(R.id.infoMessageTextView);
        // The message is compared with its string resource, so changing the text in resources does
        // not break the test.
        assertEquals(activity.getString(R.string.info_view_message), message.getText().toString());
    }
}
