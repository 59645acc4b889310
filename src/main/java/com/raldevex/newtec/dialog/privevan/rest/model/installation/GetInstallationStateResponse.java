/*
 * Typed modem response whose payload is an InstallationState. All three constructors end at the
 * two-argument one, which passes the state and the request result to ModemResponse.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.installation;

import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetInstallationStateResponse extends ModemResponse<InstallationState> {
  public GetInstallationStateResponse() {
    // Mask 3 sets both bits, so this gives a null state and a RequestResult built as
    // RequestResult(false, 1, null).
    this(null, null, 3, null);
  }

  public GetInstallationStateResponse(InstallationState state, ModemResponse.RequestResult requestResult) {
    super(state, requestResult);
  }

  // Bits of defaultsMask select which arguments fall back to their defaults.
  public GetInstallationStateResponse(InstallationState state, ModemResponse.RequestResult requestResult,
      int defaultsMask, DefaultConstructorMarker marker) {
    this((defaultsMask & 1) != 0 ? null : state,
        (defaultsMask & 2) != 0 ? new ModemResponse.RequestResult(false, 1, null) : requestResult);
  }
}
