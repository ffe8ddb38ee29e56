/*
 * When run, hands the SubProcessHotInitTask singleton to TaskExecutor.executeSafely, so that
 * task's event report goes through the executor.
 */
package app.crash.collector;

import app.concurrent.TaskExecutor;

public final class CollectorInitTask implements Runnable {
    public static final CollectorInitTask instance = new CollectorInitTask();

    @Override
    public final void run() {
        TaskExecutor.executeSafely(SubProcessHotInitTask.instance);
    }
}
