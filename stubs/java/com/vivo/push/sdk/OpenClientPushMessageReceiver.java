// Stand-in for the vivo push SDK (not served): the receiver the vivo push service reports to.
// onReceive reads the broadcast it would send (action com.vivo.pushclient.action.RECEIVE; extra
// "event": "reg_id" with "regId", "clicked" or "foreground" with "skipContent" and the string
// extras "param.<name>") and calls the matching hook.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String event = extras == null ? null : extras.getString("event");
        if ("reg_id".equals(event)) {
            onReceiveRegId(context, extras.getString("regId"));
        } else if ("clicked".equals(event) || "foreground".equals(event)) {
            Map<String, String> params = new HashMap<>();
            for (String key : extras.keySet()) {
                if (key.startsWith("param.")) {
                    params.put(key.substring("param.".length()), extras.getString(key));
                }
            }
            UPSNotificationMessage message = new UPSNotificationMessage(extras.getString("skipContent"), params);
            if ("clicked".equals(event)) {
                onNotificationMessageClicked(context, message);
            } else {
                onForegroundMessageArrived(message);
            }
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }
}
