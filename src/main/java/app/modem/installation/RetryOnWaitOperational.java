package app.modem.installation;

final class RetryOnWaitOperational<T, R> implements c.a.c0.g_2<c.a.f_2<Throwable>, g.a.a_2<?>> {
   public static final RetryOnWaitOperational INSTANCE = new RetryOnWaitOperational();

   @Override
   public final c.a.f_2<Long> a(c.a.f_2<Throwable> errorFlow) {
      d.w.d.i.c(errorFlow, "errorFlow");
      return errorFlow.o(WaitErrorHandler.INSTANCE);
   }
}
