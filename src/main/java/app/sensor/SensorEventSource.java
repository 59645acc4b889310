package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public final class SensorEventSource {

    /**
     * Creates a {@link Flowable} that provides {@link SensorEvent} entities
     * according to the specified {@link Sensor} and rate.
     *
     * This lifecycle encapsulated in this object cover the {@link SensorEventListener}
     * being registered and unregistered.
     */
    public static final Flowable<SensorEvent> observeSensorEvents(SensorManager sensorManager, Sensor sensor, int delay) {
        // One listener per subscription, registered on subscribe and unregistered on cancel.
        return Flowable.create(emitter -> {
            SensorEventForwarder forwarder = new SensorEventForwarder(emitter);

            emitter.setCancellable(() -> {
                sensorManager.unregisterListener(forwarder);
            });

            // LATEST drops intermediate events when downstream is slower than the sensor rate.
            sensorManager.registerListener(forwarder, sensor, delay);
        }, BackpressureStrategy.LATEST);
    }

    private static final class SensorEventForwarder implements SensorEventListener {
        private final FlowableEmitter<SensorEvent> emitter;

        SensorEventForwarder(FlowableEmitter<SensorEvent> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The platform may reuse SensorEvent objects, so subscribers should read values before
            // the next event.
            emitter.onNext(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }
}
