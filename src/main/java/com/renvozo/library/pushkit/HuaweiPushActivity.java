/*
 * Handles a tap on a Huawei notification by reading the "payload" string extra and, when it is
 * non-empty, forwarding it on channel 6 with a null last argument. The activity shows nothing and
 * always finishes at once, even when there is no intent or payload.
 */
package com.renvozo.library.pushkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.push2.PushUtils;

/**
 * 接收点击事件的Activity
 */
public final class HuaweiPushActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String dataStr = intent == null ? null : intent.getStringExtra("payload");
        if (!TextUtils.isEmpty(dataStr)) {
            PushUtils.getLogger().d("Manu click handleIntent--> Huawei payload=" + dataStr);
            PushUtils.sendNotificationEventWithData(getApplication(), dataStr, 6, true, true, null);
        }

        finish();
    }
}
