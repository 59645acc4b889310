/*
 * Shared, stateless time source that returns the wall-clock time in milliseconds, boxed as a Long
 * so it can act as a zero-argument function.
 */
package app.sky.tracking;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CurrentTimeSupplier extends Lambda<Long> implements Function0<Long> {
    public static final CurrentTimeSupplier INSTANCE = new CurrentTimeSupplier();

    CurrentTimeSupplier() {
        // Arity 0 matches the Function0 contract.
        super(0);
    }

    @Override
    public Long invoke() {
        return Long.valueOf(currentTimeMillis());
    }

    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
