/*
 * Collects every task waiting on one upload key and serves as the four-argument completion
 * function handed to the upload starter. When invoked it records the result code, byte count,
 * progress interval and message, marks itself finished and forwards the same values to each
 * registered TaskCallback; a callback added after that is answered at once from the stored values.
 */
package app.webview.protocol.upload;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class UploadGroup implements Function4<Integer, Long, Integer, String, Unit> {
    public final String key;

    public int resultCode;

    public long uploadedBytes;

    public String resultMessage;

    public final ArrayList<TaskCallback> callbacks;

    public final ArrayList<String> taskKeys;

    public boolean finished;

    public int progressInterval;

    public UploadGroup(final String key, final TaskCallback taskCallback) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(taskCallback, "taskCallback");
        this.key = key;
        // Default of 200 until a completion call supplies its own interval.
        progressInterval = 200;
        this.callbacks = CollectionsKt.arrayListOf(new TaskCallback[]{taskCallback});
        this.taskKeys = CollectionsKt.arrayListOf(new String[]{taskCallback.taskId});
    }

    public final synchronized void addCallback(TaskCallback uploadCallback) {
        Intrinsics.checkNotNullParameter(uploadCallback, "uploadCallback");
        // A late caller gets the stored result immediately, but is still added to the lists below.
        if (finished) {
            uploadCallback.onComplete(resultCode, uploadedBytes, progressInterval, resultMessage);
        }

        if (!callbacks.contains(uploadCallback)) {
            callbacks.add(uploadCallback);
            taskKeys.add(uploadCallback.taskId);
        }
    }

    public Unit invoke(Integer code, Long uploadedBytes, Integer progressInterval, String resultMessage) {
        // Any nonzero code or non-null message counts as failure: code 0 with a null message
        // leaves the group and its tasks registered in UploadTaskManager, while code 0 with a
        // message triggers release before callbacks are notified.
        boolean needAbort = code != 0 || resultMessage != null;

        if (needAbort) {
            UploadTaskManager.INSTANCE.release(key);
        }
        resultCode = code;
        this.uploadedBytes = uploadedBytes;
        this.progressInterval = progressInterval;
        this.resultMessage = resultMessage;
        finished = true;
        synchronized(this) {
            Iterator<TaskCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onComplete(code, uploadedBytes, progressInterval, resultMessage);
            }
        }
        return Unit.INSTANCE;
    }
}
