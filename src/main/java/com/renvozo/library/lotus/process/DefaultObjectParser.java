package com.renvozo.library.lotus.process;

/**
 * Reads primitives, their boxes and strings; other types get null.
 */
public final class DefaultObjectParser implements StringObjectParser {
    private static final DefaultObjectParser INSTANCE = new DefaultObjectParser();

    public static DefaultObjectParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(Class<?> type, String value) {
        if (value == null) {
            return null;
        }
        try {
            if (type == String.class || type == CharSequence.class) return value;
            if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
            if (type == int.class || type == Integer.class) return Integer.parseInt(value);
            if (type == long.class || type == Long.class) return Long.parseLong(value);
            if (type == float.class || type == Float.class) return Float.parseFloat(value);
            if (type == double.class || type == Double.class) return Double.parseDouble(value);
            if (type == short.class || type == Short.class) return Short.parseShort(value);
            if (type == byte.class || type == Byte.class) return Byte.parseByte(value);
            if ((type == char.class || type == Character.class) && value.length() == 1) return value.charAt(0);
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
