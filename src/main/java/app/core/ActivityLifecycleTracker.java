package app.core;

import android.app.Activity;
import android.app.Application;

import platform.modules.installer.core.wizard.util.ActivityLifecycleAdapter;

/**
 * Keeps track of whether the app is running in the background or foreground.
 *
 */

public abstract class ActivityLifecycleTracker {

    private int startedCount = 0;

    /**
     * Registers callback which track the activity lifecycle to detect if app is running in background.
     */
    public void watch(final Application applicationContext) {
        // Counts started activities across the whole app; moving from one activity to another
        // starts the new one before stopping the old, so the count does not drop to zero.
        applicationContext.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1) onForeground();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative if a stop arrives without a
                // matching start.
                if (startedCount > 0) startedCount--;
                if (startedCount == 0) onBackground();
            }
        });
    }

    protected abstract void onForeground();
    protected abstract void onBackground();

}
