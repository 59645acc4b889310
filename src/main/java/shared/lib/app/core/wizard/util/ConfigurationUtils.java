package shared.lib.app.core.wizard.util;

import android.app.Activity;

import app.core.ThemeApplier;

/**
 * Applies the app language to an activity.
 */
public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    /**
     * All the work is done by ThemeApplier.apply; this method adds nothing.
     */
    public static void apply(Activity activity) {
        ThemeApplier.apply(activity);
    }
}
