/*
 * Lets callers replace or wrap the Scheduler used for main-thread work. initMainThreadScheduler
 * either calls the supplied Callable directly or hands it to an optional init hook.
 * onMainThreadScheduler passes an existing Scheduler through an optional hook. Each hook field is
 * read once per call, and a failure is rethrown through Exceptions.propagate.
 */
package c.a.z.a;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class RxAndroidPlugins {
    /**
     * Read once by initMainThreadScheduler; while it is null, the supplied Callable is called
     * directly and its result is used.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;
    /**
     * While null, onMainThreadScheduler returns its argument unchanged.
     */
    private static volatile Function<Scheduler, Scheduler> onMainThreadHandler;

    // Applies the hook, rethrowing any failure it raises
    static <T, R> R apply(Function<T, R> hook, T value) {
        try {
            return hook.apply(value);
        } catch (Throwable ex) {
            Exceptions.propagate(ex);
            // Throwing null raises a NullPointerException, so this method never returns normally
            // if Exceptions.propagate(ex) returns.
            throw null;
        }
    }

    /**
     * Rejects a null Scheduler returned by the hook itself, with the same message
     * callRequireNonNull uses for a null from the Callable.
     */
    static Scheduler applyRequireNonNull(Function<Callable<Scheduler>, Scheduler> hook, Callable<Scheduler> scheduler) {
        Scheduler result = apply(hook, scheduler);
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    static Scheduler callRequireNonNull(Callable<Scheduler> scheduler) {
        try {
            Scheduler result = scheduler.call();
            if (result != null) {
                return result;
            }
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable ex) {
            Exceptions.propagate(ex);
            throw null;
        }
    }

    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Copying the volatile field to a local keeps the null check and the call on the same hook
        // even if the field changes in between.
        Function<Callable<Scheduler>, Scheduler> hook = onInitMainThreadHandler;
        if (hook == null) {
            return callRequireNonNull(scheduler);
        } else {
            return applyRequireNonNull(hook, scheduler);
        }
    }

    public static Scheduler onMainThreadScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> hook = onMainThreadHandler;
        if (hook == null) {
            return scheduler;
        }
        return apply(hook, scheduler);
    }
}
