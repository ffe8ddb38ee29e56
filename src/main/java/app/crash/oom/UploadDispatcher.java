/*
 * Coordinates one OOM report hand-off between threads. requestUpload stores a callback in
 * pendingUploader, calls OOMMonitor.INSTANCE.call() and waits on uploadLock, while
 * ReportFileUploader delivers the report and clears the slot. The callback gets either upload()
 * from there or onTimeout() here.
 */
package app.crash.oom;

import com.kwai.koom.javaoom.monitor.OOMMonitor;

import c.v.g.e.b.logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class UploadDispatcher {
    public static final UploadDispatcher INSTANCE = null;
    public static OomUploadCallback pendingUploader;
    public static Object uploadLock = new Object();

    // Waits up to two minutes for the report; an uploader still pending afterwards gets onTimeout().
    public static final void requestUpload(OomUploadCallback oomUploadCallback) {
        Intrinsics.checkNotNullParameter(oomUploadCallback, "uploader");
        pendingUploader = oomUploadCallback;
        OOMMonitor.INSTANCE.call();
        synchronized (uploadLock) {
            try {
                // If the report arrived before the lock was taken, the slot is already empty and
                // the wait is skipped.
                if (pendingUploader != null) {
                    uploadLock.wait(120000L);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored for callers. The pending check below still runs,
                // so an interrupted wait with no report ends in onTimeout.
                Thread.currentThread().interrupt();
                if (Logger2.isDebugEnabled()) {
                    Logger2.warn("MtCIABase", e.toString());
                }
            }
            oomUploadCallback = pendingUploader;
            if (oomUploadCallback != null) {
                oomUploadCallback.onTimeout();
            }
            pendingUploader = null;
        }
    }
}
