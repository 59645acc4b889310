/*
 * Reads and writes typed values in the app's shared preferences, keyed by the constants of
 * FloatKey, IntKey, StringKey and BooleanKey. Every getter and setter goes through getPrefs, which
 * takes the preferences from App.instance, so none of them may run before the application object
 * is set. Each key is stored under its toString value, which for these enums is the constant's
 * name. Writes are wrapped in small one-argument editor actions that are handed to Extensions.edit
 * together with the preferences. clearCache uses removeKeys to drop the cached installation values
 * in a single edit.
 */
package app.core;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.raldevex.newtec.dialog.privevan.app.App;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppPreferences {
    /**
     * The only instance; the static methods reach getPrefs through it.
     */
    public static final AppPreferences INSTANCE = new AppPreferences();

    public static final float getFloat(@NotNull FloatKey key) {
        // Routes through the mask bridge, so a missing key yields 0.0.
        return getFloat$default(key, 0.0F, 2, null);
    }

    public static final float getFloat(@NotNull FloatKey key, float defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return INSTANCE.getPrefs().getFloat(key.toString(), defValue);
    }

    /**
     * Bit 2 of mask marks the default value as omitted, so the passed defValue is replaced by 0.0;
     * the marker argument is never read.
     */
    public static float getFloat$default(FloatKey key, float defValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defValue = 0.0F;
        }

        return getFloat(key, defValue);
    }

    /**
     * There is no one-argument overload, so every caller names the value returned for a missing
     * key.
     */
    public static final int getInt(@NotNull IntKey key, int defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return INSTANCE.getPrefs().getInt(key.toString(), defValue);
    }

    @Nullable
    public static final String getString(@NotNull StringKey key) {
        // Passes null, but mask bit 2 makes the bridge replace it with an empty string, so a
        // missing key yields "" here and not null.
        return getString$default(key, null, 2, null);
    }

    @Nullable
    public static final String getString(@NotNull StringKey key, @Nullable String defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        // SharedPreferences throws ClassCastException if a value of another type is stored under
        // the same name.
        return INSTANCE.getPrefs().getString(key.toString(), defValue);
    }

    public static String getString$default(StringKey key, String defValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defValue = "";
        }

        return getString(key, defValue);
    }

    public static final boolean getBoolean(@NotNull BooleanKey key) {
        // Routes through the mask bridge, so a missing key reads as false.
        return getBoolean$default(key, false, 2, null);
    }

    public static final boolean getBoolean(@NotNull BooleanKey key, boolean defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return INSTANCE.getPrefs().getBoolean(key.toString(), defValue);
    }

    public static boolean getBoolean$default(BooleanKey key, boolean defValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defValue = false;
        }

        return getBoolean(key, defValue);
    }

    /**
     * Captures key and value in an editor action; the put runs only when Extensions.edit invokes
     * that action with an editor.
     */
    public static final void setFloat(@NotNull FloatKey key, final float value) {
        Intrinsics.checkNotNullParameter(key, "key");
        final class SetFloatAction extends Lambda<Unit> implements Function1<Editor, Unit> {
            final FloatKey key;
            final float value;

            SetFloatAction(FloatKey key, float value) {
                super(1);
                this.key = key;
                this.value = value;
            }

            @Override
            public Unit invoke(@NotNull Editor editor) {
                Intrinsics.checkNotNullParameter(editor, "$receiver");
                editor.putFloat(this.key.toString(), this.value);
                return Unit.INSTANCE;
            }
        }
        // Each setter makes one edit that holds a single put.
        Extensions.edit(INSTANCE.getPrefs(), new SetFloatAction(key, value));
    }

    public static final void setInt(@NotNull IntKey key, final int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        final class SetIntAction extends Lambda<Unit> implements Function1<Editor, Unit> {
            final IntKey key;
            final int value;

            SetIntAction(IntKey key, int value) {
                super(1);
                this.key = key;
                this.value = value;
            }

            @Override
            public Unit invoke(@NotNull Editor editor) {
                Intrinsics.checkNotNullParameter(editor, "$receiver");
                editor.putInt(this.key.toString(), this.value);
                return Unit.INSTANCE;
            }
        }
        Extensions.edit(INSTANCE.getPrefs(), new SetIntAction(key, value));
    }

    public static final void setString(@NotNull StringKey key, @NotNull final String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The value is null-checked as well, so this method cannot store null; use removeKeys to
        // drop a key.
        Intrinsics.checkNotNullParameter(value, "value");
        final class SetStringAction extends Lambda<Unit> implements Function1<Editor, Unit> {
            final StringKey key;
            final String value;

            SetStringAction(StringKey key, String value) {
                super(1);
                this.key = key;
                this.value = value;
            }

            @Override
            public Unit invoke(@NotNull Editor editor) {
                Intrinsics.checkNotNullParameter(editor, "$receiver");
                editor.putString(this.key.toString(), this.value);
                return Unit.INSTANCE;
            }
        }
        Extensions.edit(INSTANCE.getPrefs(), new SetStringAction(key, value));
    }

    public static final void setBoolean(@NotNull BooleanKey key, final boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        final class SetBooleanAction extends Lambda<Unit> implements Function1<Editor, Unit> {
            final BooleanKey key;
            final boolean value;

            SetBooleanAction(BooleanKey key, boolean value) {
                super(1);
                this.key = key;
                this.value = value;
            }

            @Override
            public Unit invoke(@NotNull Editor editor) {
                Intrinsics.checkNotNullParameter(editor, "$receiver");
                editor.putBoolean(this.key.toString(), this.value);
                return Unit.INSTANCE;
            }
        }
        Extensions.edit(INSTANCE.getPrefs(), new SetBooleanAction(key, value));
    }

    /**
     * All given keys are removed inside one editor action, so they go through a single edit; an
     * empty array gives an edit with no changes.
     */
    public static final void removeKeys(@NotNull PreferenceKey... keys) {
        Intrinsics.checkNotNullParameter(keys, "keys");
        final class RemoveKeysAction extends Lambda<Unit> implements Function1<Editor, Unit> {
            final PreferenceKey[] keys;

            RemoveKeysAction(PreferenceKey[] keys) {
                super(1);
                this.keys = keys;
            }

            @Override
            public Unit invoke(@NotNull Editor editor) {
                Intrinsics.checkNotNullParameter(editor, "$receiver");
                for (PreferenceKey it : this.keys) {
                    // Removal uses the same toString name as the getters and setters, so keys from
                    // any of the four enums are removed the same way.
                    editor.remove(it.toString());
                }
                return Unit.INSTANCE;
            }
        }
        Extensions.edit(INSTANCE.getPrefs(), new RemoveKeysAction(keys));
    }

    /**
     * Drops the eight CACHED_ values and DID_START_POINTING_INSTALLATION; the MASTER_APP_ keys and
     * settings such as DEMO_MODE or SELECTED_LANGUAGE are kept.
     */
    public static final void clearCache() {
        removeKeys(new PreferenceKey[]{FloatKey.CACHED_ORBITAL_POSITION_DEGREES, StringKey.CACHED_ORBITAL_POSITION_HEMISPHERE, IntKey.CACHED_ODU_TYPE_ID, StringKey.CACHED_ODU_TYPE_DESCRIPTION, IntKey.CACHED_CARRIER_BEAM_ID, IntKey.CACHED_POINTING_CARRIER_ID, StringKey.CACHED_MODEM_MAC_ADDR, FloatKey.CACHED_REAR_PANEL_INCLINE_OFFSET, BooleanKey.DID_START_POINTING_INSTALLATION});
    }

    /**
     * Depends on App.instance being set, so it must not be called before the application object
     * exists.
     */
    private final SharedPreferences getPrefs() {
        App app = App.instance;
        // Both checks throw at once if App.instance or its preferences are null, instead of
        // failing later inside a get or put.
        Intrinsics.checkNotNullExpressionValue(app, "App.INSTANCE");
        SharedPreferences prefs = app.getPreferences();
        Intrinsics.checkNotNullExpressionValue(prefs, "App.INSTANCE.prefs");
        return prefs;
    }

    /**
     * Private, so INSTANCE stays the only object.
     */
    private AppPreferences() {
    }
}
