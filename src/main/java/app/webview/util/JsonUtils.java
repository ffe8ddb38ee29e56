/*
 * Gson helpers sharing one lazily created Gson instance.
 */
package app.webview.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils
{
    public static volatile Gson gson;

    public static <T> T fromJson(final String s, final Class<T> clazz) {
        Object object = getGson().fromJson(s, (Type) clazz);
        // Primitives.wrap turns a primitive class such as int.class into Integer.class, since
        // Class.cast on a primitive class fails for any non-null value.
        return com.google.gson.internal.Primitives.wrap(clazz).cast(object);
    }
    
    public static <T> T fromJsonSafely(final String s, final Class<T> clazz) {
        try {
            Object object = getGson().fromJson(s, (Type) clazz);
            return com.google.gson.internal.Primitives.wrap(clazz).cast(object);
        }
        catch (Exception e) {
            // Any parse or cast failure is logged and becomes null.
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            return null;
        }
    }
    
    public static Gson getGson() {
        if (JsonUtils.gson == null) {
            // Double-checked locking: the volatile field lets the unlocked first check see a fully
            // built instance, and the lock stops two threads from both creating one.
            synchronized (JsonUtils.class) {
                if (JsonUtils.gson == null) {
                    JsonUtils.gson = new Gson();
                }
            }
        }
        return JsonUtils.gson;
    }
}
