package c.a.z.a;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class a_2 {
    private static volatile Function<Callable<Scheduler>, Scheduler> a;
    private static volatile Function<Scheduler, Scheduler> b;

    // Applies the hook, rethrowing any failure it raises
    static <T, R> R a(Function<T, R> hook, T value) {
        try {
            return hook.apply(value);
        } catch (Throwable ex) {
            Exceptions.propagate(ex);
            // Throwing null raises a NullPointerException, so this method never returns normally
            // if b_2.a(ex) returns.
            throw null;
        }
    }

    static Scheduler b(Function<Callable<Scheduler>, Scheduler> hook, Callable<Scheduler> t) {
        Scheduler result = a(hook, t);
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    static Scheduler c(Callable<Scheduler> t) {
        try {
            Scheduler v = t.call();
            if (v != null) {
                return v;
            }
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable ex) {
            Exceptions.propagate(ex);
            throw null;
        }
    }

    /**
     * Rejects a null Callable before any hook sees it. A null scheduler from either path becomes a
     * NullPointerException.
     */
    public static Scheduler d(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Reads the volatile hook once, so the null check and the call use the same value even if
        // it is replaced meanwhile.
        Function<Callable<Scheduler>, Scheduler> hook = a;
        if (hook == null) {
            return c(scheduler);
        } else {
            return b(hook, scheduler);
        }
    }

    public static Scheduler e(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function hook = b;
        // Without a hook, the same instance is handed back.
        if (hook == null) {
            return scheduler;
        }
        return (Scheduler) a(hook, scheduler);
    }
}
