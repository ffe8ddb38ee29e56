/*
 * Glide listener that completes a push notification after a large-icon bitmap load ends. Both
 * outcomes set a large icon on the stored builder, then ask PushNotifier to show the notification
 * with the stored context, push info, id and flags. The fallback icon is used when the load fails
 * or delivers a null bitmap.
 */
package app.push;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.renvozo.pushkit.sdk.info.PushInfo;

public final class IconLoadListener implements RequestListener<Bitmap> {
    public final NotificationCompat.Builder builder;
    public final Bitmap icon;
    public final Context context;
    public final PushInfo pushInfo;
    public final int notifyId;
    public final int flags;


    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // 失败啊
        builder.setLargeIcon(icon);
        // On failure the fallback icon is also passed as the bitmap argument.
        PushNotifier.INSTANCE.showNotification(context, icon, pushInfo, builder, notifyId, flags);
        // Returning false lets Glide go on to notify the target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        if (bitmap != null) {
            builder.setLargeIcon((bitmap));
        } else {
            builder.setLargeIcon(icon);
        }
        // The loaded bitmap, which may be null, is passed here instead of the fallback icon.
        PushNotifier.INSTANCE.showNotification(context, bitmap, pushInfo, builder, notifyId, flags);
        // False again leaves normal Glide handling of the target in place.
        return false;
    }

    public IconLoadListener(NotificationCompat.Builder builder, Bitmap icon, Context context, PushInfo pushInfo, int notifyId, int flags) {
        this.builder = builder;
        this.icon = icon;
        this.context = context;
        this.pushInfo = pushInfo;
        this.notifyId = notifyId;
        this.flags = flags;
    }
}
