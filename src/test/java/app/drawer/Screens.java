package app.drawer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import wizard.events.WizardEvents;

/** Runs the app's screens as Android stacks them and clicks through the drawer as a person does. */
final class Screens {

    /**
     * The head of the deque is the current screen; push, pop and peek all work on the head.
     */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on Rx io threads ends there). */
    static void await(BooleanSupplier condition) {
        // Ten-second deadline, so a condition that never holds fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the looper clock by 50 ms runs delayed posts. The real 20 ms sleep gives
            // the io threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the app with GPS on and a fix (InitialActivity by the intent, e.g. a master app's deep
     * link), moves the wizard to the step (as the orbital-position Skip buttons do) and follows
     * the app's navigation to the step's screen.
     */
    static Activity open(InstallationStep step, Intent launch) {
        stack.clear();
        // Location permission, GPS on and a fix stamped with the current time let the start
        // screen's checks pass.
        shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.85);
        fix.setLongitude(4.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        start(launch.setClass(App.instance, InitialActivity.class));
        // The step is pushed on the app-wide subject. Idling lets the start screen route to the
        // step's screen, which next() then starts.
        WizardEvents.INSTANCE.getStepChanges().onNext(step);
        idle();
        return next();
    }

    static Activity open(InstallationStep step) {
        return open(step, new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the activity the app asked for last, above the current one (which pauses and stops). */
    static Activity next() {
        Intent intent = shadowOf(App.instance).getNextStartedActivity();
        assertNotNull(intent);
        return start(intent);
    }

    static Activity start(Intent intent) {
        if (!stack.isEmpty()) {
            // The screen below is paused and stopped but stays on the stack, as under a newly
            // started activity.
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(classOf(intent), intent).setup());
        idle();
        return stack.peek().get();
    }

    static ActivityController<? extends Activity> current() {
        return stack.peek();
    }

    /** The current activity ends (back / finish); the one below comes back. */
    static Activity back() {
        stack.pop().pause().stop().destroy();
        // The screen below restarts and resumes, as after back.
        stack.peek().restart().resume();
        idle();
        return stack.peek().get();
    }

    /**
     * Ends the test's screens and the wizard so none of them keeps listening to the app-wide
     * events in the next test (the event subjects are static, Robolectric keeps them).
     */
    static void close() {
        if (!stack.isEmpty()) {
            // Only the top screen was resumed; the ones below were already stopped, so destroying
            // them is enough.
            stack.pop().pause().stop().destroy();
        }
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
        // Closing the wizard and modem client ends their subscriptions to the static subjects.
        App.instance.getWizardManager().close();
        App.instance.getModemClient().close();
    }

    /** Opens the drawer and clicks the entry with this label. */
    static void menu(Activity screen, int label) {
        ((DrawerLayout) screen.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
        RecyclerView list = screen.findViewById(R.id.drawerRecyclerView);
        // Entries off screen have no views. Each position is scrolled into view and the list laid
        // out again before its children are searched.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                // Entries are matched by their shown text, so the label must match in the current
                // language.
                if (((TextView) item).getText().toString().equals(screen.getString(label))) {
                    item.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no drawer entry " + screen.getString(label));
    }

    /** Drawer gear → Settings → demo switch on → back to the screen. */
    static Activity demoOn(Activity screen) {
        ((DrawerLayout) screen.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
        screen.findViewById(R.id.imageViewSettings).performClick();
        next().findViewById(R.id.settings_demo_mode_switch).performClick();
        return back();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name a component; the activity class is loaded by that name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
