package com.milera.inkstone.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.milera.androidxx.util.ContextUtil;

/**
 * The name of the current process, and whether it is the app's main process (named as the
 * package).
 */
public class ProcessManager {

    private static final ProcessManager sInstance = new ProcessManager();

    public static ProcessManager getInstance() {
        return sInstance;
    }

    private String mProcessName;

    private ProcessManager() {
    }

    public synchronized String getProcessName() {
        if (mProcessName == null) {
            Context context = ContextUtil.getContext();
            String name = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            if (name == null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            }
            mProcessName = name != null ? name : context.getPackageName();
        }
        return mProcessName;
    }

    public boolean isMainProcess() {
        return ContextUtil.getContext().getPackageName().equals(getProcessName());
    }
}
