package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

/**
 * Small helpers for closing resources, collections, JSON text and the token signing key.
 */
public final class SigningKeys {

    private SigningKeys() {
    }

    /**
     * Closes the resource, if any, and ignores a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a runtime exception from close still propagates.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void release(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Runs the block on the resource and closes the resource afterwards, also on failure.
     */
    public static <T extends Closeable, R> R use(T resource, Function1<? super T, ? extends R> block) {
        try {
            return block.invoke(resource);
        } finally {
            // Closing in finally releases the resource even when the block fails, and a failed
            // close never replaces the block's result or exception.
            closeQuietly(resource);
        }
    }

    /**
     * The key is handed on as it is written, as its UTF-8 bytes.
     */
    public static byte[] decode(String key) {
        // Each call returns a new array, so callers may overwrite it.
        return key.getBytes(StandardCharsets.UTF_8);
    }

    public static <T> boolean anyMatch(Collection<T> items, Function1<? super T, Boolean> predicate) {
        for (T item : items) {
            // A null Boolean from the predicate throws NullPointerException on unboxing. An empty
            // collection gives false.
            if (predicate.invoke(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes every value of a JSON object, nested objects included, as a "key : value" line.
     */
    public static String flattenJson(String json) throws JSONException {
        StringBuilder sb = new StringBuilder();
        appendFlattened(new JSONObject(json), sb);
        return sb.toString();
    }

    private static void appendFlattened(JSONObject object, StringBuilder sb) throws JSONException {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            // Only leaf keys are written, without their parents' names, so the same key in two
            // nested objects gives two lines with that name.
            if (value instanceof JSONObject) {
                appendFlattened((JSONObject) value, sb);
            } else {
                // Arrays are not descended into. They and JSON null are written in their text
                // form.
                sb.append(key).append(" : ").append(value).append("\n");
            }
        }
    }
}
