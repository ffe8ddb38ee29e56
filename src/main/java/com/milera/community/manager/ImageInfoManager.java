package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.milera.community.entity.ImageInfo;
import com.milera.community.service.IImageInfoService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import timber.log.Timber;

/**
 * Facade over the "zcool_community_image_info" binder service; remote failures are swallowed and
 * replaced by fallbacks.
 */
public class ImageInfoManager {

    private static final Singleton<ImageInfoManager> sInstance = new Singleton<ImageInfoManager>() {
        @Override
        protected ImageInfoManager create() {
            return new ImageInfoManager();
        }
    };

    public static ImageInfoManager getInstance() {
        return sInstance.get();
    }

    private ImageInfoManager() {
        Timber.v("init");
    }

    /**
     * Null when the size can't be had.
     */
    @Nullable
    public ImageInfo fetchImageInfo(String imageUrl) {
        try {
            return getService().fetchImageInfo(imageUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getDefaultImageWidth() {
        try {
            return getService().getDefaultImageWidth();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDefaultImageHeight() {
        try {
            return getService().getDefaultImageHeight();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    private IImageInfoService getService() throws RemoteException {
        return IImageInfoService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_image_info"));
    }
}
