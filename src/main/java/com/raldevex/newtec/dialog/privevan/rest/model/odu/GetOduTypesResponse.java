/*
 * Modem response whose payload is the list of OduType entries under the ODUTypes key.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.odu;

import com.raldevex.newtec.dialog.privevan.model.OduType;
import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class GetOduTypesResponse extends ModemResponse<GetOduTypesResponse.ResponseData> {
  public GetOduTypesResponse() {
    super(null, null, 3, null);
  }

  public static final class ResponseData {
    @SerializedName("ODUTypes")
    private ArrayList<OduType> _oduTypes;

    public final ArrayList<OduType> getOduTypes() {
      // A missing ODUTypes key leaves the field null. In that case a new empty list is returned on
      // each call, so anything added to it is not kept in the response.
      return _oduTypes == null ? new ArrayList<>() : _oduTypes;
    }
  }
}
