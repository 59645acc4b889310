/*
 * Unchecked exception whose message includes the rejected management IP address string.
 */
package app.modem.installation;

public final class InvalidManagementIpException extends RuntimeException {
   public InvalidManagementIpException(String managementIpAddr) {
      super("Invalid management IP address: " + managementIpAddr);
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(managementIpAddr, "managementIpAddr");
   }
}
