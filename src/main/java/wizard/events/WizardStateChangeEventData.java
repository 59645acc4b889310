/*
 * Start-activity event that also reports the wizard's installation step and whether the wizard has
 * finished. The step and activity class are required non-null, the bundle follows the parent's
 * empty-Bundle default, and running is stored as the inverse of finished.
 */
package wizard.events;

import android.os.Bundle;

import app.ui.transition.InstallationStep;

import kotlin.jvm.internal.Intrinsics;

public final class WizardStateChangeEventData extends ActivityLaunchEventData {

    private final boolean finished;

    private final boolean running;

    private final InstallationStep step;

    public WizardStateChangeEventData(Class<?> activityClass, Bundle bundle, InstallationStep state, boolean finished) {
        super(activityClass, bundle);
        Intrinsics.checkParameterIsNotNull(activityClass, "activityClass");
        Intrinsics.checkParameterIsNotNull(state, "state");
        this.step = state;
        this.finished = finished;
        // Set once at construction, so isRunning always equals the negation of isFinished.
        this.running = !finished;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isRunning() {
        return running;
    }

    public final InstallationStep getStep() {
        return step;
    }

}
