package app.modem.installation;

import c.a.t;

final class CurrentTimeMapper<T, R> implements c.a.c0.g_2 {
   public static final CurrentTimeMapper INSTANCE = new CurrentTimeMapper();

   @Override
   public Object a(Object o) {
      return saveCurrentTime((String) o);
   }

   /**
    * Stamps the installation with the time the MAC arrived, not the time the request started.
    */
   public final t<Long> saveCurrentTime(String it) {
      d.w.d.i.c(it, "it");
      return ModemInstallationKt.saveModemMac(System.currentTimeMillis(), it);
   }
}
