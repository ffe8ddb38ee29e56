package app.community.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.framwork.i.Platform;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

public final class WeiboShareImageListener implements RequestListener {

    public final PlatformWeiboSSOShare.i_2 weiboShare;
    public final Platform platform;

    public WeiboShareImageListener(PlatformWeiboSSOShare.i_2 weiboShare, Platform platform) {
        this.weiboShare = weiboShare;
        this.platform = platform;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        platform.doAction(weiboShare);
        return false;
    }

    @Override
    public boolean onResourceReady(Object loaded, Object model, Target target, DataSource dataSource,
                                   boolean isFirstResource) {
        Bitmap resource = (Bitmap) loaded;
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        PlatformWeiboSSOShare.i_2 weiboShare = this.weiboShare;
        weiboShare.e = resource == null ? null : resource.copy(resource.getConfig(), false);
        platform.doAction(weiboShare);
        return false;
    }
}
