/*
 * File helpers for the web view: base-36 MD5 ids for strings and for content behind a Uri,
 * timestamped image paths in the cache DCIM dir, and content Uris for files through a
 * FileProvider. The provider authority is looked up once from the package manager and cached in a
 * static field. An authority configured on the web view takes precedence over it.
 */
package app.webview.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class WebFileUtils {
    public static String fileProviderAuthority;

    public static String computeMd5(String text) {
        byte[] digest;
        // getBytes uses the platform default charset, so for non-ASCII text the id depends on it.
        byte[] bytes = text.getBytes();
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bytes);
            digest = instance.digest();
        } catch (NoSuchAlgorithmException e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            digest = null;
        }
        // The digest is read as a signed integer and made positive before base-36 encoding.
        // Leading zero bytes vanish, so ids have no fixed length; for example, a digest starting
        // 0x00 gives a shorter string.
        return new BigInteger(digest).abs().toString(36);
    }

    public static String createImagePath() {
        String dcim = Environment.DIRECTORY_DCIM;
        String separator = File.separator;
        String dir = AppUtils3.getCacheDirPath(BaseApplication.sApplication) + separator + dcim;
        if (!WebViewUtils.fileExists(dir)) {
            AppUtils3.getOrCreateDir(dir);
        }
        // Only a path is built and no file is created; the name is IMG_ plus the current time in
        // milliseconds plus .jpg.
        return dir + separator + "IMG_" + System.currentTimeMillis() + "." + "jpg";
    }

    public static Uri getFileUri(CommonWebView commonWebView, File file) {
        String authority = commonWebView.getFileProviderAuthority();
        if (TextUtils.isEmpty(authority)) {
            synchronized (WebFileUtils.class) {
                authority = getFileProviderAuthority(commonWebView.getContext());
            }
        }
        if (TextUtils.isEmpty(authority)) {
            WebViewUtils.logDebug("CommonWebView", "We can't find fileProvider !!!!");
        }
        // An empty authority is only logged and is still passed on to FileProvider.
        return FileProvider.getUriForFile(commonWebView.getContext(), authority, file);
    }

    public static synchronized String getFileProviderAuthority(Context context) {
        // Null means not yet looked up; a failed lookup stores an empty string, so the query is
        // not repeated.
        if (fileProviderAuthority == null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String processName = applicationInfo.processName;
            // Flag 128 is PackageManager.GET_META_DATA; providers are filtered by this process
            // name and uid.
            List<ProviderInfo> providers = context.getPackageManager().queryContentProviders(processName, Process.myUid(), 128);
            for (ProviderInfo providerInfo : providers) {
                // Support and androidx FileProvider classes both match, and a later match
                // overwrites an earlier one. A match whose authority is the package name plus
                // .fileProvider ends the scan; for example, in package app, providers a.files then
                // app.fileProvider give app.fileProvider.
                if (providerInfo != null && ("android.support.v4.content.FileProvider".equals(providerInfo.name) || "androidx.core.content.FileProvider".equals(providerInfo.name))) {
                    fileProviderAuthority = providerInfo.authority;
                    if (fileProviderAuthority.equals(context.getPackageName() + ".fileProvider")) {
                        break;
                    }
                }
            }
            if (fileProviderAuthority == null) {
                fileProviderAuthority = "";
            }
        }
        return fileProviderAuthority;
    }

    public static String computeUriMd5(ContentResolver contentResolver, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks so large media is hashed without loading it whole, and encodes
            // the result the same way as computeMd5.
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                instance.update(buffer, 0, read);
            }
            return new BigInteger(instance.digest()).abs().toString(36);
        } catch (Exception e) {
            e.toString();
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        } finally {
            AppUtils3.closeSilently(inputStream);
        }
        // Any failure, including a Uri that cannot be opened, is logged and yields null; the
        // stream is closed in either case.
        return null;
    }
}
