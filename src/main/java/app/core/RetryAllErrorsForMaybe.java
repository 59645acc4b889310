/*
 * Retry predicate that accepts every error; the Maybe retryDelayed$default uses it when no
 * predicate is given, so any failure is retried up to the limit.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

final class RetryAllErrorsForMaybe extends Lambda<Boolean> implements Function1<Throwable, Boolean> {
    public static final RetryAllErrorsForMaybe INSTANCE = new RetryAllErrorsForMaybe();

    @Override
    public final Boolean invoke(@NotNull Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return true;
    }

    RetryAllErrorsForMaybe() {
        super(1);
    }
}
