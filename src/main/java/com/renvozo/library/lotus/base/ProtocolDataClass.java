package com.renvozo.library.lotus.base;

import java.lang.reflect.Field;

/**
 * The module table: one class per module name in {@code com.renvozo.library.lotus.data}, whose
 * static {@code value} is the implementing class's name.
 */
public final class ProtocolDataClass {
    public static final String DATA_PACKAGE = "com.renvozo.library.lotus.data";

    private ProtocolDataClass() {
    }

    public static String getClassNameForPackage(String moduleName) {
        return DATA_PACKAGE + "." + moduleName;
    }

    /** The class's static {@code value}, or null when it has none. */
    public static String getValueFromClass(Class<?> dataClass) {
        try {
            Field field = dataClass.getField("value");
            Object value = field.get(null);
            return value instanceof String ? (String) value : null;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
