/*
 * Logs each pass-through message under the OPPO_Log tag and then hands it unchanged to
 * CompatibleDataMessageCallbackService, which does all the handling of the message.
 */
package com.renvozo.library.pushkit;

import android.content.Context;

import app.push2.PushUtils;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * 接收透传消息事件
 */
public class OPPOAppPushService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        PushUtils.getLogger().d("OPPO_Log", "OPPOAppPushService processMessage");

        super.processMessage(context, dataMessage);
    }
}
