/*
 * Maps polarization kinds to raw strings that toString returns, and turns an integer index into a
 * kind through the Companion helper. fromIndex calls the default-argument bridge with mask 2, so
 * its fallback is always UNDEFINED.
 */
package com.raldevex.newtec.dialog.privevan.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PolarizationType implements RawBackedEnum<String> {
    UNDEFINED(""),
    LEFT_CIRCULAR("circular left"),
    RIGHT_CIRCULAR("circular right"),
    HORIZONTAL("horizontal"),
    VERTICAL("vertical");

    public static final Companion Companion = new Companion(null);

    private final String raw;

    PolarizationType(String raw) {
        this.raw = raw;
    }

    public static final PolarizationType fromIndex(int index) {
        return Companion.fromIndexOrDefault$default(Companion, index, null, 2, null);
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
        public static PolarizationType fromIndexOrDefault$default(Companion companion, int index,
                PolarizationType defaultType, int mask, Object marker) {
            return companion.fromIndexOrDefault(index, (mask & 2) != 0 ? PolarizationType.UNDEFINED : defaultType);
        }

        public final PolarizationType fromIndexOrDefault(int index, PolarizationType defaultType) {
            // The remainder cycles every four indexes, so 5 gives VERTICAL and 6 gives
            // LEFT_CIRCULAR. Java keeps the sign of the dividend, so a negative index such as -1
            // yields -1, matches no case and returns defaultType, while -4 yields 0 and returns
            // HORIZONTAL.
            switch (index % 4) {
                case 0: {
                    return HORIZONTAL;
                }
                case 1: {
                    return VERTICAL;
                }
                case 2: {
                    return LEFT_CIRCULAR;
                }
                case 3: {
                    return RIGHT_CIRCULAR;
                }
            }
            return defaultType;
        }
    }
}
