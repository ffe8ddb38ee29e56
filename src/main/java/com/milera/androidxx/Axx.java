package com.milera.androidxx;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.util.Log;

import java.io.FileInputStream;

/**
 * Holds the application context and the build config of the androidxx layer.
 * {@link #init} is called by AxxApplication; before that the context is the current Application
 * of the process and the build config is read from the package manager.
 */
public class Axx {

    public interface BuildConfigAdapter {
        String getPackageName();

        int getVersionCode();

        String getVersionName();

        String getChannel();

        int getLogLevel();

        String getLogTag();

        String getAppName();

        /** A debug build logs at DEBUG level or below. */
        default boolean isDebug() {
            return getLogLevel() <= android.util.Log.DEBUG;
        }
    }

    private static Context sContext;
    private static BuildConfigAdapter sBuildConfigAdapter;
    private static String sProcessName;

    public static synchronized void init(Context context, BuildConfigAdapter buildConfigAdapter) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sBuildConfigAdapter = buildConfigAdapter;
    }

    @SuppressLint("PrivateApi")
    public static synchronized Context getContext() {
        if (sContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sContext = app;
            } catch (Exception e) {
                throw new IllegalStateException("Axx not init", e);
            }
        }
        return sContext;
    }

    public static synchronized BuildConfigAdapter getBuildConfigAdapter() {
        if (sBuildConfigAdapter == null && (sContext != null || currentAppExists())) {
            sBuildConfigAdapter = new PackageBuildConfigAdapter(getContext());
        }
        return sBuildConfigAdapter;
    }

    private static boolean currentAppExists() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized String getProcessName() {
        if (sProcessName == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                sProcessName = Application.getProcessName();
            } else {
                FileInputStream in = null;
                try {
                    in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline");
                    byte[] buffer = new byte[256];
                    int len = in.read(buffer);
                    int end = 0;
                    while (end < len && buffer[end] != 0) {
                        end++;
                    }
                    sProcessName = new String(buffer, 0, end);
                } catch (Exception e) {
                    sProcessName = getContext().getPackageName();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
            if (sProcessName == null || sProcessName.isEmpty()) {
                sProcessName = getContext().getPackageName();
            }
        }
        return sProcessName;
    }

    /**
     * Build config read from the installed package, used until init supplies one.
     */
    private static class PackageBuildConfigAdapter implements BuildConfigAdapter {
        private final Context context;
        private final PackageInfo info;

        PackageBuildConfigAdapter(Context context) {
            this.context = context;
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception ignore) {
            }
            this.info = pi;
        }

        @Override
        public String getPackageName() {
            return context.getPackageName();
        }

        @Override
        @SuppressWarnings("deprecation")
        public int getVersionCode() {
            return info != null ? info.versionCode : 0;
        }

        @Override
        public String getVersionName() {
            return info != null ? info.versionName : null;
        }

        @Override
        public String getChannel() {
            return null;
        }

        @Override
        public int getLogLevel() {
            return Log.DEBUG;
        }

        @Override
        public String getLogTag() {
            return context.getPackageName();
        }

        @Override
        public String getAppName() {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
    }
}
