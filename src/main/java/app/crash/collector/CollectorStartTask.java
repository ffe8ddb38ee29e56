/*
 * When run, hands the ColdInitTask singleton to TaskExecutor.executeSafely, so that task's event
 * report goes through the executor.
 */
package app.crash.collector;

import app.concurrent.TaskExecutor;

public final class CollectorStartTask implements Runnable {
    public static final CollectorStartTask instance = new CollectorStartTask();

    @Override
    public final void run() {
        TaskExecutor.executeSafely(ColdInitTask.instance);
    }
}
