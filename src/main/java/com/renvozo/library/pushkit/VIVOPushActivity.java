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
            String str = bundle.getString("payload");
            // Only a non-empty payload is forwarded. A null intent or extras also just closes the
            // activity.
            if (!TextUtils.isEmpty(str)) {
                PushUtils.getLogger().d("Manu click handleIntent--> VIVO payload=" + str);

                // 9 is the vivo channel id, the same as PushChannel9.CHANNEL_ID.
                PushUtils.sendNotificationEventWithData(getApplicationContext(), str, 9, true, true, bundle);
            }
        }
        finish();
    }
}
