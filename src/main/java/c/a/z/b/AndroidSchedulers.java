package c.a.z.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {
    /**
     * Resolved once at class load, so the init hook decides this scheduler only if it is set
     * before this class is first used.
     */
    private static final Scheduler MAIN_THREAD = io.reactivex.android.plugins.RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() {
            return MainHolder.DEFAULT;
        }
    });

    /**
     * The onMainThreadScheduler hook is applied on every call, so each caller may get a different scheduler.
     */
    public static Scheduler mainThread() {
        return io.reactivex.android.plugins.RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    // Holds the scheduler posting to the main looper
    private static final class MainHolder {
        /**
         * MainHolder is loaded only when the Callable is called, so a hook that never calls it
         * never creates this Handler.
         */
        static final Scheduler DEFAULT = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
