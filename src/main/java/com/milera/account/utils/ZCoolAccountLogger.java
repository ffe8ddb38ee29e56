/*
 * Writes SDK log messages both to the Android log under one tag and to a per-day text file. Each
 * public log method passes only when the shared level is VERBOSE, the last constant of DebugLevel.
 * With the default NONE nothing is written, so setLevel(VERBOSE) must be called first.
 * writeLogToFile builds the file path from the current day and the context held by
 * AccountConfig.appContextRef, and appends a timestamped line only if that file already exists.
 */
package com.milera.account.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import account.AccountConfig;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ZCoolAccountLogger {

    /**
     * Declaration order, from NONE to VERBOSE, is what isSameOrLessThan compares.
     */
    public enum DebugLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;

        // Compares by declaration order: true if this level is the given one or a later one.
        public final boolean isSameOrLessThan(DebugLevel debugLevel) {
            Intrinsics.checkNotNullParameter(debugLevel, "debugLevel");
            return compareTo(debugLevel) >= 0;
        }
    }

    /**
     * Shared by every log method. isSameOrLessThan(VERBOSE) is true only for VERBOSE itself, since
     * no constant comes after it.
     */
    public static DebugLevel level = DebugLevel.NONE;
    /**
     * Created lazily on the first write and reused afterwards.
     */
    public static SimpleDateFormat dateFormat;

    public static final void debug(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.d("SampleSdk", message);
            writeLogToFile(message);
        }
    }

    public static final void warn(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.w("SampleSdk", message);
            writeLogToFile(message);
        }
    }

    /**
     * Produces the same output as warn.
     */
    public static final void warnmessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.w("SampleSdk", message);
            writeLogToFile(message);
        }
    }

    public static final void warningWithThrowable(String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.w("SampleSdk", message, throwable);
            // The file entry holds the message, followed by the throwable's stack trace on the
            // next lines.
            writeLogToFile(message + '\n' + Log.getStackTraceString(throwable));
        }
    }

    public static final void setLevel(DebugLevel debugLevel) {
        Intrinsics.checkNotNullParameter(debugLevel, "<set-?>");
        level = debugLevel;
    }

    // Appends the message to the day's log file under the app's external files dir;
    // only writes when that file already exists.
    public static final void writeLogToFile(final String message) {
        File externalFilesDir;
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());
        }
        SimpleDateFormat simpleDateFormat = dateFormat;
        if (simpleDateFormat != null) {
            String format = simpleDateFormat.format(new Date());
            Intrinsics.checkNotNullExpressionValue(format, "format");
            // The pattern puts the 10-character day at indexes 0 to 9 and a space at index 10. The
            // day names the file, and the rest, with its trailing space, prefixes the line.
            String dayPart = format.substring(0, 10);
            Intrinsics.checkNotNullExpressionValue(dayPart, "this as java.lang.String…ing(startIndex, endIndex)");
            String timePart = format.substring(11);
            Intrinsics.checkNotNullExpressionValue(timePart, "this as java.lang.String).substring(startIndex)");
            WeakReference<Context> weakReference = AccountConfig.appContextRef;
            // If no context is held, either because there is no reference or because it has been
            // cleared, there is no directory and nothing is written.
            Context context = weakReference == null ? null : weakReference.get();
            if (context == null) {
                externalFilesDir = null;
            } else {
                externalFilesDir = context.getExternalFilesDir(null);
            }

            if (externalFilesDir != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(externalFilesDir.getAbsolutePath());
                sb.append("/log/");
                sb.append(dayPart);
                sb.append(".txt");
                File file = new File(sb.toString());
                // The file is never created here. A missing file, or a directory at that path,
                // only logs an error and returns, so file logging works only once that day's file
                // exists.
                if (!file.exists() || !file.isFile()) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("create ");
                    sb2.append(sb.toString());
                    sb2.append(" failed!");
                    Log.e("LogUtils", sb2.toString());
                    return;
                }
                StringBuilder sb3 = new StringBuilder();
                sb3.append(timePart);
                sb3.append("/SampleSdk/");
                sb3.append(message);
                sb3.append('\n');
                // The line is the time part, then /SampleSdk/, then the message and a newline.
                final String line = sb3.toString();
                File logFile = new File(sb.toString());
                if (logFile.exists()) {
                    logFile.isDirectory();
                } else {
                    logFile.mkdirs();
                }
                if (logFile.exists() && !TextUtils.isEmpty(line)) {
                    BufferedWriter bufferedWriter = null;
                    try {
                        try {
                            // FileWriter is opened in append mode, so it adds to the day's file
                            // instead of replacing it.
                            bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                            bufferedWriter.write(line);
                            try {
                                // Closing flushes the buffered line to disk; a failure here is
                                // only printed.
                                bufferedWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (IOException writeError) {
                            // A failed open or write is printed, and the writer is closed if it
                            // was created; the message is lost.
                            writeError.printStackTrace();
                            if (bufferedWriter != null) {
                                try {
                                    bufferedWriter.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                            }
                        }
                    }catch (Throwable error){
                        if (bufferedWriter != null) {
                            try {
                                bufferedWriter.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw error;
                    }
                }
            }
        }
    }
}
