/*
 * Starts IM image and video uploads through PuffManager, and a callback bound to the message
 * handles each completion. For images it first reads the bitmap header by path. If that fails on
 * Android Q or later, it reads the header through the MediaStore content URI found for the path.
 * An unreadable image shows a toast and launches ImageFailedCoroutine instead of uploading. The
 * upload type depends on whether the decoded MIME type is GIF, and both methods return Unit
 * without work when the message bean is null.
 */
package c.q.a.c.upload;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.base.util.ViewUtils;

import com.im.imui.R;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffFileType;

import kotlin.Unit;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.base2.BaseApplication;
import app.im.helper.ImCoroutineScope;
import app.pug.config.Logger2;
import app.toast2.ToastHelper;

import puff.upload.PuffCall;

public final class UploadUtil {

    public static final UploadUtil INSTANCE = new UploadUtil();

    /**
     * Both photo types share the im-photo category and differ only in extension; the GIF check in
     * uploadImage picks between them.
     */
    public static final PuffFileType PHOTO_JPG_TYPE = new PuffFileType("im-photo", "jpg");
    public static final PuffFileType PHOTO_GIF_TYPE;
    @SuppressWarnings("unused")
    private static final PuffFileType AVATAR_TYPE;
    public static final PuffFileType VIDEO_MP4_TYPE;

    static {
        AVATAR_TYPE = new PuffFileType("im-avatar", "jpg");
        PHOTO_GIF_TYPE = new PuffFileType("im-photo", "gif");
        VIDEO_MP4_TYPE = new PuffFileType("im-video", "mp4");
    }

    public final Object uploadImage(
            final String filePath,
            final String extra,
            final boolean isOriginal,
            final IIMMessageBean messageBean,
            final boolean isRetry
    ) {
        // A null bean returns at once, before any file is read or any toast is shown.
        if (messageBean == null) {
            return Unit.INSTANCE;
        }
        BitmapFactory.Options options;
        // An empty path skips both readers and leaves options null, so the failure branch below
        // runs.
        if (TextUtils.isEmpty(filePath)) {
            Logger2.debug("IMUploadUtil", "readBitmapOptions filePath: " + filePath);
            options = null;
        } else {
            options = null;
            boolean pathImageValid;
            try {
                options = ImUploadUtil.readBitmapOptionsByPath(filePath);
                // An image counts as readable only if the options exist, decoding was not
                // cancelled and both dimensions are positive; a header with width 0 fails.
                pathImageValid = options != null && !options.mCancel && options.outWidth > 0 && options.outHeight > 0;
            } catch (Exception e) {
                Logger2.error("IMUploadUtil", "readBitmapOptions by path exception, path: " + filePath);
                pathImageValid = false;
            }
            if (!pathImageValid) {
                // Fall back to the media store entry of the file
                Uri uri = null;
                // Below Android Q the lookup is skipped, uri stays null and the image is treated
                // as unsupported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Context context = BaseApplication.sApplication;
                    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    try {
                        Cursor cursor = context.getContentResolver()
                                .query(contentUri, null, "_data= ?", new String[]{filePath}, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    uri = ContentUris.withAppendedId(contentUri,
                                            cursor.getLong(cursor.getColumnIndex("_id")));
                                }
                            } catch (Throwable t) {
                                // Closes the cursor with the pending throwable attached before
                                // rethrowing, and the outer catch logs any Exception rethrown
                                // here.
                                ViewUtils.closeFinally(cursor, t);
                                throw t;
                            }
                            ViewUtils.closeFinally(cursor, null);
                        }
                    } catch (Exception e) {
                        Logger2.error("IMUploadUtil", "getMediaUriFromPath=" + e);
                    }
                }
                if (uri == null) {
                    Logger2.error("IMUploadUtil", "getMediaUriFromPath uri is null");
                    options = null;
                } else {
                    options = null;
                    boolean uriImageValid;
                    try {
                        options = ImUploadUtil.readBitmapOptionsByUri(uri);
                        uriImageValid = options != null && !options.mCancel && options.outWidth > 0 && options.outHeight > 0;
                    } catch (Exception e) {
                        Logger2.error("IMUploadUtil", "readBitmapOptions by uri exception, uri: " + uri);
                        uriImageValid = false;
                    }
                    Logger2.debug("IMUploadUtil", "uriImageValid is " + uriImageValid);
                    if (!uriImageValid) {
                        options = null;
                    }
                }
            }
        }
        if (options == null) {
            Logger2.error("IMUploadUtil", "uploadMedia=" + options);
            ToastHelper.show(R.string.im_unsupport_img_type);
            Job job = ViewUtils.launch(ImCoroutineScope.scope, null, null,
                    new ImageFailedCoroutine(messageBean, null), 3, null);
            // The launched job is returned only if it is the coroutine suspension marker;
            // otherwise the method returns Unit.
            if ((Object) job == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return job;
            }
            return Unit.INSTANCE;
        }
        // Case-insensitive MIME check: image/gif or IMAGE/GIF selects PHOTO_GIF_TYPE, and anything
        // else, such as image/png, uploads as jpg.
        boolean isGif = StringsKt.equals("image/gif", options.outMimeType, true);
        // Mask 28 replaces the null module, user id and token with zcool and the provider's values
        // but keeps the chosen type.
        Puff.Cancelable call = PuffManager.createCall$default(filePath, isGif ? PHOTO_GIF_TYPE : PHOTO_JPG_TYPE,
                null, null, null, 28);
        ImageUploadCallback callback = new ImageUploadCallback(filePath, isRetry, isOriginal, isGif, messageBean, extra);
        ((PuffCall) call).enqueue(callback);
        return Unit.INSTANCE;
    }

    public final Object uploadVideo(final String filePath, final IIMMessageBean messageBean) {
        if (messageBean == null) {
            return Unit.INSTANCE;
        }
        // Videos skip any header check and always upload as mp4 with the same mask 28 defaults.
        Puff.Cancelable call = PuffManager.createCall$default(filePath, VIDEO_MP4_TYPE, null, null, null, 28);
        VideoUploadCallback callback = new VideoUploadCallback(messageBean, filePath);
        ((PuffCall) call).enqueue(callback);
        return Unit.INSTANCE;
    }

}
