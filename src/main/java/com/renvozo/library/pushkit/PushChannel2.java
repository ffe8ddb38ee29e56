/*
 * Drives Xiaomi push on channel 2 through static methods. init may install a debug logger, so it
 * must run before turnOnPush for that logger to be passed on. turnOnPush reports any stored
 * registration id and starts a new registration. turnOffPush undoes it only when the turn flag is
 * set, and clearNotification delegates. The cached support answer and the logger are static state
 * shared by all callers.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.push2.PushUtils;

import c.b0.a.a.a.a;
import c.b0.c.a.b_2;
import c.b0.c.a.c_2;
import c.b0.c.a.d_2;
import c.b0.c.a.i_2;
import c.b0.c.a.n;
import c.b0.d.i5;
import c.b0.d.m5;
import c.b0.d.n5.j_2;
import c.b0.d.s;

import com.xiaomi.push.gl;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.util.concurrent.TimeUnit;

/**
 * 小米推送
 */
public class PushChannel2 {
    /**
     * Null until the first isSupportPush call, then the cached result of d_2.F for the life of the
     * process.
     */
    private static Boolean supported;
    /**
     * Stays null unless init saw debug set to true; turnOnPush hands it to b_2.a only when it is
     * set.
     */
    private static a newLogger;

    public static void init(Bundle meta) {
        boolean isDebug = meta.getBoolean("debug");
        PushUtils.getLogger().d("XiaoMi Push isDebuggable " + isDebug);

        if (isDebug) {
            // SDK logs go to logcat only in debug mode
            newLogger = new a() {
                @Override
                public void log(String content, Throwable t) {
                    Log.d("PushChannel2", content, t);
                }

                @Override
                public void log(String content) {
                    Log.d("PushChannel2", content);
                }

                public void setTag(String tag) {
                    // ignore
                }
            };
        }
    }

    public static boolean isSupportPush(Context context) {
        if (supported == null) {
            supported = d_2.F(context);
        }

        PushUtils.getLogger().d("mi isSupportPush " + supported);
        return supported;
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOn2 Context is null");
            return;
        }

        if (newLogger != null) {
            b_2.a(context, newLogger);
        }

        String regId;
        regId = d_2.r(context);
        PushUtils.getLogger().d("XiaoMiPush 6.0.1 On regId = " + regId);

        // A stored registration id is sent right away, and a new registration is still started
        // below either way.
        if (!TextUtils.isEmpty(regId)) {
            PushUtils.sendTokenUpdate(context, regId, 2);
        }

        Context appContext = context;
        String appId = PushUtils.getMetaDataString(context, "MIPUSH_APPID");
        // Each meta-data value has its last character cut off before use, so "123456x" becomes
        // "123456". A value of length zero would make substring throw.
        appId = appId.substring(0, appId.length() - 1);
        String appToken = PushUtils.getMetaDataString(context, "MIPUSH_APPKEY");
        appToken = appToken.substring(0, appToken.length() - 1);

        i_2 callbacks = new i_2();

        d_2.g(appContext, "context");
        d_2.g(appId, "appID");
        d_2.g(appToken, "appToken");

        // The application context is preferred and kept in the static d_2.a_5; the given context
        // is used only when getApplicationContext returns null.
        d_2.a_5 = appContext.getApplicationContext();
        if (d_2.a_5 == null) {
            d_2.a_5 = appContext;
        }

        appContext = d_2.a_5;
        m5.c(appContext);
        // The network receiver is registered here only when NetworkStatusReceiver.a() returns
        // false. A failed registration is only logged, and s.e still runs afterwards.
        if (!NetworkStatusReceiver.a()) {
            // Register the network status receiver at runtime
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                filter.addCategory("android.intent.category.DEFAULT");
                i5.a(d_2.a_5.getApplicationContext(), new NetworkStatusReceiver(null), filter, Context.RECEIVER_EXPORTED);
            } catch (Throwable e) {
                c.b0.a.a.a.b_2.d("dynamic register network status receiver failed:" + e);
            }
            s.e(d_2.a_5);
        }

        n session = n.d(d_2.a_5);
        session.b = callbacks;
        session.c_4 = j_2
                .b(session.a_5).f(gl.AggregatePushSwitch.a(), true);

        c.b0.d.d_2 scheduler = c.b0.d.d_2.a(appContext);
        c_2 registerJob = new c_2(appId, appToken, null, null);
        // The registration job is scheduled with zero delay, so it runs asynchronously. This
        // method returns, and saves the turn flag, before the result is known.
        scheduler.a_5.schedule(registerJob, 0, TimeUnit.SECONDS);

        d_2.n(context);

        PushUtils.saveTurnFlag(context, 2, true);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOn2 Context is null");
            return;
        }

        // When the flag is already false this block is skipped, so repeated turn-off calls do
        // nothing.
        if (PushUtils.getTurnFlag(context, 2)) {
            PushUtils.getLogger().d("XiaoMiPush Off");

            d_2.m(context);
            PushUtils.saveTurnFlag(context, 2, false);
        }
    }

    public static void clearNotification(Context context) {
        PushUtils.getLogger().d("XiaoMiPush clearNotification");
        d_2.j(context);
    }
}
