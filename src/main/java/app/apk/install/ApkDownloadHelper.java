/*
 * Downloads an APK through the system DownloadManager, polls its progress once a second with a
 * TimerTask, and checks the finished file's MD5 before opening it. startDownload enqueues the
 * request, records the download id in urlById and pathById, and starts a Timer that runs a
 * DownloadProgressTask. The three static maps are state shared between the calling thread and the
 * Timer thread. Pending and running ticks write progressByUrl. A failure, a vanished row or a
 * success removes the entries and cancels the timer. On success verifyApk compares the digest from
 * computeMd5 with the expected value, then either opens the file or deletes it.
 */
package app.apk.install;

import android.app.Application;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.ToastUtil;
import app.outline.StringFormatter;
import app.pug.config.Logger2;
import app.base.util.ViewUtils;
import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class ApkDownloadHelper {

    public static final ApkDownloadHelper instance = new ApkDownloadHelper();

    /**
     * urlById and pathById are keyed by the id that DownloadManager.enqueue returns. Entries live
     * from enqueue until the task finishes or the download succeeds.
     */
    public static final ConcurrentHashMap<Long, String> urlById = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Long, String> pathById = new ConcurrentHashMap<>();
    /**
     * Holds the latest percent (0 to 100) for each url while that download is still being polled.
     * The entry is removed once the download ends.
     */
    public static final ConcurrentHashMap<String, Integer> progressByUrl = new ConcurrentHashMap<>();

    /**
     * One instance is created per download and runs on its own Timer's thread. It holds that Timer
     * and cancels it when the download ends.
     */
    final class DownloadProgressTask extends TimerTask {

        private final DownloadManager manager;
        private final DownloadManager.Query query;
        private final long id;
        private final String url;
        private final String md5;
        private final String path;
        private final Timer timer;

        DownloadProgressTask(DownloadManager manager, DownloadManager.Query query, long id, String url,
                             String md5, String path, Timer timer) {
            this.manager = manager;
            this.query = query;
            this.id = id;
            this.url = url;
            this.md5 = md5;
            this.path = path;
            this.timer = timer;
        }

        /**
         * Clears every map entry for this download, deletes the file if pathById still held a path
         * for the id, and stops polling. It is used for a failed download and when the row can no
         * longer be found.
         */
        void finishTask() {
            String removedPath = pathById.remove(id);
            progressByUrl.remove(url);
            urlById.remove(id);
            if (!TextUtils.isEmpty(removedPath) && StringFormatter.fileExists(removedPath)) {
                new File(removedPath).delete();
            }
            timer.cancel();
        }

        @Override
        public void run() {
            Cursor cursor = null;
            try {
                // A query that throws leaves cursor null, so it is handled like a missing row
                // below.
                cursor = manager.query(query.setFilterById(id));
            } catch (Exception ignored) {
            }
            // If there is no row for the id, for example because the download was removed from the
            // system list, tracking ends and the file is deleted.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                finishTask();
                return;
            }

            try {
                int statusIndex = cursor.getColumnIndex("status");
                // A missing column gives index -1, so the code reads column 0 instead of throwing.
                int status = cursor.getInt(statusIndex < 0 ? 0 : statusIndex);
                LogUtils.dTag("DownloadApkHelper", Intrinsics.stringPlus("downloading status: ", status));
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        progressByUrl.put(url, 0);
                        break;
                    case DownloadManager.STATUS_RUNNING:
                    case DownloadManager.STATUS_PAUSED: {
                        int soFarIndex = cursor.getColumnIndex("bytes_so_far");
                        int soFar = cursor.getInt(soFarIndex < 0 ? 0 : soFarIndex);
                        int totalIndex = cursor.getColumnIndex("total_size");
                        int total = cursor.getInt(totalIndex >= 0 ? totalIndex : 0);
                        // The float math avoids integer truncation before scaling. For example,
                        // 512 of 2048 bytes gives 0.25 * 100 = 25. A total of 0 or less reports 0.
                        int progress = total > 0 ? (int) (1.0f * soFar / total * 100) : 0;
                        progressByUrl.put(url, progress);
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        finishTask();
                        break;
                    }
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        // Verification runs only while the id is still registered and pathById's
                        // removal returns a path. The check then uses the path captured when the
                        // download started.
                        if (urlById.containsKey(id)) {
                            urlById.remove(id);
                            progressByUrl.remove(url);
                            Object p = pathById.remove(id);
                            if (p != null) {
                                instance.verifyApk(md5, path);
                            }
                        }
                        // Polling stops on success whether or not verification ran.
                        timer.cancel();
                        break;
                    }
                }
            } finally {
                // cursor cannot be null here, because the null case already returned above.
                cursor.close();
            }
        }
    }

    /**
     * Returns true once the download is enqueued and polling has started. Returns false, after a
     * fixed failure toast, when the download service is unavailable or any step throws.
     */
    public final boolean startDownload(Application app, String url, String md5) {
        DownloadManager manager = null;
        try {
            Object svc = app.getApplicationContext().getSystemService("download");
            manager = svc instanceof DownloadManager ? (DownloadManager) svc : null;
            if (manager == null) {
                ToastUtil.showToast("\u4e0b\u8f7d\u5931\u8d25");
                return false;
            }
            String apkName = buildApkName(url);
            // This path must name the same file as the request's Downloads destination below,
            // because verifyApk reads it after completion.
            String path = buildDownloadPath(apkName);
            LogUtils.dTag(TAG, Intrinsics.stringPlus("download File Path: ", path));
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(apkName);
            request.setMimeType(MIME_TYPE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long id = manager.enqueue(request);
            // Both maps are filled before the timer starts, so the first tick, scheduled with no
            // delay, finds them.
            urlById.put(id, url);
            pathById.put(id, path);
            LogUtils.dTag(TAG, Intrinsics.stringPlus("start download app: ", url));
            String name = ViewUtils.getStringRes(R.string.start_download_with_name);
            Intrinsics.checkNotNullExpressionValue(name, "getString(R.string.start_download_with_name)");
            // Fills the start-download string resource with the apk name for the toast.
            String tips = String.format(name, Arrays.copyOf(new Object[]{apkName}, 1));
            Intrinsics.checkNotNullExpressionValue(tips, "format(format, *args)");
            ToastUtil.showToast(tips);
            DownloadManager.Query query = new DownloadManager.Query();
            // Poll the download status once per second
            final Timer timer = new Timer();
            final TimerTask task = new DownloadProgressTask(manager, query, id, url, md5, path, timer);
            // The first run is immediate, then the task repeats every 1000 ms until it cancels the
            // timer.
            timer.schedule(task, 0L, 1000L);
            return true;
        } catch (Exception e) {
            LogUtils.eTag(TAG, Intrinsics.stringPlus("downloadImpl-Error=", e));
            ToastUtil.showToast("\u4e0b\u8f7d\u5931\u8d25");
        }
        return false;
    }

    public final void verifyApk(String md5, String apkFilePath) {
        // An empty md5 skips the integrity check
        boolean isApkLegal = TextUtils.isEmpty(md5);
        // A file that cannot be opened leaves isApkLegal false, so it is handled as a bad package.
        // A null result from computeMd5 also fails the equals check.
        String md5ByFile = "";
        try {
            if (!isApkLegal) {
                md5ByFile = computeMd5(new File(apkFilePath));
                isApkLegal = TextUtils.equals(md5, md5ByFile);
            }
        } catch (FileNotFoundException e) {
            Logger2.error(TAG, e);
        }
        LogUtils.iTag(TAG, Intrinsics.stringPlus("isApkLegal = ", isApkLegal));
        LogUtils.iTag(TAG, Intrinsics.stringPlus("md5 = ", md5));
        LogUtils.iTag(TAG, Intrinsics.stringPlus("md5ByFile = ", md5ByFile));
        if (isApkLegal) {
            WebViewUtils.openFile(apkFilePath);
        } else {
            LogUtils.eTag(TAG, "apk error");
            // the check runs on the download poll's Timer thread; a Toast needs the main looper
            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast("\u5b89\u88c5\u5305\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d\uff01"));
            // On a mismatch a fixed toast is posted, and the file is removed through
            // deleteWithRename when a path is known.
            if (!TextUtils.isEmpty(apkFilePath)) {
                AppUtils3.deleteWithRename(new File(apkFilePath));
            }
        }
    }

    /**
     * Maps the whole file read-only and digests it in one update, returning 32 lowercase hex
     * digits. It returns null if hashing throws before hex is set, with the error only logged.
     * Only a missing file surfaces, as FileNotFoundException.
     */
    public final String computeMd5(File uri) throws FileNotFoundException {
        String hex = null;
        FileInputStream fis = new FileInputStream(uri);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            FileChannel channel = fis.getChannel();
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, uri.length());
            md5.update(byteBuffer);
            // Signum 1 makes the digest a positive number. toString(16) drops leading zeros, so a
            // digest whose first byte is 0x00 yields 30 digits, and the loop below prepends two
            // "0"s.
            hex = new BigInteger(1, md5.digest()).toString(16);
            // Left-pad to 32 hex digits
            while (true) {
                Intrinsics.checkNotNull(hex);
                if (hex.length() >= 32) {
                    break;
                }
                hex = Intrinsics.stringPlus("0", hex);
            }
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        } finally {
            try {
                fis.close();
            } catch (IOException ignored) {
            }
        }
        return hex;
    }

    /**
     * The name does not use url. It is a fixed prefix plus TimeUtils' current time string, so
     * downloads started at different times get different file names.
     */
    public final String buildApkName(String url) {
        LogUtils.dTag(TAG, Intrinsics.stringPlus("getApkNameByUrl url = ", url));
        String apkName = "sampleapp-5.8.0-" + TimeUtils.getNowString() + ".apk";
        LogUtils.dTag(TAG, Intrinsics.stringPlus("getApkNameByUrl apkName = ", apkName));
        return apkName;
    }

    /**
     * Joins the public Downloads directory with the name, matching the
     * setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS, apkName) call in startDownload.
     */
    public final String buildDownloadPath(String apkName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                + File.separator + apkName;
    }

    private static final String TAG = "DownloadApkHelper";
    private static final String MIME_TYPE = "application/vnd.android.package-archive";
}
