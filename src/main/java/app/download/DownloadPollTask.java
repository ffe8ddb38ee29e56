/*
 * Polls one DownloadManager download from a Timer and writes its percentage into
 * DownloadFileUtils.progressByUrl. When the download ends it tears down the shared state. On
 * success it clears the id and URL entries and, if the id was also registered as an apk, runs
 * verifyApk on the stored file path. On failure or a missing row it removes all entries, deletes
 * the stored apk file and shows a failure toast. Both endings cancel the timer passed in, which
 * also discards any other task scheduled on it.
 */
package app.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import app.base2.BaseApplication;
import app.toast2.ToastHelper;
import app.outline.StringFormatter;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description apk 下载状态轮询任务
 */
public class DownloadPollTask extends TimerTask {

    public final DownloadManager downloadManager;
    public final DownloadManager.Query query;
    public final long downloadId;
    public final String url;
    public final String md5;
    public final String filePath;
    public final Timer timer;

    public DownloadPollTask(DownloadManager downloadManager, DownloadManager.Query query, long downloadId, String url, String md5, String filePath, Timer timer) {
        this.downloadManager = downloadManager;
        this.query = query;
        this.downloadId = downloadId;
        this.url = url;
        this.md5 = md5;
        this.filePath = filePath;
        this.timer = timer;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query.setFilterById(downloadId));
        } catch (Exception e) {
            WebViewUtils.logDebug(DownloadFileUtils.DOWNLOAD_APK_TAG, e.getMessage());
        }
        // A failed query, or an id that DownloadManager no longer returns a row for, is treated as
        // a failed download.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            onDownloadFailed();
            return;
        }

        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        switch (status) {
            case DownloadManager.STATUS_RUNNING:
            // Paused downloads report progress just like running ones, so the timer keeps polling
            // them.
            case DownloadManager.STATUS_PAUSED:
                int currentBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Float division avoids integer truncation before scaling: 512 of 2048 bytes gives
                // 25, and an unknown total of -1 or a total of 0 reports 0.
                int progress = totalBytes > 0 ? (int) (1.0f * currentBytes / totalBytes * 100) : 0;

                DownloadFileUtils.progressByUrl.put(url, progress);
                break;
            case DownloadManager.STATUS_PENDING:
                DownloadFileUtils.progressByUrl.put(url, 0);
                break;
            case DownloadManager.STATUS_FAILED:
                onDownloadFailed();
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // Verification runs only while both maps still hold the id, so the apk is checked
                // at most once for this download.
                if (DownloadFileUtils.filePathById.containsKey(downloadId)) {
                    //下载完成，应该移除原先的id
                    DownloadFileUtils.filePathById.remove(downloadId);
                    DownloadFileUtils.progressByUrl.remove(url);
                    if (null != DownloadFileUtils.apkPathById.remove(downloadId)) {
                        DownloadFileUtils.verifyApk(url, md5, filePath);
                    }
                }
                timer.cancel();
                break;
        }

        cursor.close();
    }

    /**
     * Removes the id and URL from every map; the file is deleted only when an apk path was stored
     * and StringFormatter.isValidPath accepts it.
     */
    public final void onDownloadFailed() {
        String lastFilePath = DownloadFileUtils.apkPathById.remove(downloadId);
        DownloadFileUtils.progressByUrl.remove(url);
        DownloadFileUtils.filePathById.remove(downloadId);
        if (!TextUtils.isEmpty(lastFilePath) && StringFormatter.isValidPath(lastFilePath)) {
            File file = new File(lastFilePath);
            file.delete();
        }
        ToastHelper.showOnMain(false, BaseApplication.sApplication.getString(R.string.meitu_webview_download_failed), Toast.LENGTH_SHORT);
        timer.cancel();
    }
}
