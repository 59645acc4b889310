/*
 * Defines four screen rotations and an unknown state, each with an angle in degrees, and maps a
 * compass azimuth to a rotation using 90-degree sectors.
 */
package app.sky;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DisplayRotation {
    /**
     * UNKNOWN carries 360, which lies outside the 0 to 359 range that fromAzimuth accepts.
     */
    UNKNOWN(360),
    PORTRAIT(0),
    REVERSED_PORTRAIT(180),
    LANDSCAPE(90),
    REVERSED_LANDSCAPE(270);
    
    public static final Companion Companion = new Companion(null);
    private final int angle;

    private DisplayRotation(int angle) {
        this.angle = angle;
    }

    public final int getAngle() {
        return this.angle;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final DisplayRotation fromAzimuth(int azimuth) {
            // Sectors are 0–44 and 315–359 for PORTRAIT, 45–134 for LANDSCAPE, 135–224 for
            // REVERSED_PORTRAIT and 225–314 for REVERSED_LANDSCAPE; for example 200 gives
            // REVERSED_PORTRAIT, and negative input or 360 gives UNKNOWN.
            return ((azimuth >= 0 && 44 >= azimuth) || (315 <= azimuth && 359 >= azimuth)) ? DisplayRotation.PORTRAIT : (45 > azimuth || 134 < azimuth) ? (135 > azimuth || 224 < azimuth) ? (225 > azimuth || 314 < azimuth) ? DisplayRotation.UNKNOWN : DisplayRotation.REVERSED_LANDSCAPE : DisplayRotation.REVERSED_PORTRAIT : DisplayRotation.LANDSCAPE;
        }
    }
}
