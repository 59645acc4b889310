/*
 * Unchecked exception naming the expected modem MAC when the modem returns no MAC address.
 */
package app.modem.installation;

public final class NoModemConnectionException extends RuntimeException {
   public NoModemConnectionException(String expected) {
      super("No connection to modem " + expected);
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(expected, "expected");
   }
}
