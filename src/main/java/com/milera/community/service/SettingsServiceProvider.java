/*
 * Persists user-facing settings and one-time tip flags as one Settings object in a cache under a
 * single key. Each tip pairs a need* check, which is true while its stored marker is 0 or below,
 * with a set* method that writes 4607 and saves, so the check stays false afterwards. Every method
 * starts with ensureSettings, which creates and stores a default object when the cache is empty.
 * Image loading combines the stored metered-image preference with the live network state from
 * NetworkUtil.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.milera.community.entity.Settings;
import com.milera.community.entity.StudyLastInfo;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.lang.Singleton;
import com.milera.androidxx.util.NetworkUtil;

import timber.log.Timber;

public class SettingsServiceProvider {

    private static final String CACHE_KEY = "zcool.community.settings";
    private static final Singleton<SettingsServiceProvider> sInstance = new Singleton<SettingsServiceProvider>() {
        @Override
        protected SettingsServiceProvider create() {
            return new SettingsServiceProvider();
        }
    };

    static SettingsServiceProvider getInstance() {
        return sInstance.get();
    }


    private final CacheDataHelper<Settings> mCacheDataHelper;


    private SettingsServiceProvider() {
        Timber.v("init");
        mCacheDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<Settings>() {}.getType());
    }


    public boolean needShowTabStudyTip() {
        return ensureSettings().lastShowTabStudyTipVersion <= 0;
    }

    /**
     * Because this only calls setShowTabStudyTip, the privacy dialog and the other tips still show
     * after install.
     */
    public void skipFirstInstall() {
        // 仅跳过学习Tip
        setShowTabStudyTip();
    }

    public void setShowTabStudyTip() {
        Settings settings = ensureSettings();
        // Any positive marker makes the matching need* check return false; every setter here
        // writes the same 4607.
        settings.lastShowTabStudyTipVersion = 4607;
        mCacheDataHelper.setData(settings);
    }

    public boolean needShowStudyLabelTip() {
        return ensureSettings().lastShowStudyLabelTipVersion <= 0;
    }

    public void setShowStudyLabelTip() {
        Settings settings = ensureSettings();
        settings.lastShowStudyLabelTipVersion = 4607;
        mCacheDataHelper.setData(settings);
    }

    public boolean needShowHomeAudioUpdateTip() {
        return ensureSettings().lastShowHomeAudioUpdateTip <= 0;
    }

    public void setShowHomeAudioUpdateTip() {
        Settings settings = ensureSettings();
        settings.lastShowHomeAudioUpdateTip = 4607;
        mCacheDataHelper.setData(settings);
    }

    public boolean needShowMineMyAudioTip() {
        return ensureSettings().lastShowMineMyAudioTip <= 0;
    }

    public void setShowMineMyAudioTip() {
        Settings settings = ensureSettings();
        settings.lastShowMineMyAudioTip = 4607;
        mCacheDataHelper.setData(settings);
    }

    public boolean needShowPrivacyDialog() {
        return ensureSettings().lastShowPrivacyDialogVersion <= 0;
    }

    public void setShowPrivacyDialog() {
        Settings settings = ensureSettings();
        settings.lastShowPrivacyDialogVersion = 4607;
        mCacheDataHelper.setData(settings);
    }

    @Deprecated
    public boolean needShowGuessUlikePullRefreshTip() {
        return ensureSettings().lastShowGuessUlikePullRefreshTipVersion <= 0;
    }

    @Deprecated
    public void setShowGuessUlikePullRefreshTip() {
        Settings settings = ensureSettings();
        settings.lastShowGuessUlikePullRefreshTipVersion = 4607;
        mCacheDataHelper.setData(settings);
    }

    @Nullable
    public StudyLastInfo getStudyLastInfo() {
        return ensureSettings().studyLastInfo;
    }

    /**
     * A null argument is stored as it is, which clears the entry.
     */
    public void setStudyLastInfo(StudyLastInfo studyLastInfo) {
        Settings settings = ensureSettings();
        settings.studyLastInfo = studyLastInfo;
        mCacheDataHelper.setData(settings);
    }


    public void setLoadMeteredImage(boolean enable) {
        Settings settings = ensureSettings();
        settings.loadMeteredImage = enable;
        mCacheDataHelper.setData(settings);
    }

    public boolean canLoadMeteredImage() {
        return ensureSettings().loadMeteredImage;
    }

    /**
     * The checks run in order: the stored preference wins, then no active network counts as
     * allowed, then only an unmetered network allows it. For example, preference off on an active
     * metered connection gives false, while the same preference with no connection gives true.
     */
    public boolean canLoadNetworkImage() {
        // 有配置
        if (canLoadMeteredImage()) {
            return true;
        }
        // 无网络
        if (!NetworkUtil.hasActiveNetwork()) {
            return true;
        }
        // 非计费网络
        return !NetworkUtil.isActiveNetworkMetered();
    }

    @NonNull
    private Settings ensureSettings() {
        Settings settings = mCacheDataHelper.getData();
        if (settings == null) {
            settings = new Settings();
            mCacheDataHelper.setData(settings);
        }
        return settings;
    }

}
