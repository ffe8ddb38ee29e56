/*
 * Receives start, progress and end notifications of a stream transfer.
 */
package app.cache.server;

public interface StreamCallback {
    void onStart();

    void onProgress(int progressPercent, long curr, long max, long now, long lastPrgeMsg);

    void onEnd();
}
