package app.modem.installation;

import app.certification.service.ModemClient;

import c.a.t;

import com.raldevex.newtec.dialog.privevan.app.App;

final class PersistedMacLookup<T, R> implements c.a.c0.g_2 {
   public static final PersistedMacLookup INSTANCE = new PersistedMacLookup();

   @Override
   public Object a(Object o) {
      return loadPersistedMac((String) o);
   }

   /**
    * An empty fetch is mapped to "", so MacMismatchValidator can report no connection instead of a
    * generic error.
    */
   public final t<d.j<String, String>> loadPersistedMac(String persistedMacAddr) {
      d.w.d.i.c(persistedMacAddr, "persistedMacAddr");
      App app = App.INSTANCE;
      d.w.d.i.b(app, "App.INSTANCE");
      ModemClient modemService = app.getModemService();
      d.w.d.i.b(modemService, "App.INSTANCE.modemService");
      return modemService.getAirMacAddress().u("").r(new MacAddressPairMapper(persistedMacAddr));
   }
}
