// Stand-in for the Xiaomi push SDK (not served): the receiver of network changes; a() tells
// whether one was made already. Without the Xiaomi push service a change has no one to tell.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    private static boolean made;

    public NetworkStatusReceiver(Object unused) {
        made = true;
    }

    public static boolean a() {
        return made;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
