package com.milera.thirdplatform;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The older screens' usage events ("Page#onClick#item"), counted through the analytics client.
 */
public class ZcoolEvent {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    private ZcoolEvent() {
    }
}
