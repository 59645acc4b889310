/*
 * The retryWhen handler: each error from the fetch chain is flat-mapped through
 * RetryAfterErrorMapper, so every failure prompts the user and the answer decides whether to
 * resubscribe.
 */
package app.modem.installation;

final class RetryErrorFlowMapper implements io.reactivex.functions.Function<io.reactivex.Flowable<Throwable>, org.reactivestreams.Publisher<?>> {
    public static final RetryErrorFlowMapper INSTANCE;

    @Override
    public final io.reactivex.Flowable<Long> apply(io.reactivex.Flowable<Throwable> errorFlow) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(errorFlow, "errorFlow");
        return errorFlow.flatMap(RetryAfterErrorMapper.INSTANCE);
    }

    static {
        INSTANCE = new RetryErrorFlowMapper();
    }
}
