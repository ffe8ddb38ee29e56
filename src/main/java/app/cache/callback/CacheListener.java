package app.cache.callback;

import video.download.task.FileDownloadTask;

/**
 * 缓存结果信息回调
 *
 *
 */
public interface CacheListener {

    /**
     * 开始缓存
     */
    void onStart(FileDownloadTask task);

    /**
     * 缓存结束
     */
    void onFinish(FileDownloadTask task);
}
