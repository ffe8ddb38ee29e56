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

/**
 * Static logger that writes to logcat under the "SampleSdk" tag and appends the same text to a
 * per-day file.
 */
public final class ZCoolAccountLogger {

    public enum DebugLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;

        // Compares by declaration order: true if this level is the given one or a later one.
        public final boolean isSameOrLessThan(DebugLevel debugLevel) {
            Intrinsics.checkNotNullParameter(debugLevel, "debugLevel");
            return compareTo(debugLevel) >= 0;
        }
    }

    /**
     * Output is off by default. Every method checks isSameOrLessThan(VERBOSE), and only VERBOSE
     * passes because it is the last constant.
     */
    public static DebugLevel level = DebugLevel.NONE;
    public static SimpleDateFormat dateFormat;

    public static final void debug(String str) {
        Intrinsics.checkNotNullParameter(str, "message");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.d("SampleSdk", str);
            writeLogToFile(str);
        }
    }

    public static final void warn(String str) {
        Intrinsics.checkNotNullParameter(str, "message");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.w("SampleSdk", str);
            writeLogToFile(str);
        }
    }

    public static final void warnmessage(String str) {
        Intrinsics.checkNotNullParameter(str, "message");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.w("SampleSdk", str);
            writeLogToFile(str);
        }
    }

    public static final void warningWithThrowable(String str, Throwable th) {
        Intrinsics.checkNotNullParameter(str, "message");
        Intrinsics.checkNotNullParameter(th, "throwable");
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.w("SampleSdk", str, th);
            writeLogToFile(str + '\n' + Log.getStackTraceString(th));
        }
    }

    public static final void setLevel(DebugLevel debugLevel) {
        Intrinsics.checkNotNullParameter(debugLevel, "<set-?>");
        level = debugLevel;
    }

    // Appends the message to the day's log file under the app's external files dir;
    // only writes when that file already exists.
    public static final void writeLogToFile(final String str) {
        File externalFilesDir;
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());
        }
        SimpleDateFormat simpleDateFormat = dateFormat;
        if (simpleDateFormat != null) {
            String format = simpleDateFormat.format(new Date());
            Intrinsics.checkNotNullExpressionValue(format, "format");
            // With the "yyyy_MM_dd HH:mm:ss.SSS " pattern, the first 10 characters are the
            // yyyy_MM_dd part, which becomes the file name. From index 11 on is the time plus the
            // trailing space, used as the line prefix.
            String substring = format.substring(0, 10);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            String substring2 = format.substring(11);
            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
            // The context is only weakly held by AccountSdk. If it was never set or has been
            // collected, nothing is written.
            WeakReference<Context> weakReference = AccountConfig.appContextRef;
            Context context = weakReference == null ? null : weakReference.get();
            if (context == null) {
                externalFilesDir = null;
            } else {
                externalFilesDir = context.getExternalFilesDir(null);
            }

            if (externalFilesDir != null) {
                String absolutePath2 = externalFilesDir.getAbsolutePath();
                StringBuilder sb = new StringBuilder();
                sb.append(absolutePath2);
                sb.append("/log/");
                sb.append(substring);
                sb.append(".txt");
                File file = new File(sb.toString());
                // The file is not created here. If it is missing or is not a regular file, an
                // error is logged under "LogUtils" and the message is dropped.
                if (!file.exists() || !file.isFile()) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("create ");
                    sb2.append(sb.toString());
                    sb2.append(" failed!");
                    Log.e("LogUtils", sb2.toString());
                    return;
                }
                StringBuilder sb3 = new StringBuilder();
                sb3.append(substring2);
                sb3.append("/SampleSdk/");
                sb3.append(str);
                sb3.append('\n');
                // Each line is "<time> /SampleSdk/<message>" followed by a newline.
                final String sb4 = sb3.toString();
                File file2 = new File(sb.toString());
                if (file2.exists()) {
                    file2.isDirectory();
                } else {
                    file2.mkdirs();
                }
                if (file2.exists() && !TextUtils.isEmpty(sb4)) {
                    BufferedWriter bufferedWriter = null;
                    try {
                        try {
                            // The writer opens in append mode, so earlier lines of the day are
                            // kept.
                            bufferedWriter = new BufferedWriter(new FileWriter(file2, true));
                            bufferedWriter.write(sb4);
                            try {
                                bufferedWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (IOException e2) {
                            e2.printStackTrace();
                            if (bufferedWriter != null) {
                                try {
                                    bufferedWriter.close();
                                } catch (IOException e22) {
                                    e22.printStackTrace();
                                }
                            }
                        }
                    }catch (Throwable th){
                        if (bufferedWriter != null) {
                            try {
                                bufferedWriter.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                        }
                        // IOExceptions are only printed. Any other Throwable closes the writer and
                        // is rethrown to the caller.
                        throw th;
                    }
                }
            }
        }
    }
}
