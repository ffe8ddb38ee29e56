/*
 * Handles a tap on an OPPO notification by forwarding the payload and the whole extras bundle on
 * channel 8, then finishing without showing anything.
 */
package com.renvozo.library.pushkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.push2.PushUtils;

public class OPPOClickedActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushUtils.getLogger().d("OPPOClickedActivity onCreate then finish.");

        handleIntent(this.getIntent());
        finish();
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String payload = bundle.getString("payload");

            // The non-empty check gates only this log line; the call below still forwards a null
            // or empty payload, together with the whole extras bundle.
            if (!TextUtils.isEmpty(payload)) {
                PushUtils.getLogger().d("Manu click handleIntent--> OPPO payload=" + payload);
            }

            PushUtils.sendNotificationEventWithData(getApplicationContext(), payload, 8, true, true, bundle);
        }
    }
}
