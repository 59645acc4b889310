/*
 * Kotlin lambda object that recognises the error raised when the installation state is
 * WaitOperational; both the retry predicate and the retry-or-prompt handler use it.
 */
package app.modem.installation;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;

import kotlin.jvm.functions.Function1;

final class WaitOperationalPredicate extends kotlin.jvm.internal.Lambda implements Function1 {
   public static final WaitOperationalPredicate INSTANCE = new WaitOperationalPredicate();

   WaitOperationalPredicate() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      return isWaitOperational((Throwable) o);
   }

   public final boolean isWaitOperational(Throwable error) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "error");
      // Returns true only for an UnexpectedInstallationState that carries exactly WaitOperational;
      // other states or exception types give false.
      return error instanceof UnexpectedInstallationState
              && ((UnexpectedInstallationState) error).getInstState() == InstallationState.WaitOperational;
   }
}
