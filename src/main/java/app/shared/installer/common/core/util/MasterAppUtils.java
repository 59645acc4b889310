package app.shared.installer.common.core.util;

import app.core.NumberFormatter;

/**
 * Whether the app was launched by the master app.
 */
public final class MasterAppUtils {

    private MasterAppUtils() {
    }

    public static boolean isMasterAppPresent() {
        // Reads only the stored return URL; it does not check whether the master app is installed.
        return NumberFormatter.isStartedFromMasterApp();
    }
}
