/*
 * Classifies a target as fully or partly visible, gone past one or two view edges, or unknown;
 * isVisible counts only the first two.
 */
package app.sky;

public enum Visibility {
    FULLY_VISIBLE,
    PARTIALLY_VISIBLE,
    GONE_LEFT,
    GONE_RIGHT,
    GONE_UP,
    GONE_DOWN,
    GONE_UP_LEFT,
    GONE_UP_RIGHT,
    GONE_DOWN_LEFT,
    GONE_DOWN_RIGHT,
    UNKNOWN;

    public final boolean isVisible() {
        return this == FULLY_VISIBLE || this == PARTIALLY_VISIBLE;
    }
}
