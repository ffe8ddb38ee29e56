/*
 * Short-lived activity that handles its launch intent and finishes at once in onCreate. It ensures
 * the global context first. An "action.send.light.push" intent forwards its payload and channel id
 * to the PushControl handler; any other intent records its wake source through the retry helper.
 */
package com.renvozo.pushkit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.push2.PushControl;
import app.push2.PushGlobals;
import app.push2.PushUtils;

import com.renvozo.pushkit.sdk.info.PushChannel;

public class WakeDogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PushGlobals.appContext == null) {
            PushControl.initWithContext(getApplicationContext());
        }
        if (PushGlobals.appContext == null) {
            PushUtils.getLogger().e("WakeDogActivity return, initContext failed.");
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The action is matched case-insensitively, and a null action falls into the wake branch.
        if ("action.send.light.push".equalsIgnoreCase(intent.getAction())) {
            //用于拉活轻推送
            String payload = intent.getStringExtra("payload");
            // A missing channel id defaults to NONE's id, 0; an empty payload sends nothing.
            int channelId = intent.getIntExtra("channelId", PushChannel.NONE.getPushChannelId());
            PushUtils.getLogger().d("WakeDogActivity finish. channelId=" + channelId + " payload=" + payload);
            if (!TextUtils.isEmpty(payload)) {
                // the push work thread shows it (message 10: LightPushManager.showLightPush)
                PushControl.getInstance().getHandler().obtainMessage(10, channelId, 0, payload).sendToTarget();
            }
        } else {
            //用于唤醒推送 的自起
            String src = intent.getStringExtra("source");
            // "source" takes precedence over "from"; when both are empty no wake is marked, but
            // the source is still logged.
            if (TextUtils.isEmpty(src)) {
                src = intent.getStringExtra("from");
            }
            if (!TextUtils.isEmpty(src)) {
                PushControl.getInstance().getRetryHelper().markWake(src);
            }
            PushUtils.getLogger().d("WakeDogActivity finish. src=" + src);
        }
        // Reached on every branch past the early returns, so the activity never stays open.
        finish();
    }
}
