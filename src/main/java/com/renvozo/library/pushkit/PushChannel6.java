/*
 * Manages Huawei push on channel 6. turnOnPush turns off HMS auto-init, fetches a token for the
 * configured app id, sends it and records the turn flag. turnOffPush only clears that flag. Tokens
 * that arrive later through HMSPushService.onNewToken use the same channel number.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.push2.PushUtils;
import c.v.p.debug.TraceLog;

import c.o.a.d_2;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

/**
 * 华为推送
 */
public class PushChannel6 {
    private HuaweiApiClient huaweiApiClient;
    private static volatile PushChannel6 instance;

    /**
     * Lazily creates one shared instance with double-checked locking; the volatile field keeps
     * other threads from seeing a half-built object.
     */
    public static PushChannel6 getInstance() {
        if (instance == null) {
            synchronized (PushChannel6.class) {
                if (instance == null) {
                    instance = new PushChannel6();
                }
            }
        }
        return instance;
    }

    public static void init(Bundle meta) {
        boolean isDebug = meta.getBoolean("debug");
        PushUtils.getLogger().d("HMS isDebuggable " + isDebug);
    }

    /**
     * Always reports that push is supported, whatever the device.
     */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOn6 Context is null");
            TraceLog.addTrace("Context_Null");
            return;
        }

        PushUtils.getLogger().d("HMS turnOn");

        // Auto-init is turned off, so the token comes from the explicit getToken call below.
        if (HmsMessaging.getInstance(context).isAutoInitEnabled()) {
            HmsMessaging.getInstance(context).setAutoInitEnabled(false);
        }

        String token;
        try {
            String appId = d_2.b().c().a("client/app_id");
            PushUtils.getLogger().i("get appId from context:" + appId);
            token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            PushUtils.getLogger().i("get token:" + token);
            // An empty token is only traced, not sent.
            if (!TextUtils.isEmpty(token)) {
                PushUtils.getLogger().i("sending token to server. token:" + token);
                PushUtils.sendTokenUpdate(context, token, 6);
            } else {
                TraceLog.addTrace("hms token is : " + token);
            }
        } catch (ApiException e) {
            PushUtils.getLogger().e("huawei register", e);
            TraceLog.addTrace(e.toString());
            TraceLog.addTrace("Huawei_Excep");
        }

        // The flag is saved as on even when getToken threw, so a later turnOffPush still passes
        // its check.
        PushUtils.saveTurnFlag(context, 6, true);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOff6 Context is null");
            return;
        }

        // No SDK call is made on turn-off; only the stored flag changes.
        if (PushUtils.getTurnFlag(context, 6)) {
            PushUtils.getLogger().d("HMS turnOff");

            PushUtils.saveTurnFlag(context, 6, false);
        }
    }
}
