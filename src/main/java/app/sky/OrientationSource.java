/*
 * Contract that supplies the current orientation, heading and observer location together.
 */
package app.sky;

public interface OrientationSource {
    Orientation getOrientation();

    double getHeading();

    GeoLocation getLocation();
}
