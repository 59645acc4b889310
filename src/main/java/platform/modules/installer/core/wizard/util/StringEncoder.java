package platform.modules.installer.core.wizard.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes query values, e.g. "FAILED:timeout" becomes "FAILED%3Atimeout".
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    /**
     * Spaces become '+', not %20, and a null value is rejected by URLEncoder.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
