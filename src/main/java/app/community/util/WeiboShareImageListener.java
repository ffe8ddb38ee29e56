/*
 * Glide listener that completes a Weibo webpage share once the thumbnail load ends. On failure the
 * params are shared with their thumbnail unchanged. On success a new copy of the loaded bitmap
 * becomes the thumbnail before sharing. Each callback triggers exactly one doAction, and returning
 * false lets Glide continue its normal handling of the target.
 */
package app.community.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.framwork.i.Platform;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

public final class WeiboShareImageListener implements RequestListener<Bitmap> {

    public final PlatformWeiboSSOShare.WeiboWebpageShareParams weiboShare;
    public final Platform platform;

    public WeiboShareImageListener(PlatformWeiboSSOShare.WeiboWebpageShareParams weiboShare, Platform platform) {
        this.weiboShare = weiboShare;
        this.platform = platform;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        platform.doAction(weiboShare);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap loaded, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        Bitmap resource = loaded;
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        PlatformWeiboSSOShare.WeiboWebpageShareParams weiboShare = this.weiboShare;
        // The copy gives the share params their own bitmap, separate from the one Glide hands to
        // the target. Passing false makes the copy immutable.
        weiboShare.thumbnail = resource == null ? null : resource.copy(resource.getConfig(), false);
        platform.doAction(weiboShare);
        return false;
    }
}
