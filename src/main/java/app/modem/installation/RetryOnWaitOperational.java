/*
 * Handler for retryWhen in waitUntilOperational: each upstream error goes through
 * WaitErrorHandler, where an emitted value resubscribes and an error ends the retries.
 */
package app.modem.installation;

final class RetryOnWaitOperational implements io.reactivex.functions.Function<io.reactivex.Flowable<Throwable>, org.reactivestreams.Publisher<?>> {
   public static final RetryOnWaitOperational INSTANCE = new RetryOnWaitOperational();

   @Override
   public final io.reactivex.Flowable<Long> apply(io.reactivex.Flowable<Throwable> errorFlow) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(errorFlow, "errorFlow");
      return errorFlow.flatMap(WaitErrorHandler.INSTANCE);
   }
}
