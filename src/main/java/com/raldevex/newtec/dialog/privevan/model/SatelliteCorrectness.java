/*
 * Maps a satellite correctness verdict to a raw string and back; fromRaw finds a constant by its
 * raw text, ignoring case, and falls back to UNKNOWN through the mask-2 bridge.
 */
package com.raldevex.newtec.dialog.privevan.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum SatelliteCorrectness implements RawBackedEnum<String> {
    UNKNOWN(""),
    CORRECT("correct"),
    INCORRECT("incorrect");

    public static final Companion Companion = new Companion(null);

    private final String raw;

    SatelliteCorrectness(String raw) {
        this.raw = raw;
    }

    public static final SatelliteCorrectness fromRaw(String rawToFind) {
        return Companion.fromRawOrDefault$default(Companion, rawToFind, null, 2, null);
    }

    @Override
    public String getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return getRaw();
    }

    public static final class Companion extends RawBackedEnumCompanion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Default-argument bridge: bit 2 of the mask selects UNKNOWN as the default
        public static SatelliteCorrectness fromRawOrDefault$default(Companion companion, String rawToFind,
                SatelliteCorrectness defaultCorrectness, int mask, Object marker) {
            return companion.fromRawOrDefault(rawToFind,
                    (mask & 2) != 0 ? SatelliteCorrectness.UNKNOWN : defaultCorrectness);
        }

        public final SatelliteCorrectness fromRawOrDefault(String rawToFind, SatelliteCorrectness defaultCorrectness) {
            // The first constant whose raw value equals rawToFind, ignoring case, wins, so
            // "Correct" gives CORRECT. Because UNKNOWN's raw value is empty, an empty rawToFind
            // returns UNKNOWN whatever defaultCorrectness is; any other unmatched text returns
            // defaultCorrectness.
            for (SatelliteCorrectness correctness : values()) {
                if (StringsKt.equals(correctness.getRaw(), rawToFind, true)) {
                    return correctness;
                }
            }
            return defaultCorrectness;
        }
    }
}
