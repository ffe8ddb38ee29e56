/*
 * Keeps up to three idle fixed-size thread pools for reuse between uploads, each tagged with the
 * thread count it was created with. getExecutorService2 takes a matching idle pool out of the
 * shared deque or builds a new one. releaseExecutorService puts a pool back at the tail and shuts
 * down the oldest once more than three are idle. A pool is only reused if the caller returns it
 * after use, and all pools name their threads through the shared factory.
 */
package app.puff.cache;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import puff.log.PuffLog;

public class ExecutorPool {

    public static volatile ExecutorPool instance = null;

    /**
     * Idle pools in release order, oldest at the head; a pool handed out by getExecutorService2 is
     * no longer held here.
     */
    public static final Deque<Pair<Integer, ExecutorService>> executorDeque = new ArrayDeque<>();


    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "-PuffUploadExecutor #" + threadNumber.getAndIncrement());
        }
    };

    public static ExecutorPool getInstance() {
        if (instance == null) {
            synchronized (ExecutorPool.class) {
                if (instance == null) {
                    instance = new ExecutorPool();
                }
            }
        }
        return instance;
    }

    public synchronized ExecutorService getExecutorService2(int uploadThreads) {
        ExecutorService executorService = null;
        if (executorDeque.size() > 0) {
            for (Pair<Integer, ExecutorService> pair : executorDeque) {
                // Takes the first idle pool with exactly the requested thread count; the loop
                // stops right after the removal.
                if (uploadThreads == pair.first) {
                    executorService = pair.second;
                    executorDeque.remove(pair);
                    PuffLog.debug("获取线程池, executorService = " + executorService + " , executorServiceDeque.size = " + executorDeque.size());
                    break;
                }
            }
        }
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(uploadThreads, threadFactory);
            PuffLog.debug("新建线程池, executorService = " + executorService + " , executorServiceDeque.size = " + executorDeque.size());
        }
        PuffLog.debug("getExecutorService()  , executorServiceDeque.size = " + executorDeque.size());
        return executorService;
    }

    public synchronized void releaseExecutorService(ExecutorService executorService, int uploadThreads) {
        executorDeque.offerLast(new Pair<>(uploadThreads, executorService));
        // Example: with three idle pools, releasing a fourth makes the size 4, so the head pool is
        // shut down and three remain.
        if (executorDeque.size() > 3) {
            Pair<Integer, ExecutorService> pair = executorDeque.pollFirst();
            ExecutorService tmp = pair.second;
            if (tmp != null) {
                tmp.shutdown();
                PuffLog.debug("releaseExecutorService = " + tmp);
            }
        }
        PuffLog.debug("releaseExecutorServiceIfNeed() , uploadThreads = " + uploadThreads
                + " , executorServiceDeque.size = " + executorDeque.size());
    }

}
