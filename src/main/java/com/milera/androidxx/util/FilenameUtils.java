package com.milera.androidxx.util;

import android.webkit.MimeTypeMap;

/**
 * File names from paths and urls.
 */
public class FilenameUtils {

    /**
     * The part after the last '/' or '\\'.
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    /**
     * The extension without the dot, "" when the name has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * The mime type for the file's extension, "application/octet-stream" when unknown.
     */
    public static String getContentType(String path) {
        String extension = getExtension(path);
        String type = null;
        if (extension != null && extension.length() > 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.US));
        }
        return type != null ? type : "application/octet-stream";
    }
}
