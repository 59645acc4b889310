/*
 * Maps feed reading directions to raw strings and back; fromRaw looks up a constant by its raw
 * text, ignoring case, and falls back to UNDEFINED through the mask-2 bridge.
 */
package com.raldevex.newtec.dialog.privevan.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum PositiveFeedReadingType implements RawBackedEnum<String> {
    UNDEFINED(""),
    CLOCKWISE("clockwise"),
    ANTI_CLOCKWISE("counterclockwise");

    public static final Companion Companion = new Companion(null);

    private final String raw;

    PositiveFeedReadingType(String raw) {
        this.raw = raw;
    }

    public static final PositiveFeedReadingType fromRaw(String rawToFind) {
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

        // Default-argument bridge: bit 2 of the mask selects UNDEFINED as the default
        public static PositiveFeedReadingType fromRawOrDefault$default(Companion companion, String rawToFind,
                PositiveFeedReadingType defaultType, int mask, Object marker) {
            return companion.fromRawOrDefault(rawToFind,
                    (mask & 2) != 0 ? PositiveFeedReadingType.UNDEFINED : defaultType);
        }

        public final PositiveFeedReadingType fromRawOrDefault(String rawToFind, PositiveFeedReadingType defaultType) {
            // Scans constants in declaration order, comparing raw values while ignoring case, so
            // "CounterClockwise" returns ANTI_CLOCKWISE. An empty rawToFind matches UNDEFINED's
            // empty raw value and returns it even when the caller passed another default; text
            // that matches nothing returns defaultType.
            for (PositiveFeedReadingType type : values()) {

                if (StringsKt.equals(type.getRaw(), rawToFind, true)) {
                    return type;
                }
            }
            return defaultType;
        }
    }
}
