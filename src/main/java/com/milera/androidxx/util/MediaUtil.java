package com.milera.androidxx.util;

import android.media.MediaScannerConnection;

/**
 * Media store updates.
 */
public class MediaUtil {

    /**
     * Asks the media scanner to add the image file so that galleries show it.
     */
    public static void addImageToMediaStore(String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(ContextUtil.get(), new String[]{path}, null, null);
    }
}
