/*
 * Retry handler for retryWhen. It maps the stream of errors to either a delay timer, whose tick
 * triggers a resubscription, or to the error itself, which ends the retried stream. A retry is
 * taken only when the predicate accepts the error and the retry count is still below maxRetries.
 */
package app.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Publisher;

final class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private final long maxRetries;
    private final long delay;
    private final TimeUnit timeUnit;
    private final Function1<Throwable, Boolean> predicate;
    private final Scheduler scheduler;

    @SuppressWarnings("unchecked")
    public RetryWithDelay(long maxRetries, long delay, @NotNull TimeUnit unit, Function1<? super Throwable, Boolean> predicate, @NotNull Scheduler scheduler) {

        Intrinsics.checkNotNullParameter(unit, "unit");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.timeUnit = unit;
        // The narrowing cast holds because the predicate is only ever invoked with Throwable
        // values.
        this.predicate = (Function1<Throwable, Boolean>) predicate;
        this.scheduler = scheduler;
    }

    public final long getMaxRetries() {
        return this.maxRetries;
    }

    public final long getDelay() {
        return this.delay;
    }

    @NotNull
    public final TimeUnit getTimeUnit() {
        return this.timeUnit;
    }

    @NotNull
    public final Function1 getPredicate() {
        return this.predicate;
    }

    @NotNull
    public final Scheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    @NotNull
    public Publisher<?> apply(@NotNull Flowable<Throwable> errorFlow) {
        Intrinsics.checkNotNullParameter(errorFlow, "errorFlow");
        // A new counter is made on each apply call, so each subscription to the retried source
        // counts its own retries from zero.
        final AtomicLong retryCount = new AtomicLong(0L);
        return errorFlow.flatMap(new Function<Throwable, Flowable<Long>>() {
            @Override
            @NotNull
            public final Flowable<Long> apply(@NotNull Throwable error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // The predicate is checked first, so errors it rejects fail at once without using
                // up a retry; getAndIncrement compares the old count, so with maxRetries 2 the
                // counts 0 and 1 retry and count 2 fails.
                return predicate.invoke(error) && retryCount.getAndIncrement() < getMaxRetries() ? Flowable.timer(getDelay(), getTimeUnit(), getScheduler()) :  Flowable.error(error);
            }
        });
    }
}
