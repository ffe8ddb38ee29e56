package analytics.core.data;

import android.os.Build;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app values every stored event carries (its "device_info" JSON): values put by
 * the SDK's parts, over the device's build values. While paused (no user agreement yet) nothing
 * new is collected; {@link #loaded} is cleared when the privacy mode changes, so the values are
 * read again.
 */
public final class DataProvider {
    public static volatile boolean paused = true;
    public static volatile boolean loaded;
    private static final Map<String, String> values = new LinkedHashMap<>();

    private DataProvider() {
    }

    public static void put(String key, String value) {
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    public static String get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    @NonNull
    public static JSONObject getBaseJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("os_type", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_model", Build.MODEL);
            json.put("device_brand", Build.BRAND);
            synchronized (values) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException ignore) {
        }
        loaded = true;
        return json;
    }
}
