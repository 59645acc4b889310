/*
 * Names the east and west hemispheres plus an undefined value, each tied to a lowercase string
 * that serves both as toString output and as the key for parsing. parse looks up the constant
 * whose string equals the input and falls back to UNDEFINED when none matches. findByType takes an
 * explicit fallback, and findByType$default fills in UNDEFINED when that argument is omitted.
 */
package app.sky.coord;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum Hemisphere {
    UNDEFINED(""),
    EAST("east"),
    WEST("west");
    
    public static final Companion Companion = new Companion(null);
    private final String type;

    private Hemisphere(String type) {
        this.type = type;
    }

    public static final String getType(Hemisphere hemisphere) {
        return hemisphere.type;
    }

    public static final Hemisphere parse(String type) {
        // Mask 2 marks the fallback argument as omitted, so it becomes UNDEFINED; for example
        // parse("west") gives WEST and parse("north") gives UNDEFINED.
        return Companion.findByType$default(Companion, type, null, 2, null);
    }

    @Override
    public String toString() {
        return this.type;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static Hemisphere findByType$default(Companion companion, String type, Hemisphere hemisphere, int mask, Object marker) {
            if ((mask & 2) != 0) {
                hemisphere = Hemisphere.UNDEFINED;
            }
            return companion.findByType(type, hemisphere);
        }

        public final Hemisphere findByType(String type, Hemisphere defaultValue) {
            Hemisphere match;
            Hemisphere result;
            // The fallback must be non-null or this check throws before any lookup.
            Intrinsics.checkParameterIsNotNull(defaultValue, "defaultValue");
            Hemisphere[] values = Hemisphere.values();
            int length = values.length;
            int index = 0;
            // Scans the constants in declaration order and stops at the first match; because the
            // strings are distinct, at most one constant can match.
            while (true) {
                if (index < length) {
                    Hemisphere candidate = values[index];
                    // Matching is exact and case-sensitive; areEqual treats two nulls as equal,
                    // but no constant has a null string, so a null input falls through to the
                    // fallback.
                    if (Intrinsics.areEqual(Hemisphere.getType(candidate), type)) {
                        match = candidate;
                        break;
                    }
                    index++;
                } else {
                    match = null;
                    break;
                }
            }
            if (match != null) {
                result = match;
            } else {
                result = defaultValue;
            }
            return result;
        }
    }
}
