/*
 * Listener that only logs start and completion and decrements a counter shared with its creator,
 * so the creator can track how many uploads are still in flight; the file-level callbacks do
 * nothing.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.NonNull;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CountDownApmStateListener implements Apm.ApmStateListener {

    private final AtomicInteger uploadingCount;
    private final String cacheTag;

    /**
     * @param count 正在处理的个数的计数器
     * @param cacheTag 缓存tag,调试用的
     */
    public CountDownApmStateListener(@NonNull AtomicInteger count, @NonNull String cacheTag) {
        this.uploadingCount = count;
        this.cacheTag = cacheTag;
    }

    @Override
    public void onStart() {
        ApmLogger.d("cache upload onStart; logType = " + cacheTag);
    }

    @Override
    public void onComplete(boolean success, ApmResponse response) {
        if (uploadingCount != null) {
            uploadingCount.decrementAndGet();
        }
        ApmLogger.d("cache upload onComplete: success[" + success + "], "
                + "logType =" + cacheTag);
    }

    @Override
    public void onPreUploadFile(List<ApmFile> files) {
    }

    @Override
    public void onUploadFileComplete(int uploadedFile, int totalFiles) {

    }
}
