/*
 * Wraps an OrientationEventListener in a Flowable of DisplayRotation values with hysteresis. Each
 * subscription creates an OrientationEventEmitter, attaches a ListenerDisposable so that
 * cancelling disables it, then enables it. Every angle callback is classified by
 * DisplayRotation.fromAzimuth and passed through willChange, which lets a neighbouring orientation
 * through only once the angle is 22.5 degrees past the shared border. LATEST backpressure keeps
 * only the newest rotation.
 */
package app.sensor;

import android.content.Context;
import android.view.OrientationEventListener;

import app.sky.DisplayRotation;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

/**
 * Creates a stream that emits device orientation updates
 * ({@link DisplayRotation}) values from the enclosing
 * Android {@link Context}.
 */
public final class OrientationSource {

    public static final Flowable<DisplayRotation> observeOrientation(Context context, int rate) {
        return Flowable.create(emitter -> {
            OrientationEventEmitter listener = new OrientationEventEmitter(context, rate, emitter);
            // Set before enable, so the listener is already tied to cancellation when callbacks
            // begin.
            emitter.setCancellable(new ListenerDisposable(listener));

            listener.enable();
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Emits a new orientation once the angle has moved far enough
     * past the border between the last emitted orientation and the new one.
     */
    static final class OrientationEventEmitter extends OrientationEventListener {

        /**
         * Null until the first callback, which is therefore always emitted; after that it changes
         * only when an emission happens.
         */
        private DisplayRotation lastOrientation;
        private final FlowableEmitter<DisplayRotation> emitter;

        OrientationEventEmitter(Context context,
                                int rateType,
                                FlowableEmitter<DisplayRotation> emitter) {
            super(context, rateType);
            this.emitter = emitter;
        }

        /**
         * Thresholds sit 22.5 degrees beyond the 45/135/225/315 midpoints, e.g. 67.5 = 45 + 22.5
         * and 292.5 = 315 − 22.5. From PORTRAIT, if angle 60 is classified LANDSCAPE, 60 > 67.5
         * fails and nothing is emitted; at 70 the change goes through. Unlisted pairs, including
         * the same orientation again or a jump to the opposite one, return true, and leaving
         * UNKNOWN is allowed for any known orientation.
         */
        private boolean willChange(DisplayRotation orientation, DisplayRotation newOrientation, int newAngle) {
            switch (orientation) {
                case PORTRAIT:
                    switch (newOrientation) {
                        case LANDSCAPE:
                            return newAngle > 67.5;
                        case REVERSED_LANDSCAPE:
                            return newAngle < 292.5;
                        default:
                            return true;
                    }
                case LANDSCAPE:
                    switch (newOrientation) {
                        case PORTRAIT:
                            return newAngle < 22.5;
                        case REVERSED_PORTRAIT:
                            return newAngle > 157.5;
                        default:
                            return true;
                    }
                case REVERSED_LANDSCAPE:
                    switch (newOrientation) {
                        case PORTRAIT:
                            return newAngle > 337.5;
                        case REVERSED_PORTRAIT:
                            return newAngle < 202.5;
                        default:
                            return true;
                    }
                case REVERSED_PORTRAIT:
                    switch (newOrientation) {
                        case LANDSCAPE:
                            return newAngle < 112.5;
                        case REVERSED_LANDSCAPE:
                            return newAngle > 247.5;
                        default:
                            return true;
                    }
                case UNKNOWN:
                    return newOrientation != DisplayRotation.UNKNOWN;
                default:
                    return true;
            }
        }

        @Override
        public void onOrientationChanged(int angle) {
            DisplayRotation newOrientation = DisplayRotation.Companion.fromAzimuth(angle);

            // A repeated known orientation reaches willChange's default branch and is emitted
            // again; OrientationTracker drops such repeats with distinctUntilChanged.
            if (lastOrientation == null || willChange(lastOrientation, newOrientation, angle)) {
                emitter.onNext(newOrientation);
                lastOrientation = newOrientation;
            }
        }
    }
}
