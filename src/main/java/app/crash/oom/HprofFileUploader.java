/*
 * Acts as the OOM monitor's heap-dump uploader. It deletes the given file when that is an existing
 * regular file, then logs the file name under the OOMMonitor tag. The type argument is only
 * null-checked.
 */
package app.crash.oom;

import com.kwai.koom.base.MonitorLog;
import com.kwai.koom.javaoom.monitor.OOMHprofUploader;

import app.outline.StringFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class HprofFileUploader implements OOMHprofUploader {
    @Override
    public void upload(File hprof, OOMHprofUploader.HprofType type) {
        Intrinsics.checkNotNullParameter(hprof, "file");
        Intrinsics.checkNotNullParameter(type, "type");
        if (hprof.isFile() && hprof.exists()) {
            hprof.delete();
        }
        MonitorLog.e("OOMMonitor",
                StringFormatter.newBuilder("todo, upload hprof ").append(hprof.getName()).append(" if necessary").toString());
    }
}
