/*
 * Fails the stream when a (stored, fetched) MAC pair shows that no modem answered or that a
 * different modem did.
 */
package app.modem.installation;

final class MacMismatchValidator implements io.reactivex.functions.Consumer {
   public static final MacMismatchValidator INSTANCE = new MacMismatchValidator();

   public final void validateMac(kotlin.Pair<String, String> it) {
      String persistedMac = it.component1();
      String fetchedMac = it.component2();
      // Checked first: a failed modem query arrives here as an empty fetched MAC, and any other
      // difference means a different modem.
      if (fetchedMac.length() == 0) {
         throw new NoModemConnectionException(persistedMac);
      }
      if (!kotlin.jvm.internal.Intrinsics.areEqual(persistedMac, fetchedMac)) {
         throw new IncorrectModemException(persistedMac, fetchedMac);
      }
   }

   @Override
   public void accept(Object o) {
      validateMac((kotlin.Pair) o);
   }
}
