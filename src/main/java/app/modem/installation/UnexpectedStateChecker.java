package app.modem.installation;

import d.w.c.l;

/**
 * Retry predicate for retryDelayed, so only WaitOperational errors are retried.
 */
final class UnexpectedStateChecker extends d.w.d.g_2 implements l<Throwable, Boolean> {
   public static final UnexpectedStateChecker INSTANCE = new UnexpectedStateChecker();

   UnexpectedStateChecker() {
      super(1);
   }

   @Override
   public Object c(Object o) {
      return isWaitOperational((Throwable) o);
   }

   /**
    * Metadata only; the real check is the delegate below.
    */
   @Override
   public final String g() {
      return "isUnexpectedWaitOperationalState";
   }

   @Override
   public final d.z.c_2 h() {
      return null;
   }

   @Override
   public final String j() {
      return "invoke(Ljava/lang/Throwable;)Z";
   }

   public final boolean isWaitOperational(Throwable p1) {
      d.w.d.i.c(p1, "p1");
      return WaitOperationalPredicate.INSTANCE.isWaitOperational(p1);
   }
}
