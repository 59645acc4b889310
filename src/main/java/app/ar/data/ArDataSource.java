/*
 * Collects device location, display rotation and pointing direction from shared sensor streams,
 * keeping the latest of each, and derives a local magnetic declination from every location fix
 * when the resource flag allows it. Subscriptions start in the constructor and deliver on the
 * Android main thread, and close disposes all of them. Subclasses supply the current target, which
 * getTargetData combines with the latest location to compute a sky position.
 */
package app.ar.data;

import android.content.res.Resources;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.util.Log;

import app.resources.ResourceIds;
import app.sky.DisplayRotation;
import app.sky.GeoLocation;
import app.sky.Orientation;
import app.sky.SkyPointList;
import app.sky.coord.SkyPoint;
import app.sky.tracking.SkyPositionCalculator;
import app.state.SensorStreams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.Closeable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ArDataSource implements ArSource, Closeable {
    /**
     * Starts as true and is then overwritten from resources; if the resource is missing, the error
     * is logged and the flag stays true.
     */
    private boolean compensateForMagneticDeclination;
    private final CompositeDisposable disposables;
    private DisplayRotation deviceOrientation;
    private GeoLocation deviceLocation;
    private final Queue<SkyPositionCalculator> targets;
    private final Queue<SkyPointList> equatorialPaths;
    private Orientation deviceDirection;
    private double localMagneticDeclination;
    private double rearPanelInclineOffset;

    public ArDataSource(Resources resources) {
        disposables = new CompositeDisposable();
        targets = new ConcurrentLinkedQueue<>();
        equatorialPaths = new ConcurrentLinkedQueue<>();
        compensateForMagneticDeclination = true;
        deviceOrientation = DisplayRotation.UNKNOWN;
        try {
            this.compensateForMagneticDeclination = resources.getBoolean(ResourceIds.compensate_for_magnetic_declination);
        } catch (Resources.NotFoundException e) {
            Log.e("ATARDataSource", e.getMessage(), e);
        }

        // Subscribing comes last so the declination flag is already settled before any location
        // fix reaches setDeviceLocation.
        this.subscribeToSensors();
    }

    /**
     * Evaluates the field model at the current clock time, with coordinates narrowed from double
     * to float, and returns the declination in degrees, positive east.
     */
    private double magneticDeclination(GeoLocation location) {
        GeomagneticField field = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
        return field.getDeclination();
    }

    private void subscribeToSensors() {
        // All three streams are observed on the main thread, so the setters run there, and addAll
        // groups them so one dispose in close stops every subscription.
        this.disposables.addAll(SensorStreams.INSTANCE.getLocation().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Location>() {
                    @Override
                    public final void accept(Location location) {
                        ArDataSource.this.setDeviceLocation(new GeoLocation(location.getLatitude(), location.getLongitude(), location.getAltitude()));
                    }
                }),
                SensorStreams.INSTANCE.getOrientation().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DisplayRotation>() {
                    @Override
                    public final void accept(DisplayRotation rotation) {
                        ArDataSource.this.setDeviceOrientation(rotation);
                    }
                }),
                SensorStreams.INSTANCE.getDirection().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Orientation>() {
                    @Override
                    public final void accept(Orientation direction) {
                        ArDataSource.this.setDeviceDirection(direction);
                    }
                }));
    }

    public final double getLatitude() {
        GeoLocation location = this.getLocation();
        // Falls back to 0.0 when no fix has arrived, so callers cannot tell a missing location
        // from one at 0 degrees; hasDeviceLocation separates the two cases.
        return location != null ? location.getLatitude() : 0.0D;
    }

    public final double getLongitude() {
        GeoLocation location = this.getLocation();
        return location != null ? location.getLongitude() : 0.0D;
    }

    /**
     * Returns 3 by default and getMaxRange returns 30, both taken from ArDefaults, and subclasses
     * may override either.
     */
    public float getMinRange() {
        return ArDefaults.getDefaultMinRange(this);
    }

    public float getMaxRange() {
        return ArDefaults.getDefaultMaxRange(this);
    }

    public final double getRearPanelInclineOffset() {
        return this.rearPanelInclineOffset;
    }

    /**
     * Returns null until a subclass reports a target and at least one location fix has arrived;
     * the position is recomputed on every call, not cached.
     */
    public SkyPoint getTargetData() {
        SkyPositionCalculator target = getCurrentTarget();
        if (target == null) {
            return null;
        }

        GeoLocation deviceLocation = getLocation();
        if (deviceLocation == null) {
            return null;
        }

        // Kotlin default-argument call: the second parameter takes its default value.
        return SkyPositionCalculator.calculateSkyPosition$default(target, deviceLocation, 0L, 2, null);
    }

    /**
     * Hands out the live queue, so entries added by any caller are visible here; the concurrent
     * queue accepts additions from other threads.
     */
    public Queue<SkyPositionCalculator> getTargets() {
        return this.targets;
    }

    public void setDeviceDirection(Orientation deviceDirection) {
        this.deviceDirection = deviceDirection;
    }

    public void setDeviceLocation(GeoLocation deviceLocation) {
        this.deviceLocation = deviceLocation;
        // Each fix recomputes the declination; a null location or a disabled flag stores 0.0
        // instead, for example compensation off always gives 0.0.
        this.setLocalMagneticDeclination(deviceLocation != null && this.compensateForMagneticDeclination ? this.magneticDeclination(deviceLocation) : 0.0D);
    }

    public void setDeviceOrientation(DisplayRotation deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setLocalMagneticDeclination(double localMagneticDeclination) {
        this.localMagneticDeclination = localMagneticDeclination;
    }

    public final void setRearPanelInclineOffset(double rearPanelInclineOffset) {
        this.rearPanelInclineOffset = rearPanelInclineOffset;
    }

    @Override
    public Orientation getOrientation() {
        return this.deviceDirection;
    }

    @Override
    public double getHeading() {
        // Returns the declination stored by setDeviceLocation or setLocalMagneticDeclination, so
        // it is 0.0 before the first fix or when compensation is off.
        return this.localMagneticDeclination;
    }

    @Override
    public void close() {
        this.disposables.dispose();
    }

    @Override
    public GeoLocation getLocation() {
        return this.deviceLocation;
    }

    public final void addTarget(SkyPositionCalculator targetInfo) {
        // ConcurrentLinkedQueue rejects null elements, so passing null throws
        // NullPointerException.
        this.getTargets().add(targetInfo);
    }

    public final boolean hasDeviceLocation() {
        return this.getLocation() != null;
    }
}
