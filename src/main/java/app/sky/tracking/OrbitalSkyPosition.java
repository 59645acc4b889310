/*
 * Computes where a target defined by a fixed angle and hemisphere appears in the observer's sky,
 * passing the signed angle and the device location to CoordinateProjection.toHorizontal.
 * Construction builds a description such as "13.0 W" and installs a change detector as the base
 * class's position filter, so a position is recomputed only when the orbital position object
 * changes or the observer moves. Each setter swaps in a new HemisphereAngle and refreshes the
 * description, which the detector then sees as a change on its next call.
 */
package app.sky.tracking;

import app.sky.GeoLocation;
import app.sky.coord.Hemisphere;
import app.sky.coord.HemisphereAngle;
import app.sky.coord.SkyPoint;
import app.sky.util.CoordinateProjection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public final class OrbitalSkyPosition extends SkyPositionCalculator {
    private HemisphereAngle orbitalPosition;

    public OrbitalSkyPosition(double angle, Hemisphere hemisphere) {
        this(new HemisphereAngle(angle, hemisphere));
    }

    public OrbitalSkyPosition(HemisphereAngle orbitalPosition) {
        Intrinsics.checkParameterIsNotNull(orbitalPosition, "orbitalPosition");
        this.orbitalPosition = orbitalPosition;
        // The detector starts with no stored position, so the first lookup always computes a fresh
        // point.
        updateDescription();
        setPositionFilter(new LocationChangeDetector());
    }

    private final String formatLongitude(double value, Hemisphere hemisphere) {
        StringBuilder sb = new StringBuilder();
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
        // Formatting with the ENGLISH locale keeps a dot as the decimal separator whatever the
        // device locale; for example 13.0 with WEST gives "13.0 W".
        String format = String.format(locale, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(value)}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        StringBuilder append = sb.append(format);
        String suffix = "";
        // UNDEFINED matches no case, so no suffix is appended and 13.0 renders as "13.0".
        switch (hemisphere) {
            case WEST:
                suffix = " W";
                break;
            case EAST:
                suffix = " E";
                break;
        }
        return append.append(suffix).toString();
    }

    private final void updateDescription() {
        setDescription(formatLongitude(getAngle(), getHemisphere()));
    }

    @Override
    public SkyPoint computeSkyPosition(GeoLocation deviceLocation, long timeMillis) {
        Intrinsics.checkParameterIsNotNull(deviceLocation, "deviceLocation");
        // The result depends only on the signed angle and the location, not on the time, so a
        // fixed observer always gets the same point.
        return CoordinateProjection.toHorizontal(this.orbitalPosition.getSignedAngle(), deviceLocation);
    }

    // Reports true while neither the orbital position nor the observer moved beyond the tolerance
    private final class LocationChangeDetector implements Function2<GeoLocation, Long, Boolean> {
        /**
         * Starts null, so the first comparison never equals a real position.
         */
        private HemisphereAngle lastOrbitalPosition;
        private double lastLatitude;
        private double lastLongitude;
        private double lastAltitude;
        /**
         * Applied to each coordinate separately; for example latitude 10.0005 against 10.0 differs
         * by 0.0005 and counts as unchanged.
         */
        private final double tolerance = 0.001d;

        public LocationChangeDetector() {
        }

        @Override
        public Boolean invoke(GeoLocation deviceLocation, Long timeMillis) {
            return isSameLocation(deviceLocation, timeMillis.longValue());
        }

        public Boolean isSameLocation(GeoLocation deviceLocation, long timeMillis) {
            Intrinsics.checkParameterIsNotNull(deviceLocation, "deviceLocation");
            // The orbital position is compared by reference, so any setter call, even with equal
            // values, forces a recompute.
            if (this.lastOrbitalPosition == OrbitalSkyPosition.this.getOrbitalPosition() && !(Math.abs(this.lastLongitude - deviceLocation.getLongitude()) > this.tolerance) && !(Math.abs(this.lastLatitude - deviceLocation.getLatitude()) > this.tolerance) && !(Math.abs(this.lastAltitude - deviceLocation.getAltitude()) > this.tolerance)) {
                return true;
            }
            // The baseline moves only when a change is detected, so slow drift is measured against
            // the last recomputed location and triggers once its total exceeds 0.001.
            this.lastOrbitalPosition = OrbitalSkyPosition.this.getOrbitalPosition();
            this.lastLongitude = deviceLocation.getLongitude();
            this.lastLatitude = deviceLocation.getLatitude();
            this.lastAltitude = deviceLocation.getAltitude();
            return false;
        }
    }

    public final Hemisphere getHemisphere() {
        return this.orbitalPosition.getHemisphere();
    }

    public final double getAngle() {
        return this.orbitalPosition.getAngle();
    }

    public final HemisphereAngle getOrbitalPosition() {
        return this.orbitalPosition;
    }

    public final double getSignedAngle() {
        return this.orbitalPosition.getSignedAngle();
    }

    public final void setHemisphere(Hemisphere value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Keeps the current angle and builds a new HemisphereAngle, so the signed angle is
        // recomputed and the detector sees a change.
        setOrbitalPosition(new HemisphereAngle(getAngle(), value));
    }

    public final void setAngle(double value) {
        // Keeps the current hemisphere and replaces the whole HemisphereAngle, for the same reason
        // as setHemisphere.
        setOrbitalPosition(new HemisphereAngle(value, getHemisphere()));
    }

    public final void setPosition(double angle, Hemisphere hemisphere) {
        Intrinsics.checkParameterIsNotNull(hemisphere, "hemisphereType");
        setOrbitalPosition(new HemisphereAngle(angle, hemisphere));
    }

    public final void setOrbitalPosition(HemisphereAngle value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.orbitalPosition = value;
        // Refreshes the description so it always matches the new position.
        updateDescription();
    }
}
