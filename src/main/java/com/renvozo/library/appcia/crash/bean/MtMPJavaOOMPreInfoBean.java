/*
 * Holds the pre-crash data for a Java out-of-memory report: a memory snapshot, a monitor flag and
 * the path of a heap dump file. It carries these across a Parcel after the fields that
 * MtMPCommonPreBean writes. collectMemoryInfo fills the snapshot from MemoryUtils, and dumpHprof
 * asks UploadDispatcher for a dump and stores the file's path when the callback delivers it. The
 * Parcel constructor and writeToParcel must keep the same order: superclass fields, path string,
 * snapshot as JSON text, then the int flag.
 */
package com.renvozo.library.appcia.crash.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrovia.memory.collector.LWMemoryInfo;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.misc.util.AppUtils3;
import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.util.MemoryUtils;
import app.crash.oom.OomUploadCallback;
import app.crash.oom.UploadDispatcher;

public final class MtMPJavaOOMPreInfoBean extends MtMPCommonPreBean {
    public static final JavaOOMPreInfoBeanCreator CREATOR = new JavaOOMPreInfoBeanCreator(null);
    private MtMemoryRecord memoryInfo;
    private int isOpenMemoryMonitor;
    private String hprofFilePath = "";

    public MtMPJavaOOMPreInfoBean() {}

    public MtMPJavaOOMPreInfoBean(Parcel source) {
        super(source);
        String hprofPath = source.readString();
        // A null path read from the parcel becomes "", so the field keeps the non-null rule that
        // the setter also enforces.
        hprofFilePath = hprofPath != null ? hprofPath : "";
        // writeToParcel stores the snapshot as JSON text, so it is parsed back into an
        // MtMemoryRecord here.
        memoryInfo = AppUtils3.parseJsonOrNull(source.readString(), MtMemoryRecord.class);
        isOpenMemoryMonitor = source.readInt();
    }

    public final void collectMemoryInfo() {
        // A fresh record is filled completely and only then assigned to memoryInfo, so the field
        // never holds a half-filled record from this method.
        MtMemoryRecord record = new MtMemoryRecord();
        
        MemoryUtils utils = MemoryUtils.INSTANCE;
        LWMemoryInfo info = utils.getMemoryInfo();
        record.setDalvik_pss(info.getDalvikPss());
        record.setGraphics(info.getGraphics());
        record.setCode_size(info.getCodeSize());
        record.setNative_pss(info.getNativePss());
        record.setTotal_pss(info.getTotalPss());

        record.setJava_heap(utils.getUsedHeapMemory());
        record.setVm_size(utils.getVmMemory());
        // The heap usage ratio is derived from the java_heap value just stored, so this line must
        // stay after setJava_heap.
        record.setJava_heap_rate(utils.getHeapUsageRatio(record.getJava_heap()));
        
        memoryInfo = record;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void dumpHprof(boolean enabled) {
        // When disabled, nothing is requested and hprofFilePath keeps its current value, which is
        // "" by default.
        if (!enabled) return;

        UploadDispatcher.requestUpload(new OomUploadCallback() {
            @Override
            public void onTimeout() {
                // On timeout only a warning is logged, and the stored path is left unchanged.
                Logger2.warn("MtCrashCollector", "dumpHprof onTriggerFailed");
            }

            @Override
            public void upload(File file, String msg) {
                Intrinsics.checkNotNullParameter(file, "file");
                Intrinsics.checkNotNullParameter(msg, "content");
                String path = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(path, "file.absolutePath");
                // The path is recorded only when the dispatcher calls upload with the dumped file.
                setHprofFilePath(path);
            }
        });
    }

    public final String getHprofFilePath() { return hprofFilePath; }
    public final MtMemoryRecord getMemoryInfo() { return memoryInfo; }
    public final int isOpenMemoryMonitor() { return isOpenMemoryMonitor; }

    public final void setHprofFilePath(String p) { Intrinsics.checkNotNullParameter(p, "<set-?>"); hprofFilePath = p; }
    public final void setMemoryInfo(MtMemoryRecord r) { memoryInfo = r; }
    public final void setOpenMemoryMonitor(int v) { isOpenMemoryMonitor = v; }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The superclass writes first, matching the super(source) call that reads first in the
        // Parcel constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeString(hprofFilePath);
        parcel.writeString(AppUtils3.toJsonString(memoryInfo));
        parcel.writeInt(isOpenMemoryMonitor);
    }

    public static final class JavaOOMPreInfoBeanCreator implements Parcelable.Creator<MtMPJavaOOMPreInfoBean> {
        public JavaOOMPreInfoBeanCreator(DefaultConstructorMarker marker) {}

        public MtMPJavaOOMPreInfoBean createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new MtMPJavaOOMPreInfoBean(source);
        }

        public MtMPJavaOOMPreInfoBean[] newArray(int size) { return new MtMPJavaOOMPreInfoBean[size]; }
    }
}
