/*
 * A static entry point to the push SDK. Each overload that takes a Context stores the application
 * context in PushGlobals.appContext and then calls its twin without a context. That twin reads or
 * writes PushInnerConfig and then asks PushControl to act. Initialization, click reports and
 * channel connects are posted as Messages to PushControl's handler, so they run asynchronously.
 * Binding a uid or gid sends a start message, while changes to language, country or notification
 * display trigger a token upload. Turning channels off or clearing notifications goes through the
 * PushControl channel proxy, which loads channel classes by id.
 */
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import app.push2.PushChannelProxy;
import app.push2.PushInnerConfig;
import app.push2.PushControl;
import app.push2.PushGlobals;
import app.push2.PushReceiver;
import app.push2.PushUtils;
import app.pay.CommonUtils;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

/**
 * <br/>
 * 接入步骤:
 * <br/>
 * 1.先使用 initAsync 方法进行初始化
 * <br/>
 * 2.推送服务使用: 调turnOnPush()方法启动推送服务,调turnOffPush()方法关闭推送服务
 * <br/>
 */
public class MeituPush {

    /**
     * Captured once, when the class is initialized, from the boot-relative clock.
     */
    public static long firstRealTime = SystemClock.elapsedRealtime();

    /**
     * 最近一次initAsync的调用时间, 首次initAsync的开机时间
     */
    public static long lastCallTime;
    /**
     * Set only on the first initAsync call, because later calls see a non-zero value.
     */
    public static long initRealTime;
    /**
     * Measured in milliseconds and compared against the difference in wall-clock time between
     * initAsync calls.
     */
    public final static int MIN_CALL_DELAY_TIME = 2000;

    /**
     * 小图标
     */
    public static int smallIcon = 0;

    /**
     * Overwritten from InitOptions on every initAsync call, even one that the throttle ignores.
     */
    public static boolean isAllowBrandTokenOnReceiveTokenAtCombinMode = false;

    public static boolean isOpenTest = false;

    /**
     * 初始化推送服务<br>
     * 异步初始化接口, 间隔不超过MIN_CALL_DELAY_TIME的重复调用会被忽略<br>
     *
     * @param context        Context
     * @param initOptions    初始化参数
     * @param immediateStart 是否立即启动服务
     */
    public static synchronized void initAsync(Context context, InitOptions initOptions, boolean immediateStart) {
        PushGlobals.appContext = context.getApplicationContext();
        // Kept apart from the throttle's clock. SystemClock.elapsedRealtime() counts from boot,
        // while lastCallTime uses System.currentTimeMillis().
        if (initRealTime == 0) initRealTime = SystemClock.elapsedRealtime();
        long curCallTime = System.currentTimeMillis();
        // lastCallTime starts at 0, so the first call always passes. For example, a call at 10000
        // ms is followed by one at 11500 ms: the gap is 1500, which is not above 2000, so the
        // second call is dropped. A third call at 12100 ms has a gap of 2100 from 10000 and goes
        // through, because dropped calls do not move lastCallTime.
        if ((curCallTime - lastCallTime) > MIN_CALL_DELAY_TIME) {
            lastCallTime = curCallTime;
            PushControl control = PushControl.getInstance();
            // 初始化消息
            Message message = Message.obtain();
            message.what = 1;
            // arg1 carries the immediateStart choice as 1 or 0. obj carries the options for the
            // handler.
            message.arg1 = immediateStart ? 1 : 0;
            message.obj = initOptions;
            control.handler.sendMessage(message);
        }
        // Runs outside the throttle, so initOptions must be non-null on every call.
        isAllowBrandTokenOnReceiveTokenAtCombinMode = initOptions.isAllowBrandTokenOnReceiveTokenAtCombinMode();
    }

    /**
     * 带通知小图标的初始化<br>
     *
     * @param context        Context
     * @param initOptions    初始化参数
     * @param immediateStart 是否立即启动服务
     * @param drawableId     小图标id, 不能为0
     */
    public static synchronized void initAsync(Context context, InitOptions initOptions,
                                              boolean immediateStart, int drawableId) {
        // Checked before anything is stored, so a rejected call leaves both smallIcon and the init
        // state unchanged.
        if (drawableId == 0) {
            throw new AndroidRuntimeException("drawableId=0 is invalid.");
        }
        smallIcon = drawableId;
        // Both overloads synchronize on the class, and the lock is re-entrant, so this nested call
        // does not block.
        initAsync(context, initOptions, immediateStart);
    }

    public static void bindAppLang(Context context, String appLang) {
        // Every Context overload follows the same pattern: it stores the application context
        // globally, then delegates.
        PushGlobals.appContext = context.getApplicationContext();
        bindAppLang(appLang);
    }

    /**
     * 绑定app语言并重新上传token
     */
    public static void bindAppLang(String appLang) {
        PushInnerConfig.getInstance().setAppLang(appLang);
        // A token upload is requested after every bind, even when the language is the same as
        // before.
        PushControl.getInstance().notifyTokenUpload();
    }

    public static String getBindAppLang(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return getBindAppLang();
    }

    public static String getBindAppLang() {
        return PushInnerConfig.getInstance().getAppLang();
    }

    /**
     * 绑定当前 country信息
     */
    public static void bindCountry(Context context, String country) {
        PushGlobals.appContext = context.getApplicationContext();
        bindCountry(country);
    }

    /**
     * 绑定当前 country信息
     */
    public static void bindCountry(String country) {
        PushInnerConfig.getInstance().setCountry(country);
        // As with the language, the upload is requested on every call whether or not the country
        // changed.
        PushControl.getInstance().notifyTokenUpload();
    }

    /**
     * 获取绑定当前 country信息
     */
    public static String getBindCountry(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return getBindCountry();
    }
    /**
     * 获取应用Context
     */
    public static Context getContext() {
        return PushGlobals.appContext;
    }

    public static String getBindCountry() {
        return PushInnerConfig.getInstance().getCountry();
    }

    public static int isCombine(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return isCombine();
    }

    /**
     * 返回推送channel是否是合并的
     */
    public static int isCombine() {
        // Returns the raw int stored in the config, not a boolean.
        return PushInnerConfig.getInstance().getCombine();
    }

    /**
     * 是否显示新的通知
     */
    public static boolean isShowNewNotification(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return isShowNewNotification();
    }

    /**
     * 是否显示新的通知
     */
    public static boolean isShowNewNotification() {
        // Only a stored value of exactly 1 counts as shown.
        return (PushInnerConfig.getInstance().getShowNewNotification() == 1);
    }

    public static void showNewNotification(Context context, boolean showNewNotification) {
        PushGlobals.appContext = context.getApplicationContext();
        showNewNotification(showNewNotification);
    }

    /**
     * 设置是否显示新的通知
     */
    public static void showNewNotification(boolean showNewNotification) {
        boolean isNotify = false;
        // 状态有变化时才更新
        if (PushInnerConfig.getInstance().getShowNewNotification() != (showNewNotification ? 1 : 0)) {
            // Persisting to preferences and raising the reupload flag happen only on a real
            // change, and always before the upload request below.
            CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_show_new_notification", showNewNotification ? 1 : 0);
            // 记录下来并标记重新上传
            PushInnerConfig.getInstance().setReuploadFlag(true);
            PushUtils.getLogger().d("set show new notification : " + (showNewNotification ? 1 : 0) + " and reupload true.");
            isNotify = true;
        }
        // 通知状态变了重新上传token
        if (isNotify) {
            PushControl.getInstance().notifyTokenUpload();
        }
    }

    /**
     * 获取push的渠道
     */
    public static PushChannel getPushChannel(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return getPushChannel();
    }

    /**
     * 获取push的渠道
     */
    public static PushChannel getPushChannel() {
        PushChannel[] pushChannels = PushInnerConfig.getPushChannels();
        // Returns null for a missing or empty channel array. Otherwise it returns the first
        // configured channel, which is treated as the active one.
        if (pushChannels == null || pushChannels.length < 1) return null;
        return pushChannels[0];
    }

    /**
     * 获取tokenInfo信息
     */
    public static TokenInfo getTokenInfo(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return getTokenInfo();
    }

    /**
     * 获取tokenInfo信息
     */
    public static TokenInfo getTokenInfo() {
        PushChannel pushChannel = getPushChannel();
        // With no active channel there is no token info, so callers get null.
        if (pushChannel == null) return null;
        return PushInnerConfig.getInstance().getTokenInfoByChannel(pushChannel);
    }

    /**
     * 获取当前用户id
     */
    public static long getUid(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return getUid();
    }

    /**
     * 获取当前用户id
     */
    public static long getUid() {
        return PushInnerConfig.getInstance().getUid();
    }

    public static String getCID(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return getCID();
    }

    public static String getCID() {
        TokenInfo info = getTokenInfo();
        // Returns an empty string rather than null when no token info exists.
        if (info == null) return "";
        return info.deviceToken;
    }

    /**
     * 解绑一个uid
     */
    public static void unbindUid(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        unbindUid();
    }

    /**
     * 解绑一个uid
     */
    public static void unbindUid() {
        // Sets the uid to 0 before the tokens are cleared.
        PushInnerConfig.getInstance().setUid(0);
        PushControl.getInstance().clearTokens();
    }

    /**
     * 绑定uid, userLogin为true时标记重新绑定
     */
    public static void bindUid(Context context, long uid, boolean userLogin) {
        PushGlobals.appContext = context.getApplicationContext();
        bindUid(uid, userLogin);
    }

    /**
     * 绑定uid, userLogin为true时标记重新绑定
     */
    public static void bindUid(long uid, boolean userLogin) {
        PushInnerConfig.getInstance().setUid(uid);
        // When userLogin is true, the alias is flagged for re-binding before the start message is
        // sent.
        if (userLogin) PushInnerConfig.getInstance().setReBindAliasFlag(true);
        PushControl.getInstance().sendStartMessage();
    }

    /**
     * 绑定uid
     */
    public static void bindUid(Context context, long uid) {
        PushGlobals.appContext = context.getApplicationContext();
        bindUid(uid);
    }

    /**
     * 绑定uid
     */
    public static void bindUid(long uid) {
        // Same as a bind without login, so the rebind-alias flag is left as it is.
        bindUid(uid, false);
    }

    /**
     * 绑定群id
     */
    public static void bindGID(Context context, String gid) {
        PushGlobals.appContext = context.getApplicationContext();
        bindGID(gid);
    }

    /**
     * 绑定群id
     */
    public static void bindGID(String gid) {
        // Like bindUid, this stores the value first and then sends a start message.
        PushInnerConfig.getInstance().setGid(gid);
        PushControl.getInstance().sendStartMessage();
    }

    /**
     * 解绑一个gid
     */
    public static void unbindGID(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        unbindGID();
    }

    /**
     * 解绑一个gid
     */
    public static void unbindGID() {
        // A null gid marks it as unbound, and then the tokens are cleared.
        PushInnerConfig.getInstance().setGid(null);
        PushControl.getInstance().clearTokens();
    }

    /**
     * <p>
     * 推送渠道更新</p>
     */
    public static void switchPushChannel(Context context, PushChannel[] pushChannel) {
        PushGlobals.appContext = context.getApplicationContext();
        switchPushChannel(pushChannel);
    }

    /**
     * 推送渠道更新
     */
    public static void switchPushChannel(PushChannel[] pushChannel) {
        // The array is passed to PushControl unchanged, with no null or empty check here.
        PushControl.getInstance().switchChannels(pushChannel);
    }

    public static void requestMsgClick(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        PushGlobals.appContext = context.getApplicationContext();
        requestMsgClick(pushInfo, pushChannel);
    }

    /**
     * 上报消息点击, 通过消息队列异步处理<br>
     *
     * @param pushInfo    本次点击消息携带的pushinfo
     * @param pushChannel 第三方对应的渠道
     */
    public static void requestMsgClick(PushInfo pushInfo, PushChannel pushChannel) {
        // If both arguments are null, the log names pushInfo.
        if (pushInfo == null || pushChannel == null) {
            PushUtils.getLogger().e("reqMsgClicked return." + (pushInfo == null ? "pushInfo" : "pushChannel") + " is null.");
            return;
        }
        PushControl control = PushControl.getInstance();
        // Without token info, the click is only logged and not reported.
        if (MeituPush.getTokenInfo() == null) {
            PushUtils.getLogger().e("requestMsgClicked deviceToken is null");
        } else {
            Pair<PushInfo, PushChannel> pair = new Pair<>(pushInfo, pushChannel);
            // 点击上报消息
            Message message = Message.obtain();
            // Code 5 carries the info and channel together as a Pair in obj.
            message.what = 5;
            message.obj = pair;
            control.handler.sendMessage(message);
        }
    }

    /**
     * 开启当前配置的推送渠道
     */
    public static void turnOnPush() {
        PushChannel channels[] = PushInnerConfig.getPushChannels();
        // Does nothing when no channels are configured.
        if (channels != null) {
            PushControl.getInstance().applyChannels(channels);
        }
    }

    public static void turnOnPush(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        turnOnPush();
    }

    public static void turnOffPush(Context context, PushChannel[] pushChannDels) {
        PushGlobals.appContext = context.getApplicationContext();
        turnOffPush(pushChannDels);
    }

    /**
     * 关闭推送, 未指定渠道时关闭当前配置的所有渠道
     */
    public static void turnOffPush(PushChannel[] pushChannDels) {
        // A null or empty array falls back to all configured channels, and nothing happens if
        // there are none.
        if (pushChannDels == null || pushChannDels.length == 0) {
            pushChannDels = PushInnerConfig.getPushChannels();
        }
        if (pushChannDels == null) return;
        PushControl control = PushControl.getInstance();
        try {
            PushChannelProxy channelProxy = control.channelManager;
            if (channelProxy != null) {
                for (PushChannel channel : pushChannDels) {
                    // Null entries and channels whose class cannot be loaded are skipped.
                    if (channel == null) continue;
                    Class<?> channelClass = channelProxy.loadChannelClass(channel.getPushChannelId());
                    if (channelClass != null) {
                        PushChannelProxy.turnOffChannel(channelClass);
                    }
                }
            }
        } catch (Exception e) {
            PushUtils.getLogger().e(e);
        }
    }

    /**
     * 关闭当前配置的所有渠道
     */
    public static void turnOffPush() {
        // An empty array is passed on purpose, so that the fallback to configured channels
        // applies.
        MeituPush.turnOffPush(new PushChannel[]{});
    }

    public static void turnOffPush(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        turnOffPush();
    }

    /**
     * 发送连接消息
     */
    public static void releaseLazyInit4TurnOn(PushChannel pushChannel) {
        // A null channel is ignored, and otherwise it is posted with code 4 for the handler.
        if (pushChannel == null) return;
        //发送链接
        PushControl control = PushControl.getInstance();
        Message message = Message.obtain();
        message.what = 4;
        message.obj = pushChannel;
        control.handler.sendMessage(message);
    }

    public static boolean debuggable() {
        return PushInnerConfig.getInstance().isDebug();
    }

    public static boolean debuggable(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        return debuggable();
    }

    public static void registerInnerReceiver(Context context) {

        IntentFilter intentFilter = new IntentFilter();
        // 监听语言切换的广播
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // 监听网络变化的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        int apilevel = Build.VERSION.SDK_INT;
        // From API 33 on, registering a receiver needs an explicit export flag. RECEIVER_EXPORTED
        // lets broadcasts from outside the app reach PushReceiver.
        if (apilevel >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(new PushReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(new PushReceiver(), intentFilter);
        }

    }

    public static void clearNotification(Context context) {
        PushGlobals.appContext = context.getApplicationContext();
        clearNotification();
    }

    public static void clearNotification() {
        PushControl control = PushControl.getInstance();
        try {
            PushChannelProxy channelProxy = control.channelManager;
            if (channelProxy != null) {
                // Any failure while clearing is logged with its message and then swallowed.
                channelProxy.clearChannelNotifications();
            }
        } catch (Exception e) {
            PushUtils.getLogger().e("clear notification failed" + e.getMessage());
        }
    }

    /**
     * 仅OPPO、荣耀机型通过反射调用对应渠道的requestNotificationPermission
     *
     * @return 反射调用返回的结果, 其它情况为false
     */
    public static boolean requestNotificationPermission(Context context) {
        boolean hasPermission = false;
        // Returns false if the context is null, the application context is null, there is no
        // channel proxy, the brand does not match, the result is not a Boolean, or any exception
        // occurs.
        if (context == null)
            return hasPermission;
        PushGlobals.appContext = context.getApplicationContext();
        PushControl control = PushControl.getInstance();
        if (PushGlobals.appContext == null)
            return hasPermission;
        PushChannelProxy channelProxy = control.channelManager;
        if (channelProxy == null)
            return hasPermission;
        Context appContext = PushGlobals.appContext;
        try {
            String brand = Build.BRAND;
            PushChannel channel;
            // The brand check ignores case, and only the two matched brands go on to the
            // reflective call.
            if ("OPPO".equalsIgnoreCase(brand)) {
                channel = PushChannel.OPPO;
            } else if ("honor".equalsIgnoreCase(brand)) {
                channel = PushChannel.HONOR;
            } else {
                return hasPermission;
            }
            Class<?> channelClass = channelProxy.loadChannelClass(channel.getPushChannelId());
            if (channelClass != null) {
                // invoke with a null receiver means the channel class must declare a static
                // requestNotificationPermission(Context).
                Object result = channelClass.getDeclaredMethod("requestNotificationPermission", Context.class)
                        .invoke(null, appContext);
                if (result instanceof Boolean) {
                    hasPermission = (Boolean) result;
                }
            } else {
                PushUtils.getLogger().w("requestNotificationPermission failed! Class Not found.");
            }
        } catch (Exception e) {
            PushUtils.getLogger().e("requestNotificationPermission failed!", e);
        }
        return hasPermission;
    }

    public static boolean handleIntent(Context context, Intent intent) {
        PushGlobals.appContext = context.getApplicationContext();
        return handleIntent(intent);
    }

    /**
     * 处理华为渠道点击通知启动的intent
     */
    public static boolean handleIntent(Intent intent) {
        if (intent == null) {
            PushUtils.getLogger().d("MeituPush.handleIntent is null.false.");
            return false;
        }
        TokenInfo tokenInfo = PushInnerConfig.getInstance()
                .getTokenInfoByChannel(PushChannel.HUA_WEI);

        // Handling needs stored token info, with a channel, for the channel requested above.
        // Without it the intent is left unhandled.
        if (tokenInfo == null || tokenInfo.pushChannel == null) return false;

        Bundle bundle = intent.getExtras();
        // The intent must carry extras, since the payload is read from them.
        if (bundle == null) return false;

        // The intent's data string and data URI are added to the extras bundle under their own
        // keys before the payload is read.
        if (!TextUtils.isEmpty(intent.getDataString()))
            bundle.putString("intent_data_string", intent.getDataString());

        if (intent.getData() != null)
            bundle.putString("intent_data", intent.getData().toString());

        String payload = bundle.getString("payload");
        // A missing or empty payload returns false without logging.
        if (TextUtils.isEmpty(payload)) return false;

        PushUtils.getLogger().d("Manu click handleIntent--> " + tokenInfo.pushChannel.name() + " payload=" + payload);
        // The event is sent with the stored channel's id. Returning true tells the caller the
        // intent was consumed.
        PushUtils.sendNotificationEvent(MeituPush.getContext(), payload, tokenInfo.pushChannel.getPushChannelId(), true, true);
        return true;

    }

}
