// Stand-in for Huawei HMS Push (not served): the service the HMS Core app on the phone hands new
// tokens and messages to. onStartCommand reads the intent it would send (action
// com.huawei.push.action.MESSAGING_EVENT; extra "event": "new_token" with "token", "token_error"
// with "error", "message" with RemoteMessage's fields) and calls the matching hook.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class HmsMessageService extends Service {

    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        String event = extras == null ? null : extras.getString("event");
        if ("new_token".equals(event)) {
            onNewToken(extras.getString("token"), extras);
            onNewToken(extras.getString("token"));
        } else if ("token_error".equals(event)) {
            Exception error = new Exception(extras.getString("error"));
            onTokenError(error, extras);
            onTokenError(error);
        } else if ("message".equals(event)) {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onTokenError(Exception exception) {
    }

    public void onTokenError(Exception exception, Bundle bundle) {
    }
}
