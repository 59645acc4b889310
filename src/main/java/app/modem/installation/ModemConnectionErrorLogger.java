/*
 * Logs a failed modem connection check with its message and stack trace under the
 * errModemConnection tag.
 */
package app.modem.installation;

import android.util.Log;

final class ModemConnectionErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
   public static final ModemConnectionErrorLogger INSTANCE = new ModemConnectionErrorLogger();

   @Override
   public final void accept(Throwable err) {
      Log.e("errModemConnection", err.getMessage(), err);
   }
}
