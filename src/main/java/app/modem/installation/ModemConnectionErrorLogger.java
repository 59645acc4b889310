package app.modem.installation;

import android.util.Log;

final class ModemConnectionErrorLogger<T> implements c.a.c0.f_2<Throwable> {
   public static final ModemConnectionErrorLogger INSTANCE = new ModemConnectionErrorLogger();

   @Override
   public final void d(Throwable err) {
      // The tag is kept fixed so logs can be filtered for this check.
      Log.e("errModemConnection", err.getMessage(), err);
   }
}
