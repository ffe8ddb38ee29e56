// Stand-in for the Alimama (MMU) ad SDK's log: the SDK is not served.
package com.alimama.mobile.sdk.config.system;

public class MMLog {
    public static void i(String msg) {
        android.util.Log.i("MMLog", msg);
    }
}
