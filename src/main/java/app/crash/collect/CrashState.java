/*
 * Process-wide static switches and status flags for the crash SDK. Enable flags for looper,
 * activity, native, ANR and memory monitoring default to true, and the started flags for the first
 * four default to false.
 */
package app.crash.collect;

import android.app.Application;

/**
 * CIA SDK 全局状态
 *
 * @property crashHandled 异常已处理
 */
public final class CrashState {

    public static boolean enabled = true;
    public static boolean debugMode;
    public static Application application;
    public static boolean crashHandled = false;
    public static boolean looperEnabled = true;
    public static boolean looperStarted;
    public static boolean activityEnabled = true;
    public static boolean activityStarted;
    public static boolean nativeEnabled = true;
    public static boolean nativeStarted;
    public static boolean anrEnabled = true;
    public static boolean anrStarted;
    public static boolean memoryEnabled = true;
}
