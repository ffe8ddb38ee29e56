/*
 * Wraps a bound settings service that holds tip flags, the last study info and image-loading
 * choices, and also measures and clears Fresco's disk caches directly. Service calls fetch the
 * binder by name on each use and print any failure. The flag getters then fall back to false, so
 * tips stay hidden and images count as not loadable when the service cannot be reached.
 * getCacheSize and clearCache skip the service entirely and go straight to Fresco's image
 * pipeline.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.milera.community.entity.StudyLastInfo;
import com.milera.community.service.ISettingsService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.FrescoManager;
import com.milera.inkstone.manager.ServiceManager;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class SettingsManager {

    private static final Singleton<SettingsManager> sInstance = new Singleton<SettingsManager>() {
        @Override
        protected SettingsManager create() {
            return new SettingsManager();
        }
    };

    public static SettingsManager getInstance() {
        return sInstance.get();
    }

    private SettingsManager() {
        Timber.v("init");
        // Gets FrescoManager's instance when this manager is built, before getCacheSize or
        // clearCache can call into Fresco.
        FrescoManager.getInstance();
    }

    /**
     * Returns false on failure, so the tip is not shown when the service is unreachable.
     */
    public boolean needShowTabStudyTip() {
        try {
            return getService().needShowTabStudyTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwarded to the service. A failure is only printed.
     */
    public void skipFirstInstall() {
        try {
            getService().skipFirstInstall();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setShowTabStudyTip() {
        try {
            getService().setShowTabStudyTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean needShowStudyLabelTip() {
        try {
            return getService().needShowStudyLabelTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setShowStudyLabelTip() {
        try {
            getService().setShowStudyLabelTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deprecated but still forwarded like the other flags, returning false on failure.
     */
    @Deprecated
    public boolean needShowGuessUlikePullRefreshTip() {
        try {
            return getService().needShowGuessUlikePullRefreshTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public void setShowGuessUlikePullRefreshTip() {
        try {
            getService().setShowGuessUlikePullRefreshTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when the service holds nothing and when the call fails.
     */
    @Nullable
    public StudyLastInfo getStudyLastInfo() {
        try {
            return getService().getStudyLastInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setStudyLastInfo(StudyLastInfo info) {
        try {
            getService().setStudyLastInfo(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setLoadMeteredImage(boolean loadMeteredImage) {
        try {
            getService().setLoadMeteredImage(loadMeteredImage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on failure, so metered image loading is refused whenever the service cannot be
     * reached.
     */
    public boolean canLoadMeteredImage() {
        try {
            return getService().canLoadMeteredImage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false on failure as well, so network images are treated as not allowed when the
     * service is down.
     */
    public boolean canLoadNetworkImage() {
        try {
            return getService().canLoadNetworkImage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean needShowHomeAudioUpdateTip() {
        try {
            return getService().needShowHomeAudioUpdateTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setShowHomeAudioUpdateTip() {
        try {
            getService().setShowHomeAudioUpdateTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on failure, which means the dialog is not shown when the service cannot be
     * reached.
     */
    public boolean needShowPrivacyDialog() {
        try {
            return getService().needShowPrivacyDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setShowPrivacyDialog() {
        try {
            getService().setShowPrivacyDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean needShowMineMyAudioTip() {
        try {
            return getService().needShowMineMyAudioTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setShowMineMyAudioTip() {
        try {
            getService().setShowMineMyAudioTip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the sizes of Fresco's main and small-image disk caches, clamping each negative size to
     * 0. A main size of -1 and a small size of 2048 give 2048. Unlike the service calls, nothing
     * here is caught, so a Fresco failure reaches the caller.
     */
    public long getCacheSize() {
        long mainCacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        // A negative size is logged and counted as zero so it cannot pull the total down.
        if (mainCacheSize < 0) {
            Timber.d("unused main cache size:%s", mainCacheSize);
            mainCacheSize = 0;
        }
        long smallCacheSize = Fresco.getImagePipelineFactory().getSmallImageFileCache().getSize();
        if (smallCacheSize < 0) {
            Timber.d("unused small cache size:%s", smallCacheSize);
            smallCacheSize = 0;
        }
        return mainCacheSize + smallCacheSize;
    }

    /**
     * Returns before clearing starts, so a getCacheSize call made right afterwards may still
     * report the old total. Only Exception is caught, so an Error thrown by Fresco escapes the
     * background task.
     */
    public void clearCache() {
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

    private ISettingsService getService() throws RemoteException {
        return ISettingsService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_settings"));
    }

}
