package app.modem.installation;

final class MacMismatchValidator<T> implements c.a.c0.f_2 {
   public static final MacMismatchValidator INSTANCE = new MacMismatchValidator();

   public final void validateMac(d.j<String, String> it) {
      String persistedMac = it.a();
      String fetchedMac = it.b();
      // The empty check comes first, so a modem that does not answer is reported as no connection,
      // not as a different modem.
      if (fetchedMac.length() == 0) {
         throw new NoModemConnectionException(persistedMac);
      }
      if (!d.w.d.i.a(persistedMac, fetchedMac)) {
         throw new IncorrectModemException(persistedMac, fetchedMac);
      }
   }

   @Override
   public void d(Object o) {
      validateMac((d.j) o);
   }
}
