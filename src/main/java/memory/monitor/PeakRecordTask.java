/*
 * Resets the monitor's maxRssPage to the newest queued peak record's value, or to 0 when there is
 * none. It then saves the monitor's memory bean through the peak storage while holding the
 * storage's lock. The bean is marshalled first; if its bytes exceed the storage's maxSize,
 * ClearPeakAction runs instead of a write.
 */
package memory.monitor;

import app.misc.util.AppUtils3;

import c.v.g.e.b.logging.Logger2;

import c.v.g.e.b.util.OrderedQueue;

import com.renvozo.library.appcia.memory.bean.MtMemoryBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.LinkedList;

public final class PeakRecordTask implements Runnable {
    public static final PeakRecordTask INSTANCE = new PeakRecordTask();

    @Override
    public final void run() {
        // Stays 0 when the queue, its list or its last element is missing.
        long lastRssPage = 0L;
        MemoryMonitor memoryMonitor = MemoryMonitor.INSTANCE;
        OrderedQueue orderedQueue = memoryMonitor.peakQueue;
        if (orderedQueue != null) {
            LinkedList linkedList = orderedQueue.queue;
            if (linkedList != null) {
                // peekLast reads the newest record without removing it.
                MtMemoryBean.MemoryRecord memoryRecord = (MtMemoryBean.MemoryRecord) linkedList.peekLast();
                if (memoryRecord != null) {
                    lastRssPage = memoryRecord.getLastRssPage();
                }
            }
        }
        memoryMonitor.maxRssPage = lastRssPage;
        MtMemoryBean mtMemoryBean = memoryMonitor.memoryBean;
        if (mtMemoryBean != null) {
            MemoryRecordStorage memoryRecordStorage = memoryMonitor.mMemoryPeakStorage;
            if (memoryRecordStorage == null) {
                // An unset storage throws UninitializedPropertyAccessException here, so the
                // monitor must set it before this task runs with a bean.
                Intrinsics.throwUninitializedPropertyAccessException("mMemoryPeakStorage");
                throw null;
            }
            Function0<Unit> clearPeakAction = new ClearPeakAction(mtMemoryBean);
            synchronized (memoryRecordStorage) {
                Intrinsics.checkNotNullParameter(mtMemoryBean, "parcelable");
                Intrinsics.checkNotNullParameter(clearPeakAction, "overThresholdHandler");
                byte[] marshallRecord = memoryRecordStorage.marshallRecord(mtMemoryBean);
                if (marshallRecord.length > memoryRecordStorage.maxSize) {
                    Logger2.debug("MtMemory", "save memory record is full, can't record");
                    clearPeakAction.invoke();
                } else {
                    // Writes to a file in the app's files directory named by the storage, with
                    // maxSize passed as the size limit.
                    AppUtils3.writeMappedBytes(new File(memoryRecordStorage.mContext.getFilesDir(), memoryRecordStorage.memoryRecordFileName), marshallRecord, memoryRecordStorage.maxSize);
                }
            }
        }
    }
}
