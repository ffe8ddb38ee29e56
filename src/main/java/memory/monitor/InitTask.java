/*
 * Singleton Runnable that uploads MemoryMonitor's loop memory and then its peak memory, in that
 * order.
 */
package memory.monitor;

public final class InitTask implements Runnable {

    public static final InitTask INSTANCE = new InitTask();

    @Override
    public final void run() {
        MemoryMonitor memoryMonitor = MemoryMonitor.INSTANCE;
        memoryMonitor.uploadLoopMemory();
        memoryMonitor.uploadPeakMemory();
    }
}
