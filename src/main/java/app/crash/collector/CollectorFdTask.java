/*
 * When run, hands the SubProcessInitTask singleton to TaskExecutor.executeSafely, so that task's
 * event report goes through the executor.
 */
package app.crash.collector;

import app.concurrent.TaskExecutor;

public final class CollectorFdTask implements Runnable {
    public static final CollectorFdTask instance = new CollectorFdTask();

    @Override
    public final void run() {
        TaskExecutor.executeSafely(SubProcessInitTask.instance);
    }
}
