package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app language chosen by the user or the master app, e.g. "en" or "de_AT".
 */
public final class ThemeApplier {

    private ThemeApplier() {
    }

    /**
     * The stored language, or the device language when none was chosen.
     */
    public static String getLanguage() {
        // The device default gives only its language code, never a country, e.g. "en" rather than
        // "en_US".
        return AppPreferences.getString(StringKey.SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLanguage(String language) {
        AppPreferences.setString(StringKey.SELECTED_LANGUAGE, language);
    }

    /**
     * Makes the stored language the default locale and the locale of the context's resources.
     */
    public static void apply(Context context) {
        String[] parts = getLanguage().split("_");
        // "de_AT" becomes language de, country AT; any parts after the second are ignored.
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only this context's resources change. Other contexts keep their locale until apply runs
        // for them.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
