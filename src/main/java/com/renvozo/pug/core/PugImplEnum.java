package com.renvozo.pug.core;

import android.content.Context;
import android.util.Log;

import app.logcat.LogcatBean;
import app.logupload.LogUploader;
import app.logupload.ReportObserver;
import app.pug.config.PugConfig;
import app.pug.config.PugLog;

import pug.logging.LogSink;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The log module (pug): holds its config and the app context once {@link #init} ran, keeps the
 * logcat lines written before that, and uploads the collected logs.
 */
public enum PugImplEnum {
    INSTANCE;

    /** Name of the marker file in the log directory while an upload is under way. */
    public static final String UPLOADING = "uploading";

    private volatile Context appContext;
    private volatile PugConfig pugConfig;
    private volatile LogSink logRecorder;
    private final ConcurrentLinkedQueue<LogcatBean> mLogcatBeforeInitList = new ConcurrentLinkedQueue<>();
    private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    public Context getAppContext() {
        return appContext;
    }

    public PugConfig getPugConfig() {
        return pugConfig;
    }

    public LogSink getLogRecorder() {
        return logRecorder;
    }

    public void setLogRecorder(LogSink recorder) {
        logRecorder = recorder;
        if (recorder != null) {
            LogcatBean bean;
            while ((bean = mLogcatBeforeInitList.poll()) != null) {
                recorder.write(bean.level, bean.tag, bean.msg, 0);
            }
        }
    }

    public ConcurrentLinkedQueue<LogcatBean> getMLogcatBeforeInitList() {
        return mLogcatBeforeInitList;
    }

    /** Takes the config and its application; a second call replaces both. */
    public void init(PugConfig config) {
        if (config == null) {
            return;
        }
        pugConfig = config;
        if (config.application != null) {
            appContext = config.application.getApplicationContext() != null
                    ? config.application.getApplicationContext() : config.application;
        }
        if (appContext != null) {
            uploadExecutor.execute(new LastUploadRetry(appContext, this));
        }
    }

    /** Prints at the given level (0 verbose .. 4 error) to the recorder, or keeps it for the recorder before one. */
    public void print(int level, String tag, Object msg, Throwable t) {
        String text = msg == null ? "" : String.valueOf(msg);
        if (t != null) {
            text = text.isEmpty() ? Log.getStackTraceString(t) : text + "\n" + Log.getStackTraceString(t);
        }
        LogSink recorder = logRecorder;
        if (recorder != null) {
            recorder.write(level, tag == null ? "" : tag, text, 0);
        } else {
            PugLog.log(level, tag == null ? "" : tag, text, true);
        }
    }

    /**
     * Zips the collected logs and hands them to the uploader for the given cause ("crash",
     * "uploading" for a retry, ...). The marker file in the log directory stays until the upload
     * ran, so an interrupted upload is retried at the next start.
     */
    public void upload(final String cause, final String msg) {
        final PugConfig config = pugConfig;
        if (config == null || appContext == null) {
            Log.w("Pug-Internal", "upload before init: " + cause);
            return;
        }
        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File marker = markUploading(config);
                LogUploader.INSTANCE.prepareUpload(new UploadJob.Callback() {
                    @Override
                    public void onSuccess(File zipFile) {
                        LogUploader.INSTANCE.uploadFile(cause, msg, zipFile, null);
                        if (marker != null) {
                            marker.delete();
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        Log.w("Pug-Internal", "upload failed: " + reason);
                    }
                });
            }
        });
    }

    private static File markUploading(PugConfig config) {
        try {
            File dir = new File(config.getLogDirectory());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File marker = new File(dir, UPLOADING);
            if (!marker.exists() && !marker.createNewFile()) {
                return null;
            }
            return marker;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** One upload of the zipped logs. */
    public interface UploadJob {
        interface Callback extends ReportObserver {
            void onSuccess(File zipFile);

            void onFailure(String reason);
        }
    }
}
