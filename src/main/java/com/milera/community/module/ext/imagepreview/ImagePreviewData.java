/*
 * A plain holder of what an image preview needs: the images, the index to open at, and flags that
 * control the long-press sheet.
 */
package com.milera.community.module.ext.imagepreview;

import com.milera.community.data.api.entity.trusted.TrustedImage;

import java.util.List;

public class ImagePreviewData {
    public List<TrustedImage> images;
    public int pendingIndex;
    public boolean ignoreLongPressed;
    public boolean canSave = true;
    /**
     * When set, the preview's long press offers sharing as well as saving, and these fields feed
     * the share request and its text.
     */
    public ExtraObjectParams extraObjectParams;

    public static class ExtraObjectParams {
        public int objectType;
        public int objectId;
        public String authName;
        public String title;
        public String pageUrl;
    }
}
