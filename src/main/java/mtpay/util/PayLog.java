package mtpay.util;

import android.util.Log;

/**
 * Log of the pay layer; debug lines are written only while enabled.
 */
public final class PayLog {

    private static final String TAG = "MTPaySDK";

    /** Set by the wallet setup: on in the test environment only. */
    public static volatile boolean enabled;

    private PayLog() {
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
