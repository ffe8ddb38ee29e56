/*
 * Destination for log output: structured entries, raw text, and a flush meant to run on a worker
 * thread.
 */
package pug.logging;

import androidx.annotation.WorkerThread;

public interface LogSink {
    void write(int priority, String tag, String message, int logSinkMode);

    void writeText(String text);

    @WorkerThread
    void flush();
}
