package com.renvozo.library.lotus.utils;

/**
 * Helpers of the module system.
 */
public final class Util {
    private Util() {
    }

    /** True for primitives, their boxes and String: values that can be cached and shared. */
    public static boolean isBaseType(Class<?> type) {
        return type.isPrimitive()
                || type == String.class
                || type == Boolean.class
                || type == Character.class
                || type == Byte.class
                || type == Short.class
                || type == Integer.class
                || type == Long.class
                || type == Float.class
                || type == Double.class;
    }
}
