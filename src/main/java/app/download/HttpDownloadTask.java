/*
 * Describes one OkHttp download by URL, with an optional MD5 and resume options. It fans status,
 * progress and finish events out to its listeners under the task's lock. Status and finish
 * notifications first call WebViewDownloadManager.INSTANCE.cancelDownload with the task URL;
 * progress notifications do not.
 */
package app.download;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class HttpDownloadTask {

    public final String url;

    public String md5;

    public final OkHttpClient httpClient;

    public final boolean allowResume;

    public final boolean forceRestart;

    /**
     * Starts at -1; the notify methods read it but never assign it.
     */
    public int state = -1;

    public boolean canceled;

    public final ArrayList<HttpDownloadListener> listeners = new ArrayList<>();

    public boolean running = false;

    public Call call;

    public HttpDownloadTask(String url, final String md5, boolean allowResume, long readTimeoutMillis, boolean forceRestart) {
        this.url = url;
        this.md5 = md5;
        this.allowResume = allowResume;
        this.forceRestart = forceRestart;
        // Connect, write and read timeouts are fixed at 2000, 4000 and 4000 ms; the
        // readTimeoutMillis argument becomes the call timeout that bounds the whole request.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(2000, TimeUnit.MILLISECONDS);
        okHttpClient.writeTimeout(4000, TimeUnit.MILLISECONDS);
        okHttpClient.readTimeout(4000, TimeUnit.MILLISECONDS);
        okHttpClient.callTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
        this.httpClient = okHttpClient.build();
    }

    public final synchronized void notifyStatus(int state, long current, long total, String path) {
        WebViewDownloadManager.INSTANCE.cancelDownload(url);
        for (HttpDownloadListener it : listeners) {
            // The caller's state is reported as the new status and the field as the old one, and
            // the field itself is left unchanged.
            it.onStatusChanged(state, this.state, current, total, path);
        }
    }

    public final synchronized void notifyFinished(long length, String path) {
        WebViewDownloadManager.INSTANCE.cancelDownload(url);
        for (HttpDownloadListener it : listeners) {
            // length is passed as both the downloaded and the total byte count.
            it.onFinished(state, length, length, path);
        }
    }

    public final synchronized void notifyProgress(long current, long total) {
        for (HttpDownloadListener it : listeners) {
            it.onProgress(state, current, total);
        }
    }
}
