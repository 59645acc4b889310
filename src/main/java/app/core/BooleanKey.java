package app.core;

/**
 * Enumeration of keys for accessing global SharedPreferences for boolean values.
 * Values of this SharedPreferences persist across the life of the application.
 *
 */

public enum BooleanKey implements PreferenceKey {
    /**
     * The enum constant name is used as the preference key, so renaming a constant loses its
     * stored value.
     */
    MANUAL_MODE,
    DEMO_MODE,
    DID_START_POINTING_INSTALLATION,
    MASTER_APP_SKIP_CERTIFICATION,
    MASTER_APP_DISABLE_CERTIFICATION_SKIPPING,
    IS_LANGUAGE_FROM_INITIAL,
    DID_ACCEPT_TOS,
}
