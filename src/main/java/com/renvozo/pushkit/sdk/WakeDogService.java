/*
 * Started service that records its wake source and stops right away. onCreate sets up logging, and
 * onStartCommand ensures the global context. It then reads "source", falling back to "from", and
 * marks the wake with the retry helper. Finally it calls stopSelf and returns START_NOT_STICKY.
 */
package com.renvozo.pushkit.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.push2.PushControl;
import app.push2.PushGlobals;
import app.push2.PushUtils;

/**
 * 被唤醒时记录来源后立即停止的Service
 */
public class WakeDogService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; bind requests get no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushUtils.initLog(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PushGlobals.appContext == null) {
            PushControl.initWithContext(getApplicationContext());
        }
        if (PushGlobals.appContext == null) {
            PushUtils.getLogger().e("WakeDogService return, initContext failed.");
            stopSelf();
            // START_NOT_STICKY means the system does not recreate the service after it is killed.
            return START_NOT_STICKY;
        }

        // A null intent, as on a system restart, skips marking and only stops the service.
        if (intent != null) {
            String src = intent.getStringExtra("source");
            if (TextUtils.isEmpty(src)) {
                src = intent.getStringExtra("from");
            }
            if (!TextUtils.isEmpty(src)) {
                PushControl.getInstance().getRetryHelper().markWake(src);
            }
            PushUtils.getLogger().d("WakeDogService onStartCommand then stop. startId=" + startId + " src=" + src);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

}
