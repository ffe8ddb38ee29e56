package com.renvozo.pug.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The log module's worker: log lines are written off the caller's thread, in order. */
public enum PugThreadExecutorEnum {
    INSTANCE;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void executeWork(Runnable work) {
        executor.execute(work);
    }
}
