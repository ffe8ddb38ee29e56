/*
 * Forwards each TaskQueue call to an Android Handler bound to the looper of the thread that
 * constructs this queue.
 */
package app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;

public class HandlerTaskQueue implements TaskQueue {
    public final Handler handler = new Handler(Looper.myLooper());

    @Override
    public void removeTask(@NonNull Runnable task) {
        // Removes every pending post of this exact runnable, whether delayed or not.
        handler.removeCallbacks(task);
    }

    @Override
    public void postTask(@NonNull Runnable task) {
        handler.post(task);
    }

    @Override
    public void addIdleHandler2(MessageQueue.IdleHandler idleHandler) {
        if (handler == null) {
            return;
        }
        // Registers on the handler's looper queue, not the caller's, so the idle handler runs on
        // the thread that built this queue.
        handler.getLooper().getQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void postTaskDelayed(@NonNull Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
