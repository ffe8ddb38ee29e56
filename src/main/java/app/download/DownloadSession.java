/*
 * Holds one URL download's context, HTTP client, temp file path and listener list; notifyListeners
 * passes each (state, url, file) update to every listener while holding the session's lock.
 */
package app.download;

import android.content.Context;

import app.webview.bridge.MediaCacheHelper;
import app.webview.util.WebFileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public final class DownloadSession {

    public final Context context;

    public final String url;

    public final OkHttpClient httpClient;

    public final String tempPath;

    public final ArrayList<Function3<Integer, String, String, Unit>> listeners;

    public DownloadSession(Context context, String url, OkHttpClient okHttpClient) {
        this.context = context;
        this.url = url;
        this.httpClient = okHttpClient;
        // The temp file name is WebFileUtils.computeMd5(url) followed by .tmp, and
        // MediaCacheHelper creates the tracked path for it.
        this.tempPath = MediaCacheHelper.instance.createTrackedTempPath(null, WebFileUtils.computeMd5(url) + ".tmp");
        this.listeners = new ArrayList<>();
    }

    public static final void notifyListeners(DownloadSession receiver, int state, String url, String infile) {
        // Iterates under the session's monitor, so code that changes listeners while holding that
        // monitor cannot interleave with a notification pass.
        synchronized (receiver) {
            for (Function3<Integer, String, String, Unit> it : receiver.listeners) {
                it.invoke(state, url, infile);
            }
        }
    }
}
