package app.modem.installation;

final class RetryDelayMapper<T, R> implements c.a.c0.g_2 {
   final Throwable error;

   RetryDelayMapper(Throwable error) {
      this.error = error;
   }

   @Override
   public Object a(Object o) {
      return toRetryDelay((Boolean) o);
   }

   /**
    * TRUE emits one item, which resubscribes the source at once; FALSE re-emits the original error
    * and ends the retry loop.
    */
   public final c.a.f_2<Long> toRetryDelay(Boolean doRetry) {
      d.w.d.i.c(doRetry, "doRetry");
      c.a.f_2 retryFlow;
      if (doRetry) {
         retryFlow = c.a.f_2.u(0L);
      } else {
         retryFlow = c.a.f_2.m(this.error);
      }

      return retryFlow;
   }
}
