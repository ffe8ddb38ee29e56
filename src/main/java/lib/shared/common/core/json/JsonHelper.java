package lib.shared.common.core.json;

import app.log2.Logger2;

/**
 * Reports a JSON put that org.json rejected (a NaN or infinite number, or a null key).
 */
public final class JsonHelper {
    private static final String TAG = "JsonHelper";

    private JsonHelper() {
    }

    public static void logJsonError(String key, Object value) {
        Logger2.error(TAG, "Failed to put json value, key:" + key + " value:" + value);
    }
}
