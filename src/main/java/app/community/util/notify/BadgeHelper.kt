/*
 * Sets the launcher icon badge count. On Xiaomi devices it builds a notification whose message
 * count is set by reflection; on other devices it hands the count to ShortcutBadger. The Xiaomi
 * path runs only when the context is an AppCompatActivity, so other contexts on Xiaomi leave the
 * badge untouched.
 */
package app.community.util.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.milera.community.R
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * 小米角标工具类
 */
object BadgeHelper {
    /**
     * Created on the first Xiaomi call only; it supplies the NotificationManager used to cancel
     * notifications and register the channel.
     */
    private val badgeManager: NotificationServiceHolder by lazy { NotificationServiceHolder() }

    fun updateBadge(context: Context, count: Int) {
        val manufacturer = Build.MANUFACTURER

        // 小米机型通过通知的消息数设置角标
        if (manufacturer.equals("Xiaomi", ignoreCase = true)) {

            if (context is AppCompatActivity) {
                val holder = badgeManager

                // Removes any earlier notification with id 1 before a new one is built.
                holder.notificationManager.cancel(1)

                val builder = Notification.Builder(context)
                builder.setContentTitle("通知")
                builder.setContentText("您有一条新消息")
                builder.setNumber(count)
                builder.setSmallIcon(R.mipmap.ic_launcher)

                val channelId = "com.milera.community"
                val channel = NotificationChannel(channelId, "ShortcutBadger Sample", NotificationManager.IMPORTANCE_DEFAULT)
                holder.notificationManager.createNotificationChannel(channel)

                builder.setChannelId(channelId)

                val notification = builder.build()

                // 通过反射设置小米通知的消息数
                if (manufacturer.equals("Xiaomi", ignoreCase = true)) {
                    try {
                        // Reads the vendor extraNotification field and calls its
                        // setMessageCount(int). On devices lacking either one, the exception is
                        // caught and logged only when DEBUG logging is enabled for the
                        // ShortcutBadger tag.
                        val extraNotification = notification.javaClass.getDeclaredField("extraNotification").get(notification)
                        extraNotification.javaClass
                            .getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
                            .invoke(extraNotification, count)
                    } catch (e: Exception) {
                        if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
                            Log.d("ShortcutBadger", "Unable to execute badge", e)
                        }
                    }
                }
            }
        } else {
            // Both branches pass the count unchanged, so 0 reaches ShortcutBadger as 0.
            if (count == 0) {
                ShortcutBadger.applyCount(context, 0)
            } else {
                ShortcutBadger.applyCount(context, count)
            }
        }
    }
}
