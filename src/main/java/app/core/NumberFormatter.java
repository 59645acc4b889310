package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.raldevex.newtec.dialog.privevan.app.QueryParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for the master-app deep link, resources and number/text formatting.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * True when the ntc-pnp deep link stored a return URL for the master app.
     */
    public static boolean isStartedFromMasterApp() {
        // An empty stored return URL counts the same as none, so the app is then treated as
        // started on its own.
        return !AppPreferences.getString(StringKey.MASTER_APP_RETURN_URL).isEmpty();
    }

    public static boolean isMasterApp() {
        // Same test as isStartedFromMasterApp; nothing else decides it.
        return isStartedFromMasterApp();
    }

    public static boolean isInstallationComplete() {
        // Also only the return-URL test; no other installation state is read here.
        return isStartedFromMasterApp();
    }

    /**
     * Splits "a=1&b=2" into URL-decoded pairs, keeping their order.
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> pairs = new LinkedHashMap<>();
        // An empty query still yields one pair, "" mapped to "". A repeated name keeps its first
        // position but takes the last value.
        for (String pair : query.split("&")) {
            // Limit 2 keeps any later '=' in the value, e.g. "a=b=c" gives a -> "b=c". A pair with
            // no '=' gets "". URLDecoder also turns '+' into a space.
            String[] parts = pair.split("=", 2);
            pairs.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return pairs;
    }

    /**
     * Stores the master-app parameters of the deep link; unknown names are ignored.
     */
    public static void applyQueryParameters(Activity activity, Map<String, String> parameters) {
        // A value that does not parse stops the loop with NumberFormatException; entries handled
        // before it stay stored.
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            String value = parameter.getValue();
            switch (QueryParameter.fromRawValue(parameter.getKey())) {
                case CARRIER_BEAM_ID:
                    AppPreferences.setInt(IntKey.MASTER_APP_CARRIER_BEAM_ID, Integer.parseInt(value));
                    break;
                case ODU_TYPE_ID:
                    AppPreferences.setInt(IntKey.MASTER_APP_ODU_TYPE_ID, Integer.parseInt(value));
                    break;
                case ORBITAL_DEGREES:
                    AppPreferences.setFloat(FloatKey.MASTER_APP_ORBITAL_POSITION_DEGREES, Float.parseFloat(value));
                    break;
                case HEMISPHERE:
                    AppPreferences.setString(StringKey.MASTER_APP_ORBITAL_POSITION_HEMISPHERE, value);
                    break;
                case SKIP_CERTIFICATION:
                    AppPreferences.setBoolean(BooleanKey.MASTER_APP_SKIP_CERTIFICATION, Boolean.parseBoolean(value));
                    break;
                case DISABLE_CERTIFICATION_SKIPPING:
                    AppPreferences.setBoolean(BooleanKey.MASTER_APP_DISABLE_CERTIFICATION_SKIPPING, Boolean.parseBoolean(value));
                    break;
                case LANGUAGE:
                    // Stored before apply, since apply reads the language back from the
                    // preferences.
                    ThemeApplier.setLanguage(value);
                    ThemeApplier.apply(activity);
                    break;
                case RETURN_APP:
                    AppPreferences.setString(StringKey.MASTER_APP_RETURN_NAME, value);
                    break;
                case RETURN_APP_URL:
                    AppPreferences.setString(StringKey.MASTER_APP_RETURN_URL, value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears what the master app handed over, after returning to it.
     */
    public static void reset() {
        // SELECTED_LANGUAGE is not among these keys, so a language set by the master app outlasts
        // the reset.
        AppPreferences.removeKeys(StringKey.MASTER_APP_INTER_APP_URL_HOST, StringKey.MASTER_APP_ORBITAL_POSITION_HEMISPHERE,
                StringKey.MASTER_APP_ODU_TYPE_DESCRIPTION, StringKey.MASTER_APP_RETURN_NAME, StringKey.MASTER_APP_RETURN_URL,
                IntKey.MASTER_APP_ODU_TYPE_ID, IntKey.MASTER_APP_CARRIER_BEAM_ID, FloatKey.MASTER_APP_ORBITAL_POSITION_DEGREES,
                BooleanKey.MASTER_APP_SKIP_CERTIFICATION, BooleanKey.MASTER_APP_DISABLE_CERTIFICATION_SKIPPING);
    }

    /**
     * Drawable by resource name, or null when there is none.
     */
    public static Drawable loadDrawable(String name, Context context) {
        // getIdentifier returns 0 when no drawable has that name.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static float dpToPx(int dp, Context context) {
        // Not rounded: 3 dp at density 1.5 gives 4.5 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Version name of the app, or null when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName itself may also be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The DHCP info holds the address as a little-endian int, so the lowest byte comes first.
     */
    public static String formatIpAddress(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 24) & 0xFF);
    }

    /**
     * URI of a video in res/raw, e.g. "cm75_video03a".
     */
    public static String getVideoUri(Context context, String videoPath) {
        return "android.resource://" + context.getPackageName() + "/raw/" + videoPath;
    }
}
