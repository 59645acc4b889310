/*
 * Pairs the MAC stored for the installation (first) with the MAC just fetched from the modem
 * (second), the order in which MacMismatchValidator reads them.
 */
package app.modem.installation;

final class MacAddressPairMapper implements io.reactivex.functions.Function {
   final String persistedMac;

   MacAddressPairMapper(String persistedMac) {
      this.persistedMac = persistedMac;
   }

   @Override
   public Object apply(Object o) {
      return pairWithMac((String) o);
   }

   public final kotlin.Pair<String, String> pairWithMac(String fetchedMacAddr) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fetchedMacAddr, "fetchedMacAddr");
      return new kotlin.Pair<>(this.persistedMac, fetchedMacAddr);
   }
}
