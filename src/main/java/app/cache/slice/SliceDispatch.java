/*
 * Callback contract for slice downloading: read-task start and header handling, data chunks by
 * offset, progress, resume by index, finish and error reports all pass through these methods.
 */
package app.cache.slice;

import video.download.task.FileDownloadTask;
import video.download.task.FileSliceReadTask;

public interface SliceDispatch {
    void onError(FileDownloadTask downloadTask, Exception exception, boolean flag);

    boolean onData(FileDownloadTask downloadTask, long offset, byte[] data, int length);

    void onStart(FileSliceReadTask readTask);

    void onProgress(long first, long second, long third);

    int onHeaders(FileSliceReadTask readTask, long first, int value, long second);

    void onFinish(FileDownloadTask downloadTask);

    boolean onResume(int index, FileDownloadTask task);
}
