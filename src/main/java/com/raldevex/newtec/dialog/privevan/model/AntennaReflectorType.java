/*
 * Defines the antenna reflector kinds, each tied to a fixed raw string, and turns incoming strings
 * back into a kind. fromRaw passes through the $default bridge to the companion's findByRaw, and
 * that bridge fills in UNDEFINED as the fallback, so unknown or null text never yields a null
 * result.
 */
package com.raldevex.newtec.dialog.privevan.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum AntennaReflectorType implements RawBackedEnum<String> {
    UNDEFINED(""),
    OFFSET("single-offset"),
    SUBREFLECTOR("subreflector");

    /**
     * Created through the marker constructor because the no-argument one is private; fromRaw
     * relies on this single instance.
     */
    public static final Companion companion = new Companion(null);
    private final String raw;

    private AntennaReflectorType(String raw) {
        this.raw = raw;
    }

    @Override
    public String getRaw() {
        return this.raw;
    }

    @Override
    public String toString() {
        return getRaw();
    }

    public static final AntennaReflectorType fromRaw(String raw) {
        // Mask 2 tells the bridge the default was omitted, so for example "Single-Offset" gives
        // OFFSET and "dual" gives UNDEFINED.
        return Companion.findByRaw$default(companion, raw, null, 2, null);
    }

    public static final class Companion extends RawBackedEnumCompanion {
        private Companion() {
        }

        // Case-insensitive lookup of the first type whose raw value matches, else the given default
        public final AntennaReflectorType findByRaw(String raw, AntennaReflectorType defaultType) {
            // A null fallback throws here, before any search starts.
            Intrinsics.checkParameterIsNotNull(defaultType, "default");
            AntennaReflectorType match = null;
            for (AntennaReflectorType candidate : AntennaReflectorType.values()) {
                if (StringsKt.equals(candidate.getRaw(), raw, true)) {
                    match = candidate;
                    break;
                }
            }
            if (match != null) {
                return match;
            }
            return defaultType;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static AntennaReflectorType findByRaw$default(Companion companion, String raw, AntennaReflectorType defaultType, int mask, Object marker) {
            return companion.findByRaw(raw, (mask & 2) != 0 ? AntennaReflectorType.UNDEFINED : defaultType);
        }
    }
}
