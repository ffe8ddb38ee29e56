/*
 * Tracks the most recently created, started or resumed activity through lifecycle callbacks
 * registered on the application, so other code can ask for the top activity at any time. The
 * reference is weak, so a tracked activity can still be garbage collected, and it is cleared when
 * that same activity is destroyed; every callback also logs the activity's class and hash code.
 */
package com.milera.base.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milera.androidxx.AxxLog;

import java.lang.ref.WeakReference;

/** 用来处理监听Activity生命周期, 目前仅用来记住最后展示的Activity, 从而可以随时获取栈顶显示的Activity */
@Deprecated
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * 此方法保存最后显示的activity时机偏晚, 可能返回null, 需主动判空处理
     */
    @Deprecated
    public Activity getTopActivity() {
        // Returns null before any activity has been seen, after the tracked one is destroyed, or
        // once it has been collected.
        return topActivityRef.get();
    }

    private void setTopActivity(Activity activity) {
        topActivityRef = new WeakReference<>(activity);
    }

    /**
     * Must be called before activities start, as BaseApplication does in onCreate, or earlier
     * activities are never seen.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AxxLog.d("onActivityCreated " + activity.getClass().getName() + "@" + activity.hashCode()
                + (savedInstanceState == null ? "" : "(has savedInstanceState)"));
        setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AxxLog.d("onActivityStarted " + activity.getClass().getName() + "@" + activity.hashCode());
        setTopActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AxxLog.d("onActivityResumed " + activity.getClass().getName() + "@" + activity.hashCode());
        setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AxxLog.d("onActivityPaused " + activity.getClass().getName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AxxLog.d("onActivityStopped " + activity.getClass().getName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AxxLog.d("onActivitySaveInstanceState " + activity.getClass().getName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AxxLog.d("onActivityDestroyed " + activity.getClass().getName() + "@" + activity.hashCode());
        // Cleared only when the destroyed activity is the tracked one; destroying a background
        // activity leaves the top activity in place.
        if (activity == getTopActivity())
            setTopActivity(null);
    }

    /**
     * Starts as a weak reference to null so getTopActivity never needs a null check on the
     * reference itself.
     */
    private WeakReference<Activity> topActivityRef = new WeakReference<>(null);

    private static final class LazyInstance {
        private static final ActivityLifecycleManager instance = new ActivityLifecycleManager();

        private static ActivityLifecycleManager get() {
            return instance;
        }
    }

}
