/*
 * Holds the upload task groups for the whole process, each one a PuffDispatcher keyed by a group
 * string, all sharing one thread pool. enqueue hands a call to its group and parks it in the ready
 * list when the dispatcher does not take it. checkAllFinished, the dispatchers' idle callback,
 * shuts Cronet down once no group has ready or running calls.
 */
package puff.upload;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.cronet.CronetManager;
import puff.log.PuffLog;
import okhttp3.internal.Util;

public class UploadManager implements PuffDispatcher.IdleCallback {

    public static volatile UploadManager instance = null;

    /**
     * Core size 1, no practical upper bound and a SynchronousQueue: a task that finds no idle
     * thread gets a new one, and threads beyond the first exit after 60 idle seconds. OkHttp's
     * factory names them Puff-thread and makes them non-daemon.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), Util.threadFactory("Puff-thread", false));
    public final HashMap<String, PuffDispatcher> taskGroups = new HashMap<>();

    public void enqueue(PuffCall call, String groupKey) {
        // The lookup and any creation happen under the lock. maxTaskSize comes from the first call
        // that creates the group.
        PuffDispatcher taskGroup;
        synchronized (this) {
            taskGroup = taskGroups.get(groupKey);
            if (taskGroup == null) {
                taskGroup = new PuffDispatcher(executor,
                        call.client.config.maxTaskSize, this);
                taskGroups.put(groupKey, taskGroup);
            }
        }

        // When submitCall returns false the call waits in readyCalls. The contains check keeps a
        // call that is enqueued again from appearing twice.
        if (!taskGroup.submitCall(call)) {
            // 添加到任务队列
            synchronized (taskGroup) {
                if (!taskGroup.readyCalls.contains(call)) {
                    taskGroup.readyCalls.add(call);
                }
            }
        }
    }

    /**
     * 检查是否所有上传任务都结束了。
     */
    @Override
    public void checkAllFinished() {
        boolean isAllPuffAllFinished = true;
        synchronized (this) {
            for (String key : taskGroups.keySet()) {
                PuffDispatcher taskGroup = taskGroups.get(key);
                if (!taskGroup.runningCalls.isEmpty() || !taskGroup.readyCalls.isEmpty()) {
                    isAllPuffAllFinished = false;
                    break;
                }
            }
        }

        // Also true when no group exists yet. Class.forName fails when Cronet is absent, so
        // shutdown is reached only when that class loads.
        if (isAllPuffAllFinished) {
            PuffLog.debug("onAllPuffAllFinished");
            try {
                Class.forName("org.chromium.net.CronetEngine");
                CronetManager.shutdown();
            } catch (Exception e) {
                PuffLog.debug("onAllPuffAllFinished() find cronet class fail.");
            }
        }
    }
}
