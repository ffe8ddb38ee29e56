/*
 * Records that an app process is alive for the live_app table, tagged with the current pid and
 * process name. Both values are resolved once into static fields shared by every instance, and
 * only while PushGlobals.appContext is set. Records built before that carry pid 0 and fail
 * isValid.
 */
package app.push.report.record;

import android.app.Application;
import android.content.ContentValues;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.push2.PushGlobals;

import java.lang.reflect.Method;

/**
 * 应用进程存活情况
 *
 */
public class LiveAppRecord extends BaseRecord {
    /**
     * Static caches shared across all records; 0 and empty mean not yet resolved.
     */
    public static int cachedPid;
    public static String currentProcessName;

    public int pid;
    public String processName = "";
    public long duration = 1000L;
    /**
     * 30 * 1000 gives 30000, which is stored as the period column.
     */
    public int period = 30 * 1000;
    public String exceptionName = "";
    public String exceptionDetail = "";
    public String stacktrace = "";


    public LiveAppRecord(String action) {
        super(action);
        if (PushGlobals.appContext != null) {
            if (cachedPid == 0) {
                cachedPid = Process.myPid();
            }
            if (TextUtils.isEmpty(currentProcessName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    currentProcessName = Application.getProcessName();
                } else {
                    // Before API 28 the name comes from ActivityThread.currentProcessName through
                    // reflection; any failure falls back to the package name.
                    try {
                        Class activityThread = Class.forName("android.app.ActivityThread");
                        Method method = activityThread.getDeclaredMethod("currentProcessName");
                        method.setAccessible(true);
                        currentProcessName = (String) method.invoke(null);
                    } catch (Throwable e) {
                        currentProcessName = PushGlobals.appContext.getPackageName();
                    }
                }
            }
        }
        // Copied per instance, so a later change to the statics does not alter this record.
        pid = cachedPid;
        processName = currentProcessName;
    }

    public LiveAppRecord() {
        this("");
    }

    @Override
    public boolean isValid() {
        return super.isValid() && pid > 0
            && !TextUtils.isEmpty(processName) && duration > 0;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        if (values != null) {
            values.put("pid", pid);
            values.put("pName", processName);
            values.put("duration", duration);
            // endStatus, tcpCount and errorCode are NOT NULL in live_app, and this class has no
            // fields for them, so 0 is always written.
            values.put("endStatus", 0);
            values.put("period", period);
            values.put("tcpCount", 0);
            values.put("errorCode", 0);
            values.put("exceptionName", exceptionName);
            values.put("exceptionDetail", exceptionDetail);
            values.put("stacktrace", stacktrace);
        }
        return values;
    }

    @Override
    public String toString() {
        return super.toString()
            + " pid=" + pid;
    }
}
