/*
 * Takes the MAC stored for this installation, queries the modem's current air MAC, and emits both
 * as a (stored, fetched) pair.
 */
package app.modem.installation;

import app.certification.service.ModemClient;

import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.app.App;

final class PersistedMacLookup implements io.reactivex.functions.Function {
   public static final PersistedMacLookup INSTANCE = new PersistedMacLookup();

   @Override
   public Object apply(Object o) {
      return loadPersistedMac((String) o);
   }

   public final Single<kotlin.Pair<String, String>> loadPersistedMac(String persistedMacAddr) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(persistedMacAddr, "persistedMacAddr");
      App app = App.instance;
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(app, "App.INSTANCE");
      ModemClient modemService = app.getModemClient();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(modemService, "App.INSTANCE.modemService");
      // A failed modem query becomes an empty fetched MAC, so the validator reports no connection
      // instead of passing on the raw query error.
      return modemService.getAirMacAddress().onErrorReturnItem("").map(new MacAddressPairMapper(persistedMacAddr));
   }
}
