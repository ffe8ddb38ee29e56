/*
 * Loads an image from a URI string into a Fresco DraweeView. The request is limited to the disk
 * cache for http and https URIs when ImageFetchManager forbids fetching, and it is always given
 * resize options and auto-rotation. Resize bounds come from the screen's longer side, capped at
 * 2048 and cached in a static field after the first lookup.
 */
package com.milera.base.ui;

import android.graphics.Point;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.base.data.ImageFetchManager;
import com.milera.base.lang.Objects;

public class SimpleDraweeViewHelper {

    private static final String TAG = "SimpleDraweeViewHelper";

    /**
     * Zero until getMaxSize first runs, then holds the cached limit.
     */
    private static int sMaxSize;

    public static void setImageURI(View draweeView, String uri) {
        setImageURI(draweeView, uri, false, null);
    }

    public static void setImageURI(View draweeView, String uri, boolean autoPlay) {
        setImageURI(draweeView, uri, autoPlay, null);
    }

    /**
     * Width and height 0 resolve to the screen-based maximum for both sides in getResizeOptions.
     */
    public static void setImageURI(View draweeView, String uri,
                                   boolean autoPlay, ControllerListener<ImageInfo> listener) {
        setImageURI(draweeView, uri,
                autoPlay, listener, 0, 0);
    }

    /**
     * draweeView must be a DraweeView; it is cast when the controller is built. A null or empty
     * uri leaves the request null, and the controller is still built and set.
     */
    public static void setImageURI(View draweeView, String uri,
                                   boolean autoPlay, ControllerListener<ImageInfo> listener,
                                   int resizeWidth, int resizeHeight) {
        boolean canFetchImage = ImageFetchManager.getInstance().canFetchImage();
        AxxLog.d(TAG + " setImageURI uri:" + uri + ", autoPlay:" + autoPlay + ", canFetchImage:" + canFetchImage);

        Uri imageUri = null;
        if (!Objects.isEmpty(uri)) {
            imageUri = Uri.parse(uri);
        }
        ImageRequest imageRequest = null;
        if (imageUri != null) {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
            // 不允许联网加载时，网络图片只从磁盘缓存中读取
            if (!canFetchImage && (uri.startsWith("http://") || uri.startsWith("https://"))) {
                imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
            }
            // getResizeOptions returns null for a negative width or height, so the request is then
            // built without resize options.
            imageRequestBuilder.setResizeOptions(getResizeOptions(resizeWidth, resizeHeight));
            imageRequestBuilder.setAutoRotateEnabled(true);
            imageRequest = imageRequestBuilder.build();
        }

        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(autoPlay)
                .setImageRequest(imageRequest)
                .setControllerListener(listener)
                .setOldController(((DraweeView) draweeView).getController())
                .build();
        ((DraweeView) draweeView).setController(draweeController);
    }

    /**
     * Computed lazily on the first call; later calls return the cached value.
     */
    private static int getMaxSize() {
        if (sMaxSize > 0) {
            return sMaxSize;
        }
        Point point = DisplayUtil.getScreenRealSize();
        // 取屏幕长边，且不超过 2048
        sMaxSize = Math.min(2048, Math.max(point.x, point.y));
        return sMaxSize;
    }

    /**
     * For example, on a 1080x2340 screen the limit is 2048. A request of (0, 300) becomes (2048,
     * 300), (3000, 3000) becomes (2048, 2048), and (-1, 100) returns null.
     */
    private static ResizeOptions getResizeOptions(int resizeWidth, int resizeHeight) {
        if (resizeWidth < 0 || resizeHeight < 0) {
            return null;
        }
        int yardstick = getMaxSize();
        if (resizeWidth <= 0 || resizeWidth > yardstick) {
            resizeWidth = yardstick;
        }
        if (resizeHeight <= 0 || resizeHeight > yardstick) {
            resizeHeight = yardstick;
        }
        return new ResizeOptions(resizeWidth, resizeHeight);
    }
}
