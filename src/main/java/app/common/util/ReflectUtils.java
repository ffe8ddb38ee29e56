package app.common.util;

/**
 * Reflection helpers for generated code.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * The wrapper class of a primitive type (int to Integer, ...), any other class itself, so that
     * {@code cast} works on a value read back as its boxed form.
     */
    public static Class<?> boxedClass(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
