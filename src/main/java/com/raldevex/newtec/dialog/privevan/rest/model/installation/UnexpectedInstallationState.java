/*
 * Unchecked exception that carries the InstallationState which triggered it. The message is a
 * fixed prefix plus the state's string form, and getInstState returns the same object.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.installation;

public final class UnexpectedInstallationState extends RuntimeException {
  private final InstallationState instState;

  public UnexpectedInstallationState(InstallationState instState) {
    super("Unexpected installation state: " + instState);
    this.instState = instState;
  }

  public final InstallationState getInstState() {
    return instState;
  }
}
