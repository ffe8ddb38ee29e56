package app.progress;

/**
 * Callback that receives a current count together with its total.
 */
public interface ProgressListener2 {
    void onProgress(long current, long total);
}
