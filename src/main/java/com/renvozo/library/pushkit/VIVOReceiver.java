/*
 * Turns vivo SDK callbacks into PushUtils events on channel 9. A click or a foreground arrival
 * forwards the message's skip content and params, and a new registration id is sent as a token
 * update.
 */
package com.renvozo.library.pushkit;

import android.annotation.SuppressLint;
import android.content.Context;

import app.push2.PushUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOReceiver extends OpenClientPushMessageReceiver {

    @SuppressLint("StaticFieldLeak")
    private static Context staticContext;

    public static void setContext(Context context) {
        staticContext = context;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Context appContext = context.getApplicationContext();
        PushUtils.getLogger().d("vivo onNotificationClicked " + message.getSkipContent());

        // Clicks pass true as the fourth argument, while foreground arrivals below pass false.
        PushUtils.sendNotificationEventWithData(appContext, message.getSkipContent(), 9, true, true, message.getParams());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushUtils.getLogger().d("vivo onReceiveRegId " + regId);

        // The id is forwarded as it is, with no empty check, unlike the listener in
        // PushChannel9.turnOnPush.
        PushUtils.sendTokenUpdate(context, regId, 9);
    }

    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
        super.onForegroundMessageArrived(message);

        PushUtils.getLogger().d("vivo onForegroundMessageArrived " + message.getSkipContent());

        PushUtils.sendNotificationEventWithData(staticContext, message.getSkipContent(), 9, false, true, message.getParams());
    }
}
