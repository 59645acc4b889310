/*
 * Gson response model whose payload holds the list of beam ids from the "Beams" key.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.beam;

import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class GetExistingBeamsResponse extends ModemResponse<GetExistingBeamsResponse.ResponseData> {
    public GetExistingBeamsResponse() {
        // both ModemResponse constructor arguments take their defaults
        super(null, null, 3, null);
    }

    public static final class ResponseData {
        @SerializedName("Beams")
        private ArrayList<Integer> _existingBeams;

        public ResponseData() {
        }

        public final ArrayList<Integer> getExistingBeams() {
            // When "Beams" is absent the field is null, and a new empty list is returned each time
            // without being stored, so changes to it are lost.
            return this._existingBeams == null ? new ArrayList<>() : this._existingBeams;
        }
    }
}
