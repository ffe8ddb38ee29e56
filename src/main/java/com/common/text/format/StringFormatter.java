package com.common.text.format;

import java.io.File;

/**
 * String and path helpers of the monitoring SDK's logger and file utilities.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /** prefix followed by value, e.g. concat("MTA_", "lanuch") is "MTA_lanuch". */
    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /** A builder that already holds start. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Whether a file can be written at path: an existing writable file or folder, or a new file whose folder is writable. */
    public static boolean isWritable(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite();
    }
}
