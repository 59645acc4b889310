/*
 * Unchecked exception that has no message or data of its own.
 */
package app.modem.installation;

public final class ModemFailureException extends RuntimeException {
}
