/*
 * Reads device and app facts from the Android platform: the app's version name, the default locale
 * and time zone, whether the calling process is the package's main process, whether a permission
 * is granted, and whether an su binary exists. Every method is static and keeps no state. Failures
 * come back as an empty string, null or false rather than as an exception.
 */
package com.renvozo.library.optimus.apm.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SystemUtils {
    /**
     * Throws so that even reflective construction fails; the class is only a holder of static
     * helpers.
     */
    private SystemUtils() {
        throw new UnsupportedOperationException("Not supported!");
    }

    /**
     * Returns "" when the package lookup throws; a null versionName from the package info is
     * passed through unchanged.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Throwable t) {
            ApmLogger.e("getAppVersion errors.", t);
        }
        return versionName;
    }

    /**
     * Joins language and country with an underscore: "en" and "US" give "en_US", an empty country
     * gives "en_UNKNOWN", and an empty language gives null.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        if (TextUtils.isEmpty(country)) {
            country = "UNKNOWN";
        }
        return language + "_" + country;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz != null ? tz.getDisplayName(false, TimeZone.SHORT) : null;
    }

    /**
     * Uses the raw offset, so daylight saving is ignored, and TimeUnit.convert truncates toward
     * zero: 19800000 ms (+5:30) gives "GMT+5", -12600000 ms (-3:30) gives "GMT-3", and zero gives
     * "GMT+0".
     */
    public static String getTimeZone_GMT() {
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            int gmtOffset = tz.getRawOffset();
            int gmtHour = (int) TimeUnit.HOURS.convert(gmtOffset, TimeUnit.MILLISECONDS);
            char ch = '+';
            if (gmtHour < 0) {
                ch = '-';
                gmtHour = -gmtHour;
            }
            return "GMT" + ch + gmtHour;
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        if (context != null) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            // No process list means the answer cannot be determined, and the method reports false.
            if (processInfos == null) {
                return false;
            }
            int curPid = android.os.Process.myPid();
            String context_pn = context.getApplicationContext().getPackageName();
            // Only the entry with this process's pid decides. A process whose name differs from
            // the package name, such as one with a ":suffix", returns false, as does a pid missing
            // from the list.
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == curPid) {
                    return info.processName.equals(context_pn);
                }
            }
        }
        return false;
    }

    public static boolean isPermissionEnable(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports true when a file named su exists at either of two fixed system paths.
     */
    public static boolean isRoot(Context context){
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
