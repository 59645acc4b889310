/*
 * Shows the given text as a short toast on the given context, through one static helper.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Short on-screen messages.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static void show(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
