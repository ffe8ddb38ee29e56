/*
 * Process-wide atomic counter starting at zero; generateSavePath appends its getAndIncrement
 * values to file names.
 */
package app.webview.command;

import java.util.concurrent.atomic.AtomicInteger;

public final class FileNameCounter {
    public static final AtomicInteger counter = new AtomicInteger(0);
}
