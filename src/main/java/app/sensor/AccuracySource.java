/*
 * Turns a sensor's accuracy reports into a Flowable of integer accuracy levels. Each subscription
 * builds its own AccuracyListener and registers it with the SensorManager. The listener forwards
 * every onAccuracyChanged value plus the accuracy of the first sensor event, so a subscriber gets
 * a level even if accuracy never changes. Cancelling unregisters the listener, and LATEST
 * backpressure keeps only the newest level.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

/**
 * Provides a Flowable that reports accuracy changes
 * of the specified Sensor. The accuracy of the first incoming
 * sensor event is reported as well.
 */
public final class AccuracySource {

    public static final Flowable<Integer> observeAccuracy(SensorManager sensorManager,
                                                          Sensor sensor, int delay) {
        return Flowable.create(emitter -> {
            AccuracyListener listener = new AccuracyListener(emitter);

            emitter.setCancellable(() -> sensorManager.unregisterListener(listener));

            sensorManager.registerListener(listener, sensor, delay);
        }, BackpressureStrategy.LATEST);
    }


    private static final class AccuracyListener implements SensorEventListener {
        private final FlowableEmitter<Integer> emitter;

        AccuracyListener(FlowableEmitter<Integer> emitter) {
            this.emitter = emitter;
            pending = true;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The flag is set in the constructor and cleared on the first event, so
            // onSensorChanged emits exactly once per listener and ignores every later event.
            if (pending) {
                pending = false;
                emitter.onNext(event.accuracy);
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            emitter.onNext(accuracy);
        }

        private boolean pending;
    }
}
