// Stand-in for the OPPO (Heytap) push SDK (not served): the calls to the phone's OPPO push
// service. No such service runs on this device: push is not supported, registering reports an
// error to the callback, the other calls do nothing.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static final int NO_PUSH_SERVICE = -1;

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(NO_PUSH_SERVICE, null, null, "no OPPO push service on this device");
    }

    public static void unRegister() {
    }

    public static void requestNotificationPermission() {
    }
}
