/*
 * Gson response model for the active-beam query: a ModemResponse whose payload holds one integer
 * read from the "BeamId" JSON key, with NO_BEAM_ID (-1) kept when that key is absent.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.beam;

import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetActiveBeamResponse extends ModemResponse<GetActiveBeamResponse.ResponseData> {
    public static final int NO_BEAM_ID = -1;

    public GetActiveBeamResponse() {
        // both ModemResponse constructor arguments take their defaults
        super(null, null, 3, null);
    }

    public static final class ResponseData {
        @SerializedName("BeamId")
        private final int beamId;

        public ResponseData() {
            // Gson calls this no-arg constructor before filling fields, so a payload without
            // "BeamId" keeps -1 here.
            beamId = NO_BEAM_ID;
        }

        public final int getBeamId() {
            return beamId;
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
