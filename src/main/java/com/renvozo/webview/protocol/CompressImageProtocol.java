/*
 * Compresses an image for the web page. In basic mode it replies at once with code 401001.
 * Otherwise it parses src, width, height and quality into Data and launches a CompressImageTask on
 * the IO dispatcher in the web view's view scope. The helpers measure a source image that may be a
 * content URI or a file path. readImageSize prefers the EXIF dimensions, swapped for 90 and 270
 * degree rotations, and falls back to decodeImageSize, which reads only the bitmap bounds. Each
 * helper opens its own stream and closes it in finally.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import app.misc.util.AppUtils3;
import app.webview.base.ScriptBase;
import app.webview.protocol.CompressImageTask;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.webview.util.WebViewUtils;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlinx.coroutines.Dispatchers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class CompressImageProtocol extends ScriptBase {

    public CompressImageProtocol(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    public static final class Data implements UnProguard {

        public String getSrc() {
            return src;
        }


        public int getWidth() {
            // A non-positive width, including the unset default 0, maps to Integer.MIN_VALUE,
            // which no real size can equal.
            return width <= 0 ? Integer.MIN_VALUE : width;
        }

        public int getHeight() {
            // Same mapping as width: 0 or less returns Integer.MIN_VALUE.
            return height <= 0 ? Integer.MIN_VALUE : height;
        }

        public int getQuality() {
            return quality;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        @SerializedName("src")
        private String src = "";

        @SerializedName("width")
        private int width;

        @SerializedName("height")
        private int height;

        /**
         * Defaults to 80 when the page omits quality; the value is not range-checked here.
         */
        @SerializedName("quality")
        private int quality = 80;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        if (CommonWebView.basicMode) {
            String handlerCode = getHandler();
            postMessage(new WebViewResult(
                    handlerCode,
                    new ProtocolMeta(401001,"Disagree Privacy Policy",null,null,null,28),
                    null,
                    4));
            return true;
        }
        getParamsAsync(true, new ModelCallback<Data>(Data.class) {
            @Override
            public void handleModel(Data model) {
                CommonWebView webView = getWebView();
                // Without a web view there is no scope to launch in, so the request ends with no
                // reply.
                if (webView != null) {
                    kotlinx.coroutines.BuildersKt.launch(webView.getViewScope(), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new CompressImageTask(CompressImageProtocol.this, webView, model));
                }
            }
        });
        return true;
    }

    public final Integer[] decodeImageSize(Context context, String file) throws FileNotFoundException {
        InputStream stream = openImageStream(context, file);
        // A null stream, which a content resolver can return, yields {0, 0}.
        if (stream == null) {
            return new Integer[]{0, 0};
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels; if the
            // stream can't be decoded, both are set to -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            return new Integer[]{options.outWidth, options.outHeight};
        } finally {
            AppUtils3.closeSilently(stream);
        }
    }

    public final InputStream openImageStream(Context context, String file) throws FileNotFoundException {
        InputStream st;
        String prefix = "content";
        // A case-sensitive prefix test: anything starting with content is opened as a content URI,
        // and everything else as a file path, which throws FileNotFoundException if the file is
        // absent.
        if (kotlin.text.StringsKt.startsWith(file, prefix, false)) {
            st = context.getContentResolver().openInputStream(Uri.parse(file));
        } else {
            st = new FileInputStream(file);
        }
        return st;
    }

    public static final Integer[] readImageSize(CompressImageProtocol protocol, Context context, String file) throws FileNotFoundException {
        InputStream stream = protocol.openImageStream(context, file);
        if (stream == null) {
            return new Integer[] { 0, 0 };
        }

        try {
            ExifInterface exif = new ExifInterface(stream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Integer[] sizes;
            // For rotated images the stored width and length are swapped, so a 4000x3000 photo
            // tagged ROTATE_90 reports {3000, 4000}.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                sizes = new Integer[] { exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0), exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) };
            } else {
                sizes = new Integer[] { exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0), exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0) };
            }

            // If either EXIF dimension is 0 (missing), the bounds are decoded instead, which opens
            // a second stream on the same source.
            return sizes[0].intValue() != 0 && sizes[1].intValue() != 0 ? sizes : protocol.decodeImageSize(context, file);
        } catch (Exception e) {
            // Any failure while reading EXIF is logged and also falls back to decoding the bounds.
            WebViewUtils.logError("compressImage", e.toString(), e);
            return protocol.decodeImageSize(context, file);
        } finally {
            AppUtils3.closeSilently(stream);
        }
    }

}
