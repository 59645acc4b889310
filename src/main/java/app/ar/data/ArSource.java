/*
 * Declares a source that adds a current sky target to orientation data, with a nested helper
 * returning fixed minimum and maximum range values.
 */
package app.ar.data;

import app.sky.OrientationSource;
import app.sky.tracking.SkyPositionCalculator;

public interface ArSource extends OrientationSource {
    SkyPositionCalculator getCurrentTarget();

    // Default range values used by implementations.
    public static final class ArDefaults {
        public static float getDefaultMinRange(ArSource source) {
            return 3.0F;
        }

        public static float getDefaultMaxRange(ArSource source) {
            return 30.0F;
        }
    }
}
