package app.common.android.util.sns;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.sns.framework.weixin.model.UserModel;
import app.webview.util.WebFileUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Helpers of the share platforms: files for the share intents, thumbnails, the cached WeChat user. */
public final class SNSUtil {
    private SNSUtil() {
    }

    /**
     * A content uri of the app's FileProvider for the file. With an intent, the uri goes in as its
     * stream and the receiver may read it.
     */
    public static Uri getShareUri(Context context, Intent intent, File file) {
        if (context == null || file == null) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, WebFileUtils.getFileProviderAuthority(context), file);
        if (intent != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }

    /** The app's string resource of that name, empty when there is none. */
    public static String getStringResource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getAppPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The picture at the path scaled to fit within width x height, null when it can't be read. */
    public static Bitmap loadBitmapFromFile(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        if (decoded.getWidth() <= width && decoded.getHeight() <= height) {
            return decoded;
        }
        float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        return toCompressedBytes(bitmap, recycle, Bitmap.CompressFormat.PNG, 100);
    }

    public static byte[] toCompressedBytes(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, quality, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static Dialog createProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The WeChat user of a cached sns/userinfo reply, null when none is cached or it doesn't parse. */
    public static UserModel parseUserInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("openid")) {
                return null;
            }
            UserModel user = new UserModel();
            user.openId = object.optString("openid");
            user.unionId = object.optString("unionid");
            user.nickname = object.optString("nickname");
            user.headImgUrl = object.optString("headimgurl");
            user.sex = object.optInt("sex");
            return user;
        } catch (Exception e) {
            return null;
        }
    }
}
