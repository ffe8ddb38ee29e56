package com.renvozo.library.appcia.crash.bean;

/**
 * The app's memory when a crash is recorded: heap, PSS by kind (bytes), virtual size and heap use
 * ratio (0..1). Reported as JSON under these field names.
 */
public final class MtMemoryRecord {
    private long java_heap;
    private long dalvik_pss;
    private long graphics;
    private long code_size;
    private long native_pss;
    private long total_pss;
    private long vm_size;
    private double java_heap_rate;

    public long getJava_heap() {
        return java_heap;
    }

    public void setJava_heap(long java_heap) {
        this.java_heap = java_heap;
    }

    public long getDalvik_pss() {
        return dalvik_pss;
    }

    public void setDalvik_pss(long dalvik_pss) {
        this.dalvik_pss = dalvik_pss;
    }

    public long getGraphics() {
        return graphics;
    }

    public void setGraphics(long graphics) {
        this.graphics = graphics;
    }

    public long getCode_size() {
        return code_size;
    }

    public void setCode_size(long code_size) {
        this.code_size = code_size;
    }

    public long getNative_pss() {
        return native_pss;
    }

    public void setNative_pss(long native_pss) {
        this.native_pss = native_pss;
    }

    public long getTotal_pss() {
        return total_pss;
    }

    public void setTotal_pss(long total_pss) {
        this.total_pss = total_pss;
    }

    public long getVm_size() {
        return vm_size;
    }

    public void setVm_size(long vm_size) {
        this.vm_size = vm_size;
    }

    public double getJava_heap_rate() {
        return java_heap_rate;
    }

    public void setJava_heap_rate(double java_heap_rate) {
        this.java_heap_rate = java_heap_rate;
    }
}
