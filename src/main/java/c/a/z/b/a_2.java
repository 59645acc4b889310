package c.a.z.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class a_2 {
    private static final Scheduler a = io.reactivex.android.plugins.RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() {
            return b_2.a;
        }
    });

    /**
     * The b hook is applied on every call, so each caller may get a different scheduler.
     */
    public static Scheduler a() {
        return io.reactivex.android.plugins.RxAndroidPlugins.onMainThreadScheduler(a);
    }

    // Holds the scheduler posting to the main looper
    private static final class b_2 {
        static final Scheduler a = new c.a.z.b.b_2(new Handler(Looper.getMainLooper()), false);
    }
}
