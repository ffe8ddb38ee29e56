/*
 * A short-lived service that brings the push manager up once per start command. onCreate hands the
 * application context to MTPushManager and sets up logging. Each onStartCommand re-reads the
 * switch flag, and only when it is on asks the manager to check its connection. The service then
 * stops itself. The start id is placed in the log label so that separate starts can be told apart.
 */
package com.renvozo.pushkit.mtpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.push2.PushUtils;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

/**
 * 推送后台service组件
 */
public class WakeupService extends Service {
    public static final int startFlag = 0;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before the first onStartCommand.
        MTPushManager.getInstance().initContext(getApplicationContext());
        PushUtils.initLog(getApplicationContext());
        Log.d("MLog", "W...Service onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String LABEL = "mtpush.service_";
        String label = LABEL + startId;
        // 若开关没开,不启动推送
        boolean isTurnOn = PushUtils.getTurnFlag(this, 5);
        PushUtils.getLogger().d(label + " goMTPush isTurnOn=" + isTurnOn);
        if (isTurnOn) {
            MTPushManager.getInstance().initContext(this);
            // 尝试连接
            MTPushManager.getInstance().notifyCheckConnect(false);
        }
        // The service stops right after dispatching, whether or not push is on. START_NOT_STICKY
        // keeps the system from recreating it with a null intent if it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        PushUtils.getLogger().d("onDestroy");
        super.onDestroy();
    }
}
