/*
 * Receives broadcasts, logs their action and hands each one unchanged to the receiver proxy held
 * by the ZcoolPush singleton; before ZcoolPush.init, that is the default proxy that does nothing.
 */
package com.milera.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milera.androidxx.AxxLog;

public class ZcoolPushReceiver extends BroadcastReceiver {
    private static final String TAG = "ZcoolPushReceiver";

    public ZcoolPushReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AxxLog.d("ZcoolPushReceiver action:" + action);

        ZcoolPush.getInstance().getReceiverProxy().onReceive(context, intent);
    }
}
