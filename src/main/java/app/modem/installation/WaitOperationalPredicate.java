package app.modem.installation;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;

import d.w.c.l;

final class WaitOperationalPredicate extends d.w.d.j implements l<Throwable, Boolean> {
   public static final WaitOperationalPredicate INSTANCE = new WaitOperationalPredicate();

   WaitOperationalPredicate() {
      super(1);
   }

   @Override
   public Object c(Object o) {
      return isWaitOperational((Throwable) o);
   }

   /**
    * True only for the UnexpectedInstallationState that carries WaitOperational; any other error
    * or state gives false.
    */
   public final boolean isWaitOperational(Throwable error) {
      d.w.d.i.c(error, "error");
      return error instanceof UnexpectedInstallationState
              && ((UnexpectedInstallationState) error).getInstallationState() == InstallationState.WaitOperational;
   }
}
