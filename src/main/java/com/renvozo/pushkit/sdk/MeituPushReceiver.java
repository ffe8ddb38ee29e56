/*
 * Turns broadcasts that carry an integer action code and a channel id into typed callbacks for
 * subclasses. onReceive runs doReceive at once when uiThread is true or the action is 10000 (a
 * payload), and otherwise posts it to the PushControl handler. doReceive first makes sure the
 * global context exists. It drops the event when the extras are missing, the combine mode is -1 or
 * the channel is NONE. It then dispatches bind and unbind results, token upload and combine
 * results, new tokens and payloads. Payloads pass a duplicate check and arrival statistics. They
 * then go either to LightPushManager's handler as a light push or to onPush/onClickedPush.
 */
package com.renvozo.pushkit.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.push2.LightPushManager;
import app.push2.PushInnerConfig;
import app.push2.PushControl;
import app.push2.PushGlobals;
import app.push2.PushSyncTasks;
import app.push2.PushUtils;
import push.logging.PushTracer;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

/**
 * 各推送渠道的回调
 */
public abstract class MeituPushReceiver extends BroadcastReceiver {
    /**
     * 默认在当前线程中回调；为false时，除推送消息外的事件通过内部Handler回调
     */
    public boolean uiThread = true;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Defaults to -1 when "key_action" is absent, so such an intent never matches 10000 and
        // follows the uiThread rule.
        int action = intent.getIntExtra("key_action", -1);
        // Payload broadcasts always run synchronously here, whatever uiThread is; only the other
        // actions are moved to the handler when uiThread is false.
        if (uiThread || 10000 == action) {
            doReceive(context, intent);
        } else {
            // The posted task runs after onReceive has returned, using the captured context and
            // intent.
            PushControl.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    doReceive(context, intent);
                }
            });
        }
    }

    /**
     * Every early return below drops the event silently, with no callback reaching the subclass.
     */
    private void doReceive(final Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        // Initialization is attempted only when the application context is an Application; if it
        // isn't, the next check logs and returns.
        if (PushGlobals.appContext == null && appContext instanceof Application) {
            PushControl.initWithContext(appContext);
        }
        if (PushGlobals.appContext == null) {
            PushUtils.getLogger().e("MeituPushReceiver return, initContext failed.");
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // A combine value of -1 drops every event; the values 0 and 1 decide later which token
        // callbacks fire.
        int isCombine = MeituPush.isCombine();
        if (isCombine == -1) {
            return;
        }

        final int action = bundle.getInt("key_action");
        int channelId = bundle.getInt("key_channel");
        // An unknown id maps to NONE rather than null, and NONE is rejected just below.
        PushChannel pushChannel = PushChannel.getPushChannel(channelId);
        PushUtils.getLogger().d("Dispatch cmd=" + action + " channel=" + pushChannel.name() + " combine=" + isCombine);
        if (pushChannel == PushChannel.NONE) {
            return;
        }

        PushTracer tracer = PushControl.getInstance().pushListener;
        // Uses the stored token info for this channel, falling back to the pending one;
        // curPushChannel becomes NONE when both are absent and later filters payloads by channel.
        TokenInfo currentPushInfo = PushInnerConfig.getInstance().getTokenInfo(channelId);
        if (currentPushInfo == null) {
            currentPushInfo = PushInnerConfig.getInstance().getPendingTokenInfo(channelId);
            PushUtils.getLogger().d("receiver get pending tokenInfo");
        }
        PushChannel curPushChannel = currentPushInfo != null ? currentPushInfo.pushChannel : PushChannel.NONE;

        // One bind result may carry both ids: a non-empty gid and a nonzero uid each get their own
        // callback with the same result and message, while a broadcast with neither triggers
        // nothing.
        if (10100 == action) {
            String deviceToken = bundle.getString("key_token");
            boolean result = bundle.getBoolean("key_result", false);
            String gid = bundle.getString("key_gid");
            long uid = bundle.getLong("key_uid", 0);
            String msg = bundle.getString("key_msg");

            TokenInfo tokenInfo = new TokenInfo(pushChannel, deviceToken);
            if (!TextUtils.isEmpty(gid)) {
                onBindGID(tokenInfo, gid, result, msg);
            }
            if (0 != uid) {
                onBindUID(tokenInfo, uid, result, msg);
            }
        } else if (10101 == action) {
            String deviceToken = bundle.getString("key_token");
            boolean result = bundle.getBoolean("key_result", false);
            String gid = bundle.getString("key_gid");
            long uid = bundle.getLong("key_uid", 0);
            String msg = bundle.getString("key_msg");

            TokenInfo tokenInfo = new TokenInfo(pushChannel, deviceToken);
            if (!TextUtils.isEmpty(gid)) {
                onUnbindGID(tokenInfo, gid, result, msg);
            }
            if (0 != uid) {
                onUnbindUID(tokenInfo, uid, result, msg);
            }
        } else {
            switch (action) {
                case 10002: {
                    String token = bundle.getString("key_token");
                    boolean result = bundle.getBoolean("key_result", false);
                    String appLang = bundle.getString("key_app_lang");
                    String country = bundle.getString("key_country");
                    String msg = bundle.getString("key_msg");

                    TokenInfo tokenInfo = new TokenInfo(pushChannel, token);
                    onTokenUpload(tokenInfo, result, appLang, country, msg);
                    break;
                }
                case 10003: {
                    String token = bundle.getString("key_token");
                    boolean result = bundle.getBoolean("key_result", false);
                    String msg = bundle.getString("key_msg");
                    TokenInfo tokenInfo = new TokenInfo(pushChannel, token);

                    // The combine result also carries the manufacturer channel's token; a missing
                    // "key_channel_manu" reads as 0 and so maps to NONE.
                    String tokenManu = bundle.getString("key_token_manu");
                    int pushChannelIdManu = bundle.getInt("key_channel_manu");
                    PushChannel pushChannelManu = PushChannel.getPushChannel(pushChannelIdManu);
                    TokenInfo tokenInfoManu = new TokenInfo(pushChannelManu, tokenManu);
                    String appLang = bundle.getString("key_app_lang");
                    String country = bundle.getString("key_country");

                    onTokenCombine(tokenInfo, tokenInfoManu, result, appLang, country, msg);

                    break;
                }
                case 10001: {
                    String token = bundle.getString("key_token");
                    PushUtils.getLogger().d("getToken from " + pushChannel
                            + " combine=" + isCombine
                            + " curPushChannel=" + curPushChannel
                            + " token=" + token);
                    // An empty token is dropped before upload or any callback.
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    TokenInfo tokenInfo = new TokenInfo(pushChannel, token);
                    // The upload is requested for every non-empty token, whatever the combine
                    // mode.
                    PushControl.getInstance().notifyUploadToken(tokenInfo);

                    // With combine 1 only MT_PUSH tokens reach onReceiveToken, unless
                    // isAllowBrandTokenOnReceiveTokenAtCombinMode is set; with 0 every channel's
                    // token does. Example: a XIAO_MI token under combine 1 with the flag false is
                    // uploaded but never passed to onReceiveToken.
                    int isCombine2 = MeituPush.isCombine();
                    if (isCombine2 == 1) {
                        if (pushChannel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()
                                || MeituPush.isAllowBrandTokenOnReceiveTokenAtCombinMode) {
                            onReceiveToken(appContext, token, pushChannel);
                        }
                    } else if (isCombine2 == 0) {
                        onReceiveToken(appContext, token, pushChannel);
                    }
                }
                break;
                case 10000: {
                    String payload = bundle.getString("key_payload");
                    boolean clicked = bundle.getBoolean("key_clicked", false);
                    // Defaults to true, so arrival reporting is suppressed only by an explicit
                    // false.
                    boolean arrivalStatistic = bundle.getBoolean("key_arrivalStatistic", true);

                    PushUtils.getLogger().d("payload from:" + pushChannel + " curPushChannel=" + curPushChannel + " clicked="
                            + clicked
                            + " arrivalStat=" + arrivalStatistic
                            + " payload=" + payload);

                    // Unclicked payloads must come from the current token's channel, while clicks
                    // are accepted from any channel. Example: with a HUA_WEI token, an unclicked
                    // MT_PUSH payload is dropped here.
                    if (!clicked && curPushChannel != pushChannel) {
                        return;
                    }

                    // A null result means the payload is not PushKit-shaped: onEmptyPush fires,
                    // then the raw brand data goes to the Object overloads, skipping the duplicate
                    // check and statistics.
                    PushInfo pushInfo = PushSyncTasks.parsePushInfo(payload);
                    if (pushInfo == null) {
                        PushUtils.getLogger().e("GET_PAYLOAD is not PushKit Schema");
                        onEmptyPush();
                        Object brandData = PushUtils.getBrandOriginalData(bundle);
                        if (clicked) {
                            onClickedPush(appContext, brandData, pushChannel);
                        } else {
                            onPush(appContext, brandData, pushChannel);
                        }
                        return;
                    }
                    // A payload rejected by matchStrategy is treated as a duplicate and stops
                    // before any statistics or callbacks.
                    if (!PushControl.getInstance().matchStrategy(pushInfo.id)) {
                        PushUtils.getLogger().e("push.id=" + pushInfo.id + " is Duplicate");
                        return;
                    }

                    PushUtils.getLogger().d("GET_PAYLOAD push.id=" + pushInfo.id);
                    // Arrival is reported only for unclicked payloads with a non-empty id whose
                    // arrivalStatistic flag was not cleared.
                    if (!clicked && arrivalStatistic && !TextUtils.isEmpty(pushInfo.id)) {
                        PushControl.getInstance().notifyMsgReceived(pushInfo);
                    }

                    PushUtils.getLogger().d("MeituPushReceiver"
                            + " channel=" + channelId
                            + " clicked=" + clicked
                            + " push.id=" + pushInfo.id);

                    // A light push never reaches onPush/onClickedPush, even when clicked. It goes
                    // as message 9 carrying (pushInfo, channel) to LightPushManager, but only if
                    // restriction 2 is off and a token exists.
                    if (pushInfo.isLightPush()) {
                        LightPushManager lightPushManager = PushControl.getInstance().getTaskHandler();
                        if (PushInnerConfig.getInstance().isForbidden(2)) {
                            PushUtils.getLogger().e("notifySendLightPush return, forbid wake app and light.push");
                        } else if (MeituPush.getTokenInfo() != null) {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = new Pair<>(pushInfo, pushChannel);
                            lightPushManager.handler.sendMessage(message);
                        } else {
                            PushUtils.getLogger().e("notifySendLightPush return, deviceToken is null");
                        }
                        // Count code 2 is recorded even when the light push was not forwarded.
                        tracer.onCount(pushChannel.name(), pushInfo.id, 2);
                    } else if (clicked) {
                        onClickedPush(appContext, pushInfo, pushChannel);
                    } else {
                        onPush(appContext, pushInfo, pushChannel);
                        // Count code 1 is recorded only for unclicked ordinary pushes; clicks are
                        // not counted here.
                        tracer.onCount(pushChannel.name(), pushInfo.id, 1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * token上传结果的回调
     *
     * @param tokenInfo   推送渠道和device_token
     * @param result      结果
     * @param appLang     应用当前语言
     * @param countryCode 国家标识
     */
    public void onTokenUpload(TokenInfo tokenInfo, boolean result, String appLang, String countryCode, String msg) {

    }

    /**
     * 联合推送token上传结果的回调
     *
     * @param tokenInfo     推送渠道和device_token
     * @param manuTokenInfo 厂商推送渠道和device_token
     * @param result        结果
     * @param appLang       应用当前语言
     * @param countryCode   国家标识
     * @param msg           结果的文本描述
     */
    public void onTokenCombine(TokenInfo tokenInfo, TokenInfo manuTokenInfo, boolean result, String appLang, String countryCode, String msg) {

    }

    /**
     * @param context     上下文对象
     * @param data        device_token
     * @param pushChannel 推送渠道
     */
    public abstract void onReceiveToken(Context context, String data, PushChannel pushChannel);

    /**
     * @param context     上下文对象
     * @param pushInfo    推送透传内容
     * @param pushChannel 推送渠道
     */
    public abstract void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel);

    /**
     * payload 不是 PushKit 格式时回调，data 为厂商渠道的原始数据
     *
     * @param context     上下文对象
     * @param data        透传内容
     * @param pushChannel 推送渠道
     */
    public void onPush(Context context, @Nullable Object data, PushChannel pushChannel) {

    }

    /**
     * 当空推送被回调
     */
    public void onEmptyPush() {
    }

    /**
     * @param context     上下文对象
     * @param pushInfo    推送透传内容
     * @param pushChannel 推送渠道
     */
    public abstract void onClickedPush(Context context, PushInfo pushInfo, PushChannel pushChannel);

    /**
     * payload 不是 PushKit 格式时回调，data 为厂商渠道的原始数据
     *
     * @param context     上下文对象
     * @param data        透传内容
     * @param pushChannel 推送渠道
     */
    public void onClickedPush(Context context, @Nullable Object data, PushChannel pushChannel) {
    }

    /**
     * 用户id绑定的回调
     */
    public void onBindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {
    }

    /**
     * 用户id绑定的回调
     */
    public void onBindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {
    }

    /**
     * 用户id解绑的回调
     */
    public void onUnbindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {
    }

    /**
     * 用户id解绑的回调
     */
    public void onUnbindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {
    }
}
