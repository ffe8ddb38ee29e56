package pug.logging;

import android.util.Log;

import app.pug.config.PugConfig;
import app.pug.util.LogDateFormat;
import app.pug.util.PugProcessUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Writes the app's log lines (levels 0 verbose .. 4 error) to this process's log file of the day in
 * the log directory, "yyyy-MM-dd-mmap-new-{process}.log", the files LogUploader collects.
 */
public final class LogRecorder implements LogSink {
    private static final String LEVELS = "VDIWE";

    public final PugConfig config;

    public LogRecorder(PugConfig config) {
        this.config = config;
    }

    @Override
    public void write(int priority, String tag, String message, int logSinkMode) {
        String level = priority < LEVELS.length() ? String.valueOf(LEVELS.charAt(priority)) : String.valueOf(priority);
        writeText(LogDateFormat.formatDate("yyyy-MM-dd HH:mm:ss.SSS", new Date()) + " " + level + "/" + tag + ": " + message);
    }

    @Override
    public void writeText(String text) {
        File dir = new File(config.getLogDirectory());
        String process = PugProcessUtils.INSTANCE.getProcessName3(config.application);
        File file = new File(dir, LogDateFormat.formatDate("yyyy-MM-dd", new Date()) + "-mmap-new-"
                + (process != null ? process : config.application.getPackageName()) + ".log");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("no log directory " + dir);
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(text);
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.w("Pug-Internal", "log line not written: " + e);
        }
    }

    @Override
    public void flush() {
    }
}
