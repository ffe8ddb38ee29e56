/*
 * Receives a broadcast and only writes its action to the debug log; nothing else is started.
 */
package com.milera.base.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milera.androidxx.AxxLog;

public class BootBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "BootBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tag text is joined to the message with no separator.
        AxxLog.d("BootBroadcastReceiver" + "onReceive " + intent.getAction());
    }

}
