/*
 * Gson-mapped modem response whose payload holds one ODU type id, read from the ODUTypeId key.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.odu;

import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetActiveOduTypeResponse extends ModemResponse<GetActiveOduTypeResponse.ResponseData> {
  /**
   * Zero is also what oduTypeId keeps when the JSON has no ODUTypeId key, because an int field
   * defaults to 0.
   */
  public static final int NO_ODU_TYPE_ID = 0;
  public static final Companion Companion = new Companion(null);

  public GetActiveOduTypeResponse() {
    // Passes null arguments with mask 3, the same pattern GetInstallationStateResponse uses to
    // default both of its arguments.
    super(null, null, 3, null);
  }

  public static final class ResponseData {
    @SerializedName("ODUTypeId")
    private int oduTypeId;

    public final int getOduTypeId() {
      return oduTypeId;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
