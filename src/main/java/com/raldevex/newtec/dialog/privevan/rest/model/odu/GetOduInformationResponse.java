/*
 * Modem response whose payload wraps one ODUInformation object, read from the ODUInformation key.
 * The getter returns it as parsed, which is null when the key is absent.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.odu;

import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.SerializedName;

public final class GetOduInformationResponse extends ModemResponse<GetOduInformationResponse.ResponseData> {
  public GetOduInformationResponse() {
    super(null, null, 3, null);
  }

  public static final class ResponseData {
    @SerializedName("ODUInformation")
    private ODUInformation oduInformation;

    public final ODUInformation getOduInformation() {
      return oduInformation;
    }
  }
}
