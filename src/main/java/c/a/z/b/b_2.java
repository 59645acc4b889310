package c.a.z.b;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Posts work to a single Handler. When c_4 is set, each message is marked asynchronous.
 */
final class b_2 extends Scheduler {
    private final boolean c_4;
    private final Handler b;

    b_2(Handler handler, boolean async) {
        this.b = handler;
        this.c_4 = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new a_2(this.b, this.c_4);
    }

    @Override
    @SuppressLint({"NewApi"})
    public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long timeout, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            b_3 scheduled = new b_3(this.b, io.reactivex.plugins.RxJavaPlugins.onSchedule(run));
            Message message = Message.obtain(this.b, scheduled);
            if (this.c_4) {
                // The NewApi lint suppression on this method covers this call.
                message.setAsynchronous(true);
            }
            // toMillis truncates, so 500 microseconds becomes a delay of 0 ms.
            this.b.sendMessageDelayed(message, unit.toMillis(timeout));
            return scheduled;
        }
    }

    private static final class a_2 extends Scheduler.Worker {
        private final boolean e;
        private volatile boolean f;
        private final Handler d;

        a_2(Handler handler, boolean async) {
            this.d = handler;
            this.e = async;
        }

        @Override
        @SuppressLint({"NewApi"})
        public io.reactivex.disposables.Disposable schedule(Runnable run, long timeout, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.f) {
                return io.reactivex.disposables.Disposables.disposed();
            } else {
                b_3 scheduled = new b_3(this.d, io.reactivex.plugins.RxJavaPlugins.onSchedule(run));
                Message message = Message.obtain(this.d, scheduled);
                // Tag the message with this worker so disposal can remove all of its messages
                message.obj = this;
                if (this.e) {
                    message.setAsynchronous(true);
                }
                this.d.sendMessageDelayed(message, unit.toMillis(timeout));
                // h() may have run between the first check of f and the post, and its removal may
                // have missed this message, so it is checked again and removed here.
                if (!this.f) {
                    return scheduled;
                }
                this.d.removeCallbacks(scheduled);
                return io.reactivex.disposables.Disposables.disposed();
            }
        }

        @Override
        public void dispose() {
            // The flag is set before removal, so a concurrent c either sees f or has its message
            // removed by one of the two paths.
            this.f = true;
            this.d.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.f;
        }
    }

    private static final class b_3 implements Runnable, io.reactivex.disposables.Disposable {
        private volatile boolean f;
        private final Handler d;
        private final Runnable e;

        b_3(Handler handler, Runnable run) {
            this.d = handler;
            this.e = run;
        }

        @Override
        public void dispose() {
            // The message is removed first, so l() reports true only after it can no longer be
            // dequeued. The match is by this Runnable, so only this task is affected.
            this.d.removeCallbacks(this);
            this.f = true;
        }

        @Override
        public boolean isDisposed() {
            return this.f;
        }

        @Override
        public void run() {
            try {
                this.e.run();
            } catch (Throwable ex) {
                // A failing task goes to c.a.f0.a_2.p instead of propagating into the Looper.
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
        }
    }
}
