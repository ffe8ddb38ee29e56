/*
 * Receives Huawei HMS push callbacks for channel 6 and passes them into PushUtils. New tokens go
 * to sendTokenUpdate, and messages with a notification part go to sendNotificationEventWithData.
 * Send results and token errors are only logged or traced. The HMS SDK calls these overrides, and
 * none of them keeps state between calls.
 */
package com.renvozo.library.pushkit;

import android.os.Bundle;
import android.text.TextUtils;

import app.push2.PushUtils;
import c.v.p.debug.TraceLog;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

public class HMSPushService extends HmsMessageService {
    private static final String TAG = "HMSPushService";

    /**
     * Channel number sent with every token and message from this service. PushChannel6 and
     * HuaweiPushActivity use the same value 6 as a literal, so all three must change together.
     */
    public static final int CHANNEL_ID = 6;

    @Override
    public void onMessageSent(String s) {
        PushUtils.getLogger().i(TAG, "onMessageSent called, Message id:" + s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        // The exception is cast to SendException to read its error code, so an exception of any
        // other type makes this cast throw.
        PushUtils.getLogger().i(TAG, "onSendError called, message id:" + s
                + ", ErrCode:" + ((SendException) e).getErrorCode()
                + ", description:" + e.getMessage());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushUtils.getLogger().i(TAG, "onMessageReceived is called");
        if (remoteMessage == null) {
            PushUtils.getLogger().e(TAG, "Received message entity is null!");
            return;
        }

        PushUtils.getLogger().i(TAG, "getCollapseKey: "
                + remoteMessage.getCollapseKey() + "\n getData: "
                + remoteMessage.getData() + "\n getFrom: "
                + remoteMessage.getFrom() + "\n getTo: "
                + remoteMessage.getTo() + "\n getMessageId: "
                + remoteMessage.getMessageId() + "\n getOriginalUrgency: "
                + remoteMessage.getOriginalUrgency() + "\n getUrgency: "
                + remoteMessage.getUrgency() + "\n getSendTime: "
                + remoteMessage.getSentTime() + "\n getMessageType: "
                + remoteMessage.getMessageType() + "\n getTtl: "
                + remoteMessage.getTtl());

        String data = remoteMessage.getData();
        // Only messages with a notification part are forwarded; a data-only message is logged
        // above and then dropped. The fourth argument is false here, while the click activities
        // pass true.
        if (remoteMessage.getNotification() != null) {
            PushUtils.sendNotificationEventWithData(this, data, CHANNEL_ID, false, true, remoteMessage);
        }
    }

    @Override
    public void onNewToken(String s) {
        PushUtils.getLogger().d(TAG, "received refresh token:" + s);
        // Unlike the Bundle overload below, this overload forwards the token even when it is
        // empty.
        PushUtils.sendTokenUpdate(this, s, CHANNEL_ID);
    }

    @Override
    public void onNewToken(String s, Bundle bundle) {
        PushUtils.getLogger().d(TAG, "have received refresh token " + s);
        if (!TextUtils.isEmpty(s)) {
            PushUtils.sendTokenUpdate(this, s, CHANNEL_ID);
        }
    }

    @Override
    public void onTokenError(Exception e) {
        // The superclass handler runs first, then the exception text is added to the trace log.
        super.onTokenError(e);
        TraceLog.addTrace(e.toString());
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        super.onTokenError(e, bundle);
        TraceLog.addTrace(e.toString());
    }
}
