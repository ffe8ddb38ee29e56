/*
 * Cancels an upload task when the page asks. In basic mode it answers 401001 straight away without
 * reading parameters. Otherwise it parses the task id, removes the task from the shared upload
 * tables while holding the UploadTaskManager lock, and drops the whole upload group once its last
 * callback is gone. The reply is code 0 "success" when a pending task was found and 404 otherwise.
 */
package app.webview.protocol.upload;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.network.UploadFileParams;

public final class AbortUploadProtocol extends ScriptBase {
    public AbortUploadProtocol(@NonNull final Activity activity, @NonNull final CommonWebView commonWebView, @NonNull final Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isSupported() {
        //合规模式
        if (CommonWebView.basicMode) {
            postMessage(new WebViewResult(getHandler(), new ProtocolMeta(401001, "Disagree Privacy Policy")));
            return true;
        }

        getParamsAsync(true, new ModelCallback<UploadFileParams>(UploadFileParams.class) {
            @Override
            public void handleModel(@NonNull UploadFileParams model) {
                boolean abortSuccessful;
                // Locking on INSTANCE shares the monitor of the manager's synchronized enqueue and
                // release, so the tables cannot change partway through this removal.
                synchronized (UploadTaskManager.INSTANCE) {
                    // The id is dropped from finishedTasks whether or not it is still pending, so
                    // aborting an already finished task clears its cache entry but still reports
                    // 404.
                    UploadTaskManager.finishedTasks.remove(model.getTaskId());
                    TaskCallback taskCallback = UploadTaskManager.pendingTasks.remove(model.getTaskId());
                    if (taskCallback == null) {
                        abortSuccessful = false;
                    } else {
                        // The callback is cancelled before it is detached, and its own params
                        // supply the group key used next.
                        taskCallback.cancel();
                        UploadFileParams params = taskCallback.getUploadParams();
                        UploadGroup uploadGroup = UploadTaskManager.uploadGroups.get(params.getKey());
                        if (uploadGroup != null) {
                            uploadGroup.callbacks.remove(taskCallback);
                            uploadGroup.taskKeys.remove(taskCallback.taskId);
                            boolean empty;
                            synchronized (uploadGroup) {
                                empty = uploadGroup.callbacks.isEmpty();
                            }
                            //该上传已没有其它任务时，取消整个上传
                            if (empty) {
                                UploadTaskManager.uploadGroups.remove(params.getKey());
                                // Only reached when the aborted task was the group's last
                                // callback; other tasks sharing the key keep the upload running.
                                WebViewProtocolDefaults.defaultDownloadHandler.isDownloadAllowed(params.getAppKey(), params.getFilePath());
                            }
                        }
                        abortSuccessful = true;
                    }
                }

                WebViewResult result;
                if(abortSuccessful) {
                    result = new WebViewResult(getHandler(), new ProtocolMeta(0, "success"));
                } else {
                    result = new WebViewResult(getHandler(), new ProtocolMeta(404, "Abort Not Exist Upload Task"));
                }
                postMessage(result);
            }
        });
        return true;
    }
}
