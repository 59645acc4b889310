/*
 * Modem response for calls that return no payload. The payload passed up is always null and only
 * the request result is carried.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.odu;

import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResultResponse extends ModemResponse<Unit> {
  public ResultResponse() {
    // Mask 1 sets the only bit, so this builds the default RequestResult(false, 1, null).
    this(null, 1, null);
  }

  public ResultResponse(ModemResponse.RequestResult requestResult) {
    super(null, requestResult);
  }

  // Bit 1 of defaultsMask selects the default request result.
  public ResultResponse(ModemResponse.RequestResult requestResult, int defaultsMask, DefaultConstructorMarker marker) {
    this((defaultsMask & 1) != 0 ? new ModemResponse.RequestResult(false, 1, null) : requestResult);
  }
}
