package platform.modules.installer.core.wizard.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;

import wizard.events.WizardEvents;

/**
 * One-shot timer for an app left in the background. When it fires, the lock event is sent, so
 * the app resets the installation through its own lock handler.
 */
public final class IdleTimer {

    /**
     * Null when nothing is pending. A timer that has fired is still held until the next cancel or
     * schedule.
     */
    private Disposable timer;

    /**
     * Starts the timer, replacing any pending one.
     */
    public void schedule(long delay, TimeUnit unit) {
        cancel();
        timer = Completable.timer(delay, unit, AndroidSchedulers.mainThread())
                .subscribe(() -> WizardEvents.INSTANCE.getLockClicks().onNext(Unit.INSTANCE));
    }

    public void cancel() {
        if (timer != null) {
            timer.dispose();
            // Cleared so that a repeated cancel does nothing.
            timer = null;
        }
    }
}
