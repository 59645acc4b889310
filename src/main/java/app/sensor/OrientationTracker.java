/*
 * Fuses Android sensors into a device direction published through SensorStreams. start and
 * restartSensors drop every previous subscription and call registerSensors, which subscribes to
 * display rotation updates and, when a magnetic sensor exists, its accuracy. It then picks the
 * rotation matrix source: the rotation vector sensor when hasVectors is set and one exists,
 * otherwise smoothed accelerometer and magnetometer readings. updateOrientation turns each matrix
 * update into orientationAngles. With hasGravity, gravity and magnetic callbacks drive
 * updateHeading, which overwrites the azimuth, and only those callbacks emit the one
 * deviceDirection instance.
 */
package app.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import app.sky.Orientation;
import app.state.SensorStreams;
import app.sky.util.VectorMath;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;

public class OrientationTracker implements Closeable
{
    /**
     * sensorManager is nulled here and registerSensors dereferences it, so start and
     * restartSensors must not be called after close.
     */
    @Override public void close()
    {
        sensorManager = null;
        disposables.clear();
    }

    private SensorManager sensorManager = null;
    private WindowManager windowManager = null;

    private final Context context;
    private final SensorStreams streams = SensorStreams.INSTANCE;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final float[] orientationAngles = new float[3];
    private final float[] rotationMatrix = new float[16];
    private final float[] remappedMatrix = new float[16];

    /**
     * Built once over the angle and matrix arrays; emitDirection sends this same instance every
     * time.
     */
    private final Orientation deviceDirection = new Orientation(orientationAngles, remappedMatrix, rotationMatrix);

    private final float[] gravity = new float[3];
    private final float[] magnetic = new float[3];
    private final float[] accelerometer = new float[3];
    private final float[] magnetometer = new float[3];
    /**
     * Raw lengths of the latest gravity and magnetic readings, taken before normalizing; both
     * start at 0, so updateHeading writes no heading until both sensors have reported nonzero
     * values.
     */
    private double gravityMagnitude;
    private double magneticMagnitude;

    public OrientationTracker(Context context)
    {
        super();
        this.context = context;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Each element becomes output + 0.9 × (input − output), i.e. 10% of output and 90% of input.
     */
    private static void lowPass(float[] input, float[] output)
    {
        for (int i = 0; i < input.length; i++)
            output[i] += ((input[i] - output[i]) * 0.9f);
    }

    /**
     * Copies the new reading into output, then calls lowPass with the previous value as input, so
     * the result keeps 90% of the old value: old 0, new 10 gives 10 + (0 − 10) × 0.9 = 1.
     */
    private void smoothValues(float[] output, float[] input)
    {
        float[] last = output.clone();
        copyValues(output, input);
        lowPass(last, output);
    }

    @SuppressLint("CheckResult")
    private void registerSensors(boolean hasVectors, boolean hasGravity)
    {
        // Repeats are dropped here because OrientationSource re-emits a known orientation it is
        // already in.
        disposables.add(OrientationSource.observeOrientation(context, SensorManager.SENSOR_DELAY_UI)
                                         .subscribeOn(Schedulers.computation(), false)
                                         .distinctUntilChanged()
                                         .subscribe(streams.getOrientation()::onNext));

        Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (hasVectors && rotationVectorSensor != null)
        {
            // Slower when hasGravity is set, since these events then only update the matrices and
            // angles and never emit; without gravity each event emits a direction.
            int delay = hasGravity ? SensorManager.SENSOR_DELAY_NORMAL
                                      : SensorManager.SENSOR_DELAY_FASTEST;

            disposables.add(SensorEventSource.observeSensorEvents(sensorManager, rotationVectorSensor, delay)
                                             .subscribeOn(Schedulers.computation(), false)
                                             .subscribe(event -> {
                                                 SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                                                 updateOrientation();
                                                 if (!hasGravity)
                                                     emitDirection();
                                             }));
        }
        else
        {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null)
            {
                int delay = SensorManager.SENSOR_DELAY_UI;
                disposables.add(SensorEventSource.observeSensorEvents(sensorManager, accelerometerSensor, delay)
                                                 .subscribeOn(Schedulers.computation(), false)
                                                 .subscribe(event -> {
                                                     smoothValues(accelerometer, event.values);
                                                     // getRotationMatrix combines both smoothed vectors;
                                                     // the angles are updated, and without gravity
                                                     // emitted, only when it returns true.
                                                     if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometer, magnetometer))
                                                     {
                                                         updateOrientation();
                                                         if (!hasGravity)
                                                             emitDirection();
                                                     }
                                                 }));
            }
            else
            {
                Log.e("sensorEventEntity", "Accelerometer unavailable!");
            }

            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticSensor != null)
            {
                int delay = SensorManager.SENSOR_DELAY_UI;
                disposables.add(SensorEventSource.observeSensorEvents(sensorManager, magneticSensor, delay)
                                                 .subscribeOn(Schedulers.computation(), false)
                                                 .subscribe(event -> {
                                                     smoothValues(magnetometer, event.values);
                                                     if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometer, magnetometer))
                                                     {
                                                         updateOrientation();
                                                         if (!hasGravity)
                                                             emitDirection();
                                                     }
                                                 }));
            }
            else
            {
                Log.e("sensorEventEntity", "Magnetic field sensor unavailable!");
            }
        }

        // Registered regardless of the branch above, so the magnetometer can hold up to three
        // listeners at once, one per subscription; accuracy values reach subscribers on the main
        // thread.
        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magneticSensor != null)
        {
            int delay = SensorManager.SENSOR_DELAY_UI;
            disposables.add(AccuracySource.observeAccuracy(sensorManager, magneticSensor, delay)
                                          .subscribeOn(Schedulers.computation(), false)
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(streams.getAccuracy()::onNext));
        }

        // Gravity fusion: each callback normalizes and smooths its vector, recomputes the heading
        // from both, and emits, so either sensor's update triggers an emission.
        if (hasGravity)
        {
            Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (gravitySensor != null)
            {
                int delay = SensorManager.SENSOR_DELAY_UI;
                disposables.add(SensorEventSource.observeSensorEvents(sensorManager, gravitySensor, delay)
                                                 .subscribeOn(Schedulers.computation(), false)
                                                 .subscribe(event -> {
                                                     float[] last = gravity.clone();
                                                     copyValues(gravity, event.values);
                                                     // Taken from the raw reading before normalizing; it
                                                     // feeds the trust check in updateHeading.
                                                     gravityMagnitude = VectorMath.magnitudeF(gravity);
                                                     VectorMath.normalize(gravity);
                                                     // Same smoothing as smoothValues: the stored vector
                                                     // keeps 90% of the previous one.
                                                     lowPass(last, gravity);
                                                     updateHeading();
                                                     emitDirection();
                                                 }));
            }
            else
            {
                Log.e("sensorEventEntity", "Gravity sensor unavailable!");
            }

            Sensor magneticHeadingSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticHeadingSensor != null)
            {
                int delay = SensorManager.SENSOR_DELAY_UI;
                disposables.add(SensorEventSource.observeSensorEvents(sensorManager, magneticHeadingSensor, delay)
                                                 .subscribeOn(Schedulers.computation(), false)
                                                 .subscribe(event -> {
                                                     float[] last = magnetic.clone();
                                                     copyValues(magnetic, event.values);
                                                     magneticMagnitude = VectorMath.magnitudeF(magnetic);
                                                     VectorMath.normalize(magnetic);
                                                     lowPass(last, magnetic);
                                                     updateHeading();
                                                     emitDirection();
                                                 }));
            }
            else
            {
                Log.e("sensorEventEntity", "Magnetic field sensor unavailable!");
            }
        }
    }

    private void updateOrientation()
    {
        // Remaps the axes with AXIS_X and AXIS_Z before getOrientation, which writes azimuth,
        // pitch and roll in radians into orientationAngles.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
        SensorManager.getOrientation(remappedMatrix, orientationAngles);
    }

    private void updateHeading()
    {
        float[] east = new float[3];
        // east is the cross product magnetic × gravity.
        east[0] = (magnetic[1] * gravity[2]) - (magnetic[2] * gravity[1]);
        east[1] = (magnetic[2] * gravity[0]) - (magnetic[0] * gravity[2]);
        east[2] = (magnetic[0] * gravity[1]) - (magnetic[1] * gravity[0]);
        double eastLength = VectorMath.magnitudeF(east);

        // The heading is skipped when a reading is weak or the two vectors are nearly parallel,
        // since eastLength then shrinks toward zero; e.g. 9.8 × 40 × 0.5 = 196 passes, while any
        // zero factor fails. Because the test is !(trust < 0.1f), a NaN trust also passes.
        double trust = gravityMagnitude * magneticMagnitude * eastLength;
        if (!(trust < 0.1f))
        {
            VectorMath.normalize(east);

            float dot = VectorMath.dot(gravity, magnetic);
            float[] north = new float[3];
            // north is magnetic minus dot × gravity, which removes the part along gravity when
            // gravity has unit length.
            north[0] = magnetic[0] - (dot * gravity[0]);
            north[1] = magnetic[1] - (dot * gravity[1]);
            north[2] = magnetic[2] - (dot * gravity[2]);
            VectorMath.normalize(north);

            // Read on every update, so each quarter turn of the screen shifts the heading:
            // ROTATION_90 adds π/2 ≈ 1.571 rad.
            int rotation = windowManager.getDefaultDisplay().getRotation();
            float rotationAngle = 0;

            switch (rotation)
            {
                case Surface.ROTATION_0:
                    rotationAngle = 0;
                    break;
                case Surface.ROTATION_90:
                    rotationAngle = (float) (Math.PI / 2);
                    break;
                case Surface.ROTATION_180:
                    rotationAngle = (float) Math.PI;
                    break;
                case Surface.ROTATION_270:
                    rotationAngle = (float) (3 * Math.PI / 2);
                    break;
            }

            float northY = east[1] - north[0];
            float northX = east[0] + north[1];

            double newHeadingRad = 0;
            // If either component is exactly zero, the heading stays 0 instead of calling atan2.
            if (northY != 0 && northX != 0)
                newHeadingRad = Math.atan2(northY, northX);

            // The sum is not wrapped: atan2 giving π/4 with ROTATION_180 stores π/4 + π ≈ 3.927
            // rad.
            orientationAngles[0] = ((float) newHeadingRad) + rotationAngle;
        }
    }

    private static void copyValues(float[] output, float[] input)
    {
        // Copies output.length values, so an input shorter than output throws and any extra input
        // values are ignored.
        System.arraycopy(input, 0, output, 0, output.length);
    }

    public void clearSubscriptions()
    {
        disposables.clear();
    }

    public void emitDirection()
    {
        streams.getDirection().onNext(deviceDirection);
    }

    public void start(boolean hasVectors)
    {
        // Always starts without gravity fusion, so the chosen rotation source emits directions
        // itself.
        restartSensors(hasVectors, false);
    }

    public void restartSensors(boolean hasVectors, boolean hasGravity)
    {
        // Clearing first stops each sensor from gaining an extra listener on every restart.
        clearSubscriptions();
        registerSensors(hasVectors, hasGravity);
    }
}
