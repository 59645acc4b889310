/*
 * Base for objects that compute a sky position for an observer at a given time and cache the last
 * result. Subclasses implement computeSkyPosition and may install a filter; calculateSkyPosition
 * asks that filter whether the observer is unchanged and, if so, returns the cached point,
 * otherwise it computes and caches a new one. The description defaults to "unnamed", and the time
 * source defaults to the system clock.
 */
package app.sky.tracking;

import app.sky.GeoLocation;
import app.sky.coord.SkyPoint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class SkyPositionCalculator {
    private SkyPoint cachedPosition;
    private String description = "unnamed";
    private Function2<? super GeoLocation, ? super Long, Boolean> positionFilter;
    private Function0<Long> timeSource = CurrentTimeSupplier.INSTANCE;
    private boolean valid;

    /**
     * Mask bit 2 means timeMillis was omitted, so it is taken from the time source; a non-null
     * handler signals a super call with defaults and is rejected.
     */
    public static SkyPoint calculateSkyPosition$default(SkyPositionCalculator skyPositionCalculator, GeoLocation geoLocation, long timeMillis, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: calculateSkyPosition");
        }
        if ((mask & 2) != 0) {
            timeMillis = skyPositionCalculator.timeSource.invoke().longValue();
        }
        return skyPositionCalculator.calculateSkyPosition(geoLocation, timeMillis);
    }

    // Reuses the cached position while the filter reports an unchanged observer
    public final SkyPoint calculateSkyPosition(GeoLocation observerLocation, long timeMillis) {
        SkyPoint position;
        Intrinsics.checkParameterIsNotNull(observerLocation, "observerLocation");
        Function2<? super GeoLocation, ? super Long, Boolean> filter = this.positionFilter;
        // The filter runs on every call, which also updates its stored state; no filter, or a null
        // or false result, counts as a change.
        boolean unchanged = filter != null && Boolean.TRUE.equals(filter.invoke(observerLocation, Long.valueOf(timeMillis)));
        // The null check covers a filter that reports unchanged before anything is cached, which
        // would otherwise return null.
        if (!unchanged || this.cachedPosition == null) {
            position = computeSkyPosition(observerLocation, timeMillis);
            this.cachedPosition = position;
        } else {
            position = this.cachedPosition;
        }
        return position;
    }

    protected abstract SkyPoint computeSkyPosition(GeoLocation geoLocation, long timeMillis);

    public final String getDescription() {
        return this.description;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    protected final void setPositionFilter(Function2<? super GeoLocation, ? super Long, Boolean> positionFilter) {
        this.positionFilter = positionFilter;
    }
}
