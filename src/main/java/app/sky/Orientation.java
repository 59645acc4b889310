/*
 * Wraps device orientation data: a float vector whose first three entries are read as radians and
 * returned in degrees as azimuth, pitch and roll, and a 16-element rotation matrix returned as is.
 */
package app.sky;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Orientation {
    private final float[] orientationVector;
    private final float[] rotationMatrix;

    public Orientation() {
        // Mask 7 sets bits 1, 2 and 4, so all three arrays are freshly allocated: 4 floats for the
        // vector and 16 for each matrix.
        this(null, null, null, 7, null);
    }

    public Orientation(float[] orientationVector, float[] remappedRotationMatrix, float[] rotationMatrix) {
        Intrinsics.checkParameterIsNotNull(orientationVector, "orientationVector");
        Intrinsics.checkParameterIsNotNull(remappedRotationMatrix, "remappedRotationMatrix");
        Intrinsics.checkParameterIsNotNull(rotationMatrix, "rotationMatrix");
        // The arrays are stored by reference, so whoever holds them can update them in place and
        // the accessors see the new values.
        this.orientationVector = orientationVector;
        this.rotationMatrix = rotationMatrix;
    }

    // Kotlin default-argument constructor: a set bit in mask selects a fresh array for that parameter
    public Orientation(float[] orientationVector, float[] remappedRotationMatrix, float[] rotationMatrix, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new float[4] : orientationVector, (mask & 2) != 0 ? new float[16] : remappedRotationMatrix, (mask & 4) != 0 ? new float[16] : rotationMatrix);
    }

    private final float radiansToDegrees(float radians) {
        return (float) Math.toDegrees(radians);
    }

    /**
     * Index 0 is azimuth, 1 pitch and 2 roll; for example 1.5708 radians comes back as about 90.0
     * degrees.
     */
    public final float azimuth() {
        return radiansToDegrees(this.orientationVector[0]);
    }

    public final float pitch() {
        return radiansToDegrees(this.orientationVector[1]);
    }

    public final float roll() {
        return radiansToDegrees(this.orientationVector[2]);
    }

    public final float[] getRotationMatrix() {
        return this.rotationMatrix;
    }
}
