/*
 * Loads an image into a Fresco DraweeView found at or under a target view, building the request
 * from the URI, target size, blur and animation options. The overloads all lead into the
 * eight-argument setImageURI. It rewrites network URIs, picks resize and decode options, chooses a
 * software or hardware layer from the size, and installs a new controller built on top of the old
 * one. getResizeOptions and getHugeImageMaxSize compute the resize cap, raising it above 2048 for
 * large targets. When settings forbid network images, network requests may use cached copies only.
 */
package com.milera.community.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.manager.SettingsManager;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class DraweeViewHelper {
    public static void setImageURI(View target, String uri, int width, int height) {
        setImageURI(target, uri, false, null, width, height);
    }

    public static void setImageURI(View target, String uri, boolean autoPlay) {
        setImageURI(target, uri, autoPlay, null);
    }

    /**
     * Passes 0 for width and height, which getResizeOptions turns into no resize options.
     */
    public static void setImageURI(View target, String uri, boolean autoPlay, ControllerListener<ImageInfo> controllerListener) {
        setImageURI(target, uri, autoPlay, controllerListener, 0, 0);
    }

    public static void setImageURI(View target, String uri, boolean autoPlay, ControllerListener<ImageInfo> controllerListener, int width, int height) {
        setImageURI(target, uri, autoPlay, controllerListener, width, height, 0);
    }

    public static void setImageURI(View target, String uri, boolean autoPlay, ControllerListener<ImageInfo> controllerListener, int width, int height, int blurIterations) {
        setImageURI(target, null, uri, autoPlay, controllerListener, width, height, blurIterations);
    }

    /**
     * A non-empty tmpUri is requested as a low-resolution image shown until uri has loaded. A null
     * or empty uri builds no request and forces autoPlay off, so the controller is set without an
     * image request.
     */
    public static void setImageURI(View target, String tmpUri, String uri, boolean autoPlay, ControllerListener<ImageInfo> controllerListener, int width, int height, int blurIterations) {
        boolean available = SettingsManager.getInstance().canLoadNetworkImage();
        Timber.v("setImageURI uri:%s, autoPlay:%s, canLoadNetworkImage:%s", uri, autoPlay, available);

        DraweeView view = findDraweeView(target);

        ImageRequest req = null;
        boolean isGif = false;
        boolean isNetwork = false;
        boolean isNeedSoftLayer = false;
        if (!TextUtils.isEmpty(uri)) {
            // Only the scheme test uses this lower-cased copy. The svg, gif and jpeg tests below
            // check the original string, so an extension like ".Gif" is not matched.
            String inUri = uri.toLowerCase();
            if (inUri.startsWith("http://") || inUri.startsWith("https://")) {
                isNetwork = true;
            }
            if (uri.endsWith(".svg") && (isNetwork == true)) {
                // Network SVG paths are requested with a .png extension; replace swaps every
                // ".svg" occurrence in the string, not only the trailing one.
                uri = uri.replace(".svg", ".png");
            }
            if (uri.endsWith(".GIF") || uri.endsWith(".gif")) {
                isGif = true;
                if (isNetwork) {
                    // Network GIFs get a resize query carrying the GIF_MAX_SIZE limit appended
                    // with "?", which assumes the URI has no query string yet.
                    uri = uri + "?x-oss-process=image/resize,l_" + ImageSize.GIF_MAX_SIZE;
                }
            }
            // 只有 GIF 才自动播放
            if (!isGif) {
                autoPlay = false;
            }

            Uri srcUri = Uri.parse(uri);
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(srcUri);
            // With network images turned off in settings, only copies already in memory or disk
            // cache can be shown; nothing is downloaded.
            if (!available && isNetwork) {
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
            }
            ResizeOptions ro = getResizeOptions(width, height);
            // GIF resize options are replaced only when missing or over the limit. With no size,
            // both sides become GIF_MAX_SIZE. With a size, the requested width and height stay and
            // the max bitmap size drops to GIF_MAX_SIZE.
            if (isGif) {
                if (ro == null || ro.width > ImageSize.GIF_MAX_SIZE || ro.height > ImageSize.GIF_MAX_SIZE || ro.maxBitmapSize > ImageSize.GIF_MAX_SIZE) {
                    int w = ImageSize.GIF_MAX_SIZE;
                    int h = ImageSize.GIF_MAX_SIZE;
                    if (ro != null) {
                        w = ro.width;
                        h = ro.height;
                    }
                    ro = new ResizeOptions(w, h, ImageSize.GIF_MAX_SIZE);
                }
            }
            // A missing size or a side over 2048 pixels selects a software layer. For example,
            // 1080x2400 selects it and 1080x1920 does not.
            if (ro == null || ro.width > 2048 || ro.height > 2048) {
                isNeedSoftLayer = true;
            }
            builder.setResizeOptions(ro);
            builder.setRotationOptions(RotationOptions.autoRotateAtRenderTime());

            ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder();
            if (blurIterations <= 0) {
                // Non-blurred JPEGs decode as RGB_565, two bytes per pixel instead of four; JPEG
                // has no alpha channel to lose.
                if (uri.endsWith(".jpg") || uri.endsWith(".JPG") || uri.endsWith(".jpeg") || uri.endsWith(".JPEG")) {
                    Timber.v("use 565 format for jpeg image %s", uri);
                    imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
                }
            }
            // Any image that is not a GIF with autoPlay on is decoded as one static preview frame.
            if (!autoPlay) {
                imageDecodeOptionsBuilder.setDecodeAllFrames(false).setDecodePreviewFrame(true).setForceStaticImage(true);
            }
            builder.setImageDecodeOptions(imageDecodeOptionsBuilder.build());
            if (blurIterations > 0) {
                // Box blur with radius 1, applied blurIterations times.
                IterativeBoxBlurPostProcessor postProcessor = new IterativeBoxBlurPostProcessor(1, blurIterations);
                builder.setPostprocessor(postProcessor);
            }
            req = builder.build();
        } else {
            autoPlay = false;
        }

        if (isNeedSoftLayer) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setAutoPlayAnimations(autoPlay)
                .setImageRequest(req)
                .setOldController(view.getController());
        if (controllerListener != null) {
            controllerBuilder.setControllerListener(controllerListener);
        }
        if (!TextUtils.isEmpty(tmpUri)) {
            ImageRequest backupReq = ImageRequest.fromUri(tmpUri);
            controllerBuilder.setLowResImageRequest(backupReq);
        }
        view.setController(controllerBuilder.build());
    }

    /**
     * Returns target itself if it is a DraweeView. Otherwise it returns the first view found under
     * the four ids, in this order, or null if none of them matches.
     */
    private static DraweeView findDraweeView(View target) {
        if (target instanceof DraweeView) {
            return (DraweeView) target;
        }

        View view = ViewUtil.findViewById(target, R.id.drawee_view);
        if (view == null) {
            view = ViewUtil.findViewById(target, R.id.simple_drawee_view);
        }
        if (view == null) {
            view = ViewUtil.findViewById(target, R.id.sample_drawee_view);
        }
        if (view == null) {
            view = ViewUtil.findViewById(target, R.id.zoomable_drawee_view);
        }
        return ((DraweeView) view);
    }

    /**
     * Returns null unless both sides are positive. The max bitmap size stays 2048 unless the
     * longer side exceeds it, in which case getHugeImageMaxSize decides.
     */
    private static ResizeOptions getResizeOptions(int width, int height) {
        if ((width <= 0) || (height <= 0)) {
            return null;
        }

        float maxBitmapSize = 2048;
        if (Math.max(width, height) > maxBitmapSize) {
            maxBitmapSize = getHugeImageMaxSize(width, height);
        }
        Timber.v("getResizeOptions %s, %s, %s", width, height, maxBitmapSize);


        return new ResizeOptions(width, height, maxBitmapSize);
    }

    /**
     * Pixel-count limit for huge images: 153600 dp converted to pixels at the device density, then
     * multiplied by six.
     */
    private final static int HUGE_IMAGE_MAX_SIZE_LIMIT = DimenUtil.dp2px(153600) * 6;

    /**
     * Up to the limit, it returns the longer side. Beyond that, it fits a box with the same aspect
     * ratio and an area equal to the limit, and returns that box's longer side. For example, with
     * a limit of 4,000,000 and a 1000x8000 image, ar is 0.125 and hheight is sqrt(32,000,000),
     * about 5657. The width is about 707, so 5657 is returned.
     */
    private static float getHugeImageMaxSize(int width, int height) {
        int limit = HUGE_IMAGE_MAX_SIZE_LIMIT;
        if ((width * height) <= limit) {
            return Math.max(width, height);
        }

        float ar = width * 1.0f / height;
        float hheight = (float) Math.sqrt(limit / ar);
        float realMz = Math.max(limit * 1.0f / hheight, hheight);
        return realMz;
    }
}
