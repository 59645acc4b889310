package app.core;

/**
 * Enumeration of keys for accessing global SharedPreferences for int values.
 * Values of this SharedPreferences persist across the life of the application.
 *
 */

public enum IntKey implements PreferenceKey {
    /**
     * The CACHED_ keys are removed by AppPreferences.clearCache; the others are kept.
     */
    CACHED_ODU_TYPE_ID,
    CACHED_CARRIER_BEAM_ID,
    CACHED_POINTING_CARRIER_ID,
    MASTER_APP_ODU_TYPE_ID,
    MASTER_APP_CARRIER_BEAM_ID;
}
