/*
 * Drives OPPO push on channel 8. turnOnPush posts a one-time registration to the main thread,
 * guarded by isRegistered, and saves the turn flag at once. turnOffPush unregisters, clears the
 * flag and posts a reset of isRegistered. A notification permission request made before
 * registration is kept in requestPermissionTask and replayed by the posted block right after
 * register. Registration results reach PushUtils through the callback object created in that
 * block.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.push2.PushUtils;
import c.v.p.debug.TraceLog;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Oppo推送
 */
public class PushChannel8 {
    private static final String MLOG_TAG = "OPPO_Log";
    public static final int CHANNEL_ID = 8;
    /**
     * Null until the first isSupportPush call, then the cached Heytap answer.
     */
    private static Boolean supported;

    /**
     * Written only in blocks posted to the main looper, but also read by
     * requestNotificationPermission on its caller's thread.
     */
    private static volatile boolean isRegistered = false;

    private static boolean isDebug = false;

    public static void init(Bundle meta) {
        isDebug = meta.getBoolean("debug");
        PushUtils.getLogger().d(MLOG_TAG, "OPPO Push isDebuggable " + isDebug);
    }

    public static boolean isSupportPush(Context context) {
        if (supported == null) {
            supported = HeytapPushManager.isSupportPush(context);
        }
        PushUtils.getLogger().d(MLOG_TAG, "isSupportPush " + supported);
        return supported;
    }

    /**
     * Holds at most one deferred permission request, so a second early call replaces the first. It
     * is cleared after a registration block that does not throw.
     */
    private static Runnable requestPermissionTask;

    public static boolean requestNotificationPermission(Context context) {
        if (context == null) {
            PushUtils.getLogger().e(MLOG_TAG, "requestNotificationPermission() Context is null");
            return false;
        }
        final Context applicationContext = context.getApplicationContext();
        if (isRegistered) {
            HeytapPushManager.requestNotificationPermission();
        } else {
            // Retried once registration has run
            PushUtils.getLogger().e(MLOG_TAG, "Had not registered!");
            // The stored task calls this method again when it is replayed; by then isRegistered is
            // true, so Heytap is asked directly. The method returns true whether the request ran
            // or was deferred, and false only for a null context.
            requestPermissionTask = () -> requestNotificationPermission(applicationContext);
        }
        return true;
    }

    public static void turnOnPush(final Context context) {
        if (context == null) {
            PushUtils.getLogger().e(MLOG_TAG, "turnOn8 Context is null");
            return;
        }

        // The key and secret are read on the calling thread before the post and captured by the
        // lambda.
        final String appKey = PushUtils.getMetaDataString(context, "OPPO_APP_KEY");
        final String appSecret = PushUtils.getMetaDataString(context, "OPPO_APP_SECRET");

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // All these blocks run in order on the main looper, so calling turnOnPush twice
            // registers only once until turnOffPush resets the flag.
            if (isRegistered) {
                PushUtils.getLogger().e(MLOG_TAG, "turnOn8 isRegistered is true");
                return;
            }
            // The flag is set before init and register. If either one throws, the flag stays true
            // and later turnOnPush calls return early until turnOffPush clears it, and any pending
            // permission request also stays stored.
            isRegistered = true;

            try {
                HeytapPushManager.init(context, isDebug);

                ICallBackResultService pushCallback = new ICallBackResultService() {

                    @Override
                    public void onRegister(int responseCode, String registerId, String token1, String token2) {
                        PushUtils.getLogger().d(MLOG_TAG, "OPPO onRegister code=" + responseCode + " id=" + registerId);
                        // Response code 0 is treated as success, and the register id is sent as
                        // the token; any other code only reaches the trace log.
                        if (responseCode == 0) {
                            PushUtils.sendTokenUpdate(context, registerId, CHANNEL_ID);
                        } else {
                            TraceLog.addTrace("OPPO responseCode " + responseCode + ", " + registerId);
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode, String token1, String token2) {
                        PushUtils.getLogger().d(MLOG_TAG, "OPPO onUnregister " + responseCode);
                    }

                    @Override
                    public void onSetPushTime(int responseCode, String pushTime) {

                    }

                    @Override
                    public void onError(int resultCode, String token1, String token2, String reason) {
                        TraceLog.addTrace("code " + resultCode + ", " + token1);
                        PushUtils.getLogger().e(MLOG_TAG, "OPPO Push onError " + resultCode + ", " + token1);
                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {
                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {
                        PushUtils.getLogger().d(MLOG_TAG, "OPPO onGetNotificationStatus code=" + responseCode + " status=" + status);
                    }
                };

                HeytapPushManager.register(context, appKey, appSecret, pushCallback);
                if (requestPermissionTask != null) {
                    requestPermissionTask.run();
                }
                requestPermissionTask = null;
            } catch (Exception e) {
                PushUtils.getLogger().e(MLOG_TAG, "oppo register", e);
                TraceLog.addTrace(e.toString());
                TraceLog.addTrace("Oppo_Excep");
            }
        });

        // Saved at once, before the posted registration block has run or succeeded.
        PushUtils.saveTurnFlag(context, CHANNEL_ID, true);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushUtils.getLogger().e(MLOG_TAG, "turnOff8 Context is null");
            return;
        }

        if (PushUtils.getTurnFlag(context, CHANNEL_ID)) {
            PushUtils.getLogger().d(MLOG_TAG, "OPPO Push Off");
            try {
                HeytapPushManager.unRegister();
            } catch (Exception e) {
                PushUtils.getLogger().e(MLOG_TAG, "oppo register", e);
            }

            PushUtils.saveTurnFlag(context, CHANNEL_ID, false);
            // The reset is posted rather than done here, so it runs after any registration block
            // already queued on the main looper.
            new Handler(Looper.getMainLooper()).post(() -> isRegistered = false);
        }
    }
}
