/*
 * Application subclass that publishes itself to several static holders in attachBaseContext. In
 * onCreate it picks an environment code, stores it in env and passes it to each registered
 * initializer, then starts launch timing once. The code is 3 from the fixed channel string unless
 * shared preferences hold a cached value, which wins. As an observer of the whole process's
 * lifecycle, it forwards start, resume and stop to each listener in LifecycleListeners.
 */
package com.milera.community.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.config.AppConfig;
import app.init.AppInitializers;
import app.lifecycle.AppLifecycleListener;
import app.lifecycle.LifecycleListeners;
import app.account.init.AppInitializer;
import app.base2.BaseApplication;
import common.vendor.apm.report.CiaReportManager;
import c.v.g.e.b.logging.Logger2;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;

public final class AppContext extends Application implements LifecycleEventObserver {

    /**
     * Environment code chosen in onCreate; it reads 1 until then.
     */
    public static int env = 1;
    public static Application application;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate runs, because onCreate reads AppConfig.application a few steps
        // later.
        BaseApplication.sApplication = this;
        application = this;
        AppConfig.application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Process-wide events then reach onStateChanged.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AppInitializers appInitializers = AppInitializers.INSTANCE;
        // Default environment from the release channel: 1 = PRE, 2 = BETA, 3 = RELEASE.
        int env;
        // The channel string is the constant "RELEASE": it does not equal "PRE" or "BETA" but
        // equals "RELEASE", so this chain yields 3.
        if (!"RELEASE".equals("PRE")) {
            if ("RELEASE".equals("BETA")) {
                env = 2;
            } else if ("RELEASE".equals("RELEASE")) {
                env = 3;
            } else {
                env = 1;
            }
        } else {
            env = 1;
        }
        Application app = AppConfig.application;
        SharedPreferences sharedPreferences = app.getApplicationContext()
                .getSharedPreferences("zc_inside_temp_shared_name", 0);
        int cacheEnv;
        // -1 stands for no cached value, both when preferences are unavailable and when the key is
        // absent.
        if (sharedPreferences == null) {
            cacheEnv = -1;
        } else {
            cacheEnv = sharedPreferences.getInt("SHARED_KEY_CACHE_ENV", -1);
        }
        // A cached environment overrides the channel default.
        if (cacheEnv != -1) {
            // For example, a stored 1 turns the channel's 3 into 1; any stored value other than -1
            // is used as it is.
            env = cacheEnv;
        }
        // Published before the loop below, so this static value matches the one each initializer
        // receives.
        AppContext.env = env;
        LogUtils.dTag("InitHelper_TAG", "current env is : " + env);
        // Runs in the list's iteration order, passing this application and the chosen code to each
        // initializer.
        for (AppInitializer initializer : AppInitializers.initializers) {
            initializer.init2(this, env);
        }
        CiaReportManager reportManager = CiaReportManager.INSTANCE;
        AppLaunchRecorderImpl launchRecorder = CiaReportManager.launchRecorder;
        // This runs only while inBackground is false and appInitTime is not yet positive, so the
        // time is stamped and the callbacks registered once.
        if (!launchRecorder.inBackground && launchRecorder.appInitTime <= 0L) {
            // elapsedRealtime counts from boot, including sleep, so later launch times can be
            // measured against this stamp.
            launchRecorder.appInitTime = SystemClock.elapsedRealtime();
            registerActivityLifecycleCallbacks(launchRecorder);
            launchRecorder.application = this;
            // Logs only when Logger2.level is below 4.
            if (Logger2.level < 4) {
                Logger2.debug("lanuch", "onApplicationInit:" + this + "," + null);
            }
        }
        LogUtils.dTag("CiaReportManager", "onApplicationInit...");
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        LifecycleListeners lifecycleListeners = LifecycleListeners.INSTANCE;
        switch (event) {
            // ProcessLifecycleOwner sends ON_START again each time the app returns from the
            // background, so onAppCreate can run more than once. ON_PAUSE, ON_CREATE and
            // ON_DESTROY go to the default case and are ignored.
            case ON_START:
                for (AppLifecycleListener listener : LifecycleListeners.listeners) {
                    listener.onAppCreate(this);
                }
                break;
            case ON_RESUME:
                for (AppLifecycleListener listener : LifecycleListeners.listeners) {
                    listener.onAppForeground(this);
                }
                break;
            case ON_STOP:
                for (AppLifecycleListener listener : LifecycleListeners.listeners) {
                    listener.onAppBackground();
                }
                break;
            default:
                break;
        }
    }
}
