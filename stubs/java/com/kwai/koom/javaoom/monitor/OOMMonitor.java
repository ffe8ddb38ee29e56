// Stands in for KOOM's Java OOM monitor (com.kwai.koom:koom-java-leak, not served): its heap dump
// runs in a forked process through native code, which can't run here.
package com.kwai.koom.javaoom.monitor;

/** The OOM monitor; call() asks it to check the heap now. Here no dump is taken, so no report comes. */
public final class OOMMonitor {
    public static final OOMMonitor INSTANCE = new OOMMonitor();

    private OOMMonitor() {
    }

    public void call() {
    }
}
