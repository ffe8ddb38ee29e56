/*
 * Gates android.util.Log output behind four static flags, all false by default, so nothing is
 * logged until a caller turns a level on.
 */
package app.video.util;

import android.util.Log;

@SuppressWarnings("all")
public class PlayerLog {
    public PlayerLog() {
    }

    public static boolean errorEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean debugEnabled = false;


    /**
     * Each method returns the Log call's result when its level is on and 0 otherwise; both warn
     * methods share warnEnabled.
     */
    public static int debug(String TAG, String msg) {
        return debugEnabled ? Log.d(TAG, msg) : 0;
    }

    public static int error(String TAG, String msg) {
        return errorEnabled ? Log.e(TAG, msg) : 0;
    }

    public static int info(String TAG, String msg) {
        return infoEnabled ? Log.i(TAG, msg) : 0;
    }

    public static int warn(String TAG, String msg) {
        return warnEnabled ? Log.w(TAG, msg) : 0;
    }

    public static int warnWithThrowable(String TAG, String message, Throwable e) {
        return warnEnabled ? Log.w(TAG, message, e) : 0;
    }
}
