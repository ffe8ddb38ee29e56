/*
 * When run, hands the HotInitTask singleton to TaskExecutor.executeSafely, so that task's event
 * report goes through the executor.
 */
package app.crash.collector;

import app.concurrent.TaskExecutor;

public final class CollectorSetupTask implements Runnable {
    public static final CollectorSetupTask instance = new CollectorSetupTask();

    @Override
    public final void run() {
        TaskExecutor.executeSafely(HotInitTask.instance);
    }
}
