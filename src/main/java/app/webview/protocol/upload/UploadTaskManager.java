/*
 * Process-wide registry for uploads. Requests come in through enqueue, which gives each new
 * request a fresh task id, records it in pendingTasks and attaches it to the UploadGroup for its
 * key, starting the upload only when no group exists yet. release moves a group's tasks from
 * pendingTasks into the bounded finishedTasks cache, and AbortUploadProtocol removes entries while
 * holding INSTANCE, the same monitor these synchronized methods use.
 */
package app.webview.protocol.upload;

import android.util.LruCache;

import app.webview.command.WebViewProtocolDefaults;

import com.renvozo.webview.protocol.network.UploadFileParams;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public final class UploadTaskManager {
    public static final UploadTaskManager INSTANCE;

    public static final LruCache<String, TaskCallback> finishedTasks;

    public static final HashMap<String, UploadGroup> uploadGroups;

    public static final HashMap<String, TaskCallback> pendingTasks;

    static {
        INSTANCE = new UploadTaskManager();
        // Keeps at most 100 finished tasks; adding a 101st evicts the least recently used one.
        finishedTasks = new LruCache<>(100);
        uploadGroups = new HashMap<>();
        pendingTasks = new HashMap<>();
    }

    private UploadTaskManager() {
    }

    public final synchronized void enqueue(UploadFileParams uploadFileParams) throws Exception {
        Intrinsics.checkNotNullParameter(uploadFileParams, "uploadFileParams");

        // A task id already in pendingTasks reuses that callback; any other id, including one not
        // issued here, is replaced with a new UUID.
        TaskCallback taskCallback = pendingTasks.get(uploadFileParams.getTaskId());
        if (taskCallback == null) {
            //这个taskId代表是新的一条请求，重新生成taskId
            String taskId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(taskId, "randomUUID().toString()");
            uploadFileParams.setTaskId(taskId);
            taskCallback = new TaskCallback(uploadFileParams);
            pendingTasks.put(uploadFileParams.getTaskId(), taskCallback);
        }

        UploadGroup uploadGroup = uploadGroups.get(uploadFileParams.getKey());
        if (uploadGroup == null) {
            TaskCallback finalTaskCallback = taskCallback;
            // The group is stored only after startDownload returns, so if it throws, no group is
            // kept but the new task remains in pendingTasks.
            uploadGroup = new UploadGroup(uploadFileParams.getKey(), finalTaskCallback);
            //开始上传
            WebViewProtocolDefaults.defaultDownloadHandler.startDownload(uploadFileParams.getAppKey(), uploadFileParams.getFilePath(), uploadFileParams.getType(), uploadFileParams.getExtension(), uploadGroup);
            uploadGroups.put(uploadFileParams.getKey(), uploadGroup);
        } else {
            TaskCallback finalTaskCallback = taskCallback;
            uploadGroup.addCallback(finalTaskCallback);
        }
    }

    public final synchronized void release(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        UploadGroup taskGroup = uploadGroups.remove(key);
        if (taskGroup == null) {
            return;
        }

        Iterator<String> iterator = taskGroup.taskKeys.iterator();
        while (iterator.hasNext()) {
            String taskId = iterator.next();
            TaskCallback removeCallback = pendingTasks.remove(taskId);
            // Ids already removed, for example by an abort, are skipped.
            if (removeCallback == null) {
                continue;
            }
            finishedTasks.put(taskId, removeCallback);
        }
    }
}
