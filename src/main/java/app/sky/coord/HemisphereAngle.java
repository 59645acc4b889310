/*
 * Pairs an unsigned angle with its hemisphere and precomputes the signed angle through
 * CoordinateProjection.applyHemisphere; because all fields are final, the three values stay
 * consistent.
 */
package app.sky.coord;

import app.sky.util.CoordinateProjection;
import kotlin.jvm.internal.Intrinsics;

public final class HemisphereAngle {
    private final double angle;
    private final Hemisphere hemisphere;
    private final double signedAngle;

    public HemisphereAngle(double angle, Hemisphere hemisphere) {
        // The error message names the parameter hemisphereType.
        Intrinsics.checkParameterIsNotNull(hemisphere, "hemisphereType");
        this.angle = angle;
        this.hemisphere = hemisphere;
        this.signedAngle = CoordinateProjection.applyHemisphere(angle, hemisphere);
    }

    public final Hemisphere getHemisphere() {
        return this.hemisphere;
    }

    public final double getAngle() {
        return this.angle;
    }

    public final double getSignedAngle() {
        return this.signedAngle;
    }
}
