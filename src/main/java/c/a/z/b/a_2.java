package c.a.z.b;

import android.os.Handler;
import android.os.Looper;

import c.a.s;

import java.util.concurrent.Callable;

public final class a_2 {
    private static final s a = c.a.z.a.a_2.d(new Callable<s>() {
        @Override
        public s call() {
            return b_2.a;
        }
    });

    /**
     * The b hook is applied on every call, so each caller may get a different scheduler.
     */
    public static s a() {
        return c.a.z.a.a_2.e(a);
    }

    // Holds the scheduler posting to the main looper
    private static final class b_2 {
        static final s a = new c.a.z.b.b_2(new Handler(Looper.getMainLooper()), false);
    }
}
