/*
 * Cancellable that disables an OrientationEventEmitter when the Flowable built in
 * OrientationSource is cancelled.
 */
package app.sensor;

import io.reactivex.functions.Cancellable;

final class ListenerDisposable implements Cancellable {


    ListenerDisposable(OrientationSource.OrientationEventEmitter listener) {
        emitter = listener;
    }

    private final OrientationSource.OrientationEventEmitter emitter;

    @Override
    public final void cancel() {
        emitter.disable();
    }

}
