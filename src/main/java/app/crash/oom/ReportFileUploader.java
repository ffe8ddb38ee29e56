/*
 * Receives the OOM report and, under UploadDispatcher.uploadLock, passes it to the pending
 * uploader if there is one. It then clears that slot and wakes the thread waiting in
 * requestUpload.
 */
package app.crash.oom;

import com.kwai.koom.javaoom.monitor.OOMReportUploader;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ReportFileUploader implements OOMReportUploader {
    @Override
    public void upload(File reportFile, String jsonContent) {
        Intrinsics.checkNotNullParameter(reportFile, "file");
        Intrinsics.checkNotNullParameter(jsonContent, "content");
        synchronized (UploadDispatcher.uploadLock) {
            OomUploadCallback oomUploadCallback = UploadDispatcher.pendingUploader;
            // A report that arrives after a timeout finds no pending uploader and is dropped.
            if (oomUploadCallback != null) {
                oomUploadCallback.upload(reportFile, jsonContent);
            }
            UploadDispatcher.pendingUploader = null;
            UploadDispatcher.uploadLock.notifyAll();
        }
    }
}
