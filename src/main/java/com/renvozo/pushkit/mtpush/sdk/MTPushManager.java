/*
 * Runs one MQTT push connection from a worker-thread Handler. The public notify methods post
 * messages, and handleMessage dispatches them on that thread, so turning push on or off, connect
 * checks, pings and subscriptions run one at a time. A connect check fetches the server address
 * list and a registration token over HTTP when persisted flags or a due time call for it. It then
 * builds or reuses the Paho client for the current address and connects with an appkey/token
 * password. Addresses, current index, token, client id and retry flags persist in the
 * "mt_push.config" store, which PushConnectionConfig also reads. tryCount limits connect checks to
 * three until clearReconnectAction resets it, and turning push on also replays messages kept in
 * "mt.push.msg.store".
 */
package com.renvozo.pushkit.mtpush.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import app.push2.PushGlobals;
import app.push2.PushUtils;
import push.connection.MqttConnection;
import push.connection.PushConnectionConfig;
import push.logging.PushLogger;
import app.pay.CommonUtils;

import com.tencent.mmkv.MMKV;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import push.connection.PahoClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTPushManager implements Handler.Callback {

    public static String PATTERN_IP = "(\\d*\\.){3}\\d*";

    /**
     * Handler codes dispatched in doMessage. For MSG_CHECK_CONNECT, arg1 0 means resetTime is
     * true; for MSG_TURN_ON_PUSH, arg1 0 means debug.
     */
    public static final int MSG_TURN_ON_PUSH = 1;
    public static final int MSG_CHECK_CONNECT = 2;
    public static final int MSG_CHECK_NEW_MQTT_CLIENT = 3;
    public static final int MSG_CHECK_PING = 4;
    public static final int MSG_TRY_SUBSCRIBE = 5;
    public static final int MSG_TURN_OFF_PUSH = 6;

    /**
     * Lifecycle logging codes. START logs its String obj and schedules GOING 30 s later with the
     * same text; GOING warns and repeats every 30 s; END cancels GOING and logs a Pair of text and
     * Throwable.
     */
    public static final int MSG_MQTT_START = 7;
    public static final int MSG_MQTT_GOING = 8;
    public static final int MSG_MQTT_END = 9;

    /**
     * Built eagerly at class load, so the constructor picks the logger by whether
     * PushGlobals.appContext is already set at that moment.
     */
    private static final MTPushManager INSTANCE = new MTPushManager();
    /** The push service's host (ending in "/") where a setting points it, else the debug or release one. */
    public static String hostOverride;
    /**
     * Null until initContext runs; notifyTurnOnPush and notifyTurnOffPush both set it before
     * posting their messages.
     */
    private Context applicationContext;
    /**
     * Incremented under the instance lock in checkConnect and zeroed in clearReconnectAction;
     * tryPahoConnect and waitingTime read it without the lock.
     */
    private volatile int tryCount = 0;
    /**
     * Handed to MqttConnection in the constructor; it stays NOOP unless initMTPushListener
     * replaces it.
     */
    private PushLogger listener = PushLogger.NOOP;

    /**
     * Bound to the PushGlobals work-thread looper with this as the callback, so every message runs
     * on that one thread in posting order.
     */
    private final Handler handler = new Handler(PushGlobals.getWorkThread().getLooper(), this);

    /**
     * This class reads and writes its mqttClient, connecting, connectOptions and flag fields
     * directly.
     */
    private final MqttConnection pahoClient;

    /**
     * request available network, if current version can't request permission, don't register.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Called only from the constructor. If resolving the global logger throws, the catch leaves
     * the NOOP default in place.
     */
    private void initMTPushListener() {
        try {
            // Without an app context the no-op logger is kept.
            if (PushGlobals.appContext != null) {
                listener = c.v.p.log.PushLogger.INSTANCE;
            } else {
                listener = PushLogger.NOOP;
            }
        } catch (Throwable throwable) {
            PushUtils.getLogger().d("no pushkit.action.MTPushListener");
        }

    }

    /**
     * Every code, including unknown ones, returns true, so the Handler treats all messages as
     * handled; exceptions propagate to handleMessage.
     */
    @WorkerThread
    private boolean doMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_CONNECT:
                boolean resetTime;
                // arg1 0 is written by notifyCheckConnect and newMqttClientByUIThread when
                // resetTime is true.
                resetTime = msg.arg1 == 0;
                checkConnect(resetTime);
                break;

            case MSG_TURN_ON_PUSH:
                // notifyTurnOnPush writes 0 for debug.
                boolean isDebug = msg.arg1 == 0;
                PushUtils.getLogger().d("MTPush On");
                // init runs first so that a debug switch clears the cache and stores the new flag
                // before anything reads config.
                init(applicationContext, isDebug);
                // The turn flag must be set before checkConnect, because requestRegisterToken and
                // tryPahoConnect return early while it is false.
                PushUtils.saveTurnFlag(applicationContext, 5, true);
                // Passing false keeps an already-connected client instead of dropping it.
                checkConnect(false);

                String token = PushConnectionConfig.instance.getToken(applicationContext);
                PushUtils.sendTokenUpdate(applicationContext, token, 5);
                // Registers the network callback only once; later turn-ons find networkCallback
                // set and skip.
                requestNetwork(applicationContext);

                releaseLocalMsg();
                break;
            case MSG_CHECK_PING:
                pahoClient.checkPing();
                break;
            case MSG_TRY_SUBSCRIBE:
                trySubscribe();
                break;
            case MSG_TURN_OFF_PUSH:
                PushUtils.getLogger().d("MTPush Off");
                //这里防止重复执行
                if (PushUtils.getTurnFlag(applicationContext, 5)) {
                    getInstance().stopPush(applicationContext);
                    PushUtils.saveTurnFlag(applicationContext, 5, false);
                }
                break;

            case MSG_MQTT_START: {
                Object payload = msg.obj;
                if (payload instanceof String) {
                    String info = String.valueOf(payload);
                    listener.logInfo(info, MqttConnection.logCode);
                    Message message = Message.obtain();
                    message.obj = info;
                    message.what = MSG_MQTT_GOING;
                    // Unless END arrives within 30 s, this becomes a repeating warning with the
                    // same text.
                    handler.sendMessageDelayed(message, 30 * 1000);
                }
            }
            break;
            case MSG_MQTT_GOING: {
                Object payload = msg.obj;
                if (payload instanceof String) {
                    String info = String.valueOf(payload);
                    listener.logWarn(info, MqttConnection.logCode);
                    // Removing pending GOING messages before re-posting keeps at most one queued,
                    // so the warning recurs every 30 s until END.
                    handler.removeMessages(MSG_MQTT_GOING);
                    Message message = Message.obtain();
                    message.what = MSG_MQTT_GOING;
                    message.obj = info;
                    handler.sendMessageDelayed(message, 30 * 1000);
                }
            }
            break;
            case MSG_MQTT_END: {
                // Cancels the repeating warning whatever the payload type.
                handler.removeMessages(MSG_MQTT_GOING);
                Object payload = msg.obj;
                // Other payload types are ignored. The unchecked cast fails only when first or
                // second is read as the wrong type, and that exception lands in handleMessage's
                // catch.
                if (payload instanceof Pair) {
                    @SuppressWarnings("unchecked")
                    Pair<String, Throwable> pair = (Pair<String, Throwable>) payload;
                    String info = pair.first;
                    Throwable throwable = pair.second;
                    listener.logErrorThrowable(info, MqttConnection.logCode, throwable);
                }
            }
            break;
            default:
        }
        return true;
    }

    @WorkerThread
    private boolean parseIpAddress(Context context, String response) throws JSONException {
        JSONObject jb = new JSONObject(response);
        JSONObject data = jb.optJSONObject("data");
        boolean result = false;
        if (data != null) {
            JSONArray array = data.optJSONArray("push");
            if (array != null && array.length() > 0) {
                ArrayList<String> ipArray = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String ipport = array.optString(i);
                    if (!TextUtils.isEmpty(ipport)) {
                        ipArray.add(ipport);
                    }
                }
                if (ipArray.size() > 0) {
                    PushConnectionConfig config = PushConnectionConfig.instance;
                    if (ipArray.size() != 0) {
                        config.ipAddresses = ipArray;
                        // 以逗号拼接后保存
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < ipArray.size(); i++) {
                            builder.append(ipArray.get(i).trim());
                            builder.append(",");
                        }
                        // Drops the trailing comma; the list is non-empty here, so there is always
                        // one to drop.
                        builder.deleteCharAt(builder.length() - 1);
                        CommonUtils.putStringPref(context, "mt_push.config", "key_ip_address_list", builder.toString());
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void releaseLocalMsg() {
        if (CommonUtils.isInQuietHours()) {
            return;
        }
        Context context = PushGlobals.appContext;
        Map<String, Object> all = null;
        if (context != null) {
            MMKV mmkv = CommonUtils.openMmkv(context, "mt.push.msg.store", true);
            all = new HashMap<>(1);
            String realKey;
            Object value;
            if (mmkv != null) {
                String[] keys = mmkv.allKeys();
                if (keys != null && keys.length != 0) {
                    for (String key : keys) {
                        if (key.endsWith("@string")) {
                            // Strips the type suffix at the last "@", e.g. "msg@1@string" becomes
                            // "msg@1".
                            realKey = key.substring(0, key.lastIndexOf("@"));
                            value = mmkv.getString(key, null);
                        } else if (key.endsWith("@int")) {
                            realKey = key.substring(0, key.lastIndexOf("@"));
                            value = mmkv.getInt(key, 0);
                        } else if (key.endsWith("@float")) {
                            realKey = key.substring(0, key.lastIndexOf("@"));
                            value = mmkv.getFloat(key, 0);
                        } else if (key.endsWith("@long")) {
                            realKey = key.substring(0, key.lastIndexOf("@"));
                            value = mmkv.getLong(key, 0);
                        } else if (key.endsWith("@boolean")) {
                            realKey = key.substring(0, key.lastIndexOf("@"));
                            value = mmkv.getBoolean(key, false);
                        } else {
                            // Keys without a known suffix are neither sent nor removed.
                            continue;
                        }

                        // If two suffixes share a base key, the later one in allKeys order
                        // overwrites the earlier.
                        all.put(realKey, value);
                    }
                }
            }
        }
        if (all == null || all.size() == 0) {
            return;
        }
        Set<String> keySet = all.keySet();
        for (String key : keySet) {
            Object value = all.get(key);
            if (value instanceof String) {
                String messageJson = (String) value;
                // Stays -1 when the JSON fails to parse, so -1000 ms is never at or after now;
                // such a message is not sent but is still removed below.
                long expire = -1;
                try {
                    JSONObject jb = new JSONObject(messageJson);
                    expire = jb.optLong("expire");
                } catch (JSONException e) {
                    PushUtils.getLogger().e(e);
                }
                // expire is in seconds; 0, which optLong also returns for a missing field, always
                // sends. expire 1700000000 sends only while now is at or before 1700000000000 ms.
                boolean isExpire = expire == 0 || expire * 1000 >= (System.currentTimeMillis());
                if (isExpire) {
                    PushUtils.getLogger().d("send sleep pushId:" + key);
                    PushUtils.sendNotificationEvent(applicationContext, messageJson, 5, false, true);
                }
            }
            // Non-String entries are removed too. If the app context is gone, the entry is left
            // for a later run.
            Context appContext = PushGlobals.appContext;
            if (appContext == null) {
                continue;
            }
            CommonUtils.removePref(appContext, "mt.push.msg.store", key);
        }
    }

    /**
     * Each call counts toward the limit of three, even when its requests fail. Then, in order, it
     * refreshes addresses if due, registers a token while the persisted flag (default true) is
     * set, and attempts the connection.
     */
    @WorkerThread
    public void checkConnect(boolean resetTime) {
        synchronized (this) {
            if (tryCount >= 3) {
                PushUtils.getLogger().d("checkConnect tryCount>=3, return.");
                return;
            }
            tryCount++;
        }
        // 没越过限制&&需要才更新
        if ((isNeedRequestNewIp(applicationContext))) {
            // isNeedRequestNewIp has already pushed the next due time forward, so a failed fetch
            // here is not retried by time alone.
            requestIpAddress(applicationContext);
        }

        if (CommonUtils.getBooleanPref(applicationContext, "mt_push.config", "key_request_token_flag_", true)) {
            // true forces the HTTP request even when a token and client id are already stored.
            requestRegisterToken(true);
        }
        // Runs even if both requests failed; tryPahoConnect re-posts a check when the address or
        // client id is missing.
        tryPahoConnect(resetTime);
    }

    /**
     * Returns false only when doMessage threw. In debug mode the throwable is rethrown onto the
     * worker thread; otherwise it is logged and reported, and the handler keeps processing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handle = false;
        try {
            handle = doMessage(msg);
        } catch (Throwable throwable) {
            if (PushConnectionConfig.instance.isDebug(applicationContext)) {
                throw throwable;
            } else {
                PushUtils.getLogger().e("mt doMessage error.", throwable);
                // 至此已免疫msg线程挂掉。
                listener.logFailure("mtpushManager", throwable);
            }
        }
        return handle;
    }

    /**
     * A change of debug mode wipes the whole "mt_push.config" store (addresses, index, token,
     * client id, flags) and disconnects, because debug and release use different hosts. The new
     * flag is written after clearAll, so the wipe does not erase it.
     */
    @WorkerThread
    public void init(Context context, boolean isDebug) {
        boolean oldDebug = PushConnectionConfig.instance.isDebug(context);
        String debugLog = "MTPush init isDebug = " + isDebug;
        StringBuilder log = new StringBuilder(debugLog);
        if (isDebug != oldDebug) {
            log.append(", but oldDebug=").append(oldDebug).append(" clear all cache data.");
            MMKV mmkv = CommonUtils.openMmkv(context, "mt_push.config", false);
            if (mmkv != null) {
                mmkv.clearAll();
            }
            pahoClient.disconnect();
        }
        PushUtils.getLogger().d(log.toString());
        CommonUtils.putBooleanPref(context, "mt_push.config", "key_debug", isDebug);
    }

    /**
     * 是否需要重新获取服务器地址列表。
     */
    @WorkerThread
    public boolean isNeedRequestNewIp(Context context) {
        // Three triggers, checked in order: the refetch flag set by nextIpIndex, an empty list or
        // a first entry matching PATTERN_IP, or a passed due time (the default 0 makes the first
        // call always true).
        boolean needRequest = CommonUtils.getBooleanPref(context, "mt_push.config", "key_request_ip_address_flag_", false);
        if (!needRequest) {
            ArrayList<String> ipAddressList = PushConnectionConfig.instance.getIpAddressList(context);
            if (ipAddressList.size() == 0 || (!TextUtils.isEmpty(ipAddressList.get(0)) && Pattern.compile(PATTERN_IP).matcher(ipAddressList.get(0)).find())) {
                needRequest = true;
            }
        }

        if (!needRequest) {
            long min = CommonUtils.getLongPref(context, "mt_push.config", "key_request_ip_address_time_", 0);
            if (System.currentTimeMillis() >= min) {
                needRequest = true;
            }
        }

        if (needRequest) {
            // nextInt(24) yields 0 to 23, so the gap is 24 to 47 hours. With min = 30, time = now
            // + 3,600,000 × 30 = now + 108,000,000 ms.
            long min = 24 + new Random().nextInt(24); //24至48小时
            long time = System.currentTimeMillis() + 60 * 60 * 1000 * min;
            PushUtils.getLogger().d("mt requestIpAddress next time : " + time);
            // Stored before any request is made, so the due time moves forward whether or not the
            // fetch succeeds.
            CommonUtils.putLongPref(context, "mt_push.config", "key_request_ip_address_time_", time);
        }
        return needRequest;
    }

    /**
     * 让当前索引加1并保存起来，如果索引超上限，索引设置为0（或者请求新的列表）
     */
    @WorkerThread
    public int nextIpIndex() {
        // Advances the stored index and wraps to 0 at the end of the list, also setting the
        // refetch flag. With three addresses and stored index 2, cur is 3 and 4 > 3 wraps it to 0;
        // with stored index 1, cur becomes 2 and is kept. Called after MQTT connect failures other
        // than reason 4.
        int cur = CommonUtils.getIntPref(applicationContext, "mt_push.config", "key_cur_ip_address_index_", 0) + 1;
        if (cur + 1 > PushConnectionConfig.instance.getIpAddressList(this.applicationContext).size()) {
            CommonUtils.putBooleanPref(applicationContext, "mt_push.config", "key_request_ip_address_flag_", true);
            cur = 0;
        }
        PushConnectionConfig.instance.setCurrentIpIndex(applicationContext, cur);
        return cur;
    }

    /**
     * 获取可用的请求地址
     */
    @WorkerThread
    public String getRequestIPAddress() {
        // Returns null when there are no addresses, and tryPahoConnect treats that as missing.
        ArrayList<String> ipAddressList = PushConnectionConfig.instance.getIpAddressList(applicationContext);
        String requestIpAddress = null;
        if (ipAddressList == null || ipAddressList.isEmpty()) {
            return requestIpAddress;
        }
        int cur = CommonUtils.getIntPref(applicationContext, "mt_push.config", "key_cur_ip_address_index_", 0);
        // An index past the end, e.g. after a refetch returned a shorter list, is reset to 0 and
        // saved.
        if (cur >= ipAddressList.size()) {
            cur = 0;
            PushConnectionConfig.instance.setCurrentIpIndex(applicationContext, cur);
        }
        requestIpAddress = "ssl://" + ipAddressList.get(cur);
        return requestIpAddress;
    }

    /**
     * Callable from any thread, including the network callback. It skips when a check is already
     * queued or a connect is running, which keeps at most one pending check, and it carries
     * resetTime in arg1.
     */
    public void notifyCheckConnect(boolean resetTime) {
        if (handler.hasMessages(MSG_CHECK_CONNECT)) {
            return;
        }
        // connecting is read here without the connection's lock.
        if (pahoClient.connecting) {
            return;
        }
        if (handler.hasMessages(MSG_CHECK_CONNECT)) {
            return;
        }
        // 0 ms, or 5000 ms when retrying without network; see waitingTime.
        long delay = waitingTime();
        Message msg = handler.obtainMessage(MSG_CHECK_CONNECT);
        msg.arg1 = resetTime ? 0 : 1;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * 请求服务器地址列表
     *
     * @param context application context
     */
    @WorkerThread
    public void requestIpAddress(Context context) {
        // Synchronous HTTP call on the worker thread to the host plus "push"; no body is attached.
        // The HTTP status is not checked, so any body is parsed the same way.
        StringBuilder url = new StringBuilder();
        boolean isDebug = PushConnectionConfig.instance.isDebug(context);
        if (hostOverride != null) {
            url.append(hostOverride);
        } else if (isDebug) {
            url.append("http://test.push-service.example/");
        } else {
            url.append("https://push-service.example/");
        }
        url.append("push");

        PushUtils.getLogger().d("mt requestIpAddress ... ");
        String postUrl = url.toString();
        Request request = CommonUtils.newPushRequestBuilder()
                .url(postUrl)
                .build();

        OkHttpClient client = PushUtils.getOkHttpClient();
        try {
            Response response = client.newCall(request).execute();

            String respIpAddress = null;
            if (response.body() != null) {
                respIpAddress = response.body().string();
            }
            PushUtils.getLogger().d("mt respIpAddress:" + respIpAddress);
            // Throws JSONException for text that is not a JSON object; the catch below handles it.
            boolean isIpList = parseIpAddress(context, respIpAddress);
            if (isIpList) {
                // On success the index starts again at the first new address and the refetch flag
                // is cleared.
                PushConnectionConfig.instance.setCurrentIpIndex(context, 0);
                CommonUtils.putBooleanPref(context, "mt_push.config", "key_request_ip_address_flag_", false);
            } else {
                throw new AndroidRuntimeException("mt resp can't find ip list.");
            }
        } catch (Throwable throwable) {
            // Any failure (network, parsing, or no entries) is only logged; the flag and the
            // stored list stay unchanged.
            PushUtils.getLogger().e("mt requestIpAddress errors ", throwable);
        }
    }

    /**
     * Returns early without network, while push is off, or when the persisted flag says no token
     * is needed. When isNeedReqToken is false it also skips if a token and client id are both
     * stored. Success needs both the X-Client-Id header and a non-empty "token" field; any failure
     * re-arms the flag so the next checkConnect retries.
     */
    @WorkerThread
    public void requestRegisterToken(boolean isNeedReqToken) {
        boolean hasNet = PushUtils.checkNetConnection(applicationContext);
        if (!hasNet) {
            PushUtils.getLogger().e("mt reqRegisterToken network doesn't works");
            return;
        }

        boolean isPushOn = PushUtils.getTurnFlag(applicationContext, 5);
        if (!isPushOn) {
            PushUtils.getLogger().e("mt reqRegisterToken return. isPushOn=false");
            return;
        }

        boolean needRequestToken = CommonUtils.getBooleanPref(applicationContext, "mt_push.config", "key_request_token_flag_", true);
        if (!needRequestToken) {
            PushUtils.getLogger().e("mt requestRegisterToken return. isNeedReqToken = false");
            return;
        }

        StringBuilder url = new StringBuilder();
        boolean isDebug = PushConnectionConfig.instance.isDebug(applicationContext);
        if (hostOverride != null) {
            url.append(hostOverride);
        } else if (isDebug) {
            url.append("http://test.push-service.example/");
        } else {
            url.append("https://push-service.example/");
        }
        url.append("push/1/registration/tokens");
        String clientId = PushConnectionConfig.instance.getClientId(applicationContext);
        String token = PushConnectionConfig.instance.getToken(applicationContext);
        PushUtils.getLogger().d("mt reqRegisterToken..., clientId=" + clientId + " hasToken=" + !TextUtils.isEmpty(token));

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(clientId)
                && !isNeedReqToken) {
            return;
        }

        // Read from manifest metadata and sent as "Authorization: appkey <key>".
        String appKey = PushUtils.getMetaDataString(applicationContext, "MTPUSH_APP_KEY");
        PushUtils.getLogger().d("mt hasAppKey=" + !TextUtils.isEmpty(appKey));
        FormBody formBody = null;
        // A known client id is posted as form field "clientid"; without one, no body is set on the
        // request.
        if (!TextUtils.isEmpty(clientId)) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("clientid", clientId);
            formBody = builder.build();
        }

        Request.Builder requestBuilder = CommonUtils.newPushRequestBuilder()
                .url(url.toString())
                .addHeader("Authorization", "appkey " + appKey);
        if (formBody != null) {
            requestBuilder.post(formBody);
        }
        Request request = requestBuilder.build();

        OkHttpClient client = PushUtils.getOkHttpClient();
        try {
            Response response = client.newCall(request).execute();
            String respClientId = response.header("X-Client-Id");

            String respToken = null;
            String respReg = null;
            if (response.body() != null) {
                respReg = response.body().string();
            }
            PushUtils.getLogger().d("mt respRegisterToken: clientId=" + respClientId +
                    " resp=" + (respReg == null ? "null" : "received"));

            // A body that is not a JSON object throws here, and the catch re-arms the token flag.
            JSONObject jb = new JSONObject(respReg);
            respToken = jb.optString("token");

            boolean clientIdSuc = !TextUtils.isEmpty(respClientId);
            boolean tokenSuc = !TextUtils.isEmpty(respToken);
            boolean success = clientIdSuc && tokenSuc;
            if (success) {
                // The flag is cleared only after both values checked non-empty, then the client id
                // and token are stored and the token is broadcast under id 5.
                PushConnectionConfig.instance.setRequestTokenFlag(applicationContext, false);
                CommonUtils.putStringPref(applicationContext, "mt_push.config", "key_client_id_", respClientId);
                CommonUtils.putStringPref(applicationContext, "mt_push.config", "key_token_", respToken);
                PushUtils.sendTokenUpdate(applicationContext, respToken, 5);
            } else {
                //表明结果不可用.
                throw new AndroidRuntimeException("reqRegisterToken fail: cidOk=" + clientIdSuc +
                        ", tokenOk=" + tokenSuc);
            }

            // resetTime true drops any live connection, so the reconnect uses a password built
            // from the new token.
            tryPahoConnect(true);
        } catch (Throwable throwable) {
            PushUtils.getLogger().e("reqRegisterToken error.", throwable);
            // Also reached by the deliberate throw above when the header or token is missing.
            PushConnectionConfig.instance.setRequestTokenFlag(applicationContext, true);
        }
    }

    /**
     * Needs network, push on, an address and a client id. It reuses the current Paho client only
     * when both its server URI and client id match; otherwise it builds a new one, falling back to
     * the main thread. After that it connects if not connected, subscribes, and checks the ping.
     */
    @WorkerThread
    public void tryPahoConnect(boolean resetTime) {
        boolean hasNet = PushUtils.checkNetConnection(applicationContext);
        if (!hasNet) {
            PushUtils.getLogger().e("mt tryPahoConnect network doesn't works");
            return;
        }

        boolean isPushOn = PushUtils.getTurnFlag(applicationContext, 5);
        if (!isPushOn) {
            PushUtils.getLogger().e("mt tryPahoConnect isPushOn=false, connection stopped");
            return;
        }

        String serverUrl = getRequestIPAddress();
        String clientId = PushConnectionConfig.instance.getClientId(applicationContext);
        boolean clientIdNull = TextUtils.isEmpty(clientId);
        boolean serverUrlNull = TextUtils.isEmpty(serverUrl);
        if (clientIdNull || serverUrlNull) {
            StringBuilder log = new StringBuilder("mt clientId=");
            log.append(TextUtils.isEmpty(clientId) ? "empty" : clientId).append(" serverUrl=")
                    .append(TextUtils.isEmpty(serverUrl) ? "empty" : serverUrl)
                    .append(" checkConnect params erros, goto checkConnect.");
            PushUtils.getLogger().d(log.toString());
            if (clientIdNull) {
                // A missing client id can only come from registration, so the token flag is
                // re-armed for the next check.
                PushConnectionConfig.instance.setRequestTokenFlag(applicationContext, true);
            }

            // That check counts toward tryCount, so an address or client id that never arrives
            // stops being retried after three checks.
            notifyCheckConnect(true);
            return;
        }

        boolean needNewMqttClient = true;
        PahoClient mqttClient = pahoClient.mqttClient;
        // The address list can change between checks, so a client bound to an old URI or client id
        // is replaced.
        if (null != mqttClient) {
            //ipAddressList可能会变动，动态更新。serverUrl.
            MqttAsyncClient asyncClient = mqttClient.getAsyncClient();
            String currentServerUrl = asyncClient.getServerURI();
            String currentClientId = asyncClient.getClientId();
            serverUrl = (null == serverUrl) ? "" : serverUrl;
            clientId = (null == clientId) ? "" : clientId;
            if (serverUrl.equals(currentServerUrl) && clientId.equals(currentClientId)) {
                needNewMqttClient = false;
            }
        }

        if (needNewMqttClient) {
            boolean createClientSuccess = tryNewMqttClient(serverUrl, clientId);
            // On the third check since the last reset, tryCount is 3, so the method returns here
            // after building a client, without connecting.
            if (tryCount >= 3) {
                PushUtils.getLogger().d("mt tryNewMqttClient more than 5. Oh!! ");
                return;
            }

            if (!createClientSuccess) {
                // Retries the client build on the main looper, which then posts its own check.
                newMqttClientByUIThread(serverUrl, clientId, resetTime);
                return;
            } else {
                PushUtils.getLogger().d("mt tryNewMqttClient success.");
            }
        }

        // Drops the current connection so the block below reconnects, e.g. after a new token.
        if (resetTime) {
            pahoClient.disconnect();
        }
        //断链或者更换了地址。
        mqttClient = pahoClient.mqttClient;
        boolean realConnect = true;
        if (null != mqttClient) {
            realConnect = !mqttClient.isConnected();
        }
        if (realConnect) {
            MqttConnection connection = pahoClient;
            Context context = applicationContext;
            // Holds the connection's monitor while reading and setting its fields.
            synchronized (connection) {
                if (context == null) {
                    PushUtils.getLogger().d("Context is null, must set Context");
                } else if (connection.mqttClient == null) {
                    PushUtils.getLogger().d("connectMqttServer retrun. mqttClient is null.");
                } else {
                    PahoClient client = connection.mqttClient;
                    MqttAsyncClient asyncClient = client.getAsyncClient();
                    String connectClientId = asyncClient.getClientId();
                    String connectServerUrl = asyncClient.getServerURI();
                    // connecting blocks overlapping attempts; it is set before the connect and
                    // cleared in finally on every path.
                    if (!connection.connecting) {
                        try {
                            if (client.isConnected()) {
                                PushUtils.getLogger().e(connectClientId + " has already connected to mqtt server " + connectServerUrl);
                                connection.subscribe(connectClientId);
                            } else {
                                PushUtils.getLogger().d("connecting 2 mqttServer:" + connectServerUrl + " clientId=" + connectClientId);
                                connection.connecting = true;
                                // The static counter also tags the MSG_MQTT_* log lines, which
                                // read MqttConnection.logCode.
                                int logCode = ++MqttConnection.logCode;
                                connection.connectReporter.onConnectStart(connectServerUrl, logCode);
                                // Options are built once and reused: clean session, 300 s
                                // keep-alive, package name as username.
                                if (connection.connectOptions == null) {
                                    MqttConnectOptions options = new MqttConnectOptions();
                                    connection.connectOptions = options;
                                    options.setCleanSession(true);
                                    options.setKeepAliveInterval(300);
                                    options.setMqttVersion(4);
                                    String packageName = context.getPackageName();
                                    connection.connectOptions.setUserName(packageName);
                                }
                                String appKey = PushUtils.getMetaDataString(context, "MTPUSH_APP_KEY");
                                String token = PushConnectionConfig.instance.getToken(context);
                                // 以 appkey 和 token 作为连接密码
                                String password = "appkey=" + URLEncoder.encode(appKey, "UTF-8") + "&token="
                                        + URLEncoder.encode(token, "UTF-8");
                                connection.connectOptions.setPassword(password.toCharArray());
                                connection.mqttClient.connect(connection.connectOptions);
                                connection.onConnected(connectServerUrl);
                                PushUtils.getLogger().d("mqttClient connected");
                                connection.connectionLost = false;
                                connection.subscribe(connectClientId);
                                connection.needReconnect = false;
                            }
                        } catch (MqttException e) {
                            connection.connectReporter.onConnectFailed(connectServerUrl, MqttConnection.logCode, e);
                            int reasonCode = e.getReasonCode();
                            // 32100 means already connected per the log, so just subscribe; 32110
                            // means a connect is in progress, so do nothing.
                            if (reasonCode == 32100) {
                                PushUtils.getLogger().d("mqtt: client connected");
                                connection.subscribe(connectClientId);
                            } else if (reasonCode == 32110) {
                                PushUtils.getLogger().d("mqtt: connect in progress");
                            } else {
                                PushUtils.getLogger().e("MqttException2! reasonCode=" + reasonCode, e);
                                // Per the existing comment, reason 4 is rejected credentials: the
                                // token is blanked and the flag set so the next checkConnect
                                // registers again. Other reasons rotate to the next address.
                                if (reasonCode == 4) {
                                    // 鉴权失败，清空 token 并重新请求
                                    CommonUtils.putStringPref(context, "mt_push.config", "key_token_", "");
                                    PushConnectionConfig.instance.setRequestTokenFlag(context, true);
                                } else {
                                    getInstance().nextIpIndex();
                                }
                            }
                        } catch (Exception e) {
                            // Non-MQTT failures, such as encoding, neither rotate the address nor
                            // reset the token.
                            connection.connectReporter.onConnectFailed(connectServerUrl, MqttConnection.logCode, e);
                            PushUtils.getLogger().d("MqttException failed3!", e);
                        } finally {
                            connection.connecting = false;
                        }
                    } else {
                        PushUtils.getLogger().d(connectClientId + " is isConnecting  to server");
                    }
                }
            }
        }
        //订阅。
        trySubscribe();
        pahoClient.checkPing();
    }

    @WorkerThread
    public void trySubscribe() {
        // The stored client id serves both as the MQTT client id and as what gets subscribed.
        String clientId = PushConnectionConfig.instance.getClientId(applicationContext);
        pahoClient.subscribe(clientId);
    }

    /**
     * The listener must be chosen before MqttConnection is built, since it is passed in.
     */
    private MTPushManager() {
        initMTPushListener();
        pahoClient = new MqttConnection(listener);
    }

    public static MTPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The client is built on the main looper. Whatever happens, finally posts MSG_CHECK_CONNECT
     * directly, without the dedup or delay of notifyCheckConnect; that check still counts toward
     * tryCount, so this fallback loop ends after three checks.
     */
    private void newMqttClientByUIThread(final String serverUrl, final String clientId, final boolean resetTime) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    pahoClient.connect(serverUrl, clientId);
                    PushUtils.getLogger().d("newMqttClientByUIThread success.");
                } catch (Throwable throwable) {
                    PushUtils.getLogger().e("newMqttClientByUIThread error.", throwable);
                } finally {
                    Message msg = handler.obtainMessage(MSG_CHECK_CONNECT, resetTime ? 0 : 1, 0);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * request available network.
     */
    private void requestNetwork(Context context) {
        // Registers one callback for networks with internet capability, only if
        // ACCESS_NETWORK_STATE is granted and none is registered yet.
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED &&
                this.networkCallback == null) {
            try {
                ConnectivityManager.NetworkCallback networkCallback = new MTPushNetworkCallback();
                // The field is set only after registration succeeds; an ignored exception leaves
                // it null, so the next turn-on tries again.
                manager.registerNetworkCallback(networkRequest, networkCallback);
                this.networkCallback = networkCallback;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns true only if connect(serverUrl, clientId) returns without throwing.
     */
    private boolean tryNewMqttClient(String serverUrl, String clientId) {
        boolean createClientSuccess = false;
        try {
            pahoClient.connect(serverUrl, clientId);
            createClientSuccess = true;
        } catch (Throwable throwable) {
            PushUtils.getLogger().e("tryNewMqttClient errors. change to ui thread", throwable);
        }
        return createClientSuccess;
    }

    /**
     * 等待多少毫秒。
     */
    private long waitingTime() {
        // The first check (tryCount 0) and any check with network wait 0 ms; with tryCount 2 and
        // no network the wait is 5 × 1000 = 5000 ms.
        long time = 0;
        if (tryCount != 0 && !PushUtils.checkNetConnection(applicationContext)) {
            time = 5;
        }
        return time * 1000;
    }

    /**
     * An inner class, so it reads the enclosing applicationContext; stopPush unregisters it.
     */
    public class MTPushNetworkCallback extends ConnectivityManager.NetworkCallback {

        private MTPushNetworkCallback() {
        }

        /**
         * Ignored while push is off. Otherwise it cancels queued checks and resets the counter
         * before posting a fresh check, so a new network always gets up to three attempts.
         */
        @Override
        public void onAvailable(@NonNull Network network) {
            if (!PushUtils.getTurnFlag(applicationContext, 5)) {
                PushUtils.getLogger().e("return Network onAvailable, isPushOn=false");
                return;
            }
            MTPushManager.getInstance().clearReconnectAction();
            MTPushManager.getInstance().notifyCheckConnect(false);
        }

    }

    /**
     * Removes queued checks before zeroing the counter, so none of them runs with the old state.
     */
    public void clearReconnectAction() {
        handler.removeMessages(MSG_CHECK_CONNECT);
        synchronized (this) {
            tryCount = 0;
        }
    }

    /**
     * Keeps the application context, so the singleton never holds an Activity, and shares it
     * through PushGlobals.appContext.
     */
    public void initContext(Context context) {
        applicationContext = context.getApplicationContext();
        // app 内config 从这里初始化
        PushGlobals.appContext = applicationContext;
    }

    public void notifyCheckPing() {
        handler.sendEmptyMessage(MSG_CHECK_PING);
    }

    /**
     * Posted unchanged; what should be one of the codes above, with the obj payload doMessage
     * expects for it.
     */
    public void notifyMessage(Message message) {
        handler.sendMessage(message);
    }

    public void notifyTrySubscribe() {
        handler.sendEmptyMessage(MSG_TRY_SUBSCRIBE);
    }

    public void notifyTurnOffPush(Context context) {
        initContext(context);
        handler.sendEmptyMessage(MSG_TURN_OFF_PUSH);
    }

    public void notifyTurnOnPush(Context context, boolean isDebug) {
        initContext(context);
        Message message = handler.obtainMessage(MSG_TURN_ON_PUSH);
        // 0 means debug, matching doMessage.
        message.arg1 = isDebug ? 0 : 1;
        handler.sendMessage(message);
    }

    @WorkerThread
    public void stopPush(Context context) {
        PushUtils.saveTurnFlag(this.applicationContext, 5, false);
        pahoClient.disconnect();
        ConnectivityManager service = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (this.networkCallback != null) {
            service.unregisterNetworkCallback(this.networkCallback);
            this.networkCallback = null;
        }
    }
}
