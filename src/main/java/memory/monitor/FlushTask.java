/*
 * Singleton Runnable that asks the MemoryMonitor singleton to upload its loop memory.
 */
package memory.monitor;

public final class FlushTask implements Runnable {

    public static final FlushTask INSTANCE = new FlushTask();

    @Override
    public final void run() {
        MemoryMonitor memoryMonitor = MemoryMonitor.INSTANCE;
        memoryMonitor.uploadLoopMemory();
    }
}
