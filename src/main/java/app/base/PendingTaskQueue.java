/*
 * Holds tasks and idle handlers posted before a real looper exists and replays them into a
 * HandlerTaskQueue through takeOver. Posts, delayed posts and removals only edit the pendingTasks
 * list. Idle handlers are gathered in a linked chain and registered later by one front-of-queue
 * task. takeOver must be given a HandlerTaskQueue, because it posts through that queue's handler
 * directly.
 */
package app.base;

import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.log2.Logger2;
import app.misc.util.LinkedNode;

import java.util.LinkedList;
import java.util.List;

public class PendingTaskQueue implements TaskQueue, TakeoverCapable {

    public static class PendingTask {
        public final Runnable runnable;
        // -1: post normally, -2: post at the front of the queue, otherwise a delay in ms
        public final long delay;

        public PendingTask(Runnable runnable) {
            this.runnable = runnable;
            this.delay = -1;
        }

        public PendingTask(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }

        @Override
        public boolean equals(Object o) {
            // Only the runnable counts, so removeTask's lookup wrapper matches entries with any
            // delay.
            return o instanceof PendingTask && runnable.equals(((PendingTask) o).runnable);
        }
    }

    public final List<PendingTask> pendingTasks = new LinkedList<>();
    public volatile LinkedNode<MessageQueue.IdleHandler> idleHandlers;

    @Override
    @WorkerThread
    public void takeOver(TaskQueue target) {
        synchronized (this) {
            try {

                // The first pass drops null entries and posts the front-of-queue ones. remove(i--)
                // together with count-- keeps the index on the element that slid into the removed
                // slot. Several such entries each go to the front, so the last one posted runs
                // first.
                for (int i = 0, count = pendingTasks.size(); i < count; i++) {
                    PendingTask pt = pendingTasks.get(i);
                    if (pt == null || pt.runnable == null) {
                        pendingTasks.remove(i--);
                        count--;
                    } else if (pt.delay == -2) {
                        ((HandlerTaskQueue) target).handler.postAtFrontOfQueue(pt.runnable);
                        pendingTasks.remove(i--);
                        count--;
                    }

                }
                // The second pass keeps list order for the rest, so [A(-1), C(500)] becomes A
                // posted now and C posted 500 ms later.
                for (int i = 0, count = pendingTasks.size(); i < count; i++) {
                    PendingTask pt = pendingTasks.get(i);
                    if (pt == null || pt.runnable == null) {
                        continue;
                    }
                    if (pt.delay == -1) {
                        ((HandlerTaskQueue) target).handler.post(pt.runnable);
                    } else {
                        ((HandlerTaskQueue) target).handler.postDelayed(pt.runnable, pt.delay);
                    }
                }
                pendingTasks.clear();
            } catch (Throwable e) {
                Logger2.errorFormatted("TmpJob", "take over failure", e);
            }
        }
    }

    @Override
    public void addIdleHandler2(final MessageQueue.IdleHandler handler) {
        synchronized (PendingTaskQueue.this) {
            // Only the first handler schedules the registering task. Later ones join the chain,
            // which that task walks on the looper's thread, adding each handler to the queue of
            // the thread it runs on and then emptying the chain.
            if (idleHandlers == null) {
                idleHandlers = new LinkedNode<>(handler);
                Runnable takeOverRunnable = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PendingTaskQueue.this) {
                            if (idleHandlers == null) {
                                return;
                            }
                            for (LinkedNode node = idleHandlers; node != null; node = node.next) {
                                Looper.myQueue().addIdleHandler((MessageQueue.IdleHandler) node.value);
                            }
                            idleHandlers = null;
                        }
                    }
                };
                pendingTasks.add(new PendingTask(takeOverRunnable, -2));
            } else {
                // When a second node exists, the new handler goes through that node's append;
                // otherwise it becomes the second node.
                LinkedNode next = idleHandlers.next;
                if (next != null) {
                    next.append(handler);
                } else {
                    idleHandlers.next = new LinkedNode<>(handler);
                }
            }
        }
    }

    @Override
    public void removeTask(@NonNull Runnable task) {
        try {
            PendingTask pt = new PendingTask(task);
            // remove(Object) drops one match per call, so the loop repeats until no entry holds
            // this runnable; exceptions are swallowed.
            while (pendingTasks.remove(pt))
                ;
        } catch (Exception ignore) {
        }
    }

    @Override
    public void postTask(@NonNull Runnable task) {
        pendingTasks.add(new PendingTask(task));
    }

    @Override
    public void postTaskDelayed(@NonNull Runnable task, long delayMs) {
        pendingTasks.add(new PendingTask(task, delayMs));
    }
}
