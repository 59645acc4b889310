package app.modem.installation;

final class MacAddressPairMapper<T, R> implements c.a.c0.g_2 {
   final String persistedMac;

   MacAddressPairMapper(String persistedMac) {
      this.persistedMac = persistedMac;
   }

   @Override
   public Object a(Object o) {
      return pairWithMac((String) o);
   }

   /**
    * The order is (persisted, fetched); MacMismatchValidator relies on it.
    */
   public final d.j<String, String> pairWithMac(String fetchedMacAddr) {
      d.w.d.i.c(fetchedMacAddr, "fetchedMacAddr");
      return new d.j<>(this.persistedMac, fetchedMacAddr);
   }
}
