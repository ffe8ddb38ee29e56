/*
 * Log sink that forwards every write to another sink on the shared pug work executor, so callers
 * don't block on recording. Structured writes and raw text are wrapped in runnables and queued.
 * Flush calls the wrapped sink directly on the caller's thread.
 */
package pug.logging;

import android.text.TextUtils;

import app.pug.config.PugConfig;

import com.renvozo.pug.core.PugThreadExecutorEnum;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ThreadedLogSink implements LogSink {
    public final PugConfig config;
    public final LogSink logRecorder;

    public ThreadedLogSink(PugConfig config, LogSink recorder, int mask) {
        // When bit 2 of mask is set, a new LogRecorder built from the config replaces the given
        // recorder. Otherwise the passed recorder is used and must not be null.
        LogSink defaultRecorder = (mask & 2) != 0 ? new LogRecorder(config) : recorder;
        Intrinsics.checkNotNullParameter(config, "mConfig");
        Intrinsics.checkNotNullParameter(defaultRecorder, "mLogRecorder");
        this.config = config;
        this.logRecorder = defaultRecorder;
    }

    @Override
    public void write(final int priority, final String tag, final String msg, final int logSinkMode) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Objects.requireNonNull(this.config);
        // Entries with a negative priority or an empty tag or message are dropped silently; a null
        // tag or message throws before this check.
        if (priority >= 0 && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            PugThreadExecutorEnum.INSTANCE.executeWork(new Runnable() {
                @Override
                public final void run() {
                    ThreadedLogSink.this.logRecorder.write(priority, tag, msg, logSinkMode);
                }
            });
        }

    }

    @Override
    public void writeText(String logText) {
        Intrinsics.checkNotNullParameter(logText, "logText");
        PugThreadExecutorEnum.INSTANCE.executeWork(new LogTextTask(logText));
    }

    @Override
    public void flush() {
        // Flush is not queued on the executor, so it does not wait for writes still pending there.
        this.logRecorder.flush();
    }

    final class LogTextTask implements Runnable {
        private final String text;

        @Override
        public final void run() {
            ThreadedLogSink.this.logRecorder.writeText(this.text);
        }

        LogTextTask(String text) {
            super();
            this.text = text;
        }
    }
}
