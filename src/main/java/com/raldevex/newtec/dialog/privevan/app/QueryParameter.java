/*
 * Query parameter keys, each tied to its raw string. fromRawValue scans values in declaration
 * order and returns the first match, or UNKNOWN when nothing matches, including for null input.
 * toString returns the raw key, which App uses when it builds the return URL.
 */
package com.raldevex.newtec.dialog.privevan.app;

public enum QueryParameter {
    UNKNOWN(""),
    CARRIER_BEAM_ID("BeamId"),
    ODU_TYPE_ID("ODUTypeId"),
    ORBITAL_DEGREES("OrbitalDegrees"),
    HEMISPHERE("Hemisphere"),
    SKIP_CERTIFICATION("SkipCertification"),
    DISABLE_CERTIFICATION_SKIPPING("DisableCertificationSkipping"),
    LANGUAGE("Lang"),
    RETURN_APP("ReturnApp"),
    RETURN_APP_URL("ReturnAppURL"),
    STATUS("Status");


    private final String rawValue;

    QueryParameter(final String rawValue) {
        this.rawValue = rawValue;
    }

    public static QueryParameter fromRawValue(final String rawValue) {
        for (final QueryParameter queryParameter : values()) {
            if (queryParameter.rawValue.equals(rawValue)) {
                return queryParameter;
            }
        }

        return UNKNOWN;
    }

    @Override
    public String toString() {
        return rawValue;
    }
}
