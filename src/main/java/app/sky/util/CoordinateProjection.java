/*
 * Maps sky positions to pixels and turns a longitude into a horizontal SkyPoint for an observer.
 * projectToDevice maps azimuth and elevation linearly around the device heading and pitch, while
 * projectToScreen runs a point's rotation matrix through a projection-camera matrix. toHorizontal
 * combines computeAltitude and computeAzimuth, both driven by observer latitude and longitude
 * difference.
 */
package app.sky.util;

import app.sky.GeoLocation;
import app.sky.Orientation;
import app.sky.coord.Hemisphere;
import app.sky.coord.SkyPoint;

import java.util.Arrays;

public final class CoordinateProjection {
    /**
     * Degrees to pixels with the left edge at center - fov/2. Example with center 10, fov 60,
     * width 600, point 350: diff is -340, so 360 is subtracted, giving (350 + 20 - 360) / 60 * 600
     * = 100.
     */
    private static final int projectX(double point, double center, double fov, int deviceDim) {
        double diff = center - point;
        // shift by a full turn when the point lies across the 0/360 seam
        return (int) Math.rint((point - (center - fov / 2.0) + (diff > 180 ? 360 : (diff < -180 ? -360 : 0))) / fov * deviceDim);
    }

    /**
     * Returns a new array one longer with element at the end; the input array is left as it is.
     */
    public static final float[] appendFloat(float[] array, float element) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(array, "$this$concat");
        float[] copy = Arrays.copyOf(array, array.length + 1);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(copy, "java.util.Arrays.copyOf(this, newSize)");
        copy[array.length] = element;
        return copy;
    }

    /**
     * Same mapping, subtracted from the height because pixel y grows downward: center 0, fov 40,
     * height 400, point 10 gives 400 - 30 / 40 * 400 = 100.
     */
    private static final int projectY(double point, double center, double fov, int deviceDim) {
        double dim = deviceDim;
        return (int) Math.rint(dim - (point - (center - fov / 2.0)) / fov * dim);
    }

    /**
     * azimuth and elevation are in radians; the x term is negated, which mirrors that axis against
     * the usual spherical formula.
     */
    public static final double[] sphericalToVector(double azimuth, double elevation, double radius) {
        double[] vector = new double[]{-Math.cos(elevation) * Math.cos(azimuth), Math.cos(elevation) * Math.sin(azimuth), Math.sin(elevation)};
        LinearAlgebra.vectorOf(vector);
        return LinearAlgebra.scaleVector(radius, vector);
    }

    /**
     * The horizontal center is heading plus orientationOffset passed through VectorMath.wrap with
     * bounds 0 and 360, the vertical center is the negated pitch, and target angles go from
     * radians to degrees. Returns [x, y] as whole pixel values.
     */
    public static final float[] projectToDevice(SkyPoint targetHzCoords, double horizontalFov, double verticalFov, Orientation deviceDirection, double orientationOffset, int deviceWidth, int deviceHeight) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(targetHzCoords, "targetHzCoords");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(deviceDirection, "deviceDirection");
        double hzAzimuthInDegrees = VectorMath.wrap(deviceDirection.azimuth() + orientationOffset, 0.0D, 360.0F);
        double verticalOffset = -1.0D * deviceDirection.pitch();
        return new float[]{(float) projectX(Math.toDegrees(targetHzCoords.getAzimuth()), hzAzimuthInDegrees, horizontalFov, deviceWidth), (float) projectY(Math.toDegrees(targetHzCoords.getElevation()), verticalOffset, verticalFov, deviceHeight)};
    }

    public static final float[] projectToScreen(SkyPoint hzCoords, float[] projCamTransform, int deviceWidth, int deviceHeight) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(hzCoords, "hzCoords");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(projCamTransform, "projCamTransform");
        float[] transform = MatrixUtils.times(projCamTransform, hzCoords.getRotationMatrix());
        // Adding 1 to x/w and halving maps -1..1 to 0..1, so x/w of 0 lands at width/2; y is
        // flipped so that +1 becomes the top row.
        float x = ((MatrixUtils.getX(transform) / MatrixUtils.getW(transform) + 1.0F) * 0.5F) * deviceWidth;
        float y = ((1 - (MatrixUtils.getY(transform) / MatrixUtils.getW(transform) + 1.0F) * 0.5F)) * deviceHeight;
        float[] point = new float[]{x, y, MatrixUtils.getZ(transform)};
        // points behind the camera are pinned far off screen
        if (MatrixUtils.getZ(point) < 0) {
            // The pin goes to the side opposite the coordinate's sign: a positive x becomes
            // -10000. Only x and y are returned.
            float pinX = MatrixUtils.getX(point) > 0 ? -10000.0F : 10000.0F;
            float pinY = MatrixUtils.getY(point) > 0 ? -10000.0F : 10000.0F;
            point = new float[]{pinX, pinY};
        } else {
            point = new float[]{MatrixUtils.getX(point), MatrixUtils.getY(point)};
        }

        return point;
    }

    public static final double applyHemisphere(double longitude, Hemisphere hemisphereType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(hemisphereType, "hemisphereType");
        // WEST negates, so 20 becomes -20; any other hemisphere keeps the sign.
        return longitude * (hemisphereType == Hemisphere.WEST ? -1 : 1);
    }

    /**
     * Longitudes are in degrees, latitude in radians. Result is atan(tan(Δlon) / sin(lat)) plus 0
     * for southern latitudes or π otherwise, then VectorMath.normalizeAngle. At latitude 0 a
     * non-zero tangent gives ±Infinity and atan returns ±π/2, while Δlon of 0 gives NaN.
     */
    private static final double computeAzimuth(double lon, GeoLocation observerLocation) {
        double term = 0.0D;
        if (observerLocation.getLatitudeRadians() < term) {
            double observerGeo = observerLocation.getLongitude() - lon;
            return VectorMath.normalizeAngle(Math.atan(Math.tan(Math.toRadians(observerGeo)) / Math.sin(observerLocation.getLatitudeRadians())) + term);
        } else {
            double observerGeo = observerLocation.getLongitude() - lon;
            term = Math.PI;
            return VectorMath.normalizeAngle(Math.atan(Math.tan(Math.toRadians(observerGeo)) / Math.sin(observerLocation.getLatitudeRadians())) + term);
        }
    }

    private static final double computeAltitude(double lon, GeoLocation observerLocation) {
        double observerGeo = observerLocation.getLongitude() - lon;
        // xiArg is 1 only when both the longitude difference and the latitude are 0; then the
        // square root is 0 and atan gets +Infinity, giving π/2.
        double xiArg = Math.cos(Math.toRadians(observerGeo)) * Math.cos(observerLocation.getLatitudeRadians());
        return Math.atan((xiArg * 6.6107292772168424D - 1) / (Math.sqrt(1 - VectorMath.square(xiArg)) * 6.6107292772168424D));
    }

    public static final SkyPoint toHorizontal(double lon, GeoLocation observerLocation) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(observerLocation, "observerLocation");
        // Altitude comes first, then azimuth, then the fixed value 35780.0; both angles are in
        // radians.
        return new SkyPoint(computeAltitude(lon, observerLocation), computeAzimuth(lon, observerLocation), 35780.0, null, 8, null);
    }
}
