/*
 * Lists the linear feed reading angles with their raw text and maps an integer angle to one of
 * them. fromAngle goes through the $default bridge, which falls back to UNDEFINED. isNinetyDegrees
 * groups every defined non-zero reading.
 */
package com.raldevex.newtec.dialog.privevan.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum LinearPolarizationFeedReadingType implements RawBackedEnum<String> {
    UNDEFINED(""),
    ZERO("0"),
    PLUS_90("90"),
    MINUS_90("-90"),
    PLUS_MINUS_90("+/-90");

    public static final Companion companion = new Companion(null);
    private final String raw;

    LinearPolarizationFeedReadingType(String raw) {
        this.raw = raw;
    }

    public final boolean isNinetyDegrees(){
        // ZERO and UNDEFINED give false.
        return this == PLUS_90 || this == MINUS_90 || this == PLUS_MINUS_90;
    }

    @Override
    public String getRaw() {
        return this.raw;
    }

    @Override
    public String toString() {
        return getRaw();
    }

    public static final LinearPolarizationFeedReadingType fromAngle(int angle) {
        // Mask 2 marks the default as omitted, so fromAngle(45) gives UNDEFINED and fromAngle(0)
        // gives ZERO.
        return Companion.fromAngleOrDefault$default(companion, angle, null, 2, null);
    }

    public static final class Companion extends RawBackedEnumCompanion {
        private Companion() {
        }

        // Both 90 and -90 map to PLUS_MINUS_90
        public final LinearPolarizationFeedReadingType fromAngleOrDefault(int angle, LinearPolarizationFeedReadingType defaultType) {
            Intrinsics.checkParameterIsNotNull(defaultType, "default");
            // Only 0, 90 and -90 are matched, so PLUS_90 and MINUS_90 come back only when passed
            // as the default. A null default throws on the line before.
            return angle != 0 ? angle != 90 ? angle != -90 ? defaultType : PLUS_MINUS_90 : PLUS_MINUS_90 : ZERO;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static LinearPolarizationFeedReadingType fromAngleOrDefault$default(Companion companion, int angle, LinearPolarizationFeedReadingType defaultType, int mask, Object marker) {
            return companion.fromAngleOrDefault(angle, (mask & 2) != 0 ? LinearPolarizationFeedReadingType.UNDEFINED : defaultType);
        }
    }
}
