/*
 * Glide listener that finishes a Weixin webpage share after its thumbnail load. A failed load
 * shares the params with the existing thumbnail. A ready bitmap is copied into the thumbnail
 * first, then shared. doAction runs once per callback, and returning false leaves Glide's own
 * delivery to the target unchanged.
 */
package app.community.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.framwork.i.Platform;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

public final class WeixinShareImageListener implements RequestListener<Bitmap> {

    public final PlatformWeixin.WebpageShareParams weixinShare;
    public final Platform platform;

    public WeixinShareImageListener(PlatformWeixin.WebpageShareParams weixinShare, Platform platform) {
        this.weixinShare = weixinShare;
        this.platform = platform;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        platform.doAction(weixinShare);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap loaded, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        Bitmap resource = loaded;
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        PlatformWeixin.WebpageShareParams weixinShare = this.weixinShare;
        // The share keeps an immutable copy rather than the bitmap Glide manages for its target. A
        // null resource clears the thumbnail.
        weixinShare.thumbnail = resource == null ? null : resource.copy(resource.getConfig(), false);
        platform.doAction(weixinShare);
        return false;
    }
}
