/*
 * Decides whether the navigation pages should be shown. It stores, as JSON, the app version code
 * at which they were last shown. The config is restored once at construction, and needShowNav
 * compares the stored version with a fixed threshold. notifyNavShownSuccess records the current
 * version code and saves a copy on a background thread, under the same lock as restore.
 */
package com.milera.community.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.Axx;
import com.milera.inkstone.manager.StorageManager;
import com.milera.androidxx.lang.Available;
import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.community.R;

import java.lang.reflect.Type;

public class NavManager {

    private static final String TAG = "NavManager";

    private static boolean sInit;

    public static NavManager getInstance() {
        NavManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    public static boolean isInit() {
        return sInit;
    }

    private static class InstanceHolder {
        private static final NavManager sInstance = new NavManager();
    }

    private static final String KEY_NAV_CONFIG = "zcool_nav_config";

    @NonNull
    private final NavConfig mNavConfig;

    private final Object mNavConfigSaveLock = new Object();

    /**
     * A stored version below 1 means no saved showing, either because nothing was stored or
     * because parsing fell back to defaults. In that case the constructor calls
     * SettingsManager.skipFirstInstall.
     */
    private NavManager() {
        Log.v(TAG, "init");
        mNavConfig = restoreNavConfig();
        if (mNavConfig.lastShowNavVersion < 1) {
            SettingsManager.getInstance().skipFirstInstall();
        }
    }

    /**
     * True while the stored version code is below 1829. Recording any version code at or above
     * that value turns it off.
     */
    public boolean needShowNav() {
        return mNavConfig.lastShowNavVersion < 1829;
    }

    private final int[] DEFAULT_NAV_RES = new int[]{
            R.drawable.zcool_splash_0,
            R.drawable.zcool_splash_1,
            R.drawable.zcool_splash_2,
            R.drawable.zcool_splash_3,

    };

    /**
     * Returns the internal array itself, not a copy, so callers must not modify it.
     */
    public int[] getSplashRes() {
        return mNavConfig.lastShowNavVersion < 1 ? DEFAULT_NAV_RES : DEFAULT_NAV_RES;
    }

    public void notifyNavShownSuccess() {
        saveNavConfigAsync();
    }

    @NonNull
    private NavConfig restoreNavConfig() {
        synchronized (mNavConfigSaveLock) {
            NavConfig navConfig;
            try {
                String json = StorageManager.getInstance().getSetting(KEY_NAV_CONFIG);
                if (TextUtils.isEmpty(json)) return createDefaultNavConfig();
                Type type = new TypeToken<NavConfig>() {}.getType();
                navConfig = new Gson().fromJson(json, type);
                if (AvailableUtil.isAvailable(navConfig))
                    return navConfig;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            navConfig = createDefaultNavConfig();
            return navConfig;
        }
    }

    private void saveNavConfigAsync() {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                // The field is written on the background thread before the copy is taken, so
                // needShowNav called elsewhere may still see the old value until this runs.
                mNavConfig.lastShowNavVersion = Axx.getBuildConfigAdapter().getVersionCode();
                NavConfig navConfig = mNavConfig.copy();
                saveNavConfig(navConfig);
            }
        });
    }

    private void saveNavConfig(NavConfig navConfig) {
        synchronized (mNavConfigSaveLock) {
            try {
                Type type = new TypeToken<NavConfig>() {}.getType();
                String json = new Gson().toJson(navConfig, type);
                StorageManager.getInstance().setSetting(KEY_NAV_CONFIG, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    private NavConfig createDefaultNavConfig() {
        return new NavConfig();
    }

    /**
     * Gson record. A missing field defaults to 0, which counts as never shown, and isAvailable
     * accepts any parsed object.
     */
    @Keep
    private static class NavConfig implements Available {
        public int lastShowNavVersion;

        @Override
        public boolean isAvailable() {
            return true;
        }

        public NavConfig copy() {
            NavConfig navConfig = new NavConfig();
            navConfig.lastShowNavVersion = lastShowNavVersion;
            return navConfig;
        }
    }

}
