/*
 * Adds retryDelayed to Maybe and Single. Each one delegates to retryWhen with a RetryWithDelay
 * handler that waits a fixed delay before each resubscription and gives up after maxRetries. The
 * $default variants fill omitted arguments from a bitmask, using the accept-all predicate and the
 * computation scheduler.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * Provides retry with a fixed delay before each retry.
 * Can be used with a single or maybe.
 */

public final class RetryDelayedKt {
    @NotNull
    public static final <T> Maybe<T> retryDelayed(@NotNull Maybe<T> receiver, long maxRetries, long delay, @NotNull TimeUnit unit, @NotNull Function1<? super Throwable, Boolean> predicate, @NotNull Scheduler scheduler) {
        Intrinsics.checkNotNullParameter(receiver, "$this$retryDelayed");
        Intrinsics.checkNotNullParameter(unit, "unit");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        // Example: with maxRetries 3 and a delay of 500 ms, failures one to three each resubscribe
        // after 500 ms, and the fourth failure reaches the subscriber, so the source runs at most
        // four times; with maxRetries 0 it never retries.
        Maybe<T> withDelay = receiver.retryWhen(new RetryWithDelay(maxRetries, delay, unit, predicate, scheduler));
        Intrinsics.checkNotNullExpressionValue(withDelay, "this.retryWhen(RetryDela\u2026t, predicate, scheduler))");
        return withDelay;
    }

    public static Maybe retryDelayed$default(Maybe receiver, long maxRetries, long delay, TimeUnit unit, Function1 predicate, Scheduler scheduler, int mask, Object marker) {
        // Bit 8 marks the predicate as omitted and bit 16 the scheduler; maxRetries, delay and
        // unit have no defaults here and are passed through.
        if ((mask & 8) != 0) {
            predicate = RetryAllErrorsForMaybe.INSTANCE;
        }

        if ((mask & 16) != 0) {
            // The delay timer then runs on the computation scheduler, so each retried subscription
            // starts on one of its threads.
            scheduler = Schedulers.computation();
            Intrinsics.checkNotNullExpressionValue(scheduler, "Schedulers.computation()");
        }

        return retryDelayed(receiver, maxRetries, delay, unit, predicate, scheduler);
    }

    @NotNull
    public static final <T> Single<T> retryDelayed(@NotNull Single<T> receiver, long maxRetries, long delay, @NotNull TimeUnit unit, @NotNull Function1<? super Throwable, Boolean> predicate, @NotNull Scheduler scheduler) {
        Intrinsics.checkNotNullParameter(receiver, "$this$retryDelayed");
        Intrinsics.checkNotNullParameter(unit, "unit");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        // Same handler as the Maybe version; only the default predicate instance used by the
        // bridge differs.
        Single<T> withDelay = receiver.retryWhen(new RetryWithDelay(maxRetries, delay, unit, predicate, scheduler));
        Intrinsics.checkNotNullExpressionValue(withDelay, "this.retryWhen(RetryDela\u2026t, predicate, scheduler))");
        return withDelay;
    }

    public static Single retryDelayed$default(Single receiver, long maxRetries, long delay, TimeUnit unit, Function1 predicate, Scheduler scheduler, int mask, Object marker) {
        if ((mask & 8) != 0) {
            predicate = RetryAllErrorsForSingle.INSTANCE;
        }

        if ((mask & 16) != 0) {
            scheduler = Schedulers.computation();
            Intrinsics.checkNotNullExpressionValue(scheduler, "Schedulers.computation()");
        }

        return retryDelayed(receiver, maxRetries, delay, unit, predicate, scheduler);
    }
}
