package app.webview.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.base2.BaseApplication;
import app.outline.StringFormatter;
import app.misc.util.AppUtils3;
import app.pay.CommonUtils;
import app.webview.bridge.MediaCacheHelper;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.command.WebViewProtocolDefaults.VideoSourceResolver;
import display.metrics.LocaleCompat;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class WebViewUtils {

    /**
     * 检查权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 是否有权限
     */
    public static boolean hasPermission(final Context context, final String permission) {
        // From API 29 upward this returns true without asking the system; only API 28 and below
        // really checks the grant.
        return Build.VERSION.SDK_INT > 28 || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * All log helpers here stay silent unless CommonWebView.writeLog is set.
     */
    public static void logInfo(String tag, String msg) {
        if (CommonWebView.writeLog) {
            Debug.info(tag, msg, null);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (CommonWebView.writeLog) {
            Debug.error(tag, msg, null);
        }
    }

    public static void logError(String tag, String msg, Throwable e) {
        if (CommonWebView.writeLog) {
            Debug.error(tag, msg, e);
        }
    }

    public static Locale getLocale() {
        Locale locale = null;
        try {
            locale = BaseApplication.sApplication.getResources().getConfiguration().locale;
        } catch (Exception e) {
            logError("CommonWebView", e.toString(), e);
        }
        // Covers both a thrown lookup and a null configuration locale, so callers never receive
        // null.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public static String getDefaultMimeType() {
        try {
            // Decoded at call time; any decoding failure yields null, which guessFileName then
            // hands to URLUtil as the MIME type.
            String mimeTypeString = "YXBwbGljYXRpb24vdm5kLmFuZHJvaWQucGFja2FnZS1hcmNoaXZl";
            return new String(Base64.decode(mimeTypeString.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    public static String cacheImage(CommonWebView webView, String url) {
        String cacheImageFilePath;
        // The WebView hash is part of the name, so the same URL cached from two WebViews gives two
        // different files.
        String name = webView.hashCode() + WebFileUtils.md5Hex(url) + ".jpg";
        cacheImageFilePath = MediaCacheHelper.sInstance.createTrackedTempPath(webView, name);
        if (StringFormatter.isNotEmpty(cacheImageFilePath)) {
            return cacheImageFilePath;
        }
        Bitmap bitmap = null;
        try {
            // First loader; any failure is logged and leaves bitmap null so the fallback below
            // runs.
            bitmap = (Bitmap) ((com.bumptech.glide.request.FutureTarget) com.bumptech.glide.Glide.with(webView).asBitmap().load(url).submit()).get();
        } catch (Exception e) {
            WebViewUtils.logWarning("Utils", "glide load " + e);
        }
        if (bitmap == null) {
            try {
                bitmap = CommonUtils.loadBitmap((VideoSourceResolver) WebViewProtocolDefaults.defaultMarker, webView, url);
            } catch (Exception e) {
                WebViewUtils.logWarning("Utils", "media tools" + e);
            }
        }
        if (bitmap != null) {
            try {
                FileOutputStream fos = new FileOutputStream(cacheImageFilePath);
                boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                AppUtils3.closeSilently(fos);
                // The stream is closed first; a failed compress deletes the partial file and
                // reports null instead of a broken path.
                if (!compress) {
                    File file = new File(cacheImageFilePath);
                    file.delete();
                    cacheImageFilePath = null;
                }
            } catch (Exception e) {
                WebViewUtils.logWarning("Utils", "save bitmap" + e);
                cacheImageFilePath = null;
            }
        } else {
            cacheImageFilePath = null;
        }
        return cacheImageFilePath;
    }

    /**
     * Goes straight to android Log and needs both writeLog and a debug level at INFO or below; a
     * null message prints as "noMsg".
     */
    public static void logInfoLevel(String tag, String msg) {
        if (CommonWebView.writeLog && Debug.level.isSameOrLessThan(Debug.DebugLevel.INFO)) {
            Log.i(tag, msg == null ? "noMsg" : msg);
        }
    }

    public static void openFile(String path) {
        Application xContext = BaseApplication.sApplication;
        File filePath = new File(path);
        String mAuthohrity = WebFileUtils.getFileProviderAuthority(xContext);
        try {
            String extension = AppUtils3.getFileExtension(path);
            // Stays empty when the path has no extension; an unknown extension gives null from
            // MimeTypeMap.
            String mimeType = "";
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intentVideo = new Intent("android.intent.action.VIEW");
            // Needed because the activity is started from the Application context, not from an
            // Activity.
            intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentVideo.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            // Lets the receiving app read the content URI granted by the FileProvider.
            intentVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(BaseApplication.sApplication, mAuthohrity, new File(path));
            intentVideo.setDataAndType(uri, mimeType);
            BaseApplication.sApplication.startActivity(intentVideo);
        } catch (Exception e) {
            Debug.DebugLevel level = Debug.level;
            e.printStackTrace();
        }
    }

    public static void openUri(String path, Uri uri) {
        try {
            Intent intentVideo = new Intent("android.intent.action.VIEW");
            intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentVideo.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            intentVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The type comes from the content resolver and may be null, leaving the receiver to
            // work it out.
            String mimeType = BaseApplication.sApplication.getContentResolver().getType(uri);
            intentVideo.setDataAndType(uri, mimeType);
            BaseApplication.sApplication.startActivity(intentVideo);
        } catch (Exception e) {
            Debug.DebugLevel level = Debug.level;
            e.printStackTrace();
        }
    }

    public static boolean isDebuggable() {
        boolean debug;
        try {
            debug = (BaseApplication.sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure reading the flags counts as not debuggable.
            debug = false;
        }
        logInfo("CommonWebView", "isDebug:" + debug);
        return debug;
    }

    public static void logWarning(String tag, String msg) {
        if (CommonWebView.writeLog) {
            Debug.warn(tag, msg, null);
        }
    }

    /**
     * 查看文件是否可读取
     *
     * @param filePath 文件路径
     * @return true可以读取
     */
    public static boolean canReadFile(@NonNull String filePath) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // An empty file returns false, since available() must report at least one byte before
            // the read.
            if (fis.available() > 0) {
                fis.read();
                return true;
            }
        } catch (Exception e) {
            logWarning("Utils", "canRead" + e);
        } finally {
            AppUtils3.closeSilently(fis);
        }
        return false;
    }

    public static int appLabelRes;

    /**
     * 获取app名字
     *
     * @param context 当前上下文
     * @return App的名字
     */
    public static String getAppName(final Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label resource is cached in a static field after the first lookup; a preset non-zero
        // value wins over the manifest.
        if (appLabelRes == 0) {
            appLabelRes = info.labelRes;
        }
        // Without a label resource, the plain label from PackageManager is used.
        if (appLabelRes == 0) {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        } else {
            return context.getString(appLabelRes);
        }
    }

    /**
     * Directories are summed recursively; a missing file counts 0, and a directory whose listing
     * fails adds nothing.
     */
    public static long getFileSize(final File f) {
        long size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File child : files) {
                        size += getFileSize(child);
                    }
                }
            } else {
                size = f.length();
            }
        }
        return size;
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(contentDisposition)) {
            contentDisposition = null;
            String mDefaultMimeType = "application/octet-stream";
            // Only the generic octet-stream type is swapped for the default MIME type.
            if (mDefaultMimeType.equals(mimeType)) {
                mimeType = getDefaultMimeType();
                contentDisposition = URLUtil.guessFileName(url, contentDisposition, mimeType);
            } else {
                // URLUtil falls back to a ".bin" extension when it cannot work one out, so the
                // type is tried only after a guess from the URL alone fails.
                contentDisposition = URLUtil.guessFileName(url, contentDisposition, null);
                if (contentDisposition.endsWith(".bin")) {
                    contentDisposition = URLUtil.guessFileName(url, null, mimeType);
                }
            }
            // Without a Content-Disposition, any remaining ".bin" name is turned into ".apk".
            if (contentDisposition.endsWith(".bin")) {
                contentDisposition = contentDisposition.replace(".bin", ".apk");
            }
        } else {
            contentDisposition = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        return contentDisposition;
    }


    public static String getLanguageCode() {

        String language;
        int languageCompat = LocaleCompat.getLanguageCompat();
        // Codes without a case, e.g. 3 or 10, fall to "en".
        switch (languageCompat) {
            default:
                language = "en";
                break;

            case 1:
                language = "zh-Hans";
                break;
            case 2: // 中文繁体
                language = "zh-Hant";
                break;

            case 4: // 韩语
                language = "ko";
                break;
            case 5: // 日语
                language = "ja";
                break;

            case 6: // 泰语
                language = "th";
                break;

            case 7: // 印尼语
                language = "id";
                break;
            case 8: // 越南语
                language = "vi";
                break;
            case 9: // 印地语
                language = "hi";
                break;
            case 11: // 藏语
                language = "bo";
                break;
            case 12: //西班牙语
                language = "es";
                break;
            case 13: // 葡萄牙语
                language = "pt";
                break;
        }
        return language;
    }

    public static boolean isApkFile(String url, String contentDisposition, String mimeType) {
        if (!TextUtils.isEmpty(url)) {
            String fileName = WebViewUtils.guessFileName(url, contentDisposition, mimeType);
            // The test is case-insensitive, so "APP.APK" counts; an empty URL is never an APK.
            if (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".apk")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
