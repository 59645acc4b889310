package c.a.z.a;

import c.a.b0.b_2;
import c.a.c0.g_2;
import c.a.s;

import java.util.concurrent.Callable;

public final class a_2 {
    private static volatile g_2<Callable<s>, s> a;
    private static volatile g_2<s, s> b;

    // Applies the hook, rethrowing any failure it raises
    static <T, R> R a(g_2<T, R> hook, T value) {
        try {
            return hook.a(value);
        } catch (Throwable ex) {
            b_2.a(ex);
            // Throwing null raises a NullPointerException, so this method never returns normally
            // if b_2.a(ex) returns.
            throw null;
        }
    }

    static s b(g_2<Callable<s>, s> hook, Callable<s> t) {
        s result = a(hook, t);
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    static s c(Callable<s> t) {
        try {
            s v = t.call();
            if (v != null) {
                return v;
            }
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable ex) {
            b_2.a(ex);
            throw null;
        }
    }

    /**
     * Rejects a null Callable before any hook sees it. A null scheduler from either path becomes a
     * NullPointerException.
     */
    public static s d(Callable<s> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Reads the volatile hook once, so the null check and the call use the same value even if
        // it is replaced meanwhile.
        g_2<Callable<s>, s> hook = a;
        if (hook == null) {
            return c(scheduler);
        } else {
            return b(hook, scheduler);
        }
    }

    public static s e(s scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        g_2 hook = b;
        // Without a hook, the same instance is handed back.
        if (hook == null) {
            return scheduler;
        }
        return (s) a(hook, scheduler);
    }
}
