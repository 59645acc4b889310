/*
 * Represents a named point in the sky, built either from a Cartesian vector labelled SEZ or from
 * elevation, azimuth and radius that are first projected into such a vector. The constructor
 * derives azimuth and elevation in radians, rotates the vector by a quarter turn, and stores a
 * float copy of it with 1.0f appended.
 */
package app.sky.coord;

import app.sky.util.CoordinateProjection;
import app.sky.util.LinearAlgebra;
import app.sky.util.NumberUtils;
import app.sky.util.VectorMath;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SkyPoint {
    private final double azimuth;
    private final double elevation;
    private final String name;
    private final float[] rotationMatrix;
    private final double[] rotationVector;

    // Kotlin default-argument constructor: bit 8 of mask selects an empty name
    public SkyPoint(double elevation, double azimuth, double radius, String name, int mask, DefaultConstructorMarker marker) {
        this(elevation, azimuth, radius, (mask & 8) != 0 ? "" : name);
    }

    public SkyPoint(double elevation, double azimuth, double radius, String name) {
        this(CoordinateProjection.sphericalToVector(azimuth, elevation, radius), name);
    }

    public SkyPoint(double[] cartesianSEZ, String name) {
        Intrinsics.checkParameterIsNotNull(cartesianSEZ, "cartesianSEZ");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // atan2(y, -x) measures the angle from the negated x axis, and VectorMath.normalizeAngle
        // then adjusts the raw result.
        this.azimuth = VectorMath.normalizeAngle(Math.atan2(LinearAlgebra.vectorY(cartesianSEZ), -LinearAlgebra.vectorX(cartesianSEZ)));
        // Elevation is asin(z / magnitude); for example the vector (0, 0, r) gives asin(1), which
        // is PI / 2, straight up.
        this.elevation = Math.asin(LinearAlgebra.vectorZ(cartesianSEZ) / VectorMath.magnitude(cartesianSEZ));
        // The vector is multiplied by a matrix built from a quarter turn of PI / 2 radians.
        this.rotationVector = LinearAlgebra.timesMatrix(cartesianSEZ, LinearAlgebra.rotationMatrix3D(Math.PI / 2));
        // The rotated vector is narrowed to floats and gets 1.0f added as its last component.
        this.rotationMatrix = CoordinateProjection.appendFloat(NumberUtils.toFloatArray(this.rotationVector), 1.0f);
        this.name = name;
    }

    public final double getAzimuth() {
        return this.azimuth;
    }

    public final double getElevationDegrees() {
        // Elevation is stored in radians and converted here, so PI / 2 returns 90.0; getAzimuth,
        // by contrast, returns radians unconverted.
        return Math.toDegrees(this.elevation);
    }

    public final double getElevation() {
        return this.elevation;
    }

    public final float[] getRotationMatrix() {
        return this.rotationMatrix;
    }

    public final String getName() {
        return this.name;
    }
}
