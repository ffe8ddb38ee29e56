package com.milera.inkstone.lang;

/**
 * Asked by long work (copies, uploads, requests) whether it should stop.
 */
public interface AbortSignal {
    boolean isAbort();
}
