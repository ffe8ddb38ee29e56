/*
 * Callbacks that a HttpDownloadTask sends its listeners for status changes, progress and
 * completion.
 */
package app.download;

public interface HttpDownloadListener {
    void onFinished(int state, long downloaded, long total, String filePath);

    void onStatusChanged(int newStatus, int oldStatus, long downloaded, long total, String filePath);

    void onProgress(int state, long downloaded, long total);
}
