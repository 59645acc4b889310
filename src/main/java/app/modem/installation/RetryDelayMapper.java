/*
 * Turns the user's retry answer for one failure into the signal that retryWhen expects.
 */
package app.modem.installation;

final class RetryDelayMapper implements io.reactivex.functions.Function {
   final Throwable error;

   RetryDelayMapper(Throwable error) {
      this.error = error;
   }

   @Override
   public Object apply(Object o) {
      return toRetryDelay((Boolean) o);
   }

   public final io.reactivex.Flowable<Long> toRetryDelay(Boolean doRetry) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(doRetry, "doRetry");
      io.reactivex.Flowable retryFlow;
      // Yes emits one value, which makes retryWhen resubscribe at once; no re-raises the original
      // error and ends the stream with it.
      if (doRetry) {
         retryFlow = io.reactivex.Flowable.just(0L);
      } else {
         retryFlow = io.reactivex.Flowable.error(this.error);
      }

      return retryFlow;
   }
}
