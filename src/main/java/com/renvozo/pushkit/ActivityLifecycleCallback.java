package com.renvozo.pushkit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.push2.PushControl;

/**
 * Registered by PushControl on the Application: counts started activities and tells the push work
 * thread (LightPushManager.setForeground, message 14) when the app comes to the foreground or goes to the
 * background.
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final PushControl control;
    private int startedCount;

    public ActivityLifecycleCallback(PushControl control) {
        this.control = control;
    }

    private void sendFront(boolean toFront) {
        control.getTaskHandler().setForeground(toFront);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            sendFront(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            sendFront(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
