/*
 * Contract for components initialized once on a worker thread and queried from any thread.
 */
package app.base;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

public interface Initializable {
    @WorkerThread
    void initialize();

    @AnyThread
    boolean isInitialized();
}
