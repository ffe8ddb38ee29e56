/*
 * Handles DownloadManager completion broadcasts for downloads started by ApkDownloader. Each
 * completed id is removed from both tracking maps. If a path was stored, the file is opened as an
 * apk or its saved location is shown in a toast. register installs one instance on the application
 * context the first time it succeeds.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import app.toast2.ToastHelper;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.R;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Set only after a successful registration; a failed attempt leaves it false so the next
     * register call tries again.
     */
    public static boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Falls back to -1 when the extra is missing, which matches no tracked entry.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            ApkDownloader.urlById.remove(downloadApkId);
            String path = ApkDownloader.pathById.remove(downloadApkId);
            if (path != null) {
                if (WebViewUtils.isApkFile(path, null, null)) {
                    try {
                        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // Opens through the content URI that DownloadManager gives for the id; if
                        // that throws, the stored file path is opened directly instead.
                        Uri uri = manager.getUriForDownloadedFile(downloadApkId);
                        WebViewUtils.openUri(path, uri);
                    } catch (Exception e) {
                        WebViewUtils.openFile(path);
                    }
                } else {
                    ToastHelper.showOnMain(false, context.getString(R.string.meitu_webview_pic_save_at) + "" + path, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    public static void register(Context context) {
        if (registered) return;
        try {
            // From API 33 the exported flag is given explicitly, since the completion broadcast
            // comes from the system download service rather than from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
