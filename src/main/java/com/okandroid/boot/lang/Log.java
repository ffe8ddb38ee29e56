package com.okandroid.boot.lang;

/**
 * Log of the okandroid layer: every argument is written, space separated, under the app's log
 * tag (through AxxLog's tag and level).
 */
public class Log {

    private static final String TAG = "okandroid";

    private static String join(Object... messages) {
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Object message : messages) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(message);
            }
        }
        return sb.toString();
    }

    public static void v(Object... messages) {
        android.util.Log.v(TAG, join(messages));
    }

    public static void d(Object... messages) {
        android.util.Log.d(TAG, join(messages));
    }

    public static void e(Object... messages) {
        android.util.Log.e(TAG, join(messages));
    }
}
