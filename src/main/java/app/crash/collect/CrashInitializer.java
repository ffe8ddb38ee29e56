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
        Context context2 = context;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "callback");

        File externalFilesDir = context.getExternalFilesDir("mtcrash");
        // 外部存储不可用时留空，下面会改用内部 files 目录
        String logDir = externalFilesDir != null ? externalFilesDir.toString() : "";

        // Locking on AppInfo.class and setting the flag first makes the body run at most once per
        // process. Later calls do nothing, even with a different listener.
        synchronized (AppInfo.class) {
            if (!AppInfo.initialized) {
                AppInfo.initialized = true;
                // Prefer the application context so no Activity is retained; keep the given
                // context if it is null.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    context2 = applicationContext;
                }
                String pkg = context2.getPackageName();
                AppInfo.packageName = pkg;
                // An empty package name is stored as "unknown", but pkg itself is unchanged and is
                // still used for the main-process check below.
                if (TextUtils.isEmpty(pkg)) {
                    AppInfo.packageName = "unknown";
                }
                String ver = null;
                // ver starts as null, so the lookup always runs; a failure or an empty result
                // becomes "unknown".
                if (TextUtils.isEmpty(ver)) {
                    try {
                        ver = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        ver = "";
                    }
                    if (TextUtils.isEmpty(ver)) {
                        ver = "unknown";
                    }
                }
                AppInfo.versionName = ver;
                AppInfo.nativeLibraryDir = context2.getApplicationInfo().nativeLibraryDir;
                if (TextUtils.isEmpty(logDir)) {
                    logDir = context2.getFilesDir() + "/tombstones";
                }
                AppInfo.tombstoneDir = logDir;
                int pid = android.os.Process.myPid();
                String pName = ProcessUtil.getProcessName(pid);
                // Main process only when the process name equals the package name; an empty name
                // counts as not main.
                boolean isMainProcess = !TextUtils.isEmpty(pName) && pName.equals(pkg);
                CrashMonitor crashMonitor = CrashMonitor.instance;
                crashMonitor.init(logDir, 10, 10, 10, 2, 128, 5000);

                // Activity tracking is wired only when the resolved context is an Application;
                // otherwise the activity list is left as it was.
                if (context2 instanceof Application) {
                    ActivityStack activityStack = ActivityStack.instance;
                    Application application = (Application) context2;
                    activityStack.activities = new LinkedList<>();
                    application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(activityStack));
                }
                CrashDumper crashDumper = CrashDumper.instance;
                crashDumper.init(pid, pName, AppInfo.packageName, ver, logDir, true, 50, 50, 200, true, false, true, 0, null, listener);

                NativeHandler.j.a(context2, null, AppInfo.packageName, ver, logDir, true, true, 50, 50, 200, true, true, true, false,
                        true, 0, null, listener, isMainProcess, true, false, 50, 50, 200, true, false, listener, null);

                // Started only after the dumper and native handler have been configured with the
                // same directory and listener.
                crashMonitor.start();
            }
        }
    }
}
