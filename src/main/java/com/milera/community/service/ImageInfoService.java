package com.milera.community.service;

import com.milera.community.entity.ImageInfo;

/**
 * Binder stub that forwards every call to the ImageInfoServiceProvider singleton and keeps no
 * state.
 */
public class ImageInfoService extends IImageInfoService.Stub {

    ImageInfoService() {
    }

    @Override
    public int getDefaultImageWidth() {
        return ImageInfoServiceProvider.getInstance().getDefaultImageWidth();
    }

    @Override
    public int getDefaultImageHeight() {
        return ImageInfoServiceProvider.getInstance().getDefaultImageHeight();
    }

    @Override
    public ImageInfo fetchImageInfo(String imageUrl) {
        return ImageInfoServiceProvider.getInstance().fetchImageInfo(imageUrl);
    }
}
