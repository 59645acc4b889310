/*
 * Gson model of the beam-data payload wrapped in a ModemResponse. The scalar fields map to fixed
 * JSON keys through @SerializedName. The two carrier lists are filled by
 * GetBeamDataResponseDataAdapterFactory, which scans every key for the InitialCarrier and
 * PointingCarrier prefixes and appends to the lists the getters return.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.beam;

import com.raldevex.newtec.dialog.privevan.model.BeamCarrier;
import com.raldevex.newtec.dialog.privevan.model.PointingCarrier;
import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * represents raw GetBeamData response from the modem API
 */
public final class GetBeamDataResponse extends ModemResponse<GetBeamDataResponse.ResponseData> {

    public GetBeamDataResponse() {
        // both ModemResponse constructor arguments take their defaults
        super(null, null, 3, null);
    }

    /**
     * The factory runs around the plain reflective adapter, so the annotated fields below are
     * still read the usual way before the carriers are added.
     */
    @JsonAdapter(GetBeamDataResponseDataAdapterFactory.class)
    public static final class ResponseData {
        /**
         * The factory parses whatever follows a prefix as the carrier id: "InitialCarrier3" gives
         * 3, and "InitialCarrierX" gives -1. Keys like "DefaultInitialCarrier" do not start with a
         * prefix, so they are not carriers.
         */
        public static final String INITIAL_CARRIER_PREFIX = "InitialCarrier";
        public static final String POINTING_CARRIER_PREFIX = "PointingCarrier";

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        @SerializedName("Hemisphere")
        private String hemisphere;
        @SerializedName("OrbitalDegrees")
        private double orbitalDegrees;
        @SerializedName("DefaultInitialCarrier")
        private int defaultInitialCarrier;
        @SerializedName("DefaultPointingCarrier")
        private int defaultPointingCarrier;
        /**
         * Both lists start empty and non-null because the factory adds to them directly through
         * the getters without checking for null.
         */
        private List<BeamCarrier> initialCarriers = new ArrayList<>();
        private List<PointingCarrier> pointingCarriers = new ArrayList<>();
        @SerializedName("TxPolarization")
        private int txPolarization;
        @SerializedName("PolarizationSkew")
        private double polarizationSkew;

        public final String getHemisphere() {
            return this.hemisphere;
        }

        /**
         * carriers listed as initial ones
         */
        public final List<BeamCarrier> getInitialCarriers() {
            // Returns the live list, not a copy; the adapter relies on this to append each parsed
            // carrier.
            return this.initialCarriers;
        }

        /**
         * orbital degree value
         */
        public final double getOrbitalDegrees() {
            return this.orbitalDegrees;
        }

        /**
         * carriers listed as pointing ones
         */
        public final List<PointingCarrier> getPointingCarriers() {
            return this.pointingCarriers;
        }

        /**
         * polarization skew value
         */
        public final double getPolarizationSkew() {
            return this.polarizationSkew;
        }

        /**
         * current TX polarization
         */
        public final int getTxPolarization() {
            return this.txPolarization;
        }

        public final void setHemisphere(String hemisphere) {
            this.hemisphere = hemisphere;
        }

        public final void setOrbitalDegrees(double orbitalDegrees) {
            this.orbitalDegrees = orbitalDegrees;
        }
    }
}
