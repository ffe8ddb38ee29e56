/*
 * Builds and posts push notifications. buildUrl uses appendQuery to add a JSON map of extra
 * parameters and an optional redirect to a protocol string. createIntent wraps a link in a VIEW
 * intent that carries the push data. showNotification sends a built notification through
 * NotificationSender, loading the big picture with Glide first when one is set.
 */
package app.push

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.SparseArray
import androidx.core.app.NotificationCompat
import app.base.util.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.renvozo.mtxx.core.gson.GsonHolder
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo

/**
 * Notifier.
 */
object PushNotifier {
    /**
     * 50 dp converted to pixels once, when the object is first initialized.
     */
    val maxIconSize: Int = ViewUtils.dpToPx(50)
    val groupedMessages = SparseArray<MutableList<String>>()

    fun buildUrl(protocol: String, addMap: String?, redirectUrl: String): String {
        var url: String = protocol
        if (!TextUtils.isEmpty(addMap)) {
            val params: HashMap<String, String>? = GsonHolder.get()
                .fromJson(
                    addMap.toString(),
                    object : TypeToken<HashMap<String, String>>() {}.type
                )
            if (params != null && !params.isEmpty()) {
                for ((key, value) in params) {
                    url = appendQuery(url, key, value)
                }
            }
        }
        if (!TextUtils.isEmpty(redirectUrl)) {
            url = appendQuery(url, "url", redirectUrl)
        }
        return url
    }

    fun appendQuery(url: String, key: String?, value: String?): String {
        // Uses '?' before the first parameter and '&' after that. Keys and values are added as
        // given, and a null key or value is written as "null".
        return url + (if (url.contains("?")) '&' else '?') + key + '=' + value
    }

    fun showNotification(
        context: Context,
        iconBitmap: Bitmap?,
        pushInfo: PushInfo,
        builder: NotificationCompat.Builder,
        notifyId: Int,
        msgCount: Int
    ) {
        if (!TextUtils.isEmpty(pushInfo.bigPicture)) {
            LogUtils.dTag("Notifier", "Push with big image")
            // Posts the notification whether or not the image arrived. With a bitmap, it first
            // sets a big-picture style whose large icon is iconBitmap when given, or the picture
            // itself otherwise.
            val showNotification: (Bitmap?) -> Unit = { x ->
                if (x != null) {
                    val bigPictureStyle = NotificationCompat.BigPictureStyle()
                        .setBigContentTitle(pushInfo.title)
                        .setSummaryText(pushInfo.desc)
                        .bigLargeIcon(x)
                        .bigPicture(x)
                    if (iconBitmap == null) {
                        bigPictureStyle.bigLargeIcon(x)
                    } else {
                        bigPictureStyle.bigLargeIcon(iconBitmap)
                    }
                    builder.setStyle(bigPictureStyle)
                }
                NotificationSender.send(context, builder.build(), notifyId, msgCount)
            }
            // The listener posts the notification on both success and failure. Returning false
            // lets Glide carry on with its normal handling. The image is requested center-cropped
            // at 876 by 324 pixels.
            Glide.with(context).asBitmap()
                .load(pushInfo.bigPicture)
                .apply(RequestOptions.centerCropTransform())
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        showNotification.invoke(resource)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        showNotification.invoke(null)
                        return false
                    }
                })
                .submit(876, 324)
        } else {
            // With no image to load, the notification is sent at once using the builder as given.
            NotificationSender.send(context, builder.build(), notifyId, msgCount)
        }
    }

    fun createIntent(
        link: String?,
        pushInfo: PushInfo,
        channelInfo: PushChannel?,
        isClick: Boolean
    ): Intent {
        // The extras let the receiving screen tell that the intent came from the notifier and
        // whether it was a click.
        return Intent("android.intent.action.VIEW", Uri.parse(link)).putExtra("is_notifier", true)
            .putExtra("task_push_info", pushInfo).putExtra("task_channel_info", channelInfo)
            .putExtra("task_push_id", pushInfo.id)
            .putExtra("task_push_task_type", pushInfo.taskType)
            .putExtra("is_from_click_push", isClick)
    }
}
