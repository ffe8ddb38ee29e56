/*
 * Manages light pushes, which are pushes handed to the activity of the app named in each push
 * while this app is in the background, plus a path that shows them as a notification.
 * cacheLightPush adds pairs to the in-memory lightPushCache (capped at five), and
 * sendCachedLightPushes drains it only while the app is in the background. When nothing is sent,
 * the cache is persisted to shared preferences as JSON; loadCache restores it and tries sending
 * again. setForeground records the foreground flag and posts a message to the handler.
 * showLightPush validates and deduplicates a payload, then posts a notification whose tap is
 * broadcast to PushReceiver.
 */
package app.push2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.pay.CommonUtils;

/**
 * 类名：LightPushManager
 * 功能：主要对 light push的操作做集中管理
 */

public class LightPushManager {

    /**
     * Receives the foreground-change message posted by setForeground.
     */
    public Handler handler;
    /**
     * sendCachedLightPushes casts this to PushServiceHolder when an activity launch fails, so on
     * that path it must be one.
     */
    public PushCallback pushHost;
    // 待发送的 light push 缓存
    public List<Pair<PushInfo, PushChannel>> lightPushCache = new LinkedList<>();

    public LightPushManager(Handler handler, PushCallback pushHost) {
        this.handler = handler;
        this.pushHost = pushHost;
    }

    /**
     * 前后台变化
     */
    public void setForeground(boolean isForeground) {
        // Nothing is posted when the state is unchanged, so repeated calls with the same value do
        // nothing. The shared flag is updated before the message is sent, so the handler already
        // sees the new value.
        if (PushControl.isAppForeground == isForeground) {
            return;
        }
        Message msg = Message.obtain();
        // 前后台切换消息
        msg.what = 14;
        PushControl.isAppForeground = isForeground;
        msg.obj = PushControl.isAppForeground;
        handler.sendMessage(msg);
    }

    /**
     * 获取缓存的 light push
     * 做过滤处理
     */
    public void loadCache() {
        // Reads the JSON array written by cacheLightPush, where each element holds a payload
        // string and a channelId.
        String json = CommonUtils.getSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_light_push", "");
        List<Pair<PushInfo, PushChannel>> cache;
        if (TextUtils.isEmpty(json)) {
            cache = null;
        } else {
            cache = new LinkedList<>();
            // On a parse error the entries read so far are kept, because cache is already
            // allocated and is still assigned below.
            try {
                JSONArray array = new JSONArray(json);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String payload = item.optString("payload");
                    int channelId = item.optInt("channelId");
                    PushInfo info = PushSyncTasks.parsePushInfo(payload);
                    // 无法解析的 payload 直接丢弃
                    if (info != null) {
                        PushChannel channel = PushChannel.getPushChannel(channelId);
                        cache.add(new Pair<>(info, channel));
                    }
                }
            } catch (Exception e) {
                PushUtils.getLogger().e("get light push cache", e);
            }
        }
        // A missing or empty stored string leaves the current in-memory cache as it is rather than
        // clearing it.
        if (cache != null) {
            lightPushCache = cache;
        }
        PushUtils.getLogger().d("MSG_BRING_BACK_2_LIFE getLightPushCacheList.size=" + lightPushCache.size());

        // 尝试发送
        sendCachedLightPushes();
    }

    /**
     * 发送缓存的 light push
     *
     * @return true表示发送过
     */
    public boolean sendCachedLightPushes() {
        // Delivers only while the app is in the background. Returning false tells cacheLightPush
        // to persist the cache instead.
        if (PushControl.isAppForeground) {
            PushUtils.getLogger().e("sendLightPush return. isAppForeground=true");
            return false;
        }
        if (lightPushCache.size() == 0) {
            PushUtils.getLogger().e("sendLightPush return. cache is empty");
            return false;
        }
        // Iterates over a snapshot, so the clears made inside and after the loop cannot disturb
        // the iteration.
        LinkedList<Pair<PushInfo, PushChannel>> light = new LinkedList<>(lightPushCache);
        for (Pair<PushInfo, PushChannel> pair : light) {
            PushInfo pushInfo = pair.first;

            // Two checks come before launching: the target package must have an activity for the
            // light-push action, and it must be able to open the push's scheme URI. An entry that
            // fails either check is skipped, but it is still dropped when the cache is cleared at
            // the end.
            Intent queryIntent = new Intent("action.send.light.push");
            queryIntent.addCategory(Intent.CATEGORY_DEFAULT);
            queryIntent.setPackage(pushInfo.pkg);
            Pair<String, String> pkgActivity = CommonUtils.resolveFirstActivity(MeituPush.getContext(), queryIntent);
            if (pkgActivity == null) {
                PushUtils.getLogger().d("can't find light push activity for " + pushInfo.pkg);
                continue;
            }

            Intent schemeIntent = new Intent(Intent.ACTION_VIEW);
            schemeIntent.setPackage(pushInfo.pkg);
            schemeIntent.setData(Uri.parse(pushInfo.scheme));
            if (CommonUtils.resolveFirstActivity(MeituPush.getContext(), schemeIntent) == null) {
                PushUtils.getLogger().d("can't find scheme[" + pushInfo.scheme + "] for " + pushInfo.pkg);
                continue;
            }

            Intent intent = new Intent("action.send.light.push");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pushInfo.pkg);
            intent.setClassName(pkgActivity.first, pkgActivity.second);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("channelId", pair.second.getPushChannelId());
            intent.putExtra("payload", pushInfo.payload);
            try {
                MeituPush.getContext().startActivity(intent);
                PushUtils.getLogger().d("sendLightPush=" + pushInfo.id);
            } catch (Throwable t) {
                // On the first launch failure all remaining entries are abandoned: the host task
                // handler's cache and the persisted copy are cleared, state 2 is recorded, and the
                // loop stops.
                PushUtils.getLogger().e("sendLightPush exception, break all lightPush task", t);
                PushServiceHolder holder = (PushServiceHolder) pushHost;
                List<Pair<PushInfo, PushChannel>> hostCache = holder.pushService.getTaskHandler().lightPushCache;
                if (hostCache != null) {
                    hostCache.clear();
                }
                PushInnerConfig.getInstance().clearLightPush();
                PushUtils.getLogger().d("lightPusher clear all.");
                PushInnerConfig.getInstance().setLightPushState(2);
                break;
            }
        }
        // cache发送完毕需要清空，不管是否有发送成功
        PushUtils.getLogger().d("clear light push size=" + light.size());
        // Runs whether entries were sent, skipped or abandoned; the method returns true whenever
        // the snapshot was non-empty.
        PushInnerConfig.getInstance().clearLightPush();
        lightPushCache.clear();
        return true;
    }

    /**
     * 显示 light push 通知
     */
    public void showLightPush(String payload, int channelId) {
        // Rejects invalid channel ids and empty payloads before parsing.
        if (!PushChannel.isValid(channelId) || TextUtils.isEmpty(payload)) {
            PushUtils.getLogger().e("showLightPush return. channelId=" + channelId + " payload=" + payload);
            return;
        }
        PushInfo push = PushSyncTasks.parsePushInfo(payload);
        if (push == null) {
            PushUtils.getLogger().e("showLightPush return. channelId=" + channelId + " payload=" + payload);
            return;
        }

        // When matchStrategy returns false the id is treated as a duplicate and nothing is shown.
        if (!PushControl.getInstance().matchStrategy(push.id)) {
            // 重复的推送
            PushUtils.getLogger().d("showLightPush return. duplicate:" + push.id);
            return;
        }

        Uri uri = Uri.parse(push.scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(push.pkg);
        intent.setData(uri);
        // The notification is posted only if some activity in push.pkg can open the scheme; that
        // activity's package and class travel as extras on the broadcast.
        Pair<String, String> pa = CommonUtils.resolveFirstActivity(MeituPush.getContext(), intent);
        if (pa == null) {
            PushUtils.getLogger().e("ligth push return. can't find " + push.scheme + " from " + push.pkg);
            return;
        }

        NotificationManager nm = (NotificationManager) MeituPush.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Context context = MeituPush.getContext();
        String packageName = MeituPush.getContext().getPackageName();
        // The large icon is this app's own icon; it stays null if the icon is not a BitmapDrawable
        // or the lookup throws.
        Bitmap icon = null;
        try {
            BitmapDrawable icondraw = (BitmapDrawable) context.getPackageManager().getApplicationIcon(packageName);
            icon = icondraw.getBitmap();
        } catch (Throwable t) {
            // ignore
        }

        Intent push2Intent = new Intent(MeituPush.getContext(), PushReceiver.class);
        push2Intent.setPackage(MeituPush.getContext().getPackageName());
        push2Intent.setAction("action.receive.light.push");
        push2Intent.setData(uri);
        push2Intent.putExtra("pkg", pa.first);
        push2Intent.putExtra("activity", pa.second);

        push2Intent.putExtra("channelId", channelId);
        push2Intent.putExtra("pushInfo", push);
        push2Intent.putExtra("payload", payload);

        // The payload hash is the request code, so the same payload maps to the same PendingIntent
        // while different payloads normally get separate ones.
        PendingIntent contentIntent = PendingIntent.getBroadcast(MeituPush.getContext(), payload.hashCode(), push2Intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(MeituPush.getContext())
                .setLargeIcon(icon)
                .setContentTitle(push.title)
                .setContentText(push.desc)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        String channelName = "LightPusher";
        String ticker = "Other";
        // The channel is created once and reused by later notifications.
        if (nm.getNotificationChannel(channelName) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelName, ticker, NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(notificationChannel);
            PushUtils.getLogger().d("createNotificationChannel:" + channelName);
        }
        builder.setChannelId(channelName);
        // The small icon id is resolved by resource name once and kept in the SDK's static field.
        // If the resource is absent the id stays 0, the lookup repeats next time, and no
        // notification is posted.
        if (MeituPush.smallIcon == 0) {
            Context iconContext = MeituPush.getContext();
            MeituPush.smallIcon = iconContext.getResources()
                    .getIdentifier("stat_sys_third_app_notify", "drawable", iconContext.getPackageName());
        }
        int smallIcon = MeituPush.smallIcon;
        if (smallIcon != 0) {
            builder.setSmallIcon(smallIcon);
        } else {
            PushUtils.getLogger().e("smallIcon=0, show notification failed.");
            return;
        }
        Notification ntf = builder.build();


        // Flyme 系统上将通知标记为内部应用
        if (SystemPropertyReader.get("ro.build.display.id", "").toLowerCase().contains("flyme")) {
            // On that OS build, reflection sets internalApp to 1 on the notification's extension
            // object. The Field handles are cached in CommonUtils statics so the lookup happens
            // once, and a failure is only logged while the notification is still posted.
            try {
                if (CommonUtils.flymeNotificationField == null) {
                    CommonUtils.flymeNotificationField = Notification.class.getDeclaredField("mFlymeNotification");
                }
                if (CommonUtils.internalAppField == null) {
                    Class cls2 = Class.forName("android.app.NotificationExt");
                    CommonUtils.internalAppField = cls2.getDeclaredField("internalApp");
                    CommonUtils.internalAppField.setAccessible(true);
                    CommonUtils.bitmapIconField = cls2.getDeclaredField("notificationBitmapIcon");
                    CommonUtils.bitmapIconField.setAccessible(true);
                }
                Object flymeNotification = CommonUtils.flymeNotificationField.get(ntf);
                CommonUtils.internalAppField.set(flymeNotification, 1);
            } catch (Exception e) {
                PushUtils.getLogger().e("flymeNotification", e);
            }
        }

        // The current time truncated to int is the notification id, so each call posts a new
        // notification instead of replacing the previous one.
        nm.notify((int) System.currentTimeMillis(), ntf);

        PushUtils.getLogger().d("showLightPush.notify=" + push.id);
    }

    /**
     * Maximum number of pairs kept in lightPushCache.
     */
    private static final int CACHE_LIGHT_SIZE = 5;

    /**
     * A null pair adds nothing and only retries delivery of what is already cached.
     */
    public void cacheLightPush(Pair<PushInfo, PushChannel> pair) {
        // 每次处理一个light push
        if (pair != null) {
            // 太多了，扔掉老的
            if (lightPushCache.size() == CACHE_LIGHT_SIZE) {
                // With five entries the oldest is dropped before adding, so the size stays at
                // five; entries A to E plus F leaves B to F.
                lightPushCache.remove(0);
            }
            lightPushCache.add(pair);
        }
        // Persists only when nothing was sent, since a successful send has already cleared the
        // cache. An unsent empty cache clears the stored copy instead.
        if (!sendCachedLightPushes()) {
            List<Pair<PushInfo, PushChannel>> cache = lightPushCache;
            if (cache != null && cache.size() != 0) {
                try {
                    JSONArray array = new JSONArray();
                    for (Pair<PushInfo, PushChannel> item : cache) {
                        JSONObject object = new JSONObject();
                        object.put("payload", item.first.payload);
                        object.put("channelId", item.second.getPushChannelId());
                        array.put(object);
                    }
                    String json = array.toString();
                    CommonUtils.putSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_light_push", json);
                } catch (JSONException e) {
                    PushUtils.getLogger().e("set light push cache", e);
                }
            } else {
                PushInnerConfig.getInstance().clearLightPush();
            }
        }
    }
}
