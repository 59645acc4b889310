/*
 * Holds an immutable observer position: latitude, longitude and altitude as given, plus the
 * latitude in radians, computed once so callers needing radians don't repeat the conversion.
 */
package app.sky;

public final class GeoLocation {
    private final double altitude;
    private final double latitude;
    /**
     * Set only in the constructor from the final latitude, so the two values always agree.
     */
    private final double latitudeRadians;
    private final double longitude;

    public GeoLocation(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.latitudeRadians = Math.toRadians(this.latitude);
        Math.toRadians(this.longitude);
    }

    public final double getAltitude() {
        return this.altitude;
    }

    public final double getLatitudeRadians() {
        return this.latitudeRadians;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }
}
