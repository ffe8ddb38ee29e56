/*
 * Keeps one persisted Settings object holding tip-shown markers, the metered-image switch and the
 * last study info, and also reports and clears the Fresco disk caches. Every getter and setter
 * goes through ensureSettings, which reads the cached object and, when none exists, creates a
 * default one and stores it. Each setter changes that object and writes the whole of it back
 * through the cache helper. The singleton is built by the holder class on the first getInstance
 * call, and the constructor calls FrescoManager.getInstance before it creates the cache helper.
 * Cache size and clearing work directly on the Fresco pipeline, and clearing runs on a background
 * thread.
 */
package com.milera.community.data;

import androidx.annotation.CheckResult;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.Axx;
import com.milera.inkstone.manager.FrescoManager;
import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.lang.CacheDataHelper;

public class SettingsManager {
    private static final String CACHE_KEY = "settings";

    private static final String TAG = "SettingsManager";

    public static SettingsManager getInstance() {
        SettingsManager instance = InstanceHolder.sInstance;
        // The flag is set only after the holder has produced the instance, so isInit turns true
        // once some caller has fetched the singleton; it is a plain static field with no
        // synchronization.
        sInit = true;
        return instance;
    }

    private static boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    @Keep
    public static class Settings {
        @Deprecated
        public int lastShowGuessUlikePullRefreshTipVersion;
        public int lastShowStudyLabelTipVersion;
        public int lastShowTabStudyTipVersion;
        /**
         * Defaults to true, so a newly created Settings allows images on metered networks until
         * setLoadMeteredImage(false) is stored.
         */
        public boolean loadMeteredImage = true;//is allow  image on moble netwok
        public StudyLastInfo studyLastInfo;

        public static class StudyLastInfo {
            public String day;
            public int id;
            public int type;
        }
    }

    private final CacheDataHelper<Settings> mCacheDataHelper;

    private SettingsManager() {
        Log.v(TAG, "init");
        FrescoManager.getInstance();
        mCacheDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<Settings>() {
        }.getType());
    }

    public boolean needShowTabStudyTip() {
        Settings settings = ensureSettings();
        // A stored value of 0 or below means the tip was never marked shown; once
        // setShowTabStudyTip has stored a positive version code, this returns false.
        return settings.lastShowTabStudyTipVersion <= 0;
    }

    /**
     * Marks the tab tip as already shown, so needShowTabStudyTip returns false even though the tip
     * never appeared.
     */
    public void skipFirstInstall() {
        setShowTabStudyTip();
    }

    public void setShowTabStudyTip() {
        Settings settings = ensureSettings();
        // Stores the running build's version code as the marker; the need-show checks only test
        // whether it is positive, not which version it is.
        settings.lastShowTabStudyTipVersion = Axx.getBuildConfigAdapter().getVersionCode();
        mCacheDataHelper.setData(settings);
    }

    public boolean needShowStudyLabelTip() {
        Settings settings = ensureSettings();
        return settings.lastShowStudyLabelTipVersion <= 0;
    }

    public void setShowStudyLabelTip() {
        Settings settings = ensureSettings();
        settings.lastShowStudyLabelTipVersion = Axx.getBuildConfigAdapter().getVersionCode();
        // Like every setter here, the whole Settings object is written back, so all fields are
        // stored together.
        mCacheDataHelper.setData(settings);
    }

    @Deprecated
    public boolean needShowGuessUlikePullRefreshTip() {
        Settings settings = ensureSettings();
        return settings.lastShowGuessUlikePullRefreshTipVersion <= 0;
    }

    @Deprecated
    public void setShowGuessUlikePullRefreshTip() {
        Settings settings = ensureSettings();
        settings.lastShowGuessUlikePullRefreshTipVersion = Axx.getBuildConfigAdapter().getVersionCode();
        mCacheDataHelper.setData(settings);
    }

    @CheckResult
    public Settings.StudyLastInfo getStudyLastInfo() {
        Settings settings = ensureSettings();
        // Null until setStudyLastInfo has stored a value, because a default Settings leaves this
        // field unset.
        return settings.studyLastInfo;
    }

    public void setStudyLastInfo(Settings.StudyLastInfo info) {
        Settings settings = ensureSettings();
        // Passing null clears the stored info at the next write.
        settings.studyLastInfo = info;
        mCacheDataHelper.setData(settings);
    }

    public void setLoadMeteredImage(boolean value) {
        Settings settings = ensureSettings();
        settings.loadMeteredImage = value;
        mCacheDataHelper.setData(settings);
    }

    public boolean canLoadMeteredImage() {
        Settings settings = ensureSettings();
        return settings.loadMeteredImage;
    }

    public boolean canLoadNetworkImage() {
        // Worked case: with loadMeteredImage false on an active metered network, all three terms
        // are false and images are blocked. With no active network, or on an unmetered one, the
        // result is true whatever the setting.
        return canLoadMeteredImage() || !NetworkUtil.hasActiveNetwork() || !NetworkUtil.isActiveNetworkMetered();
    }

    @NonNull
    private Settings ensureSettings() {
        // Returns null on first use or when nothing is cached. The new default is stored straight
        // away so that later calls read the same defaults.
        Settings settings = mCacheDataHelper.getData();
        if (settings == null) {
            settings = new Settings();
            mCacheDataHelper.setData(settings);
        }
        return settings;
    }

    /**
     * 获取缓存大小
     */
    public long getCacheSize() {
        FileCache mainFileCache = Fresco.getImagePipelineFactory().getMainFileCache();// 硬盘
        long mainSize = mainFileCache.getSize();
        // A negative size is counted as zero so it cannot reduce the total; for example, main -1
        // and small 2048 give 2048.
        if (mainSize < 0) {
            Log.d(TAG + " unused main cache size:" + mainSize);
            mainSize = 0;
        }
        FileCache smallFileCache = Fresco.getImagePipelineFactory().getSmallImageFileCache();// 硬盘
        long smallSize = smallFileCache.getSize();
        if (smallSize < 0) {
            Log.d(TAG + " unused small cache size:" + smallSize);
            smallSize = 0;
        }
        return mainSize + smallSize;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // The call returns before clearing finishes, so a getCacheSize call made right after may
        // still report the old size. Any exception is printed and not passed to the caller.
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Fresco.getImagePipeline().clearDiskCaches();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static class InstanceHolder {
        /**
         * The JVM initializes the holder class on first access, so the constructor runs once even
         * when several threads call getInstance together.
         */
        private static final SettingsManager sInstance = new SettingsManager();
    }
}
