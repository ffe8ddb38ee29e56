/*
 * Exchanges push state with the push server by building form-encoded POST bodies from token, alias
 * and message data and sending them through PushControl's shared OkHttp client. Data is read from
 * PushInnerConfig, MeituPush and the "MTPushInnerConfig" preferences. requestStrategy, uploadToken
 * and combineToken call execute() and return a success flag, so they block and belong on a
 * background thread; alias binding, wake stats and message acks are enqueued and finish in
 * callbacks. requestStrategy stores key_host and sets DebugFlags.combine, which uploadToken later
 * reads. Token and alias calls persist results and use the reupload and rebind flags to arrange
 * retries after failures.
 */
package app.push2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import app.pay.CommonUtils;
import c.v.p.debug.DebugFlags;
import c.v.p.debug.TraceLog;
import push.logging.PushTracer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.StrategyBean;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushSyncTasks {

    public static String pendingAliasState;

    /**
     * Sends token changes to the PushTracer held by PushControl. When a manufacturer token is
     * given, onDetail is called once with both channels' old and new tokens if either pair
     * differs. Without one, onRecord fires only when the main pair differs. A missing old token is
     * sent as an empty string. tokenInfo must be non-null because its channel name and token are
     * read on every reporting path.
     */
    public static void reportTokenChanges(TokenInfo tokenInfo, TokenInfo oldToken, TokenInfo tokenInfoManu, TokenInfo oldTokenManu) {
        PushTracer pushTracer = PushControl.getInstance().pushListener;
        boolean tokenDiff = TokenInfo.isDiff(oldToken, tokenInfo);
        if (tokenInfoManu != null) {
            boolean tokenDiffManu = TokenInfo.isDiff(oldTokenManu, tokenInfoManu);
            // Either side changing reports both pairs together. For example, an unchanged main
            // token with a new manufacturer token still sends all six values, so the tracer always
            // gets the full combined state.
            if (tokenDiff || tokenDiffManu) {
                pushTracer.onDetail(tokenInfo.pushChannel.name(), oldToken == null ? "" : oldToken.deviceToken,
                        tokenInfo.deviceToken,
                        tokenInfoManu.pushChannel.name(), oldTokenManu == null ? "" : oldTokenManu.deviceToken,
                        tokenInfoManu.deviceToken);
            }
        } else if (tokenDiff) {
            pushTracer.onRecord(tokenInfo.pushChannel.name(), oldToken != null ? oldToken.deviceToken : "", tokenInfo.deviceToken);
        }
    }

    /**
     * Converts a parameter map into a form body and skips any entry whose key or value is null
     * rather than sending it. Callers rely on this when they put nullable values such as
     * deviceToken or taskType: those fields simply vanish from the request. An empty map gives an
     * empty body, and field order follows the map's iteration order.
     */
    public static RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param == null) {
                continue;
            }
            String key = param.getKey();
            String value = param.getValue();
            if (key == null || value == null) {
                continue;
            }
            builder.add(key, value);
        }
        return builder.build();
    }

    /**
     * Turns a JSON push payload into a PushInfo. It returns null when the text is empty, when
     * sdk_uri's scheme is not "mtpushsdk", when the payload is a dry run, or when parsing throws.
     * task_type and dryrun come from sdk_uri's query string, and every other field comes from
     * top-level JSON keys. optString yields an empty string for absent keys, and optLong yields 0
     * for a missing expire.
     */
    public static PushInfo parsePushInfo(String contentToParse) {
        if (TextUtils.isEmpty(contentToParse)) {
            PushUtils.getLogger().w("parsePushInfo but contentToParse is empty");
            return null;
        }

        try {
            PushInfo pushInfo = new PushInfo();
            JSONObject object = new JSONObject(contentToParse);
            // Keeps the raw text next to the parsed fields, so keys not mapped below remain
            // available.
            pushInfo.payload = contentToParse;
            // A missing sdk_uri becomes an empty string, which parses to a Uri with a null scheme,
            // so the check below rejects the message.
            Uri uri = Uri.parse(object.optString("sdk_uri"));

            if (!"mtpushsdk".equals(uri.getScheme())) {
                return null;
            }

            pushInfo.taskType = uri.getQueryParameter("task_type");
            pushInfo.id = object.optString("id");

            String dryRun = uri.getQueryParameter("dryrun"); // for testing receive_arrival_rate 到达率
            // A dryrun of 1 only signals arrival through notifyMsgReceived(null) and produces no
            // PushInfo. A dryrun of 0 or an absent one continues parsing. A non-numeric value
            // throws NumberFormatException, which the catch below turns into a null result.
            if (!TextUtils.isEmpty(dryRun) && 1 == Integer.parseInt(dryRun)) {
                PushUtils.getLogger().d("dryrun for testing msg arrival rate");
                PushControl.getInstance().notifyMsgReceived(null);
                return null;
            }
            pushInfo.sdk_uri = object.optString("sdk_uri");
            pushInfo.title = object.optString("title");
            pushInfo.desc = object.optString("desc");
            pushInfo.uri = object.optString("uri");
            pushInfo.url = object.optString("url");
            pushInfo.sound = object.optString("sound");
            pushInfo.attachment = object.optString("attachment");
            pushInfo.bigPicture = object.optString("big_picture_url");
            pushInfo.extra = object.optString("extra");
            pushInfo.expire = object.optLong("expire");
            pushInfo.pkg = object.optString("pkg");
            pushInfo.scheme = object.optString("scheme");
            pushInfo.channelId = object.optString("channel_id");
            // popInfo is attached only when a "pop" object exists; otherwise pushInfo.popInfo
            // keeps whatever PushInfo's constructor set.
            PopInfo popInfo = new PopInfo();
            JSONObject popInfoData = object.optJSONObject("pop");
            if (popInfoData != null) {
                popInfo.title = popInfoData.optString("title");
                popInfo.desc = popInfoData.optString("desc");
                JSONArray jsonArray = popInfoData.optJSONArray("buttons");
                if (jsonArray != null) {
                    String[] buttons = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is cast to String. A non-string element such as a number
                        // throws ClassCastException, and the outer catch then discards the whole
                        // message, not just that button.
                        buttons[i] = (String) jsonArray.opt(i);
                    }
                    popInfo.buttons = buttons;
                }
                pushInfo.popInfo = popInfo;
            }
            return pushInfo;
        } catch (Exception e) {
            PushUtils.getLogger().e("parsePushInfo [" + contentToParse + "]", e);
        }
        return null;
    }

    /**
     * Records that the given package woke this app and uploads every such package not yet reported
     * to stats/waked.json. Packages whose upload failed earlier are kept as a JSON list under
     * key_been_wake. This call appends the new name, removes duplicates and sends the merged list.
     * It returns at once when MeituPush has no current token, and the result is handled
     * asynchronously. A failed upload stores the list for the next call; a response with code 1
     * clears it.
     */
    public static void uploadBeenWake(String otherPkgName) {
        TokenInfo defaultTokenInfo = MeituPush.getTokenInfo();
        if (defaultTokenInfo == null) {
            return;
        }
        MeituPush.getContext();
        PushInnerConfig pushConfig = PushInnerConfig.getInstance();
        String beenWakeJson = CommonUtils.getSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_been_wake", "");
        List<String> beenWakeList = null;
        if (!TextUtils.isEmpty(beenWakeJson)) {
            // Gson decodes the stored JSON array; a stored JSON null decodes to null, which the
            // next check replaces with an empty list.
            beenWakeList = new Gson().fromJson(beenWakeJson, new StringListTypeToken().getType());
        }
        if (beenWakeList == null) {
            beenWakeList = new LinkedList<String>();
        }
        beenWakeList.add(otherPkgName);
        // The round trip through a HashSet removes duplicates but loses order. For example, stored
        // ["a","b"] plus "a" gives two entries in unspecified order.
        beenWakeList = new LinkedList<String>(new HashSet<String>(beenWakeList));  // 去重

        if (beenWakeList.size() == 0) {
            PushUtils.getLogger().d("doBeenWakeCount return. list is empty");
            return;
        }
        // Both callbacks capture listJson, so whatever they write back is exactly the list this
        // request sent.
        String listJson = new Gson().toJson(beenWakeList, new TypeToken<List<String>>() {
        }.getType());
        HashMap<String, String> param = new HashMap<>(15);
        if (beenWakeList.size() > 0) {
            param.put("pkgs_success", listJson);
        }

        // Alias JSON is built from the current uid and gid and left out when buildAliasJson
        // returns nothing.
        String pushAlias = PushUtils.buildAliasJson(PushInnerConfig.getInstance().getUid(), PushInnerConfig.getInstance().getGid());
        if (!TextUtils.isEmpty(pushAlias)) {
            param.put("aliases", pushAlias);
        }
        param.put("device_token", defaultTokenInfo.deviceToken);
        // The channel is sent as the push channel's numeric id, not its enum name.
        param.put("channel", String.valueOf(defaultTokenInfo.pushChannel.getPushChannelId()));
        final String url = PushInnerConfig.getInstance().getHost() + "stats/waked.json";
        PushUtils.getLogger().d("start to upload beenWake: " + param.toString());
        RequestBody body = buildFormBody(param);
        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                PushUtils.getLogger().e("upload beenWake1", e);
                // A network failure saves the merged list, so the next call merges the new package
                // into it and sends it again.
                CommonUtils.putSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_been_wake", listJson);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only a parseable JSON body with code 1 counts as success. A non-JSON body, a
                // missing body or a missing code (optInt gives 0) keeps the list for a retry.
                boolean uploadSuccess = false;
                try {
                    String content = response.body().string();
                    PushUtils.getLogger().d("beenWake response=" + content);
                    JSONObject object = new JSONObject(content);
                    int code = object.optInt("code");
                    uploadSuccess = (code == 1);
                } catch (Exception e) {
                    PushUtils.getLogger().e("upload beenWake2", e);
                }
                String wakeList = listJson;
                if (uploadSuccess) {
                    wakeList = "";
                    // The check searches the JSON text, so any listed name that contains this
                    // app's package name also records key_self_wake_time with the current time.
                    if (listJson.contains(PushGlobals.appContext.getPackageName())) {
                        CommonUtils.putSpLong(PushGlobals.appContext, "MTPushInnerConfig", "key_self_wake_time",
                                System.currentTimeMillis());
                    }
                }
                // Writes an empty string after success, which the next call treats as no stored
                // list. After failure it writes back the list just sent.
                CommonUtils.putSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_been_wake", wakeList);
            }
        };
        Call call = PushControl.getInstance().getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Asks the strategy service which push channel setup to use and applies the answer. The
     * request carries the current token, falling back to the one stored under key_token_info, plus
     * the client channel list, service presence and the wake-support list. On code 1 it stores the
     * returned host, picks single or combined channel mode, switches the active channels and may
     * call launchJPush. It blocks on execute() and returns true only when the whole success path
     * completes.
     */
    public static boolean requestStrategy() {
        final Context appContext = MeituPush.getContext();
        TokenInfo tokenInfo = MeituPush.getTokenInfo();

        HashMap<String, String> param = new HashMap<>(15);

        if (tokenInfo == null) {
            tokenInfo = PushInnerConfig.getInstance().parseTokenInfo("key_token_info");
        }
        if (tokenInfo != null) {
            param.put("device_token", tokenInfo.deviceToken);
            param.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        }

        // The stored channel string is sent unchanged, and an empty string is still sent because
        // buildFormBody drops only null values.
        String channelArray = CommonUtils.getSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_channel_array", "");
        param.put("client_channels", channelArray);

        //---检测 GMS---
        boolean hasFcmChannel = channelArray.contains(Integer.toString(PushChannel.FCM.getPushChannelId()));
        // This is a substring match on the stored text, so has_gms is added only when the FCM id's
        // digits appear somewhere in it.
        if (hasFcmChannel) {
            boolean hasContentProvider = false;
            try {
                // Resolving the phenotype provider authority is used as a presence probe. A null
                // result or any throwable leaves hasContentProvider false, so has_gms is sent as
                // 0.
                ProviderInfo phenotypeProvider = appContext.getPackageManager().resolveContentProvider("com.google.android.gms.phenotype", 0);
                hasContentProvider = (phenotypeProvider != null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (!hasContentProvider) {
                Log.d("MLog", "can't find gms contentProvider:" + "com.google.android.gms.phenotype");
            }
            param.put("has_gms", Integer.toString(hasContentProvider ? 1 : 0));
        }
        //---------------------------

        //---添加白名单---
        boolean noWakeup4Huawei = PushInnerConfig.getInstance().isNoWake(2);
        boolean noWakeup4Xiaomi = PushInnerConfig.getInstance().isNoWake(1);
        // Builds the wake-support list from ids 1 and 2, leaving out those for which isNoWake is
        // true. Neither excluded gives "[1,2]", only 2 excluded gives "[1]" and only 1 excluded
        // gives "[2]". When both are excluded, "[]" is built but never sent.
        String whiteListJson = "[";
        whiteListJson += (noWakeup4Xiaomi ? "" : Integer.toString(1)) + ((noWakeup4Huawei || noWakeup4Xiaomi) ? "" : ",");
        whiteListJson += ((noWakeup4Huawei) ? "" : Integer.toString(2));
        whiteListJson += "]";
        if (!(noWakeup4Huawei && noWakeup4Xiaomi)) {
            param.put("support_wake", whiteListJson);
        }
        //---------------------------

        PushUtils.getLogger().d("reqStrategy Param=" + param.toString());

        // The short app id goes into the path between the strategy host and
        // push/strategy/channel.json.
        String shortAppId = PushUtils.getShortAppId(appContext);
        // This uses the strategy service's hosts (or the host a setting points it at) instead of
        // getHost(); a successful response here is what writes key_host. The debug flag picks the
        // pre-release host.
        final String url = (PushInnerConfig.hostOverride != null ? PushInnerConfig.hostOverride
                : PushInnerConfig.getInstance().isDebug() ? "http://pre.service.example/" : "https://service.example/")
                + shortAppId + "/"
                + "push/strategy/channel.json";

        RequestBody body = buildFormBody(param);
        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
        boolean requestSuccess = false;
        OkHttpClient httpClient = PushControl.getInstance().getHttpClient();
        String jsonString = null;
        try {
            // Synchronous call. A missing body or non-JSON text throws inside this try and ends in
            // the catch with a false return.
            Response response = httpClient.newCall(request).execute();
            jsonString = response.body().string();
            StrategyBean strategyBean = new Gson().fromJson(jsonString, StrategyBean.class);
            int code = strategyBean.code;
            int[] channels = strategyBean.channels;
            // Only the first listed channel is used. A missing or empty array leaves channelId at
            // 0.
            int channelId = 0;
            if (channels != null && channels.length > 0) {
                channelId = channels[0];
            }
            boolean combineFlag = strategyBean.combine;
            // DebugFlags.combine takes the response value before code is checked, so even a
            // response with another code changes it; uploadToken reads this flag to decide whether
            // to attach traces.
            DebugFlags.combine = combineFlag;
            String host = strategyBean.host;

            PushUtils.getLogger().d("respStrategy    :    code=" + code + " channelId=" + channelId + " combine=" + combineFlag + " host=" + host);
            // Only code 1 applies the strategy. Any other code leaves the stored settings as they
            // were, apart from DebugFlags.combine, and returns false.
            if (code == 1) {
                // isNetworkUrl accepts only http and https URLs, so a missing or malformed host
                // keeps the previously stored key_host.
                if (URLUtil.isNetworkUrl(host)) {
                    // host 统一以 "/" 结尾
                    String hostUrl = !TextUtils.isEmpty(host) && !host.endsWith("/") ? host + "/" : host;
                    // The trailing slash is added so that appending paths such as
                    // token/upload.json gives exactly one separator; a host already ending in "/"
                    // is stored unchanged.
                    CommonUtils.putSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_host", hostUrl);
                }

                // If the response listed no channels, id 0 is passed here; what getPushChannel
                // returns for it is decided by PushChannel.
                PushChannel channelNew = PushChannel.getPushChannel(channelId);
                PushChannel[] activeChannels;
                // Combine mode activates MT_PUSH together with the chosen channel, while single
                // mode activates only the chosen channel. The mode is saved in PushInnerConfig
                // before switchChannels runs.
                if (combineFlag) {
                    PushInnerConfig.getInstance().setCombineChannel(channelId);
                    activeChannels = new PushChannel[]{PushChannel.MT_PUSH, channelNew};
                } else {
                    PushInnerConfig.getInstance().setSingleChannel(channelId);
                    activeChannels = new PushChannel[]{channelNew};
                }
                PushControl.getInstance().switchChannels(
                        activeChannels
                );

                //jPush
                if (CommonUtils.getSpBoolean(PushGlobals.appContext, "MTPushInnerConfig", "key_use_jpush", false)) {
                    // Runs only when the key_use_jpush preference is true, and only after the
                    // channel switch has been applied.
                    PushControl.getInstance().launchJPush();
                }

                // This is set last, so a throwable anywhere in the success path returns false even
                // if some settings above were already written.
                requestSuccess = true;
            }
        } catch (Throwable t) {
            // jsonString is still null when the call failed before the body was read, so this log
            // then shows null.
            PushUtils.getLogger().e("respStrategy=" + jsonString);
            PushUtils.getLogger().e("respStrategy errors", t);
        }
        return requestSuccess;
    }

    /**
     * Uploads one channel's token to token/upload.json and blocks until the server answers. The
     * request carries the silent level, the reupload flag, the last bind time, the aliases, the
     * notification channel settings and, in combine mode, trace dumps. On code 1 it saves the
     * token, clears the pending token and the reupload flag, records the bind time, broadcasts the
     * token and reports the change. A failure code or a throwable sets the reupload flag instead.
     * The outcome is always reported through sendChannelToken. tokenInfo must be non-null.
     */
    public static boolean uploadToken(TokenInfo tokenInfo) {
        final Context appContext = MeituPush.getContext();

        HashMap<String, String> param = new HashMap<>(15);
        final String deviceToken = tokenInfo.deviceToken;
        final int tokenChannelId = tokenInfo.pushChannel.getPushChannelId();
        final long uid = PushInnerConfig.getInstance().getUid();
        final String gid = PushInnerConfig.getInstance().getGid();

        int pushLevel = CommonUtils.pushDisabledFlag(appContext);
        // changed=1 tells the server that an earlier attempt failed and set the reupload flag.
        boolean reuploadToken = PushInnerConfig.getInstance().needReupload();
        long bindTokenLastTime = PushInnerConfig.getInstance().getBindTokenLastTime();

        param.put("device_token", tokenInfo.deviceToken);
        param.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        param.put("silent", String.valueOf(pushLevel));
        param.put("changed", Integer.toString(reuploadToken ? 1 : 0));
        // This is the time of the last successful bind, which the success branch below writes
        // under key_bind_token_last_time.
        param.put("last_request_time", Long.toString(bindTokenLastTime));

        String pushAlias = PushUtils.buildAliasJson(uid, gid);
        if (!TextUtils.isEmpty(pushAlias)) {
            param.put("aliases", pushAlias);
        }
        String notificationJson = getNotificationChannelsJson(appContext);
        if (!TextUtils.isEmpty(notificationJson)) {
            param.put("switch_info", notificationJson);
        }

        // Traces are attached only in combine mode. If dumping them fails, the field is simply
        // left out.
        if (DebugFlags.combine) {
            // 收集 Combine 失败时上报的日志
            try {
                String traces = TraceLog.dumpTraces();
                param.put("combine_failure", traces);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final String url = PushInnerConfig.getInstance().getHost() + "token/upload.json";
        PushUtils.getLogger().d("start to uploadToken: " + param);

        RequestBody body = buildFormBody(param);
        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
        boolean uploadSuccess = false;
        String language = null;
        String region = null;
        OkHttpClient httpClient = PushControl.getInstance().getHttpClient();

        try {
            Response response = httpClient.newCall(request).execute();
            // clearTokens runs as soon as any response arrives and also in the catch, so it
            // happens on every outcome, success or failure.
            PushControl.getInstance().clearTokens();
            String content = null;
            if (response.body() != null) {
                content = response.body().string();
                PushUtils.getLogger().d("upload response = " + content);
            }
            // code stays 0 for an empty or missing body, which counts as a failure.
            int code = 0;
            if (!TextUtils.isEmpty(content)) {
                JSONObject object = new JSONObject(content);
                code = object.optInt("code");
            }
            if (code != 1) {
                PushUtils.getLogger().d("bind token failed ");
                PushInnerConfig.getInstance().setReuploadFlag(true);
            } else {
                // The old token is read before saveTokenInfo overwrites it, so reportTokenChanges
                // can compare the previous and new values.
                TokenInfo oldTokenInfo = PushInnerConfig.getInstance().getTokenInfo(tokenInfo.pushChannel.getPushChannelId());
                PushUtils.getLogger().d("bind token success ");
                long currentTimeMillis = System.currentTimeMillis();
                PushInnerConfig.getInstance().saveTokenInfo(tokenInfo);
                PushInnerConfig.getInstance().clearPendingTokenInfo();
                CommonUtils.putSpLong(PushGlobals.appContext, "MTPushInnerConfig", "key_bind_token_last_time",
                        currentTimeMillis);
                // A successful upload cancels the pending reupload. Without this, the next upload
                // would again send changed=1.
                PushInnerConfig.getInstance().setReuploadFlag(false);
                // 如果 alias 也上传成功, 取消定时重试
                if (!TextUtils.isEmpty(pushAlias)) {
                    // The alias rebind flag is cleared only when aliases actually went out with
                    // the token; otherwise bindAliases still has work to do.
                    PushInnerConfig.getInstance().setReBindAliasFlag(false);
                }

                // lang and country are read from the response through CommonParamInterceptor. This
                // happens only on success, so failure reports carry null for both.
                language = CommonParamInterceptor.findQueryParam(response, "lang");
                region = CommonParamInterceptor.findQueryParam(response, "country");
                uploadSuccess = true;

                PushControl.getInstance().sendTokenMessage(tokenInfo);
                // Passing null manufacturer tokens selects the onRecord path of
                // reportTokenChanges.
                reportTokenChanges(tokenInfo, oldTokenInfo, null, null);
            }
            // Reports both successes and failure codes; a throwable skips this and reports from
            // the catch with its message.
            PushUtils.sendChannelToken(appContext, uploadSuccess, tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId(), language, region, null);
            // 上报走到这里 : 说明 alias 也与 token 同时上传成功
            if (uploadSuccess && !TextUtils.isEmpty(pushAlias)) {
                // Bind success is reported only when the token upload succeeded and aliases were
                // included.
                PushUtils.sendBindResult(appContext, true, deviceToken, tokenChannelId, uid, gid, null);
            }
        } catch (Throwable t) {
            // A throwable after saveTokenInfo leaves the token saved but still sets the reupload
            // flag, so the next upload sends changed=1.
            PushUtils.getLogger().e("uploadToken errors ", t);
            PushControl.getInstance().clearTokens();
            PushInnerConfig.getInstance().setReuploadFlag(true);
            PushUtils.sendChannelToken(appContext, false, tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId(), language, region, t.getMessage());
        }
        return uploadSuccess;
    }

    /**
     * Uploads the main token and a manufacturer token together to token/combine.json, following
     * the same steps as uploadToken. The differences are that changed is also set when either
     * token differs from the saved one, no trace dump is attached, both tokens are saved on
     * success, and the outcome goes through sendTokenResult with both pairs. Both arguments must
     * be non-null.
     */
    public static boolean combineToken(final TokenInfo tokenInfo, final TokenInfo tokenInfoManu) {
        Context appContext = MeituPush.getContext();
        HashMap<String, String> param = new HashMap<>(15);
        final String deviceToken = tokenInfo.deviceToken;
        final int tokenChannelId = tokenInfo.pushChannel.getPushChannelId();
        final long uid = PushInnerConfig.getInstance().getUid();
        final String gid = PushInnerConfig.getInstance().getGid();

        final int pushLevel = CommonUtils.pushDisabledFlag(appContext);
        boolean reuploadToken = PushInnerConfig.getInstance().needReupload();
        // Without a pending reupload, changed is still 1 when either token differs from its saved
        // copy. For example, a new manufacturer token alongside an unchanged MT_PUSH token gives
        // changed=1.
        if (!reuploadToken) {
            // 检查有没有改变
            TokenInfo savedMtPushToken = PushInnerConfig.getInstance().getTokenInfoByChannel(PushChannel.MT_PUSH);
            TokenInfo savedCombineToken = PushInnerConfig.getInstance().getCombineTokenInfo();
            reuploadToken = TokenInfo.isDiff(savedMtPushToken, tokenInfo) || TokenInfo.isDiff(savedCombineToken, tokenInfoManu);
        }
        long bindTokenLastTime = PushInnerConfig.getInstance().getBindTokenLastTime();

        param.put("device_token", tokenInfo.deviceToken);
        param.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        param.put("manu_token", tokenInfoManu.deviceToken);
        param.put("manu_channel", String.valueOf(tokenInfoManu.pushChannel.getPushChannelId()));
        param.put("silent", String.valueOf(pushLevel));
        param.put("changed", Integer.toString(reuploadToken ? 1 : 0));
        param.put("last_request_time", Long.toString(bindTokenLastTime));

        String pushAlias = PushUtils.buildAliasJson(uid, gid);
        if (!TextUtils.isEmpty(pushAlias)) {
            param.put("aliases", pushAlias);
        }
        String notificationJson = getNotificationChannelsJson(appContext);
        if (!TextUtils.isEmpty(notificationJson)) {
            param.put("switch_info", notificationJson);
        }

        final String url = PushInnerConfig.getInstance().getHost() + "token/combine.json";
        PushUtils.getLogger().d("start to combineToken: " + param.toString());

        RequestBody body = buildFormBody(param);
        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
        boolean combineSuccess = false;
        String language = null;
        String region = null;

        OkHttpClient httpClient = PushControl.getInstance().getHttpClient();

        try {
            Response response = httpClient.newCall(request).execute();
            PushControl.getInstance().clearTokens();
            String content = null;
            if (response.body() != null) {
                content = response.body().string();
                PushUtils.getLogger().d("combine response = " + content);
            }
            int code = 0;
            if (!TextUtils.isEmpty(content)) {
                JSONObject object = new JSONObject(content);
                code = object.optInt("code");
            }

            if (code != 1) {
                PushUtils.getLogger().d("bind token failed ");
                PushInnerConfig.getInstance().setReuploadFlag(true);
            } else {
                final TokenInfo oldTokenInfo = PushInnerConfig.getInstance().getTokenInfo(tokenInfo.pushChannel.getPushChannelId());
                // Both old tokens are read before the saves below replace them, so the change
                // report can compare old and new values.
                final TokenInfo oldTokenInfoManu = PushInnerConfig.getInstance().getTokenInfo(tokenInfoManu.pushChannel.getPushChannelId());
                PushUtils.getLogger().d("combine token success ");
                long currentTimeMillis = System.currentTimeMillis();
                PushInnerConfig.getInstance().saveTokenInfo(tokenInfo);
                PushInnerConfig.getInstance().saveTokenInfo(tokenInfoManu);
                PushInnerConfig.getInstance().clearPendingTokenInfo();
                CommonUtils.putSpLong(PushGlobals.appContext, "MTPushInnerConfig", "key_bind_token_last_time",
                        currentTimeMillis);

                PushInnerConfig.getInstance().setReuploadFlag(false);
                // 如果 alias 也上传成功, 取消定时重试
                if (!TextUtils.isEmpty(pushAlias)) {
                    PushInnerConfig.getInstance().setReBindAliasFlag(false);
                }

                language = CommonParamInterceptor.findQueryParam(response, "lang");
                region = CommonParamInterceptor.findQueryParam(response, "country");
                combineSuccess = true;

                // sendTokenMessage
                PushControl.getInstance().sendTokenMessage(tokenInfo);
                // Passing both pairs selects the onDetail path, which reports the main and
                // manufacturer tokens together.
                reportTokenChanges(tokenInfo, oldTokenInfo, tokenInfoManu, oldTokenInfoManu);

            }
            // The result is sent for success and for failure codes alike; throwables report from
            // the catch instead.
            PushUtils.sendTokenResult(appContext, combineSuccess,
                    tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId(),
                    tokenInfoManu.deviceToken, tokenInfoManu.pushChannel.getPushChannelId(),
                    language, region, null);
            if (combineSuccess && !TextUtils.isEmpty(pushAlias)) {
                PushUtils.sendBindResult(appContext, true, deviceToken, tokenChannelId, uid, gid, null);
            }
        } catch (Throwable t) {
            PushUtils.getLogger().e("combindToken errors ", t);
            PushControl.getInstance().clearTokens();
            PushInnerConfig.getInstance().setReuploadFlag(true);
            PushUtils.sendTokenResult(appContext, false,
                    tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId(),
                    tokenInfoManu.deviceToken, tokenInfoManu.pushChannel.getPushChannelId(),
                    language, region, t.getMessage());
        }

        return combineSuccess;
    }

    /**
     * Removes the alias pair saved for unbinding under key_uid_long_un and key_gid_un from the
     * current token, using alias/unbind.json. It does nothing when that pair gives no alias JSON
     * or when there is no current token. The saved pair is removed only after a code 1 response,
     * so an unbind that fails stays queued for a later call. Every outcome is reported through
     * sendUnbindResult.
     */
    public static void unbindAliases() {
        final Context appContext = MeituPush.getContext();
        final String aliasGid = CommonUtils.getSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_gid_un", "");
        long aliasUid = CommonUtils.getSpLong(PushGlobals.appContext, "MTPushInnerConfig", "key_uid_long_un", 0L);
        // Whether the stored or default values produce alias JSON is decided by buildAliasJson; an
        // empty result ends the call here.
        String pushAlias = PushUtils.buildAliasJson(aliasUid, aliasGid);
        if (TextUtils.isEmpty(pushAlias)) {
            return;
        }
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>(15);
        param.put("aliases", pushAlias); // 要解绑的 alias json
        final String deviceToken = tokenInfo.deviceToken;
        final int tokenChannelId = tokenInfo.pushChannel.getPushChannelId();
        param.put("channel", String.valueOf(tokenChannelId)); // token 对应的channel
        param.put("device_token", deviceToken); // 设备号
        final String url = PushInnerConfig.getInstance().getHost() + "alias/unbind.json";
        PushUtils.getLogger().d("start to unbind aliases " + param);

        RequestBody body = buildFormBody(param);
        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();

        Callback callback = new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean unbindSuccess = false;
                String errorMsg = null;
                try {
                    String content = response.body().string();
                    JSONObject object = new JSONObject(content);
                    PushUtils.getLogger().d("unbindAlias response = " + content);
                    int code = object.optInt("code");
                    unbindSuccess = (code == 1);
                } catch (Exception e) {
                    PushUtils.getLogger().e("unbindAlias", e);
                    errorMsg = e.getMessage();
                }
                // Only a confirmed unbind removes the saved pair. Failures keep it, so the next
                // call sends the same aliases again.
                if (unbindSuccess) {
                    // 解绑成功后清除本地待解绑的 alias
                    CommonUtils.removeSpKey(PushGlobals.appContext, "MTPushInnerConfig", "key_gid_un");
                    CommonUtils.removeSpKey(PushGlobals.appContext, "MTPushInnerConfig", "key_uid_long_un");
                }
                // 反馈 appContext 解绑情况
                PushUtils.sendUnbindResult(appContext, unbindSuccess, deviceToken, tokenChannelId, aliasUid, aliasGid, errorMsg);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure reports false and keeps the saved pair for another attempt.
                PushUtils.getLogger().e("unbindAlias error. ", e);
                // 通知
                PushUtils.sendUnbindResult(appContext, false, deviceToken, tokenChannelId, aliasUid, aliasGid, e.getMessage());
            }
        };
        Call call = PushControl.getInstance().getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Binds the current uid and gid aliases to a token through alias/bind.json, but only while
     * key_re_bind_alias_flag is set. The token depends on MeituPush.isCombine(): -1 returns, 1
     * uses the saved MT_PUSH and manufacturer tokens, and 0 uses the pending token of the single
     * channel. A failed bind sets the flag again and code 1 clears it, so repeated calls keep
     * retrying until a bind succeeds.
     */
    public static void bindAliases() {
        boolean rebind = CommonUtils.getSpBoolean(PushGlobals.appContext, "MTPushInnerConfig", "key_re_bind_alias_flag", false);
        PushUtils.getLogger().d("checkNeedBindAlias--> isRebind=" + rebind);
        if (!rebind) {
            return;
        }
        Context appContext = MeituPush.getContext();
        HashMap<String, String> params = new HashMap<>(15);
        int combine = MeituPush.isCombine();
        String deviceToken = null;
        int channelToken = 0;
        // Values other than -1, 0 and 1 add no token fields, and the request is still sent with
        // only the aliases and the silent level.
        if (combine == -1) {
            return;
        } else if (combine == 1) {
            TokenInfo mtPushToken = PushInnerConfig.getInstance().getTokenInfoByChannel(PushChannel.MT_PUSH);
            TokenInfo manuToken = PushInnerConfig.getInstance().getCombineTokenInfo();
            // The call returns only when both tokens are missing. With just the manufacturer
            // token, device_token and channel are omitted, and the bind result reports a null
            // token with channel 0.
            if (mtPushToken == null && manuToken == null) {
                PushUtils.getLogger().d("combine bindAlias. tokenInfoManu and tokenInfo is null.");
                return;
            }

            if (manuToken != null) {
                params.put("manu_token", manuToken.deviceToken);
                params.put("manu_channel", Integer.toString(manuToken.pushChannel.getPushChannelId()));
            } else {
                PushUtils.getLogger().d("combine bindAlias. tokenInfoManu is null.");
            }
            if (mtPushToken != null) {
                deviceToken = mtPushToken.deviceToken;
                params.put("device_token", deviceToken);
                channelToken = mtPushToken.pushChannel.getPushChannelId();
                params.put("channel", Integer.toString(channelToken));
            } else {
                PushUtils.getLogger().d("combine bindAlias. tokenInfo is null.");
            }

        } else if (combine == 0) {
            // Single mode binds against the pending token for the configured single channel, not
            // the saved one.
            TokenInfo pendingToken = PushInnerConfig.getInstance().getPendingTokenInfo(PushInnerConfig.getInstance().getSingleChannel());
            if (pendingToken == null) {
                PushUtils.getLogger().d("single. tokenInfo is null.");
                return;
            }
            deviceToken = pendingToken.deviceToken;
            params.put("device_token", deviceToken);
            channelToken = pendingToken.pushChannel.getPushChannelId();
            params.put("channel", Integer.toString(channelToken));
        }
        final long uid = PushInnerConfig.getInstance().getUid();
        final String gid = PushInnerConfig.getInstance().getGid();
        final int pushLevel = CommonUtils.pushDisabledFlag(appContext);
        String pushAlias = PushUtils.buildAliasJson(uid, gid);
        // 如果有 alias 才添加
        if (!TextUtils.isEmpty(pushAlias)) {
            params.put("aliases", pushAlias); // 要绑定的 alias json
        }

        params.put("silent", String.valueOf(pushLevel));
        // These values are copied into final locals so the anonymous callback can capture them.
        final int channelId = channelToken;
        final String url = PushInnerConfig.getInstance().getHost() + "alias/bind.json";
        PushUtils.getLogger().d("start to bindAliases channel=" + params);

        RequestBody body = buildFormBody(params);
        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
        Call call = PushControl.getInstance().getHttpClient().newCall(request);
        final String boundDeviceToken = deviceToken;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                PushUtils.getLogger().e("bind aliases errors ", e);
                // A network failure sets the flag again, so the next bindAliases call retries.
                PushInnerConfig.getInstance().setReBindAliasFlag(true);
                PushUtils.sendBindResult(appContext, false, boundDeviceToken, channelId, uid, gid, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean bindSuccess = false;
                String errorMsg = null;
                try {
                    String content = response.body().string();
                    PushUtils.getLogger().d("bind aliases response = " + content);
                    JSONObject object = new JSONObject(content);
                    int code = object.optInt("code");
                    bindSuccess = (code == 1);
                } catch (Exception e) {
                    PushUtils.getLogger().e("bind aliases Exception", e);
                    errorMsg = e.getMessage();
                }
                // A non-JSON body or any code other than 1 keeps the flag set for a retry; code 1
                // clears it.
                if (!bindSuccess) {
                    PushUtils.getLogger().d("bind aliases failed ");
                    PushInnerConfig.getInstance().setReBindAliasFlag(true);
                } else {
                    PushUtils.getLogger().d("bind uid success ");
                    PushInnerConfig.getInstance().setReBindAliasFlag(false);
                }
                PushUtils.sendBindResult(appContext, bindSuccess, boundDeviceToken, channelId, uid, gid, errorMsg);
            }
        });
    }

    /**
     * Sends a click acknowledgement to the host plus the short app id plus
     * push/message/clicked.json, without waiting for it. Nothing is sent when the task id is empty
     * or "0". The device token comes from the token saved for the given channel, so the click is
     * reported against that channel, and it is left out when none is saved. The response is only
     * logged.
     */
    public static void reportMessageClicked(final PushInfo pushInfo, PushChannel tokenChannel) {
        Context appContext = MeituPush.getContext();
        int tokenChannelId = tokenChannel.getPushChannelId();
        final String taskId = pushInfo.id;
        final String taskType = pushInfo.taskType;
        final String sdk_uri = pushInfo.sdk_uri;

        if (TextUtils.isEmpty(taskId) || "0".equals(taskId)) {
            return;
        }

        String deviceToken = null;
        TokenInfo tokenInfo1 = PushInnerConfig.getInstance().getTokenInfo(tokenChannelId);  // 要传对应的 channel
        if (tokenInfo1 != null) {
            deviceToken = tokenInfo1.deviceToken;
        }

        HashMap<String, String> params = new HashMap<>(15);
        params.put("task_id", taskId);
        // task_type is null when sdk_uri had no such query parameter, and buildFormBody then drops
        // it.
        params.put("task_type", taskType);
        if (!TextUtils.isEmpty(sdk_uri)) {
            params.put("sdk_uri", sdk_uri);
        }
        String uid = Long.toString(PushInnerConfig.getInstance().getUid());
        params.put("uid", uid);
        if (!TextUtils.isEmpty(deviceToken)) {
            params.put("device_token", deviceToken);
        }
        params.put("channel", String.valueOf(tokenChannelId));

        String shortAppId = PushUtils.getShortAppId(appContext);
        final String url = PushInnerConfig.getInstance().getHost() + shortAppId + "/push/message/clicked.json";

        RequestBody body = buildFormBody(params);

        PushUtils.getLogger().d("reqMsgClickedAck " + params.toString());

        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
        Call call = PushControl.getInstance().getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                PushUtils.getLogger().e("requestMsgClicked error.", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String content = response.body().string();
                PushUtils.getLogger().d("requestMsgClicked response = " + content);
            }
        });
    }

    /**
     * Sends an arrival acknowledgement to push/message/ack.json under the host and short app id,
     * without waiting for it. It skips only a task id of "0"; a null id passes this check and its
     * field is dropped by buildFormBody. It uses MeituPush's current token and returns when there
     * is none. The response is only logged.
     */
    public static void reportMessageReceived(@NonNull final PushInfo pushInfo) {
        Context appContext = MeituPush.getContext();
        final String taskId = pushInfo.id;
        final String taskType = pushInfo.taskType;
        final String sdkUri = pushInfo.sdk_uri;

        if ("0".equals(taskId)) {
            return;
        }

        TokenInfo tokenInfo1 = MeituPush.getTokenInfo();
        if (tokenInfo1 == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>(15);
        params.put("task_id", taskId);
        params.put("task_type", taskType);
        if (!TextUtils.isEmpty(sdkUri)) {
            params.put("sdk_uri", sdkUri);
        }
        String uid = Long.toString(PushInnerConfig.getInstance().getUid());
        params.put("uid", uid);
        params.put("device_token", tokenInfo1.deviceToken);
        params.put("channel", String.valueOf(tokenInfo1.pushChannel.getPushChannelId()));
        // 为 0 说明从未绑定成功过, 不上报 last_bind
        long bindTokenLastTime = PushInnerConfig.getInstance().getBindTokenLastTime();
        if (bindTokenLastTime != 0) {
            params.put("last_bind", Long.toString(bindTokenLastTime));
        }

        String shortAppId = PushUtils.getShortAppId(appContext);
        final String url = PushInnerConfig.getInstance().getHost() + shortAppId + "/push/message/ack.json";

        RequestBody body = buildFormBody(params);
        PushUtils.getLogger().d("reqMsgReceivedAck " + params.toString());

        Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
        Call call = PushControl.getInstance().getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                PushUtils.getLogger().e("requestMsgReceivedAck failure.", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String content = response.body().string();
                PushUtils.getLogger().d("requestMsgReceivedAck response = " + content);
            }
        });
    }

    /**
     * Returns a JSON array with an id and importance for each notification channel, or null when
     * there is no manager, the list is empty or any exception occurs. For example, a single
     * channel "default" with importance 3 gives [{"id":"default","importance":3}]. Callers test
     * the result with isEmpty, so a null result just leaves switch_info out of the request.
     */
    public static String getNotificationChannelsJson(Context context) {
        String notificationChannelsJson = null;
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                List<NotificationChannel> channels = manager.getNotificationChannels();
                if (channels != null && !channels.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < channels.size(); i++) {
                        JSONObject jsonChannel = new JSONObject();
                        jsonChannel.put("id", channels.get(i).getId());
                        jsonChannel.put("importance", channels.get(i).getImportance());
                        jsonArray.put(jsonChannel);
                    }
                    notificationChannelsJson = jsonArray.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return notificationChannelsJson;
    }
}
