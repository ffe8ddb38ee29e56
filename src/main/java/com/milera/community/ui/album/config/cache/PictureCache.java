/*
 * A lifecycle-bound holder of one picture index that reports the index to its owner when the
 * lifecycle is destroyed.
 */
package com.milera.community.ui.album.config.cache;

import album.fetch.cache.IndexCallback;

import com.milera.community.ui.album.config.model.Picture;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PictureCache implements Cache<List<? extends Picture>> {
    public final IndexCallback<List<Picture>> owner;
    public final int pictureIndex;

    public PictureCache(int pictureIndex, IndexCallback<List<Picture>> owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        this.pictureIndex = pictureIndex;
        this.owner = owner;
    }


    @Override
    public void onDestroy() {
        // Runs on ON_DESTROY, through the annotation on Cache, so the owner receives the index
        // only at teardown.
        owner.onIndexSelected(pictureIndex);
    }
}
