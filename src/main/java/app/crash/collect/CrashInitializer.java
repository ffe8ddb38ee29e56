/*
 * One-time setup of the crash subsystem, guarded by AppInfo.initialized under a lock on
 * AppInfo.class, so later calls do nothing. It fills AppInfo with the package name, version name,
 * native library directory and a tombstone directory. It then initialises CrashMonitor, registers
 * an activity-stack lifecycle tracker when the context is an Application, and initialises
 * CrashDumper and NativeHandler with the same directory and listener. CrashMonitor.start runs only
 * after all of these are set up.
 */
package app.crash.collect;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.crash.monitor.ActivityLifecycleTracker;
import app.crash.monitor.ActivityStack;
import app.crash.monitor.AppInfo;
import app.crash.monitor.CrashDumper;
import app.crash.monitor.CrashListener;
import app.crash.monitor.CrashMonitor;
import app.crash.monitor.ProcessUtil;

import java.io.File;
import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

import app.crash.monitor.NativeHandler;

/**
 * 全局初始化，接入宿主需要做的操作
 *
 */
public final class CrashInitializer {

    /**
     * 初始化
     */
    public void init(Context context, CrashListener listener) {
        Context appContext = context;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "callback");

        // Prefers an app-specific external directory named mtcrash; getExternalFilesDir returns
        // null when external storage is not available.
        File externalFilesDir = context.getExternalFilesDir("mtcrash");
        // 外部存储不可用时留空，下面会改用内部 files 目录
        String logDir = externalFilesDir != null ? externalFilesDir.toString() : "";

        // The class lock plus the flag make init run once across threads: a second caller sees
        // initialized as true and returns without changing anything.
        synchronized (AppInfo.class) {
            if (!AppInfo.initialized) {
                AppInfo.initialized = true;
                // Uses the application context when there is one, so the Application check below
                // can succeed; otherwise it keeps the context passed in.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    appContext = applicationContext;
                }
                String pkg = appContext.getPackageName();
                AppInfo.packageName = pkg;
                // An empty package name is stored as "unknown", but the raw pkg is still what the
                // main-process comparison below uses.
                if (TextUtils.isEmpty(pkg)) {
                    AppInfo.packageName = "unknown";
                }
                String versionName = null;
                // versionName starts as null, so the lookup always runs; a failure or an empty result
                // becomes "unknown".
                if (TextUtils.isEmpty(versionName)) {
                    try {
                        versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        versionName = "";
                    }
                    if (TextUtils.isEmpty(versionName)) {
                        versionName = "unknown";
                    }
                }
                AppInfo.versionName = versionName;
                AppInfo.nativeLibraryDir = appContext.getApplicationInfo().nativeLibraryDir;
                if (TextUtils.isEmpty(logDir)) {
                    // The fallback is the internal files directory plus /tombstones. The same
                    // logDir then goes to AppInfo, CrashMonitor, CrashDumper and NativeHandler.
                    logDir = appContext.getFilesDir() + "/tombstones";
                }
                AppInfo.tombstoneDir = logDir;
                int pid = android.os.Process.myPid();
                String processName = ProcessUtil.getProcessName(pid);
                // True only when the process name equals the package name, as in an app's default
                // process; a process named like pkg:remote gives false.
                boolean isMainProcess = !TextUtils.isEmpty(processName) && processName.equals(pkg);
                CrashMonitor crashMonitor = CrashMonitor.instance;
                crashMonitor.init(logDir, 10, 10, 10, 2, 128, 5000);

                if (appContext instanceof Application) {
                    ActivityStack activityStack = ActivityStack.instance;
                    Application application = (Application) appContext;
                    // A fresh list replaces any earlier stack before the tracker is registered.
                    activityStack.activities = new LinkedList<>();
                    application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(activityStack));
                }
                CrashDumper crashDumper = CrashDumper.instance;
                // Gets AppInfo.packageName, which may be "unknown", together with the resolved
                // versionName.
                crashDumper.init(pid, processName, AppInfo.packageName, versionName, logDir, true, 50, 50, 200, true, false, true, 0, null, listener);

                NativeHandler.j.a(appContext, null, AppInfo.packageName, versionName, logDir, true, true, 50, 50, 200, true, true, true, false,
                        true, 0, null, listener, isMainProcess, true, false, 50, 50, 200, true, false, listener, null);

                crashMonitor.start();
            }
        }
    }
}
