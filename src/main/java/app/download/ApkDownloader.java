/*
 * Starts a file download through Android's DownloadManager into the public Downloads folder, under
 * a subfolder named after the app label. Each enqueued id is tracked in two static maps shared
 * with DownloadCompleteReceiver. startDownload rejects empty or already-tracked URLs, deletes any
 * old file at the destination, enqueues the request, registers the completion receiver and reports
 * a relative path to the callback. For names ending in .apk it also polls the download status
 * every five seconds on the main thread. Once the download succeeds it opens the file, unless the
 * receiver has already consumed the id.
 */
package app.download;

import android.app.Application;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.toast2.ToastHelper;
import app.outline.StringFormatter;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.R;

import java.io.File;
import java.util.HashMap;

/**
 * @description apk 下载类
 */
public class ApkDownloader {
    /**
     * Download id to source URL; a URL present here counts as in progress, and
     * DownloadCompleteReceiver removes the entry when the download completes.
     */
    public static final HashMap<Long, String> urlById = new HashMap<>();
    /**
     * Download id to the path opened or reported on completion: an absolute path for .apk names, a
     * path relative to external storage otherwise.
     */
    public static final HashMap<Long, String> pathById = new HashMap<>();

    /**
     * Returns true only once the request is enqueued; returns false for an empty URL, a URL
     * already in urlById, a Downloads folder that cannot be created, or any exception while
     * building or enqueuing the request.
     */
    public static boolean startDownload(String url, String contentDisposition, String mimeType, DownloadCallback callback) {
        String logMsg = null;
        if (TextUtils.isEmpty(url)) {
            logMsg = "download url is null or length = 0";
        } else if (ApkDownloader.urlById.containsValue(url)) {
            logMsg = StringFormatter.concat("file is downloading! so return. ", url);
        } else {
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Short-circuit: mkdirs runs only when the folder is missing or is not a directory.
            boolean success = (publicDir.exists() && publicDir.isDirectory()) || publicDir.mkdirs();
            if (!success) {
                return false;
            }

            Application app = BaseApplication.sApplication;

            String fileName = WebViewUtils.guessFileName(url, contentDisposition, mimeType);
            if (fileName == null) {
                fileName = "application.apk";
            }
            String filePath;

            // Builds <public Downloads>/<app label>/<fileName>, the same location the request
            // targets below, so an earlier file with that name is deleted before the new download
            // starts and the delete result is logged.
            filePath = StringFormatter.join(new StringBuilder().append(publicDir).append(File.separator).append(app.getPackageManager().getApplicationLabel(app.getApplicationInfo())), File.separator, fileName);
            File file = new File(filePath);
            if (file.exists()) {
                WebViewUtils.logWarning("DownloadHelper", fileName + " apk file exist, delete it, result: " + file.delete());
            }
            String fileExtension = AppUtils3.getFileExtension(fileName);
            // Whenever the name has an extension, the caller's mime type is replaced by the one
            // mapped from it; for an unknown extension MimeTypeMap yields null, which replaces it
            // too.
            if (!TextUtils.isEmpty(fileExtension)) {
                String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                mimeType = newMimeType;
            }

            try {
                DownloadManager downloadManager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);

                final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(fileName);
                request.setMimeType(mimeType);

                CharSequence appLabel = app.getPackageManager().getApplicationLabel(app.getApplicationInfo());
                String apkFileNameSuffix = appLabel + File.separator + fileName;
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileNameSuffix);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                final long downloadId = downloadManager.enqueue(request);
                String logPath = Environment.DIRECTORY_DOWNLOADS + File.separator + apkFileNameSuffix;
                if (fileName.endsWith(".apk")) {
                    final String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + apkFileNameSuffix;
                    ApkDownloader.pathById.put(downloadId, apkPath);

                    // The status check runs on the main looper, first after 5000 ms and again
                    // every 5000 ms while the download is pending or running; any other status,
                    // such as paused or failed, ends the polling.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DownloadManager.Query query = new DownloadManager.Query();
                                Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
                                if (cursor == null) {
                                    return;
                                }
                                if (cursor.moveToNext()) {
                                    int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    if (index > -1) {
                                        int status = cursor.getInt(index);
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            //下载完成后打开文件
                                            if (ApkDownloader.urlById.containsKey(downloadId)) {
                                                ApkDownloader.urlById.remove(downloadId);
                                                ApkDownloader.pathById.remove(downloadId);
                                                File file = new File(apkPath);
                                                if (file.exists()) {
                                                    WebViewUtils.openFile(apkPath);
                                                }
                                            }
                                        } else if (status == DownloadManager.STATUS_RUNNING
                                                || status == DownloadManager.STATUS_PENDING) {
                                            //重新调用一下
                                            handler.postDelayed(this, 5000);
                                        }
                                    }
                                }
                                cursor.close();
                            } catch (Exception e) {
                                WebViewUtils.logDebug("DownloadHelper", e.getMessage());
                            }
                        }
                    }, 5000);
                } else {
                    ApkDownloader.pathById.put(downloadId, logPath);
                }
                // Recorded after the request is enqueued; an exception thrown earlier leaves no
                // URL entry, so the same URL can be tried again.
                ApkDownloader.urlById.put(downloadId, url);
                DownloadCompleteReceiver.register(app);
                WebViewUtils.logInfo("DownloadHelper", "start download app: " + url);
                ToastHelper.showOnMain(false, app.getString(R.string.meitu_webview_start_download) + fileName, Toast.LENGTH_SHORT);
                // The callback fires right after enqueueing, not when the download finishes, and
                // receives the relative path rather than the absolute one.
                if (callback != null) {
                    callback.onDownloaded(url, logPath);
                }
                return true;
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
                ToastHelper.showOnMain(false, app.getString(R.string.meitu_webview_download_failed), Toast.LENGTH_SHORT);
                return false;
            }
        }
        // Reached only from the empty-URL and duplicate-URL branches, both of which return false.
        WebViewUtils.logWarning("DownloadHelper", logMsg);
        return false;
    }

}
