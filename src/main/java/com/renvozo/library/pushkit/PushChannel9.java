/*
 * Drives vivo push on channel 9. turnOnPush sets up the PushClient with the privacy statement
 * agreed and asks it to turn push on. Once the state callback reports 0, it fetches the
 * registration id and sends it. turnOffPush stores the application context for VIVOReceiver, then
 * turns push off and clears the turn flag, but only if that flag is set. turnOnPush itself never
 * writes the flag.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.push2.PushUtils;
import c.v.p.debug.TraceLog;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

/**
 * Vivo推送
 */
public class PushChannel9 {
    public static final int CHANNEL_ID = 9;

    /**
     * Null until the first isSupportPush call, then the PushClient answer cached for the life of
     * the process.
     */
    private static Boolean supported;

    public static void init(Bundle meta) {
        boolean isDebug = meta.getBoolean("debug");
        PushUtils.getLogger().d("vivo Push isDebuggable " + isDebug);
    }

    public static boolean isSupportPush(Context context) {
        if (supported == null) {
            supported = PushClient.getInstance(context).isSupport();
        }
        PushUtils.getLogger().d("vivo isSupportPush " + supported);
        return supported;
    }

    public static void turnOnPush(final Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOn9 Context is null");
            return;
        }

        String version = PushClient.getInstance(context).getVersion();
        PushUtils.getLogger().d("vivo Push On : " + version);

        try {
            PushConfig pushConfig = new PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build();
            // If initialize throws, the error code and text are traced, and the turn-on request
            // below is still made.
            PushClient.getInstance(context).initialize(pushConfig);
        } catch (VivoPushException e) {
            TraceLog.addTrace(e.getCode() + e.toString());
            PushUtils.getLogger().e("vivo Push init fail " + e);
        }

        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // State 0 is taken as success, and only then is the registration id requested. An
                // empty id passed to onSuccess is not sent.
                if (state == 0) {
                    PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                        @Override
                        public void onFail(Integer i) {
                            PushUtils.getLogger().e("vivo Push errerCode " + i);
                            TraceLog.addTrace("getRegId errerCode " + i);
                        }

                        @Override
                        public void onSuccess(final String regid) {
                            PushUtils.getLogger().e("vivo Push onSuccess " + regid);
                            if (!TextUtils.isEmpty(regid)) {
                                PushUtils.sendTokenUpdate(context, regid, CHANNEL_ID);
                            }
                        }
                    });
                } else {
                    TraceLog.addTrace("turnOnPush code " + state);
                }
                PushUtils.getLogger().d("vivo stateChanged=" + state);
            }
        });
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOff9 Context is null");
            return;
        }

        Context applicationContext = context.getApplicationContext();
        // Runs before the flag check, on every call that has a context.
        // VIVOReceiver.onForegroundMessageArrived gets no Context argument and forwards with this
        // stored one.
        VIVOReceiver.setContext(applicationContext);

        if (PushUtils.getTurnFlag(context, CHANNEL_ID)) {
            PushUtils.getLogger().d("vivo Push Off");
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        TraceLog.addTrace("turnOffPush code " + state);
                    }
                    PushUtils.getLogger().d("vivo stateChanged=" + state);
                }
            });
            // The flag is cleared at once, without waiting for the turn-off callback, where a
            // nonzero state is only traced.
            PushUtils.saveTurnFlag(context, CHANNEL_ID, false);
        }
    }
}
