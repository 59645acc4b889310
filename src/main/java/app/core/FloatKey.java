package app.core;

/**
 * Enumeration of keys for accessing global SharedPreferences for float values.
 * Values of this SharedPreferences persist across the life of the application.
 *
 */

public enum FloatKey implements PreferenceKey {
    /**
     * The constant names are stored as preference keys; the CACHED_ entries are removed by
     * AppPreferences.clearCache.
     */
    CACHED_ORBITAL_POSITION_DEGREES,
    CACHED_REAR_PANEL_INCLINE_OFFSET,
    MASTER_APP_ORBITAL_POSITION_DEGREES;
}
