/*
 * Callback receiving progress as a current count against a total.
 */
package app.progress;

public interface ProgressListener {
    void onProgress(long current, long total);
}
