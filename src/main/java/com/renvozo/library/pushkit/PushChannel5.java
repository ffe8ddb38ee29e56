/*
 * Passes push on and off requests to the MTPushManager singleton, along with the debug flag from
 * the metadata bundle. init must run first, or turnOnPush passes false. Unlike the other channels
 * here, no turn flag is saved or checked.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;

import app.push2.PushUtils;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public class PushChannel5 {
    private static boolean isDebug;

    public static void init(Bundle meta) {
        isDebug = meta.getBoolean("debug");
        PushUtils.getLogger().d("MTPush isDebuggable " + isDebug);
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOn5 Context is null");
            return;
        }

        MTPushManager.getInstance().notifyTurnOnPush(context, isDebug);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e("turnOff5 Context is null");
            return;
        }

        MTPushManager.getInstance().notifyTurnOffPush(context);
    }
}
