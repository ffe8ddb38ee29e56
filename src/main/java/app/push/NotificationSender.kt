package app.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.milera.community.R

/**
 * Posts the app's local notifications. The three channels (default, silent, IM) are created on
 * first use of their id; PushInit reads the lazies so the channels exist before the first push.
 */
object NotificationSender {

    const val DEFAULT_CHANNEL = "zcool_default"
    const val SILENCE_CHANNEL = "zcool_silence"
    const val IM_CHANNEL = "zcool_im"

    @JvmField
    val defaultChannelIdLazy: Lazy<String> = lazy {
        createChannel(DEFAULT_CHANNEL, R.string.push_channel_default, NotificationManager.IMPORTANCE_HIGH)
    }

    @JvmField
    val silenceChannelIdLazy: Lazy<String> = lazy {
        createChannel(SILENCE_CHANNEL, R.string.push_channel_silence, NotificationManager.IMPORTANCE_LOW)
    }

    @JvmField
    val imChannelIdLazy: Lazy<String> = lazy {
        createChannel(IM_CHANNEL, R.string.push_channel_im, NotificationManager.IMPORTANCE_HIGH)
    }

    @JvmStatic
    val defaultChannelId: String
        get() = defaultChannelIdLazy.value

    @JvmStatic
    val silenceChannelId: String
        get() = silenceChannelIdLazy.value

    @JvmStatic
    val imChannelId: String
        get() = imChannelIdLazy.value

    private fun createChannel(id: String, nameRes: Int, importance: Int): String {
        val context: Context = app.base2.BaseApplication.sApplication ?: return id
        return createChannel(context, id, nameRes, importance)
    }

    private fun createChannel(context: Context, id: String, nameRes: Int, importance: Int): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(NotificationChannel(id, context.getString(nameRes), importance))
            }
        }
        return id
    }

    /**
     * Shows [notification] under [notifyId]; a [msgCount] of 0 or more also becomes its badge
     * number (-1: no badge). The channel the builder named is created first if it is one of ours.
     */
    @JvmStatic
    fun send(context: Context, notification: Notification, notifyId: Int, msgCount: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            when (notification.channelId) {
                SILENCE_CHANNEL -> createChannel(context, SILENCE_CHANNEL, R.string.push_channel_silence, NotificationManager.IMPORTANCE_LOW)
                IM_CHANNEL -> createChannel(context, IM_CHANNEL, R.string.push_channel_im, NotificationManager.IMPORTANCE_HIGH)
                else -> createChannel(context, DEFAULT_CHANNEL, R.string.push_channel_default, NotificationManager.IMPORTANCE_HIGH)
            }
        }
        if (msgCount >= 0) {
            notification.number = msgCount
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notifyId, notification)
    }
}
