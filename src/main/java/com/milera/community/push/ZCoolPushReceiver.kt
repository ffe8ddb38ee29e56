/*
 * Receives events from the push SDK: onPush decides whether to post a system notification and
 * builds it, onReceiveToken hands the token to analytics, and onClickedPush reports the click and
 * routes to the push's URI. onPush and onClickedPush return early until an analytics agent exists.
 * onPush shares state across calls: the last ringtone time kept in MMKV, and
 * PushNotifier.groupedMessages, which collects messages per protocol id to form notification ids.
 */
package com.milera.community.push

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.base2.BaseApplication
import app.common.ActivityStageUtil
import app.common.ToastUtil
import app.dialog3.ClickThrottle
import app.push.IconLoadListener
import app.push.NotificationSender
import app.push.PushNotifier
import app.router.RouterController
import app.storage3.MmkvUtil
import app.base.util.ViewUtils
import analytics.core.AnalyticsClient
import analytics.core.AnalyticsFacade
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.blankj.utilcode.util.LogUtils
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.MeituPushReceiver
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo
import com.milera.community.R
import com.milera.community.app.AppContext
import org.json.JSONObject
import java.util.Calendar

/**
 * 美图推送服务接收器（用于接收推送以及接收 token）
 */
class ZCoolPushReceiver : MeituPushReceiver() {

    override fun onPush(
        context: Context?,
        pushInfo: PushInfo,
        pushChannel: PushChannel,
    ) {
        LogUtils.dTag("ZCoolPushReceiver", "pushInfo=$pushInfo")
        // The push is dropped rather than kept for later when no analytics agent has been set up
        // yet.
        if (!AnalyticsFacade.hasAgent()) {
            LogUtils.dTag("ZCoolPushReceiver", "ExternalPushReceiver onPush Teemo not init")
            return
        }

        // A toast naming the delivering channel appears only when AppContext.env is 1.
        if (AppContext.env == 1) {
            ToastUtil.show("推送渠道$pushChannel")
        }

        // A null context or a non-main process ends handling before any notification work.
        if (context == null || !ViewUtils.isMainProcess(context)) {
            // 可能是子进程
            return
        }

        val uri = Uri.parse(pushInfo.uri)
        val pushProtocol = PushProtocol.setHost(uri.host)
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The first running process is taken as the top one; a null or empty list makes topProcess
        // null, so isTopApp is false and a notification is still posted.
        val appProcesses = activityManager.runningAppProcesses
        val topProcess: RunningAppProcessInfo?
        topProcess = if (appProcesses != null && appProcesses.isNotEmpty()) {
            appProcesses[0]
        } else {
            null
        }
        val isTopApp =
            topProcess != null && topProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        val topPackageName = if (isTopApp) topProcess!!.processName else null
        // Posting is skipped only when this package is foreground and the screen is on; with the
        // screen off it falls through and posts as usual.
        if (topPackageName != null && topPackageName == context.packageName) {
            if ((BaseApplication.sApplication
                    .getSystemService(Context.POWER_SERVICE) as PowerManager).isScreenOn
            ) {
                LogUtils.dTag("Notifier", "pushProtocol=$pushProtocol")
                when (pushProtocol) {
                    PushProtocol.COMMUNITY_PROTOCOL -> {
                        val zcoolCode = uri.pathSegments.firstOrNull()
                    }
                    else -> {}
                }
                // 应用在前台且亮屏时不发通知
                return
            }
        }
        // Stays -1 when extra is empty, lacks "badge_count", or fails to parse; a parse error is
        // only logged.
        var badge_count = -1
        val extra = pushInfo.extra
        if (!TextUtils.isEmpty(extra)) {
            try {
                val extraJson = JSONObject(extra)
                if (extraJson.has("badge_count")) {
                    badge_count =
                        extraJson.getInt("badge_count")
                }
            } catch (e: Exception) {
                LogUtils.eTag("Notifier", e)
            }
        }
        // The channel given here is replaced by defaultChannelId further down.
        val builder = NotificationCompat.Builder(
            context, NotificationSender.imChannelId)

        val now = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
        // Sound and vibration are allowed only from 09:00 to 23:59 local time and at most once an
        // hour; e.g. with a stored time of 10:00, a push at 10:40 gives 2,400,000 ms (silent), one
        // at 11:05 gives 3,900,000 ms (rings and stores 11:05). A negative gap, from a stored time
        // ahead of now, also rings.
        val showRingtone = if (hourOfDay in 9..23) {
            val frequency = now - MmkvUtil.readValue("PushInfoKeeper", "preferences_key_ringtone_push_time", 0L)
            if (frequency in 0..3600000) { // 一小时最多铃声响一次
                false
            } else {
                // 当超过1小时时，写入当前的推送时间
                MmkvUtil.writeValue("PushInfoKeeper", "preferences_key_ringtone_push_time", now)
                true
            }
        } else {
            false
        }
        if (showRingtone) {
            builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
        }

        builder.setSmallIcon(R.drawable.icon_notification_notice)
        builder.setAutoCancel(true)

        // The URI is rewritten in place from uri, extra and url, so targetProtocol can differ from
        // the pushProtocol used for the foreground check above.
        pushInfo.uri = PushNotifier.buildUrl(pushInfo.uri, pushInfo.extra, pushInfo.url)
        val targetProtocol = PushProtocol.setHost(Uri.parse(pushInfo.uri).host)
        val pushUri = pushInfo.uri
        val title = pushInfo.title
        val msg = pushInfo.desc
        val key = targetProtocol.id
        builder.setContentTitle(title)

        // Each message is appended to its protocol's list, and id combines the protocol id with
        // the new list size, so successive messages of one protocol get different ids.
        var list = PushNotifier.groupedMessages.get(key)
        if (list == null) {
            list = ArrayList()
            PushNotifier.groupedMessages.put(key, list)
        }
        list.add(msg)
        val id = key + list.size
        builder.setContentText(msg)
        builder.setTicker(msg)
        builder.setChannelId(NotificationSender.defaultChannelId)

        // The request code is always R.string.app_name; when the new intent matches an earlier one
        // by filter, FLAG_UPDATE_CURRENT puts this push's extras in its place.
        val pendingIntent =
            PendingIntent.getActivity(context,
                R.string.app_name, PushNotifier.createIntent(
                    pushUri,
                    pushInfo,
                    pushChannel,
                    false),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)

        val defaultIcon = ViewUtils.getBitmap(R.drawable.icon_notification_notice)
        // With no attachment, or one equal to bigPicture, the default icon is used and the
        // notification is shown at once; otherwise display goes to IconLoadListener, which gets
        // the same builder, id and badge count.
        if (TextUtils.isEmpty(pushInfo.attachment) || TextUtils.equals(pushInfo.attachment,
                pushInfo.bigPicture)) {
            builder.setLargeIcon(defaultIcon)
            PushNotifier.showNotification(context, null, pushInfo, builder,
                id, badge_count)
        } else {
            LogUtils.dTag("Notifier", "Push with icon")
            // The attachment is loaded as a bitmap, center-cropped to a maxIconSize square.
            Glide.with(context)
                .asBitmap()
                .load(pushInfo.attachment)
                .apply(RequestOptions.centerCropTransform())
                .listener(IconLoadListener(
                    builder,
                    defaultIcon,
                    context,
                    pushInfo,
                    id,
                    badge_count
                ))
                .submit(PushNotifier.maxIconSize, PushNotifier.maxIconSize)
        }
    }

    override fun onReceiveToken(context: Context, token: String, channel: PushChannel) {
        LogUtils.dTag("ZCoolPushReceiver",
            "onReceiveCID cid:$token  channel: $channel")

        // Unlike the other callbacks, a missing agent does not stop this method; the token is
        // stored as "push_token" only when the agent exists and passes the putAppGlobalParams
        // check.
        if (AnalyticsFacade.hasAgent()) {
            val globalParams = HashMap<String, String>(2)
            globalParams["push_token"] = token
            if (AnalyticsFacade.checkAgent("putAppGlobalParams")) {
                (AnalyticsFacade.getAgent() as AnalyticsClient).saveParams(globalParams, true)
            }
        }

        //如果是快速点击的，直接 return
        if (ClickThrottle.isRapidClickWithin(1000 * 2)) {
            return
        }

        // 读取本地保存的旧 token
        val mobileNetCID = MmkvUtil.readValue("GeTui", "key_old_token", "")
    }

    override fun onClickedPush(context: Context?, pushInfo: PushInfo, pushChannel: PushChannel) {
        // Without an analytics agent even the SDK click report is skipped.
        if (!AnalyticsFacade.hasAgent()) {
            LogUtils.dTag("ZCoolPushReceiver", "onClickedPush Teemo not init")
            return
        }
        // SDK统计点击
        MeituPush.requestMsgClick(context, pushInfo, pushChannel)

        // The same URI rewrite as in onPush, so the routed target matches what the notification
        // carried.
        pushInfo.uri = PushNotifier.buildUrl(pushInfo.uri, pushInfo.extra, pushInfo.url)
        val mIntent = PushNotifier.createIntent(pushInfo.uri, pushInfo, pushChannel, true)
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            LogUtils.dTag("ZCoolPushReceiver", "onClickedPush --> pushInfo: $pushInfo, context: $context")
            // The top activity is preferred as the routing context; if both it and context are
            // null, the !! throws and the catch below logs it.
            val routeContext: Context? = ActivityStageUtil.getTopActivity() ?: context
            val uri = Uri.parse(pushInfo.uri)
            RouterController.execute(uri, routeContext!!)
        } catch (e: Exception) {
            LogUtils.eTag("ZCoolPushReceiver", "e = $e")
        }
    }
}
