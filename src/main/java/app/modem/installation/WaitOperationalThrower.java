/*
 * Turns a WaitOperational installation state into an UnexpectedInstallationState error so that
 * waitUntilOperational's retry operators can act on it; other states pass through.
 */
package app.modem.installation;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;

final class WaitOperationalThrower implements io.reactivex.functions.Consumer<InstallationState> {
   public static final WaitOperationalThrower INSTANCE = new WaitOperationalThrower();

   @Override
   public final void accept(InstallationState it) {
      if (it == InstallationState.WaitOperational) {
         throw new UnexpectedInstallationState(it);
      }
   }
}
