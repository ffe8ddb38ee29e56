package app.push2;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties, hidden API) by reflection; the
 * default is returned when the property is absent or cannot be read.
 */
public final class SystemPropertyReader {

    private SystemPropertyReader() {
    }

    public static String get(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, def);
            return value instanceof String ? (String) value : def;
        } catch (Throwable e) {
            return def;
        }
    }
}
