/*
 * Holds the DEBUG flag, set to false when the class loads.
 */
package app.core;

public final class BuildFlags {
    public static final boolean DEBUG;

    static {
        DEBUG = false;
    }
}
