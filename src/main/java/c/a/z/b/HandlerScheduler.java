package c.a.z.b;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Posts work to a single Handler. When async is set, each message is marked asynchronous.
 */
final class HandlerScheduler extends Scheduler {
    private final boolean async;
    private final Handler handler;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Each worker shares the scheduler's Handler but marks its own messages through
        // message.obj.
        return new HandlerWorker(this.handler, this.async);
    }

    @Override
    @SuppressLint({"NewApi"})
    public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long timeout, TimeUnit unit) {
        // Null checks come before onSchedule, so no hook ever sees a null task.
        if (run == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            // onSchedule may wrap the task; disposal and error reporting act on the wrapped
            // Runnable.
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, io.reactivex.plugins.RxJavaPlugins.onSchedule(run));
            Message message = Message.obtain(this.handler, scheduled);
            if (this.async) {
                // The NewApi lint suppression on this method covers this call.
                message.setAsynchronous(true);
            }
            // toMillis truncates, so 500 microseconds becomes a delay of 0 ms.
            this.handler.sendMessageDelayed(message, unit.toMillis(timeout));
            // scheduleDirect messages carry no obj, so a worker's dispose() never removes them;
            // only this handle does.
            return scheduled;
        }
    }

    /**
     * Disposal is one-way: disposed is never cleared, so a disposed worker refuses all later work.
     */
    private static final class HandlerWorker extends Scheduler.Worker {
        private final boolean async;
        private volatile boolean disposed;
        private final Handler handler;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        @SuppressLint({"NewApi"})
        public io.reactivex.disposables.Disposable schedule(Runnable run, long timeout, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.disposed) {
                return io.reactivex.disposables.Disposables.disposed();
            } else {
                ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, io.reactivex.plugins.RxJavaPlugins.onSchedule(run));
                Message message = Message.obtain(this.handler, scheduled);
                // Tag the message with this worker so disposal can remove all of its messages
                message.obj = this;
                if (this.async) {
                    message.setAsynchronous(true);
                }
                // Same whole-millisecond truncation as in scheduleDirect; Handler treats a
                // negative delay as 0.
                this.handler.sendMessageDelayed(message, unit.toMillis(timeout));
                // dispose() may have run between the first check of disposed and the post, and its removal may
                // have missed this message, so it is checked again and removed here.
                if (!this.disposed) {
                    return scheduled;
                }
                this.handler.removeCallbacks(scheduled);
                return io.reactivex.disposables.Disposables.disposed();
            }
        }

        @Override
        public void dispose() {
            // The flag is set before removal, so a concurrent schedule either sees disposed or has its message
            // removed by one of the two paths.
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }

    /**
     * Handle for one posted task. dispose() stops it by removing its message, and run() itself
     * ignores the disposed flag.
     */
    private static final class ScheduledRunnable implements Runnable, io.reactivex.disposables.Disposable {
        private volatile boolean disposed;
        private final Handler handler;
        private final Runnable delegate;

        ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void dispose() {
            // The message is removed first, so isDisposed() reports true only after it can no longer be
            // dequeued. The match is by this Runnable, so only this task is affected.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public void run() {
            try {
                this.delegate.run();
            } catch (Throwable ex) {
                // A failing task goes to RxJavaPlugins.onError instead of propagating into the Looper.
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
        }
    }
}
