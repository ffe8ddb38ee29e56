/*
 * Holds one leak entry as a GC root string, an instance count, a leak reason and a path, with a
 * plain getter and setter for each.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

@Keep
public final class MtJavaLeakBean {
    private String gcRoot = "";
    /**
     * Starts at -1 rather than 0, so an unset count can be told apart from a real count of zero.
     */
    private int instanceCount = -1;
    private String leakReason = "";
    private String path = "";

    public final String getGcRoot() {
        return this.gcRoot;
    }

    public final void setGcRoot(String gcRoot) {
        this.gcRoot = gcRoot;
    }

    public final int getInstanceCount() {
        return this.instanceCount;
    }

    public final void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public final String getLeakReason() {
        return this.leakReason;
    }

    public final void setLeakReason(String leakReason) {
        this.leakReason = leakReason;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
