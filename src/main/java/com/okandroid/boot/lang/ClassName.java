package com.okandroid.boot.lang;

/**
 * A log name for an object: its class's simple name and its identity hash.
 */
public class ClassName {

    public static String valueOf(Object object) {
        if (object == null) {
            return "null";
        }
        String name = object.getClass().getSimpleName();
        if (name.isEmpty()) {
            name = object.getClass().getName();
        }
        return name + "@" + Integer.toHexString(System.identityHashCode(object));
    }

    private ClassName() {
    }
}
