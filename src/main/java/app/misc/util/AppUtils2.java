/*
 * Gathers facts about the app and its process: package info, a locale tag, an MD5 hex string of
 * the first signing certificate, the current process name, and whether that process is the app's
 * main one. Results are cached in static fields, some of them on SdkUtilsKt, so later calls skip
 * the lookups. getPackageInfo2 also fills the shared version fields that getVersionName reads.
 * isProcessMatch compares getProcessName with getAppProcessName and returns a default chosen by
 * the caller when no process name is found.
 */
package app.misc.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.log2.Logger2;
import app.utils.SdkUtilsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * App工具类
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AppUtils2 {
	/**
	 * Cached current process name. Once it is non-null, getProcessName returns it without further
	 * lookups, whatever isCache says.
	 */
	public static String      processName;

    @Nullable
    public static PackageInfo getPackageInfo2(Context ctx, int flag) {
	    if (ctx == null) {
		    Logger2.warn("AU", "gpiafh ctx is null!");
		    return null;
	    }
        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flag);
            if (pi != null) {
                // Every successful lookup refreshes the shared version cache, whatever flag was
                // asked for, so getVersionName can read the values afterwards.
                SdkUtilsKt.counter = pi.versionCode;
                SdkUtilsKt.lastValue = pi.versionName;
            }
        } catch (Exception e) {
        }
        return pi;
    }

    @NonNull
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // An empty language or country becomes "Non", so an English locale with no country gives
        // "en_Non".
        String[] strArray = new String[]{TextUtils.isEmpty(language) ? "Non" : language, TextUtils.isEmpty(country) ? "Non" : country};
        return strArray[0] + "_" + strArray[1];
    }

    /**
     * 获取签名hash值。
     */
    @Nullable
    public static String getSignatureHash(Context ctx) {
        // The hash is computed once per process and then served from the shared field.
        if (!TextUtils.isEmpty(SdkUtilsKt.defaultKey)) {
            return SdkUtilsKt.defaultKey;
        }

        PackageInfo pi = getPackageInfo2(ctx, PackageManager.GET_SIGNATURES);
        if (pi == null) {
            return null;
        }
        //noinspection SpellCheckingInspection
        Signature[] sigs = pi.signatures;
        if (sigs == null || sigs.length < 1) {
            return null;
        }

        // Only the first signature is hashed. A null digest or an empty hex string returns null
        // and leaves the cache unset, so a later call computes it again.
        byte[] encript = SdkUtilsKt.digestMd5(sigs[0].toByteArray());
        String temp = "";
        if (encript != null) {
            temp = HexUtils.bytesToHex(encript);
        }

        if (TextUtils.isEmpty(temp)) {
            return null;
        }
        SdkUtilsKt.defaultKey = temp;
        return SdkUtilsKt.defaultKey;
    }

    public static String readProcessCmdline() {
        BufferedReader bufferedReader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            bufferedReader = new BufferedReader(new FileReader(file));
            // trim strips the NUL bytes that end the cmdline file, since it removes every
            // character at or below a space. A missing or empty file lands in the catch and gives
            // null.
            return bufferedReader.readLine().trim();
        } catch (Exception ignore) {
            return null;
        } finally {
            SdkUtilsKt.closeAll(bufferedReader);
        }
    }

    @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
    @Nullable
    public static String getProcessName(@Nullable Context context, boolean isCache) {
        // Lookup order is the cache, then the platform call on API 28 and above, then two
        // reflective calls on the activity-thread class, then /proc. Each step that finds a name
        // stores it, so a total failure leaves processName unset and the next call tries again.
        if (null != processName) {
            return processName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
            return processName;
        }
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread", false, AppUtils2.class.getClassLoader());
            try {
                // 通过方法 currentProcessName 获取进程名
                Method currentProcessNameMethod = activityThreadClazz.getDeclaredMethod("currentProcessName");
                currentProcessNameMethod.setAccessible(true);
                Object currentProcessName = currentProcessNameMethod.invoke(null);
                if (currentProcessName instanceof String) {
                    processName = ((String) currentProcessName);
                    return processName;
                }
            } catch (Throwable ignore) {
            }

            // 通过方法 currentActivityThread 获取进程名
            Method currentActivityThreadMethod = activityThreadClazz.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            try {
                Method getProcessNameMethod = activityThreadClazz.getDeclaredMethod("getProcessName");
                getProcessNameMethod.setAccessible(true);
                Object threadProcessName = getProcessNameMethod.invoke(currentActivityThread);
                if (threadProcessName instanceof String) {
                    processName = ((String) threadProcessName);
                    return processName;
                }
            } catch (Throwable ignore) {
            }

            // 从 /proc 下面获取进程名
            processName = readProcessCmdline();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Throwable ignore) {
        }
        return processName;
    }

    @NonNull
    public static String getAppProcessName(Context ctx) {
	    if (ctx == null) {
		    Logger2.warn("AU", "gmpn ctx is null!");
		    return "";
	    }
        // This is the process name declared for the application. Without one, the package name is
        // used, since that is the default main process name.
        String name = ctx.getApplicationInfo().processName;
        if (name != null) {
            return name;
        }
		return ctx.getPackageName();

    }

    public static String getVersionName(Context ctx) {
        // When the cache is empty, getPackageInfo2 is called only to fill SdkUtilsKt.lastValue.
        // The value can still be empty if that lookup fails.
        if (TextUtils.isEmpty(SdkUtilsKt.lastValue)) {
	        if (ctx == null) {
		        Logger2.warn("AU", "gvn ctx is null!");
		        return "";
	        }
            getPackageInfo2(ctx, 0);
        }
        return SdkUtilsKt.lastValue;
    }

    public static boolean isMainProcess(Context context) {
        return isProcessMatch(context, true, true);
    }

    public static boolean isMainProcessFlag(Context context, boolean isCache) {
        return isProcessMatch(context, isCache, true);
    }

    public static boolean isProcessMatch(Context context, boolean isCache, boolean defaultValue) {
        String processName = getProcessName(context, isCache);
        // An unknown process name returns defaultValue. isMainProcess and isMainProcessFlag both
        // pass true, so they treat an unknown name as the main process.
        if (processName != null && processName.length() > 0) {
            return getAppProcessName(context).equals(processName);
        }
        return defaultValue;
    }
}
