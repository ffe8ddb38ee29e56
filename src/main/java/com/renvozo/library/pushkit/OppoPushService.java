/*
 * Lets DataMessageCallbackService process each pass-through message first and then logs it under
 * the OPPO_Log tag, adding no handling of its own.
 */
package com.renvozo.library.pushkit;

import android.content.Context;

import app.push2.PushUtils;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

/**
 * 接收透传消息事件
 */
public final class OppoPushService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);

        PushUtils.getLogger().d("OPPO_Log", "OppoPushService processMessage");
    }
}
