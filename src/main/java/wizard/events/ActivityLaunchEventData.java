/*
 * Carries the activity class to start and its extras bundle as a start-activity event; the class
 * must be non-null, and a null bundle becomes an empty Bundle, so getBundle never returns null.
 */
package wizard.events;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public class ActivityLaunchEventData extends StartActivityEventData {

    private final Class<?> activityClass;

    private final Bundle bundle;

    public ActivityLaunchEventData(Class<?> activityClass, Bundle bundle) {
        super();
        Intrinsics.checkParameterIsNotNull(activityClass, "activityClass");
        this.activityClass = activityClass;
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public final Class<?> getActivityClass() {
        return activityClass;
    }

    public final Bundle getBundle() {
        return bundle;
    }

}
