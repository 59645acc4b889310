/*
 * Kotlin function-reference object passed as the retry predicate in waitUntilOperational; it
 * returns true only for the WaitOperational installation-state error and delegates the test to
 * WaitOperationalPredicate.
 */
package app.modem.installation;

import kotlin.jvm.functions.Function1;

final class UnexpectedStateChecker extends kotlin.jvm.internal.FunctionReference implements Function1 {
   public static final UnexpectedStateChecker INSTANCE = new UnexpectedStateChecker();

   UnexpectedStateChecker() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      return isWaitOperational((Throwable) o);
   }

   /**
    * The name and the signature describe the referenced function for Kotlin reflection; no owner
    * is reported.
    */
   @Override
   public final String getName() {
      return "isUnexpectedWaitOperationalState";
   }

   @Override
   public final kotlin.reflect.KDeclarationContainer getOwner() {
      return null;
   }

   @Override
   public final String getSignature() {
      return "invoke(Ljava/lang/Throwable;)Z";
   }

   public final boolean isWaitOperational(Throwable error) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "error");
      return WaitOperationalPredicate.INSTANCE.isWaitOperational(error);
   }
}
