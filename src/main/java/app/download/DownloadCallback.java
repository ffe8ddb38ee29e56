/*
 * Callback that startDownload invokes right after enqueuing, with the URL and relative path.
 */
package app.download;

public interface DownloadCallback {
    void onDownloaded(String url,String filePath);
}
