package wizard.events;

import android.os.Bundle;

import app.ui.transition.WizardStep;

import kotlin.jvm.internal.Intrinsics;

public final class WizardStateChangeEventData extends ActivityLaunchEventData {

    private final boolean finished;

    private final boolean running;

    private final WizardStep step;

    /**
     * The activity class is checked again after super has already checked it.
     */
    public WizardStateChangeEventData(Class<?> activityClass, Bundle bundle, WizardStep state, boolean finished) {
        super(activityClass, bundle);
        Intrinsics.checkParameterIsNotNull(activityClass, "activityClass");
        Intrinsics.c(state, "state");
        this.step = state;
        this.finished = finished;
        // running is always the opposite of finished; they are never both true.
        this.running = !finished;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isRunning() {
        return running;
    }

    public final WizardStep getStep() {
        return step;
    }

}
