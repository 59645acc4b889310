/*
 * Unchecked exception with only the default constructor and no message.
 */
package app.modem.installation;

public final class UnexpectedException extends RuntimeException {
}
