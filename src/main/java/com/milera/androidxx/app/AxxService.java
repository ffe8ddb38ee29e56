package com.milera.androidxx.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;

/**
 * Base service that tracks whether it is alive, as AxxActivity does for activities. It binds to
 * nothing unless a subclass says so.
 */
public class AxxService extends Service implements Available {

    private boolean mAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        mAvailable = true;
        AxxLog.d(getClass().getSimpleName() + " onCreate");
    }

    @Override
    public boolean isAvailable() {
        return mAvailable;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mAvailable = false;
        AxxLog.d(getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }
}
