/*
 * Common contract for posting, delaying and removing runnables and adding idle handlers; delays
 * are non-negative milliseconds.
 */
package app.base;

import android.os.MessageQueue;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface TaskQueue {

    void postTask(@NonNull Runnable task);

    void postTaskDelayed(@NonNull Runnable task, @IntRange(from = 0) long delayMs);

    void removeTask(@NonNull Runnable task);

    void addIdleHandler2(MessageQueue.IdleHandler handler);
}
