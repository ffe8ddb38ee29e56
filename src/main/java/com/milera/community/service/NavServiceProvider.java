/*
 * Decides whether the first-run guide should show and which splash drawables it uses, keeping a
 * one-field NavConfig in a cache under a fixed key. Each public method first loads or creates that
 * config, so a missing cache entry is filled on the first call.
 */
package com.milera.community.service;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.R;
import com.milera.community.manager.SettingsManager;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.lang.Singleton;

import timber.log.Timber;

public class NavServiceProvider {

    private static final String CACHE_KEY = "zcool_nav_config";

    private static final Singleton<NavServiceProvider> sInstance = new Singleton<NavServiceProvider>() {
        @Override
        protected NavServiceProvider create() {
            return new NavServiceProvider();
        }
    };

    static NavServiceProvider getInstance() {
        return sInstance.get();
    }

    private final int[] DEFAULT_NAV_RES = new int[] {
        R.drawable.zcool_splash_0,
        R.drawable.zcool_splash_1,
        R.drawable.zcool_splash_2,
        R.drawable.zcool_splash_3,
    };

    private final CacheDataHelper<NavConfig> mCacheDataHelper;

    private NavServiceProvider() {
        Timber.v("init");
        mCacheDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<NavConfig>() {
        }.getType());
    }

    @NonNull
    private NavServiceProvider.NavConfig ensureNavConfig() {
        NavConfig navConfig = mCacheDataHelper.getData();
        // A missing config means nothing was cached yet. A zeroed config is stored and
        // SettingsManager is told to skip its first-install step, and later calls then find the
        // stored config.
        if (navConfig == null) {
            navConfig = new NavConfig();
            mCacheDataHelper.setData(navConfig);
            SettingsManager.getInstance().skipFirstInstall();
        }
        return navConfig;
    }

    public boolean needShowNav() {
        NavConfig navConfig = ensureNavConfig();
        // A fresh config holds 0, so this is true until notifyNavShownSuccess stores a larger
        // value.
        return navConfig.lastShowNavVersion < 1829;
    }

    public int[] getSplashRes() {
        NavConfig navConfig = ensureNavConfig();
        // Both branches return the shared four-drawable array, in order 0 to 3.
        if (navConfig.lastShowNavVersion < 1) {
            return DEFAULT_NAV_RES;
        }
        return DEFAULT_NAV_RES;
    }

    public void notifyNavShownSuccess() {
        NavConfig navConfig = ensureNavConfig();
        // Once this is stored, needShowNav tests 4607 < 1829 and returns false.
        navConfig.lastShowNavVersion = 4607;
        mCacheDataHelper.setData(navConfig);
    }

    @Keep
    public static class NavConfig {
        public int lastShowNavVersion;

        public NavConfig copy() {
            NavConfig navConfig = new NavConfig();
            navConfig.lastShowNavVersion = lastShowNavVersion;
            return navConfig;
        }
    }

}
