/*
 * Builds file paths under the app cache's webview_media_tmp directory for images and videos,
 * creating the directory when missing. Paths made for a web view attached to a window are recorded
 * in viewAttachments under that view. getTempPath can also target a second directory and records
 * nothing. isAppPrivateFile is the test CommonWebViewClient.openStream uses to refuse files inside
 * the app's data directory, exempting that temp directory.
 */
package app.webview.bridge;

import app.webview.util.WebViewUtils;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;

import android.content.Context;

import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 为 webview 生成图片和视频的临时文件路径，并按 webview 记录
 */
public final class MediaCacheHelper {
    public static final MediaCacheHelper instance = new MediaCacheHelper();

    /**
     * 每个 webview 对应生成的临时文件路径
     */
    public static final HashMap<CommonWebView, ArrayList<String>> viewAttachments = new HashMap<>();

    public static final ArrayList<String> tempFiles = new ArrayList<>();

    public static boolean cacheEnabled = true;

    /**
     * 创建一个临时路径
     */
    public final synchronized String createTrackedTempPath(CommonWebView commonWebView, String filename) {
        String cachePath = AppUtils3.getCacheDirPath(BaseApplication.sApplication);
        String tempDirPath = cachePath + File.separator + "webview_media_tmp";
        if (!WebViewUtils.fileExists(tempDirPath)) {
            AppUtils3.getOrCreateDir(tempDirPath);
        }
        String finalTempFilePath = tempDirPath + File.separator + filename;
        if (commonWebView != null && commonWebView.isAttachedToWindow()) {
            ArrayList<String> list = viewAttachments.get(commonWebView);
            if (list == null) {
                list = new ArrayList<>();
                viewAttachments.put(commonWebView, list);
            }
            list.add(finalTempFilePath);
        }
        return finalTempFilePath;
    }

    /**
     * Whether a path lies in the app's private data directory. The bridge's own temp files
     * (chooseImage, downloadFile) are the page's, wherever the cache is, so they don't count.
     */
    public static boolean isAppPrivateFile(Context context, String path) throws IOException {
        // The trailing separator keeps a sibling such as ".../appx" from matching ".../app".
        // Canonical paths resolve ".." and symlinks, so ".../webview_media_tmp/../databases/x" is
        // judged by where it really lands, inside the data directory.
        String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
        String canonicalPath = new File(path).getCanonicalPath();
        String tempDir = new File(AppUtils3.getCacheDirPath(context), "webview_media_tmp").getCanonicalPath();
        return canonicalPath.startsWith(dataDir) && !canonicalPath.startsWith(tempDir);
    }

    /**
     * True selects webview_media_tmp_7 instead of webview_media_tmp. The directory is created if
     * missing, and the path is not recorded against any view.
     */
    public final String getTempPath(boolean tmpDirForze, String filename) {
        String base = tmpDirForze ? "webview_media_tmp_7" : "webview_media_tmp";
        String cachePath = AppUtils3.getCacheDirPath(BaseApplication.sApplication);
        String tempDirPath = cachePath + File.separator + base;
        if (!WebViewUtils.fileExists(tempDirPath)) {
            AppUtils3.getOrCreateDir(tempDirPath);
        }
        return tempDirPath + File.separator + filename;
    }

    /**
     * 创建一个缓存的图片路径
     */
    public final String createImagePath(CommonWebView commonWebView, String extension) {
        // The name is keyed by the millisecond clock, so two calls in the same millisecond with
        // the same extension share a path.
        String d = "IMG_" + System.currentTimeMillis() + '.' + extension;
        return this.createTrackedTempPath(commonWebView, d);
    }

    /**
     * 创建一个缓存的视频路径
     */
    public final String createVideoPath(CommonWebView commonWebView) {
        String time = String.valueOf(System.currentTimeMillis());
        String wrapper = "MT_VID_" + time + ".mp4";
        return this.createTrackedTempPath(commonWebView, wrapper);
    }
}
