package app.core;

import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shared-preferences and charset helpers.
 */
public final class Extensions {

    private Extensions() {
    }

    /**
     * Runs the action on an editor of the preferences and applies the change.
     */
    public static void edit(SharedPreferences preferences, Function1<? super SharedPreferences.Editor, Unit> action) {
        SharedPreferences.Editor editor = preferences.edit();
        // If the action throws, apply is never reached and the preferences stay unchanged.
        action.invoke(editor);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting a failure.
        editor.apply();
    }

    public static Charset defaultCharset() {
        // Always UTF-8, whatever the platform default charset is.
        return StandardCharsets.UTF_8;
    }
}
