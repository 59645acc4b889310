/*
 * Unchecked error naming both modems: expected "A" and actual "B" give "Connected to incorrect
 * modem B, expected A.".
 */
package app.modem.installation;

public final class IncorrectModemException extends RuntimeException {
    public IncorrectModemException(String expected, String actual) {
        super("Connected to incorrect modem " + actual + ", expected " + expected + '.');
        // These null checks run only after the message is built, because super must come first.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(expected, "expected");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(actual, "actual");
    }
}
