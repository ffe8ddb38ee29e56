/*
 * Singleton Runnable that does no upload itself; it hands InitTask to TaskExecutor, so both
 * uploads run as a separate task.
 */
package memory.monitor;

import app.concurrent.TaskExecutor;

/**
 * 内存上报
 */
public final class PostInitTask implements Runnable {

    public static final PostInitTask INSTANCE = new PostInitTask();

    @Override
    public final void run() {
        MemoryMonitor memoryMonitor = MemoryMonitor.INSTANCE;
        TaskExecutor.executeSafely(InitTask.INSTANCE);
    }
}
