package app.core;

/**
 * Enumeration of keys for accessing global SharedPreferences for String values.
 * Values of this SharedPreferences persist across the life of the application.
 *
 */

public enum StringKey implements PreferenceKey {
    CACHED_MODEM_MAC_ADDR,
    ANTENNA_API,
    MONICA_HOST,
    ANTENNA_HOST,
    ANTENNA_OFFSET,
    CACHED_ORBITAL_POSITION_HEMISPHERE,
    CACHED_ODU_TYPE_DESCRIPTION,
    MASTER_APP_INTER_APP_URL_HOST,
    MASTER_APP_ORBITAL_POSITION_HEMISPHERE,
    MASTER_APP_ODU_TYPE_DESCRIPTION,
    MASTER_APP_RETURN_NAME,
    MASTER_APP_RETURN_URL,
    SELECTED_LANGUAGE,
    MANUAL_MODEM_HOST
}
