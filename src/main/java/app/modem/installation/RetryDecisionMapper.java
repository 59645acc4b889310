package app.modem.installation;

/**
 * Holds the error that led to the prompt and maps the user's answer: true emits a single 0L, which
 * retryWhen takes as a signal to resubscribe; false fails with that same error.
 */
final class RetryDecisionMapper implements io.reactivex.functions.Function {
    final Throwable error;

    RetryDecisionMapper(Throwable error) {
        this.error = error;
    }

    public final io.reactivex.Flowable<Long> retryOrError(Boolean doRetry) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(doRetry, "doRetry");
        return doRetry ? io.reactivex.Flowable.just(0L) : io.reactivex.Flowable.error(error);
    }

    @Override
    public Object apply(Object doRetry) {
        return this.retryOrError((Boolean) doRetry);
    }
}
