/*
 * Maps a fetched modem MAC address to a Single that stores a new installation record stamped with
 * the current wall-clock time and emits that time in milliseconds.
 */
package app.modem.installation;

import io.reactivex.Single;

final class CurrentTimeMapper implements io.reactivex.functions.Function {
   public static final CurrentTimeMapper INSTANCE = new CurrentTimeMapper();

   @Override
   public Object apply(Object o) {
      return saveCurrentTime((String) o);
   }

   public final Single<Long> saveCurrentTime(String it) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
      return ModemInstallationKt.saveModemMac(System.currentTimeMillis(), it);
   }
}
