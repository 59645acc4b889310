package app.sky.tracking;

import d.w.c.a_2;
import d.w.d.j;

/**
 * Singleton that returns wall-clock milliseconds as a zero-argument function.
 */
final class CurrentTimeSupplier extends j implements a_2<Long> {
    public static final CurrentTimeSupplier INSTANCE = new CurrentTimeSupplier();

    CurrentTimeSupplier() {
        // Zero is the function's arity, since it takes no arguments.
        super(0);
    }

    @Override
    public Long a() {
        return Long.valueOf(currentTimeMillis());
    }

    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
