/*
 * Static helpers for the web view layer and its JavaScript bridge: permission and debuggable
 * checks, logging that runs only while CommonWebView.writeLog is set, locale and language codes,
 * opening files and URIs in other apps, guessing download names, caching, decoding and saving
 * bitmaps, and device and version facts. Many helpers reach the app through
 * BaseApplication.sApplication, so it has to be set before they are called. Failures are mostly
 * caught and turned into null, false, 0 or a log line. The only shared mutable state is
 * appLabelRes, which getAppName fills on first use.
 */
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
        // Above API level P this returns true without asking; only on P and older is the runtime
        // grant actually checked.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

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
            // Prefers the locale of the app's current configuration; if sApplication is unset or
            // the lookup throws, the error is logged and the JVM default locale is used.
            locale = BaseApplication.sApplication.getResources().getConfiguration().locale;
        } catch (Exception e) {
            logError("CommonWebView", e.toString(), e);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public static String getDefaultMimeType() {
        try {
            String mimeTypeString = "YXBwbGljYXRpb24vdm5kLmFuZHJvaWQucGFja2FnZS1hcmNoaXZl";
            // Decodes the embedded Base64 constant with NO_WRAP; a decode failure yields null,
            // which guessFileName then passes on as the mime type.
            return new String(Base64.decode(mimeTypeString.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    public static String cacheImage(CommonWebView webView, String url) {
        String cacheImageFilePath;
        // The name joins the view's hash code and the URL's MD5, so the same view and URL give the
        // same file name and a later call finds the file already cached.
        String name = webView.hashCode() + WebFileUtils.computeMd5(url) + ".jpg";
        cacheImageFilePath = MediaCacheHelper.instance.createTrackedTempPath(webView, name);
        if (StringFormatter.isNotEmpty(cacheImageFilePath) && StringFormatter.fileExists(cacheImageFilePath)) {
            return cacheImageFilePath;
        }
        Bitmap bitmap = null;
        try {
            // Glide's submit().get() blocks until the image is loaded, so this belongs off the
            // main thread; any Glide failure falls through to the CommonUtils loader.
            bitmap = (Bitmap) ((com.bumptech.glide.request.FutureTarget) com.bumptech.glide.Glide.with(webView).asBitmap().load(url).submit()).get();
        } catch (Exception e) {
            WebViewUtils.logWarning("Utils", "glide load " + e);
        }
        if (bitmap == null) {
            try {
                bitmap = CommonUtils.loadBitmap(WebViewProtocolDefaults.defaultMarker, webView, url);
            } catch (Exception e) {
                WebViewUtils.logWarning("Utils", "media tools" + e);
            }
        }
        if (bitmap != null) {
            try {
                FileOutputStream fos = new FileOutputStream(cacheImageFilePath);
                boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The stream is closed before the result is checked so a failed JPEG write can be
                // deleted; a failed compress, or a null path from createTrackedTempPath, ends with
                // null returned.
                AppUtils3.closeSilently(fos);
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

    public static void logInfoLevel(String tag, String msg) {
        // Writes straight to Logcat, bypassing Debug, only while logging is on and Debug's level
        // is at or below INFO; a null message is logged as "noMsg".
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
            String mimeType = "";
            if (!TextUtils.isEmpty(extension)) {
                // The MIME type comes from the file extension; with no extension it stays empty,
                // and MimeTypeMap can return null for an unknown one.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intentVideo = new Intent("android.intent.action.VIEW");
            // NEW_TASK is needed because the activity is started from the application context, and
            // the read grant lets the receiving app open the content URI.
            intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentVideo.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            intentVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider turns the path into a content URI under the app's authority; a path
            // outside the provider's configured roots throws, and that or a missing viewer
            // activity is only printed.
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
            // The type is asked of the ContentResolver for this URI, so it may be null when the
            // provider reports none.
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
            // Tests the FLAG_DEBUGGABLE bit of the installed app's flags; if sApplication is unset
            // the exception makes the app count as not debuggable, and each call logs the result.
            debug = (BaseApplication.sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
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
            // Only a file with bytes available counts: an empty but readable file returns false,
            // and a missing or unreadable one fails in the catch; one byte is read to prove
            // access.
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

    /**
     * Cached label resource ID, 0 meaning not yet known; a nonzero value set here beforehand takes
     * precedence over the manifest label.
     */
    public static int appLabelRes;

    /**
     * 获取app名字
     *
     * @param context 当前上下文
     * @return App的名字
     */
    public static String getAppName(final Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (appLabelRes == 0) {
            appLabelRes = info.labelRes;
        }
        // When the app has no label resource the ID stays 0, so every call falls back to
        // PackageManager's label.
        if (appLabelRes == 0) {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        } else {
            return context.getString(appLabelRes);
        }
    }

    public static long getFileSize(final File f) {
        long size = 0;
        if (f.exists()) {
            // Sums file lengths recursively; directories add nothing themselves, a missing path
            // gives 0, and a folder that cannot be listed counts as 0.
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
        // Without a Content-Disposition header the name is guessed in steps; for
        // application/octet-stream the mime type is first swapped for getDefaultMimeType's value.
        if (TextUtils.isEmpty(contentDisposition)) {
            contentDisposition = null;
            String mDefaultMimeType = "application/octet-stream";
            if (mDefaultMimeType.equals(mimeType)) {
                mimeType = getDefaultMimeType();
                contentDisposition = URLUtil.guessFileName(url, contentDisposition, mimeType);
            } else {
                // Other types guess from the URL alone first and retry with the mime type only on
                // a .bin result, so an extension found in the URL wins over the server's type.
                contentDisposition = URLUtil.guessFileName(url, contentDisposition, null);
                if (contentDisposition.endsWith(".bin")) {
                    contentDisposition = URLUtil.guessFileName(url, null, mimeType);
                }
            }
            if (contentDisposition.endsWith(".bin")) {
                // replace acts on every ".bin" in the name, so "x.bin" becomes "x.apk".
                contentDisposition = contentDisposition.replace(".bin", ".apk");
            }
        } else {
            // With a header, URLUtil takes the name from it and uses the URL and mime type only as
            // fallbacks.
            contentDisposition = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        return contentDisposition;
    }


    public static String getLanguageCode() {

        String language;
        int languageCompat = getLanguageCompat();
        // The default branch, though written first, applies only when no case matches, so code 3
        // (English) and any unknown code give "en"; a zh_TW locale yields code 2 and then
        // "zh-Hant".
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
            // Decided by the guessed name ending in .apk in any letter case; because guessFileName
            // turns a .bin guess into .apk when no disposition is given, such downloads count as
            // APKs too.
            if (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".apk")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // ---- members the bridge layer calls (device facts for the page's init params, files, bitmaps) ----

    /**
     * The system language as the bridge's language code: 1 simplified Chinese, 2 traditional
     * Chinese, 3 English, 4 Korean, 5 Japanese, 6 Thai, 7 Indonesian, 8 Vietnamese, 9 Hindi,
     * 11 Tibetan, 12 Spanish, 13 Portuguese; 3 for any other language.
     */
    public static int getLanguageCompat() {
        // Uses the JVM default locale, not the app configuration that getLocale reads. Chinese
        // counts as traditional when the script is Hant or the region is Taiwan, Hong Kong or
        // Macao, otherwise as simplified.
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        if ("zh".equals(lang)) {
            String script = locale.getScript();
            String country = locale.getCountry();
            if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return 2;
            }
            return 1;
        }
        switch (lang) {
            case "ko": return 4;
            case "ja": return 5;
            case "th": return 6;
            // Locale can report Indonesian under the legacy code "in" as well as "id", so both map
            // to 7.
            case "in":
            case "id": return 7;
            case "vi": return 8;
            case "hi": return 9;
            case "bo": return 11;
            case "es": return 12;
            case "pt": return 13;
            default: return 3;
        }
    }

    /** True for an http or https URL: only web pages get the bridge's init event. */
    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /** Total memory of the device in MB (0 when it cannot be read). */
    public static int getRamSize() {
        Application app = BaseApplication.sApplication;
        if (app == null) {
            return 0;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes and the division truncates: 3,900,000,000 bytes gives 3719 MB.
        return (int) (info.totalMem / (1024 * 1024));
    }

    /** Screen width in pixels. */
    public static int getScreenWidth() {
        // Reads the system Resources, so it works even before sApplication is set.
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * A string the app hands to the page as a JSON value: an object, array, number or boolean
     * when it parses as one, else the string itself.
     */
    public static Object parseJsonValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Text such as "true" or "12" becomes a Boolean or a Double through Gson's default
            // mapping, and objects and arrays become maps and lists; a JSON string, JSON null or
            // unparsable text returns the original string unchanged, quotes included.
            com.google.gson.JsonElement element = com.google.gson.JsonParser.parseString(value);
            if (element.isJsonObject() || element.isJsonArray()
                    || (element.isJsonPrimitive() && !element.getAsJsonPrimitive().isString())) {
                return new com.google.gson.Gson().fromJson(element, Object.class);
            }
        } catch (RuntimeException ignored) {
            // not JSON: the plain string
        }
        return value;
    }

    /** Version name of the app ("" when unknown). */
    public static String getVersionName() {
        String name = app.misc.util.AppUtils2.getVersionName(BaseApplication.sApplication);
        return name == null ? "" : name;
    }

    /** Version code of the app (0 when unknown). */
    public static int getVersionCode() {
        Application app = BaseApplication.sApplication;
        if (app == null) {
            return 0;
        }
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // getLongVersionCode puts versionCodeMajor in the high 32 bits; the int cast keeps
            // only the low 32 bits, the plain versionCode.
            return (int) androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True when the path names an existing file or folder. */
    public static boolean fileExists(String path) {
        return StringFormatter.fileExists(path);
    }

    /** A bitmap that can still be drawn. */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the image file at path; a positive maxWidth/maxHeight samples it down to about that
     * size (the third bound is unused here). Null when it cannot be read.
     */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight, int unused) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // With a bound, decoding takes two passes: the first reads only the dimensions, then the
        // sample size doubles while halving once more would still reach a bound, and a fresh
        // Options clears the bounds-only flag. For 4000x3000 with maxWidth 1000 and no height
        // bound it goes 1, 2, 4 and stops, since 4000/8 = 500, giving about 1000x750.
        if (maxWidth > 0 || maxHeight > 0) {
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // An undecodable file leaves outWidth and outHeight at -1, so both tests fail at once
            // and the loop ends with sample 1.
            while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                    || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            options = new android.graphics.BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap to path in the given format; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (!isBitmapValid(bitmap) || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created first; if that fails, opening the stream throws and
        // the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 matters only for lossy formats such as JPEG and WEBP;
            // try-with-resources closes the stream either way.
            return bitmap.compress(format, 100, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
