/*
 * Helpers for DownloadPollTask. The three concurrent maps hold download state keyed by
 * DownloadManager id or by URL. verifyApk compares an MD5 given by the caller with a digest of the
 * downloaded file, then either opens the file or deletes it. The remaining two methods derive a
 * file name from a URL and place it in the public Downloads folder.
 */
package app.download;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description apk 下载工具类
 */
public class DownloadFileUtils {
    static final String DOWNLOAD_APK_TAG = "DownloadApkHelper";

    /**
     * downloadId->filePath map
     */
    public static ConcurrentHashMap<Long, String> filePathById = new ConcurrentHashMap<>();
    /**
     * downloadId->apkPath map 当下载完 apk 后可以唤醒安装页面
     */
    public static ConcurrentHashMap<Long, String> apkPathById = new ConcurrentHashMap<>();
    /**
     * download progress
     */
    public static ConcurrentHashMap<String, Integer> progressByUrl = new ConcurrentHashMap<>();

    /**
     * With an empty md5 the file is opened unchecked; otherwise the file is hashed in 8192-byte
     * chunks and opened only if the lower-case hex result equals md5 case-sensitively, else it is
     * deleted. Any exception while hashing leaves the computed value null, so the check fails.
     */
    public static void verifyApk(String url, String md5, String filePath) {
        boolean isApkLegal = true;
        if (!TextUtils.isEmpty(md5)) {
            File file = new File(filePath);
            MessageDigest digest = null;
            FileInputStream in = null;
            StringBuilder localMd5 = null;
            byte[] buffer = new byte[8192];
            int len;
            try {
                in = new FileInputStream(file);
                digest = MessageDigest.getInstance("");
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                BigInteger bigInt = new BigInteger(1, digest.digest());
                localMd5 = new StringBuilder(bigInt.toString(16));
                // 前面补0，补齐为32位十六进制字符串
                while (localMd5.length() < 32) {
                    localMd5.insert(0, "0");
                }
            } catch (Exception e) {
                WebViewUtils.logInfo("MTWebView", e.getMessage());
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    WebViewUtils.logInfo("MTWebView", e.getMessage());
                }
            }
            String fileMd5 = localMd5 == null ? null : localMd5.toString();
            isApkLegal = TextUtils.equals(md5, fileMd5);
            WebViewUtils.logInfo(DOWNLOAD_APK_TAG, "" + md5 + "" + fileMd5 + " isApkLegal = " + isApkLegal);
        }
        if (isApkLegal) {
            WebViewUtils.openFile(filePath);
        } else {
            WebViewUtils.logDebug(DOWNLOAD_APK_TAG, "apk error url=" + url);
            if (!TextUtils.isEmpty(filePath)) {
                AppUtils3.deleteWithRename(new File(filePath));
            }
        }
    }

    public static String fileNameFromUrl(String url) {
        String fileName = URLUtil.guessFileName(url, null, WebViewUtils.getDefaultMimeType());
        if (fileName == null) {
            // Fallback name from the URL's hash code in hex; for example, a hash of -1 gives
            // ffffffff.apk.
            fileName = Integer.toHexString(url.hashCode()) + ".apk";
        }
        return fileName;
    }

    @NonNull
    public static String apkPathFor(String fileName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
    }

}
