/*
 * Handles a tap on a vivo notification. When the intent extras hold a non-empty "payload", it is
 * forwarded on channel 9 with the full extras bundle. A missing intent, bundle or payload forwards
 * nothing, and the activity finishes in every case.
 */
package com.renvozo.library.pushkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.push2.PushUtils;

public class VIVOPushActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null) {
            String payload = bundle.getString("payload");
            if (!TextUtils.isEmpty(payload)) {
                PushUtils.getLogger().d("Manu click handleIntent--> VIVO payload=" + payload);

                PushUtils.sendNotificationEventWithData(getApplicationContext(), payload, PushChannel9.CHANNEL_ID, true, true, bundle);
            }
        }
        finish();
    }
}
