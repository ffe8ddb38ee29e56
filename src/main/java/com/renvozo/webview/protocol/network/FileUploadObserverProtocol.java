/*
 * Attaches the page to the progress of an upload task found by taskId in the shared
 * UploadTaskManager. Both updates and the not-found error go through UploadObserverCallback, which
 * wraps this protocol as the reply target. isValid returns true at once, and the lookup runs later
 * in the parse callback. The two map lookups and the listener registration hold the manager's
 * lock, so they form one step for any other code that also locks the manager.
 */
package com.renvozo.webview.protocol.network;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.upload.UploadObserverCallback;
import app.webview.protocol.upload.UploadProgressCallback;
import app.webview.protocol.upload.TaskCallback;
import app.webview.protocol.upload.UploadTaskManager;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function2;

import java.io.File;

public final class FileUploadObserverProtocol extends ScriptBase {

    @Override
    public boolean isSupported() {
        return false;
    }

    public FileUploadObserverProtocol(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback<UploadFileParams>(UploadFileParams.class) {
            @Override
            public void handleModel(UploadFileParams uploadFileParams) {
                UploadTaskManager manager = UploadTaskManager.INSTANCE;
                Function2<ProtocolMeta, Object, Boolean> function = new UploadObserverCallback(FileUploadObserverProtocol.this);
                synchronized (manager) {
                    TaskCallback task = UploadTaskManager.pendingTasks.get(uploadFileParams.getTaskId());
                    // A task found in pendingTasks counts as still running; one found only in
                    // finishedTasks is passed to addListener as inactive.
                    boolean active = task != null;
                    if (task == null) {
                        task = UploadTaskManager.finishedTasks.get(uploadFileParams.getTaskId());
                    }
                    if (task == null) {
                        // An unknown id is answered through the same callback with code 404 and an
                        // empty map, so the page gets the error the same way it gets progress.
                        function.invoke(new ProtocolMeta(404, "Task Not Found", uploadFileParams, null, null, 24), kotlin.collections.MapsKt.emptyMap());
                    } else {
                        // The file size is read once here as the progress total; File.length
                        // returns 0 if the path does not exist.
                        long length = new File(task.getUploadParams().getFilePath()).length();
                        task.addListener(active, new UploadProgressCallback(length, function, uploadFileParams));
                    }
                }
            }
        });
        return true;
    }

    public static final class RequestParams implements UnProguard {
        @SerializedName("filePath")
        private String filePath = "";

        public final String getFilePath() {
            return this.filePath;
        }

        public final void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
