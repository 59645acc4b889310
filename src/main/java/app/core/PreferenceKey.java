package app.core;

/**
 * Marker interface to identify Preference Keys
 */
public interface PreferenceKey {}
