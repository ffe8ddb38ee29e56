/*
 * Reports the width, height and orientation of an image given by a content URI or a file path. In
 * basic mode it answers at once with error 401001 and reads no parameters. Otherwise it opens the
 * image and reads EXIF size and orientation. When EXIF gives no width, it decodes only the bounds
 * from a second stream and reports orientation "up". The result carries code 0. If the image
 * cannot be opened, the data map is empty. Exceptions while reading close the stream and are
 * rethrown unchanged.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;
import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.text.StringsKt;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ImageInfoProtocol extends ScriptBase {
    @Override
    public boolean isValid() {
        // A static flag on CommonWebView. When it is set, the privacy-policy error is posted and
        // the method returns before any parameters are parsed.
        if(CommonWebView.basicMode){
            final String handlerCode = getHandler();
            ProtocolMeta meta = new ProtocolMeta(401001 , "Disagree Privacy Policy" , null , null , null , 28);
            WebViewResult result = new WebViewResult(handlerCode, meta , null , 4);
            postMessage(result);
            return true;
        }
        getParamsAsync(true, new ModelCallback<Data>(Data.class) {
            @Override
            public void handleModel(@NonNull Data model) {
                InputStream inputStream = null;
                try {
                    Activity activity = getActivity();
                    if (null == activity) {
                        return;
                    }

                    final Map<String, Object> callbackData = new HashMap<>();

                    // A null stream means the image could not be opened. The result is still
                    // posted, but with an empty data map.
                    inputStream = openImageStream(ImageInfoProtocol.this, activity, model);
                    if (inputStream != null) {
                        ExifInterface exifInterface = new ExifInterface(inputStream);
                        int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                        int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

                        // A width of 0 is the default passed to getAttributeInt, so it means the
                        // EXIF data has no width tag and the decode fallback below is used.
                        if (width != 0) {
                            callbackData.put("width", width);
                            callbackData.put("height", height);

                            // Orientation normal, undefined, or a missing tag (default 0) all keep
                            // "up".
                            String orientation = "up";

                            int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                            // Maps each EXIF orientation to a page-side name; for example,
                            // ORIENTATION_ROTATE_90 becomes "right" and ORIENTATION_TRANSPOSE
                            // becomes "left-mirrored".
                            switch (attributeInt) {
                                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                    orientation = "up-mirrored";
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    orientation = "down";
                                    break;
                                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                    orientation = "down-mirrored";
                                    break;
                                case ExifInterface.ORIENTATION_TRANSPOSE:
                                    orientation = "left-mirrored";
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    orientation = "right";
                                    break;
                                case ExifInterface.ORIENTATION_TRANSVERSE:
                                    orientation = "right-mirrored";
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    orientation = "left";
                                    break;
                            }
                            callbackData.put("orientation", orientation);

                        } else {
                            // A fresh stream is opened because ExifInterface has already read from
                            // the first one.
                            callbackData.put("orientation", "up");
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds, BitmapFactory fills only outWidth and
                            // outHeight and allocates no pixels.
                            options.inJustDecodeBounds = true;
                            InputStream inputStream2 = openImageStream(ImageInfoProtocol.this, activity, model);
                            BitmapFactory.decodeStream(inputStream2, null, options);
                            callbackData.put("width", options.outWidth);
                            callbackData.put("height", options.outHeight);
                            AppUtils3.closeSilently(inputStream2);
                        }
                    }

                    AppUtils3.closeSilently(inputStream);

                    final String handlerCode = getHandler();
                    ProtocolMeta meta = new ProtocolMeta(0, null, model, null, null, 27);
                    WebViewResult result = new WebViewResult(handlerCode, meta, callbackData);
                    postMessage(result);
                } catch (Throwable throwable) {
                    // reading EXIF may throw an IOException; pass it on unchanged
                    AppUtils3.closeSilently(inputStream);
                    // sneakyThrow never returns. The leading throw only satisfies the compiler's
                    // flow check.
                    throw sneakyThrow(throwable);
                }
            }

            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * Strings starting with "content" go through the ContentResolver as a URI; anything else is
     * opened as a file path. Any failure yields null, and the caller must close a non-null stream.
     */
    public static final InputStream openImageStream(ImageInfoProtocol protocol, Context context, Data model) {
        InputStream inputStream = null;
        try {
            if (StringsKt.startsWith(model.getSrc(), "content", false)) {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(model.getSrc()));
            } else {
                inputStream = new FileInputStream(model.getSrc());
            }
        } catch (Exception e) {
            // Ignored.
        }
        return inputStream;
    }


    public ImageInfoProtocol(@NonNull Activity activity, @NonNull CommonWebView commonWebView, @NonNull Uri uri) {
        super(activity, commonWebView, uri);
    }

    /**
     * Request model holding the image location in "src", either a content URI or a file path.
     */
    public static final class Data implements UnProguard {

        public final String getSrc() {
            return src;
        }

        public final void setSrc(String src) {
            this.src = src;
        }

        @SerializedName("src")
        private String src = "";
    }
}
