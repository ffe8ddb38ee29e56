/*
 * Keeps one process-wide instance that runs push work in order on a single worker-thread Handler:
 * public methods post numbered messages and handleMessage sends each one on to token upload,
 * strategy request, click and receive reports, alias binding, light-push caching and periodic
 * tracer callbacks. init saves the options and the app, OS and flavor markers to preferences, and
 * raises the reupload flag whenever one of them changed. notifyUploadToken then decides, in single
 * mode (combine 0) or combined mode (combine 1), whether tokens must be sent; uploadTokens filters
 * them through a per-channel in-memory cache before posting message 2. getInstance requires
 * PushGlobals.appContext to be set first, normally through initWithContext. switchChannels turns
 * off the unselected channel classes and turns on the chosen ones.
 */
package app.push2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import app.pay.CommonUtils;
import c.v.p.log.AppMsgLogger;
import c.v.p.debug.TraceLog;
import push.logging.PushTracer;
import com.renvozo.hubble.Hubble;
import com.renvozo.hubble.handler.BuildConnectionListener;
import com.renvozo.library.optimus.log.Dog;
import com.renvozo.pushkit.ActivityLifecycleCallback;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;

/**
 * As the Handler.Callback of the worker handler, every message posted through handler ends up in
 * handleMessage below.
 */
public class PushControl implements Handler.Callback {

    /**
     * Last token handed to upload for each channel, keyed by getPushChannelId. updateTokenCache
     * writes it, and clearTokens empties it after a failed upload so that the next attempt counts
     * as different.
     */
    public final SparseArray<TokenInfo> tokenCache = new SparseArray<>();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PushControl instance;
    /**
     * Built lazily by getHttpClient and shared with PushUtils.okHttpClient.
     */
    public OkHttpClient httpClient;
    /**
     * Set by the constructor through getHandler, so the methods that use this field directly
     * depend on the instance having been built.
     */
    public volatile Handler handler;

    /**
     * Result of the last strategy request (message 3). notifyTokenUpload stops early while this is
     * true and no reupload is pending.
     */
    public boolean hasRequestStrategy = false;
    /**
     * Starts true, so the first notifyUploadToken uploads even when nothing differs. Message 2
     * then sets it to whether that upload failed.
     */
    public boolean needLaunchBind = true;
    /**
     * 防重复
     */
    public RecentIdFilter strategyStore;

    /**
     * Filled in by getTaskHandler with a PushServiceHolder bound to this instance when it is still
     * null.
     */
    public PushCallback controlCallback;
    /**
     * Created lazily by getTaskHandler on the same worker handler.
     */
    public LightPushManager taskHandler;
    /**
     * Created lazily by getRetryHelper.
     */
    public SelfWakeManager retryHelper;
    /**
     * Final and assigned in the constructor before the handler exists, so message 4 and
     * switchChannels always find it set.
     */
    public final PushChannelProxy channelManager;
    public static boolean inited;
    // whether an activity of the app is started; LightPushManager.setForeground keeps it
    public static volatile boolean isAppForeground;
    /**
     * Defaults to NOOP so the tracer calls in handleMessage never dereference null before the
     * constructor swaps in the real logger.
     */
    public PushTracer pushListener = PushTracer.NOOP;

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1: {
                    if (msg.obj instanceof InitOptions) {
                        InitOptions options = (InitOptions) msg.obj;
                        // arg1 of 1 selects debug mode for init.
                        init(options, msg.arg1 == 1 ? true : false);
                    }
                    break;
                }
                case 2: {
                    // Posted by uploadTokens: first is the main MT_PUSH token, second the
                    // manufacturer token, which is null in single mode.
                    final Pair<TokenInfo, TokenInfo> pair = (Pair<TokenInfo, TokenInfo>) msg.obj;
                    final TokenInfo mtToken = pair.first;
                    final TokenInfo manuToken = pair.second;
                    boolean needRetry = false;
                    // Both tokens present leads to a combined upload, only the main token to a
                    // single upload. With no main token nothing is sent and needLaunchBind keeps
                    // its value.
                    if (mtToken != null && manuToken != null) {
                        needRetry = !PushSyncTasks.combineToken(mtToken, manuToken);
                    } else if (mtToken != null) {
                        needRetry = !PushSyncTasks.uploadToken(mtToken);
                    } else {
                        break;
                    }
                    // Example: uploadToken returns false, so needRetry is true, needLaunchBind
                    // becomes true and the cache is cleared; the next notifyUploadToken then sees
                    // the tokens as new and sends them again.
                    needLaunchBind = needRetry;
                    if (needRetry) {
                        clearTokens();
                    }
                    break;
                }
                case 3: {
                    // Posted by buildConnection when the Hubble connection path is not used.
                    hasRequestStrategy = PushSyncTasks.requestStrategy();
                    break;
                }
                case 4: {
                    PushChannel pushChannel = (PushChannel) msg.obj;
                    // Releases a channel whose init was deferred through the lazy-init list saved
                    // in init.
                    channelManager.releaseLazyInit(pushChannel);
                    break;
                }
                case 5: {
                    PushUtils.initLog(PushGlobals.appContext);
                    Pair<PushInfo, PushChannel> clickPair = (Pair<PushInfo, PushChannel>) msg.obj;
                    PushInfo pushInfo = clickPair.first;
                    PushChannel pushChannel = clickPair.second;

                    // Reports the click for the pushed message and the channel it came through.
                    PushSyncTasks.reportMessageClicked(pushInfo, pushChannel);
                    //点击量统计回调
                    pushListener.onEvent(pushChannel.name(), pushInfo.id);
                    break;
                }
                case 6: {
                    PushInfo pushInfo = (PushInfo) msg.obj;
                    PushSyncTasks.reportMessageReceived(pushInfo);
                    break;
                }
                case 7: {
                    PushSyncTasks.bindAliases();
                    break;
                }
                case 8: {
                    PushSyncTasks.unbindAliases();
                    break;
                }
                case 9: {
                    Pair pair = (Pair) msg.obj;
                    // The pair is stored by the light-push manager for showing later.
                    getTaskHandler().cacheLightPush(pair);
                    break;
                }
                case 10: {
                    String activityName = msg.obj.toString();
                    // arg1 carries the showDiff value passed through to showLightPush.
                    int showDiff = msg.arg1;
                    getTaskHandler().showLightPush(activityName, showDiff);
                    break;
                }
                // app moved to foreground (true) or background (false)
                case 14: {
                    boolean toFront = (Boolean) msg.obj;
                    LightPushManager handler = getTaskHandler();
                    if (toFront) {
                        // Coming to the front cancels a pending message 15 (which would run
                        // loadCache) and clears the stored light pushes.
                        if (handler.handler.hasMessages(15)) {
                            handler.handler.removeMessages(15);
                            PushInnerConfig.getInstance().clearLightPush();
                            PushUtils.getLogger().d("remove MSG_BRING_BACK_2_LIFE and clearLightPush...");
                        }
                    } else { //back ground
                        // On going to the background, the cached light pushes are handed on to be
                        // sent.
                        handler.sendCachedLightPushes();
                    }
                    break;
                }
                case 15: {
                    getTaskHandler().loadCache();
                    break;
                }
                case 16: {
                    PushSyncTasks.uploadBeenWake(msg.obj.toString());
                    break;
                }
                case 17: {
                    // Posted from init after 10 s when the retry helper has no validSourcePkg.
                    getRetryHelper().selfWakeCount();
                    break;
                }
                case 18: {
                    // Posted once, at the moment getHandler creates the handler.
                    pushListener.onDuration(MeituPush.firstRealTime);
                    break;
                }
                // repeats itself every 30 seconds
                case 19: {
                    // The next run is scheduled before onStart, so an exception thrown by onStart
                    // and caught below does not end the cycle.
                    handler.sendEmptyMessageDelayed(19, 30000L);
                    pushListener.onStart();
                    break;
                }
                case 20: {
                    if (msg.obj instanceof TokenInfo) {
                        TokenInfo tokenInfo = (TokenInfo) msg.obj;
                        // Posted by sendTokenMessage, which only forwards MT_PUSH tokens.
                        syncDeviceToken(tokenInfo);
                    }
                    break;
                }
                case 21: {
                    // Armed for 15 s by notifyUploadToken while the combined mode still lacks one
                    // of its two tokens.
                    checkTokenTimeout();
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable throwable) {
            PushUtils.getLogger().e("all handleMessage catch throwable", throwable);

            // Debug config rethrows so that errors surface; release builds only report them.
            if (PushInnerConfig.getInstance().isDebug()) {
                throw throwable;
            } else {
                pushListener.onError("MeituPushControl", throwable);
            }
        }
        return true;
    }

    /**
     * Lazy and unsynchronised, so it is meant to be called on the worker thread. The light-push
     * manager shares the worker handler.
     */
    public LightPushManager getTaskHandler() {
        if (taskHandler == null) {
            Handler workHandler = getHandler();
            if (controlCallback == null) {
                controlCallback = new PushServiceHolder(this);
            }
            taskHandler = new LightPushManager(workHandler, controlCallback);
        }
        return taskHandler;
    }

    public void init(InitOptions options, boolean debug) {
        try {
            // Without a short app id, init returns before storing anything.
            String pushkitAppId = PushUtils.getShortAppId(PushGlobals.appContext);
            if (TextUtils.isEmpty(pushkitAppId)) {
                PushUtils.getLogger().e("PushkitAppId is null");
                return;
            }

            // All saving and connection setup needs the application context; with none set, init
            // does nothing more.
            if (PushGlobals.appContext != null) {
                // Switching between debug and release sets the reupload flag so that tokens are
                // sent again for the new mode.
                if (debug != PushInnerConfig.getInstance().isDebug()) {
                    PushInnerConfig.getInstance().setReuploadFlag(true);
                }
                CommonUtils.putBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_debug", debug);
                int startHour;
                int endHour;
                if (options != null) {
                    // Attaches or detaches the push logger from Dog to match the showLog option,
                    // and saves the choice.
                    if (options.getShowLog()) {
                        Dog.addDoggy(PushUtils.getLogger());
                    } else {
                        Dog.removeDoggy(PushUtils.getLogger());
                    }
                    CommonUtils.putBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_show_log", options.getShowLog());

                    if (!TextUtils.isEmpty(options.getFlavor())) {
                        PushInnerConfig config = PushInnerConfig.getInstance();
                        String flavor = options.getFlavor();
                        String oldFlavor = config.getFlavor();
                        // A non-empty flavor that differs from the stored one sets the reupload
                        // flag and is saved.
                        if (!TextUtils.isEmpty(flavor) && !oldFlavor.equals(flavor)) {
                            config.setReuploadFlag(true);
                            CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_flavor", flavor);
                        }
                    }
                    // A uid of 0 counts as unset and leaves the stored uid unchanged.
                    if (options.getUid() != 0) {
                        PushInnerConfig.getInstance().setUid(options.getUid());
                    }
                    String gid = options.getGID();
                    if (!TextUtils.isEmpty(gid)) {
                        PushInnerConfig.getInstance().setGid(gid);
                    }
                    if (!TextUtils.isEmpty(options.getCountry())) {
                        PushInnerConfig.getInstance().setCountry(options.getCountry());
                    }
                    if (!TextUtils.isEmpty(options.getAppLang())) {
                        PushInnerConfig.getInstance().setAppLang(options.getAppLang());
                    }
                    startHour = options.getStartHour();
                    endHour = options.getEndHour();
                    // The window is saved only when 0 <= startHour < endHour < 48. For example, 8
                    // and 22 are stored, while 20 and 8 are only logged and the previous
                    // preferences stay.
                    if (startHour >= 0 && startHour < endHour && endHour < 48) {
                        CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_start_hour", startHour);
                        CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_end_hour", endHour);
                    } else {
                        PushUtils.getLogger().d("invalid params, startHour="
                                + startHour + " endHour=" + endHour);
                    }
                    // The silent flag is read back from CommonUtils.pushDisabledFlag rather than
                    // taken from the options.
                    int silentFlag = CommonUtils.pushDisabledFlag(PushGlobals.appContext);
                    PushInnerConfig.getInstance().setSilent(silentFlag);
                    CommonUtils.putBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_use_http_sig_push", options.isUseHttpSig());
                    CommonUtils.putBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_use_jpush", options.isUseJPush());
                    CommonUtils.putBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_notification_permission", options.isAppAllowSelfWake());

                    // Channels listed for lazy init wait until message 4 releases them.
                    channelManager.addLazyInit(options.getLazyInitList());
                } else {
                    // -1 marks "no window given" for the log line below.
                    startHour = -1;
                    endHour = -1;
                }
                // Records which channel classes are actually on the classpath.
                String channelArray = getChannelArray();
                CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_channel_array", channelArray);
                PushUtils.getLogger().d("Client Channel Array:" + channelArray + " SDK=" + "2.7.1" + (debug ? "(debug) " : " ")
                        + "" + (startHour != -1 && endHour != -1 ? startHour + ":" + endHour + " " : " ") + ""
                        + PushGlobals.appContext.getPackageName() + "=" + android.os.Process.myPid()
                );

                PushInnerConfig config = PushInnerConfig.getInstance();
                String pkgVersionName;
                // When package info is missing the version name is empty and no version comparison
                // happens.
                PackageInfo packageInfo = PushUtils.getPackageInfo4(PushGlobals.appContext);
                if (packageInfo != null) {
                    pkgVersionName = packageInfo.versionName;
                } else {
                    pkgVersionName = "";
                }
                String oldVersionName = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_version", "");
                // An app version change sets the reupload flag and saves the new version.
                if (!TextUtils.isEmpty(pkgVersionName) && !oldVersionName.equals(pkgVersionName)) {
                    config.setReuploadFlag(true);
                    CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_version", pkgVersionName);
                }
                //android version update will cause re upload
                PushInnerConfig osConfig = PushInnerConfig.getInstance();
                // SDK_INT is never empty, so the check always runs. On a first launch the stored
                // value is "", so the flag is set once and the version is saved.
                String osVersion = Integer.toString(Build.VERSION.SDK_INT);
                String oldOsVersion = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_os_version", "");
                if (!TextUtils.isEmpty(osVersion) && !oldOsVersion.equals(osVersion)) {
                    osConfig.setReuploadFlag(true);
                    CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_os_version", osVersion);
                }

                // Either starts the Hubble connection or falls back to posting message 3.
                buildConnection();

                SelfWakeManager retryHelper = getRetryHelper();
                // Schedules the self-wake count 10 s later while no valid source package is known.
                if (TextUtils.isEmpty(retryHelper.validSourcePkg)) {
                    retryHelper.handler.sendEmptyMessageDelayed(17, 10000L);
                }
            }
        } catch (Throwable throwable) {
            // In open-test mode failures are rethrown; otherwise they are logged and init just
            // ends early.
            if (MeituPush.isOpenTest) {
                throw throwable;
            } else {
                PushUtils.getLogger().e("MeituPush init failed", throwable);
            }

        }

    }

    /**
     * Runs in three stages. If no token is ready, the configured channels are switched on instead.
     * If there is nothing to reupload and the strategy was already fetched, it stops. Otherwise
     * the app language is compared and saved (a change sets the reupload flag) before
     * notifyUploadToken(null) runs.
     */
    public void notifyTokenUpload() {
        if (!PushInnerConfig.getInstance().isTokenReady()) {
            PushUtils.getLogger().e("notifyNeedUploadToken() goto turnOnPush. isTokenReady false.");
            switchChannels(PushInnerConfig.getPushChannels());
            return;
        }
        if (!PushInnerConfig.getInstance().needReupload()
                && hasRequestStrategy) {
            PushUtils.getLogger().e("notifyNeedUploadToken return. hasRequestStrategy true.");
            return;
        }
        PushInnerConfig config = PushInnerConfig.getInstance();
        String language = getLanguage(PushGlobals.appContext);
        String oldLanguage = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_lang", "");
        // The language is only compared once both early returns have been passed.
        if (!TextUtils.isEmpty(language) && !oldLanguage.equals(language)) {
            config.setReuploadFlag(true);
            CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_lang", language);
        }
        notifyUploadToken(null);
    }

    /**
     * Takes an optional new token, stores it as pending, then compares pending tokens with the
     * stored ones for the current mode and calls uploadTokens when something differs, a reupload
     * is flagged or needLaunchBind is still set.
     */
    public void notifyUploadToken(@Nullable TokenInfo reqTokenInfo) {
        //网络连接不成功不上报
        if (!PushUtils.checkNetConnection(PushGlobals.appContext)) {
            return;
        }
        //这里像接口定义, 1合并 0单推, 和SP无关, 但为了区分, -1是SP未初始化状态
        int combine = MeituPush.isCombine();
        // -1 means the mode is not stored yet, so nothing is uploaded.
        if (combine == -1) {
            return;
        }

        PushInnerConfig config = PushInnerConfig.getInstance();
        // Pending tokens are written under the config lock, and only for a valid channel id with a
        // non-empty device token.
        synchronized (config) {
            if (reqTokenInfo != null && reqTokenInfo.pushChannel != null && !TextUtils.isEmpty(reqTokenInfo.deviceToken)) {
                int channelId = reqTokenInfo.pushChannel.getPushChannelId();
                if (PushChannel.isValid(channelId)) {
                    PushUtils.getLogger().d("setPendingTokenInfo " + reqTokenInfo.pushChannel.name());
                    config.pendingTokens.put(channelId, reqTokenInfo);
                }
            }
        }

        // Example: in single mode a manufacturer token arrives while an MT_PUSH token is stored or
        // pending; the combine channel is set to that manufacturer channel and this call continues
        // in combined mode.
        if (combine == 0
                && PushChannel.isManufacturer(reqTokenInfo)) {
            TokenInfo mtTokenExist = PushInnerConfig.getInstance().getTokenInfoByChannel(PushChannel.MT_PUSH);
            mtTokenExist = mtTokenExist == null ?
                    PushInnerConfig.getInstance().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId())
                    : mtTokenExist;
            if (PushChannel.isMeitu(mtTokenExist)) {
                PushInnerConfig.getInstance().setCombineChannel(reqTokenInfo.pushChannel.getPushChannelId());
                PushUtils.getLogger().d("switch single meitu to combine. notify is manu.");
                combine = 1;
            }
        }

        boolean isReupload = PushInnerConfig.getInstance().needReupload();
        boolean switchToUpload = false;
        if (combine == 1) {
            boolean diffMain = false;
            boolean diffManu = false;
            // Compares the stored and pending tokens of the main channel and of the current
            // combine channel.
            TokenInfo reqTokenInfoMain = PushInnerConfig.getInstance().getTokenInfoByChannel(PushChannel.MT_PUSH);
            TokenInfo reqTokenInfoManu = PushInnerConfig.getInstance().getCombineTokenInfo();
            TokenInfo pendingTokenMain = PushInnerConfig.getInstance().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            TokenInfo pendingTokenManu = PushInnerConfig.getInstance().getPendingTokenInfo(PushInnerConfig.getInstance().getCombineChannel());

            // A pending token that differs from the stored one replaces it for this upload and
            // marks that side as changed.
            if (TokenInfo.isDiff(reqTokenInfoMain, pendingTokenMain)) {
                diffMain = true;
                reqTokenInfoMain = pendingTokenMain;
            }
            if (TokenInfo.isDiff(reqTokenInfoManu, pendingTokenManu)) {
                diffManu = true;
                reqTokenInfoManu = pendingTokenManu;
            }
            // Both tokens are needed. With one missing, the else branch arms the 15 s timeout
            // (message 21) instead.
            if (reqTokenInfoManu != null && reqTokenInfoMain != null) {
                // A combine token that is not from a manufacturer channel stops the upload
                // entirely.
                if (!PushChannel.isManufacturer(reqTokenInfoManu)) {
                    PushUtils.getLogger().e("notifyUploadToken return. reqTokenInfoManu is NOT manu. " + reqTokenInfoManu);
                    return;
                }
                // Both tokens are present, so the fallback timeout is no longer needed.
                getHandler().removeMessages(21);
                PushUtils.getLogger().d("notifyUploadToken cancelAlarmForTimeout");

                boolean isDiff = diffMain || diffManu;
                if (isDiff) {
                    PushInnerConfig.getInstance().setReuploadFlag(true);
                    isReupload = true;
                }
                // Any one of the three triggers an upload. Example: no diff and no reupload flag,
                // but needLaunchBind is still true from launch, so the upload goes ahead.
                switchToUpload = isDiff | isReupload | needLaunchBind;
                PushUtils.getLogger().d("notifyUploadToken combine:" + switchToUpload + ", isReupload=" + isReupload + " isDiff="
                        + isDiff + " diffMain=" + diffMain + " diffManu=" + diffManu + " needLaunchBind=" + needLaunchBind);
                //上报
                if (switchToUpload) {
                    // uploadTokens still filters through tokenCache, so a token equal to the last
                    // one sent posts no message.
                    uploadTokens(reqTokenInfoMain, reqTokenInfoManu);
                }
            } else {
                getHandler().sendEmptyMessageDelayed(21, 15000L);
                PushUtils.getLogger().e("setAlarmForTimeout, return");
            }
        } else if (combine == 0) {
            TokenInfo reqTokenInfoMain = PushInnerConfig.getInstance().getSingleTokenInfo();
            // Single mode compares the stored single-channel token with the requested one and uses
            // the request only when they differ.
            boolean diffMain = TokenInfo.isDiff(reqTokenInfoMain, reqTokenInfo);

            if (diffMain) {
                PushInnerConfig.getInstance().setReuploadFlag(true);
                isReupload = true;
            }
            reqTokenInfo = diffMain ? reqTokenInfo : reqTokenInfoMain;
            switchToUpload = diffMain | isReupload | needLaunchBind;
            PushUtils.getLogger().d("notifyUploadToken single:" + switchToUpload + ", isReupload=" + isReupload + " isDiff="
                    + diffMain + " needLaunchBind=" + needLaunchBind);
            //上报
            if (switchToUpload) {
                uploadTokens(reqTokenInfo, null);
            }
        }
    }

    /**
     * Builds a client once with the common-parameter and signature interceptors, 10 s connect,
     * read and write timeouts and retry on connection failure. It is stored in
     * PushUtils.okHttpClient and cached here.
     */
    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            Interceptor[] interceptors = {new CommonParamInterceptor(), new PushSigInterceptor()};
            synchronized (PushUtils.class) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true);
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
                PushUtils.okHttpClient = builder.build();
            }
            httpClient = PushUtils.okHttpClient;
        }
        return httpClient;
    }

    /**
     * Accepts one channel (used as the selected channel whatever its id) or exactly two made of
     * MT_PUSH plus one other. Every other listed channel is turned off, then the chosen ones are
     * initialised and turned on.
     */
    public void switchChannels(PushChannel[] channels) {
        if (channels == null || channels.length == 0) {
            PushUtils.getLogger().e("No PushChannel to switch");
            return;
        }

        PushChannel[] arrChannel = null;
        PushChannel mtChannel = null;
        PushChannel manuChannel = null;
        if (channels.length == 1) {
            mtChannel = channels[0];
        } else if (channels.length == 2) {
            for (int i = 0; i < channels.length; i++) {
                PushChannel pc = channels[i];
                if (pc == null) {
                    PushUtils.getLogger().e("channel is null.continue.i=" + i);
                    continue;
                }
                if (pc.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                    mtChannel = pc;
                } else {
                    manuChannel = pc;
                }
            }
            if (mtChannel == null) {
                PushUtils.getLogger().e("arrChannel.length=2 but no MT_PUSH,return.");
                return;
            }
            if (manuChannel == null) {
                PushUtils.getLogger().e("arrChannel.length=2 but both are MT_PUSH,return.");
                return;
            }
        } else {
            PushUtils.getLogger().e("PushChannel.length > 2, return.");
            return;
        }
        int nOtherChannel;
        int nNoneChannel;
        // Single mode only logs the switch from the current token's channel (or NONE) to the
        // chosen one.
        if (manuChannel == null) {
            PushChannel oriChannel;
            final TokenInfo tkInfo = MeituPush.getTokenInfo();
            if (tkInfo != null) {
                oriChannel = tkInfo.pushChannel;
            } else {
                oriChannel = PushChannel.NONE;
            }
            arrChannel = new PushChannel[]{mtChannel};
            // In single mode there is no second channel to keep, so NONE fills that slot in the
            // skip test below.
            nOtherChannel = PushChannel.NONE.getPushChannelId();
            nNoneChannel = PushChannel.NONE.getPushChannelId();
            PushUtils.getLogger().d("switch single, switch channel from " + oriChannel + " to channel " + mtChannel);
        } else {
            arrChannel = new PushChannel[]{mtChannel, manuChannel};
            nOtherChannel = manuChannel.getPushChannelId();
            nNoneChannel = PushChannel.NONE.getPushChannelId();
            PushUtils.getLogger().d("switch combine, channel[" + manuChannel.name() + ",MT_PUSH]");
        }

        int selectID = mtChannel.getPushChannelId();
        // turn off every known channel that is not selected
        for (int channelId : new int[]{PushChannel.GE_TUI.getPushChannelId(),
                PushChannel.XIAO_MI.getPushChannelId(), PushChannel.FCM.getPushChannelId(),
                PushChannel.MT_PUSH.getPushChannelId(), PushChannel.HUA_WEI.getPushChannelId(),
                PushChannel.MEI_ZU.getPushChannelId(), PushChannel.OPPO.getPushChannelId(),
                PushChannel.VIVO.getPushChannelId(), PushChannel.HONOR.getPushChannelId()}) {
            // Example: combined [MT_PUSH, XIAO_MI] turns off each listed id except MT_PUSH and
            // XIAO_MI whose class can be loaded.
            if (channelId != nNoneChannel && channelId != selectID && channelId != nOtherChannel) {
                Class pushChannelClass = channelManager != null ? channelManager.loadChannelClass(channelId) : null;
                if (pushChannelClass != null) {
                    PushChannelProxy.turnOffChannel(pushChannelClass);
                }
            }
        }

        // Turning channels on happens only after the others are off.
        applyChannels(arrChannel);
    }

    /**
     * Probes each id from XIAO_MI to HONOR inclusive, skipping APNS, by loading the class name
     * built from that id. The ids that load form the JSON array, and missing classes are logged.
     */
    public static String getChannelArray() {
        JSONArray jsonArray = new JSONArray();
        String clsName;
        for (int i = PushChannel.XIAO_MI.getPushChannelId();
             i <= PushChannel.HONOR.getPushChannelId(); i++) {
            if (i == PushChannel.APNS.getPushChannelId()) {
                continue;
            }
            clsName = "com.renvozo.library.pushkit.PushChannel" + i;
            try {
                Class.forName(clsName);
                jsonArray.put(i);
            } catch (Throwable throwable) {
                PushUtils.getLogger().e("can't find " + clsName);
            }
        }
        String result = jsonArray.toString();
        return result;
    }

    /**
     * A configured app language takes priority; otherwise the default Locale's toString is
     * returned, for example "en_US".
     */
    public static String getLanguage(Context context) {
        String language = PushInnerConfig.getInstance().getAppLang();
        if (!TextUtils.isEmpty(language)) {
            return language;
        }

        Configuration configuration = context.getResources()
                .getConfiguration();
        Locale sysLocale = configuration.locale;
        Locale defaultLocale = Locale.getDefault();

        return defaultLocale.toString();
    }

    /**
     * Rejects a null context, saves it globally, then forces the singleton to be built.
     */
    public static void initWithContext(Context context) {
        if (context == null) {
            throw new AndroidRuntimeException("applicationContext is null");
        }
        PushGlobals.appContext = context;
        PushControl.getInstance();
    }

    /**
     * Double-checked creation; throws when PushGlobals.appContext has not been set beforehand.
     */
    public static PushControl getInstance() {
        if (instance == null) {
            synchronized (PushControl.class) {
                if (instance == null) {
                    if (PushGlobals.appContext == null) {
                        throw new AndroidRuntimeException("Must init PushkitConst.applicationContext when Application.onCreate() first.");
                    }
                    instance = new PushControl(PushGlobals.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * The context passed in is cast to Application to register the lifecycle callback, so it must
     * be the Application object itself.
     */
    public PushControl(Context applicationContext) {
        PushGlobals.appContext = applicationContext.getApplicationContext();

        ((Application) applicationContext).registerActivityLifecycleCallbacks(
                new ActivityLifecycleCallback(this));
        // If installing the app logger throws, the catch leaves pushListener as NOOP and only
        // logs.
        try {
            if (PushGlobals.appContext != null) {
                PushTracer.instance = AppMsgLogger.INSTANCE;
                pushListener = AppMsgLogger.INSTANCE;
            }
        } catch (Throwable throwable) {
            PushUtils.getLogger().d("no pushkit.action.PushkitListener");
        }
        channelManager = new PushChannelProxy();
        // getHandler creates the worker handler (posting messages 18 and 19), and loading the
        // light-push cache is scheduled 2 s later.
        getHandler().sendEmptyMessageDelayed(15, 2000L);
    }

    /** On a regained network: a token upload the server has not taken yet is sent again. */
    public void retryPendingUpload() {
        if (PushInnerConfig.getInstance().needReupload()) {
            notifyUploadToken(null);
        }
    }

    /** On a regained network: an alias bind that failed (re-bind flag set) is sent again. */
    public void retryPendingBind() {
        if (CommonUtils.getBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_re_bind_alias_flag", false)) {
            // Message 7 runs bindAliases on the worker thread.
            sendStartMessage();
        }
    }

    public void sendStartMessage() {
        // Message 7 leads to PushSyncTasks.bindAliases on the worker thread.
        handler.sendEmptyMessage(7);
    }

    public void sendStopMessage() {
        // Message 8 leads to PushSyncTasks.unbindAliases on the worker thread.
        handler.sendEmptyMessage(8);
    }

    /**
     * Runs when the 15 s timeout from notifyUploadToken fires. If combined mode has an MT_PUSH
     * token but no manufacturer token, it falls back to single MT_PUSH mode and uploads that
     * token.
     */
    public void checkTokenTimeout() {
        int combine = MeituPush.isCombine();
        if (combine != 1) {
            PushUtils.getLogger().e("checkTokenTimeout return. combine=" + combine);
            return;
        }

        TokenInfo mtTokenInfo = PushInnerConfig.getInstance().getTokenInfoByChannel(PushChannel.MT_PUSH);
        if (mtTokenInfo == null) {
            mtTokenInfo = PushInnerConfig.getInstance().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
        }
        TokenInfo manuTokenInfo = PushInnerConfig.getInstance().getCombineTokenInfo();
        if (mtTokenInfo != null && manuTokenInfo != null) { //合并中且两通道 token 都成功, 在 notifyUploadToken() 做逻辑即可, 此时 return.
            PushUtils.getLogger().e("checkTokenTimeout return. token main and manu ok.");
            return;
        }
        // Without a main token there is nothing to fall back to.
        if (mtTokenInfo == null || mtTokenInfo.pushChannel == null) {
            PushUtils.getLogger().e("checkTokenTimeout return. mtTokenInfo null.");
            return;
        }
        if (mtTokenInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            PushUtils.getLogger().e("checkTokenTimeout return. not mtTokenInfo, " + mtTokenInfo.pushChannel.getPushChannelId());
            return;
        }

        TraceLog.addTrace("Timeout_MTPush");
        PushUtils.getLogger().d("checkTokenTimeout, setCombine false, switch to single");
        // Switching to single mode first means the following notifyUploadToken handles the MT_PUSH
        // token under the single-mode rules.
        PushInnerConfig.getInstance().setSingleChannel(PushChannel.MT_PUSH.getPushChannelId());
        notifyUploadToken(mtTokenInfo);
    }

    /**
     * Uses the same instance lock as updateTokenCache, so clearing and comparing do not
     * interleave.
     */
    public synchronized void clearTokens() {
        tokenCache.clear();
    }

    public SelfWakeManager getRetryHelper() {
        if (retryHelper == null) {
            retryHelper = new SelfWakeManager(getHandler());
        }
        return retryHelper;
    }

    /**
     * Double-checked on the class lock. Creating the handler posts the one-time duration event
     * (18) and starts the 30 s tracer cycle (19), so both happen once per handler.
     */
    public Handler getHandler() {
        if (null == handler) {
            synchronized (PushControl.class) {
                if (null == handler) {
                    handler = new Handler(PushGlobals.getWorkThread().getLooper(), this);
                    handler.sendEmptyMessage(18);
                    handler.sendEmptyMessageDelayed(19, 30000L);
                }
            }
        }
        return handler;
    }

    /**
     * An empty push id is accepted as true without touching the store; otherwise the store's
     * addRecentId answer is returned under the instance lock.
     */
    public synchronized boolean matchStrategy(String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            return true;
        } else {
            if (strategyStore == null) {
                strategyStore = new RecentIdFilter();
            }
            return strategyStore.addRecentId(pushId);
        }
    }

    /**
     * Returns whether the token differs from the cached one for its channel and stores it only in
     * that case. Null returns false. pushChannel must be non-null.
     */
    public final synchronized boolean updateTokenCache(TokenInfo reqToken) {
        if (reqToken == null) {
            return false;
        }
        int key = reqToken.pushChannel.getPushChannelId();
        boolean diffFromCache = TokenInfo.isDiff(tokenCache.get(key), reqToken);
        if (diffFromCache) {
            tokenCache.put(key, reqToken);
        }
        return diffFromCache;
    }

    /**
     * Calls the static launch(Context, Boolean) through reflection with the debug flag. Any
     * exception, including a missing class, is swallowed.
     */
    public void launchJPush() {
        try {
            Class clazz = Class.forName("com.renvozo.library.jpush.JiGuangShell");
            Method method = clazz.getMethod("launch", Context.class, Boolean.class);
            method.invoke(null, PushGlobals.appContext, PushInnerConfig.getInstance().isDebug());
        } catch (Exception e) {}
    }

    /**
     * Only MT_PUSH tokens are posted as message 20; tokenInfo and its pushChannel must be
     * non-null.
     */
    public void sendTokenMessage(TokenInfo tokenInfo) {
        if (PushGlobals.appContext == null) {
            return;
        }
        boolean isMeiTuToken = tokenInfo.pushChannel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId();
        if (!isMeiTuToken) {
            return;
        }

        Message message = handler.obtainMessage(20, tokenInfo);
        handler.sendMessage(message);
    }

    /**
     * Drops the report when there is no current token, when pushInfo is null or when its id is
     * "0"; otherwise message 6 reports receipt on the worker thread.
     */
    public void notifyMsgReceived(PushInfo pushInfo) {
        if (MeituPush.getTokenInfo() == null) {
            PushUtils.getLogger().e("notifyMsgReceived deviceToken is null");
            return;
        }
        if (pushInfo == null || "0".equals(pushInfo.id)) {
            return;
        }
        Message msgReceive = Message.obtain();
        msgReceive.what = 6;
        msgReceive.obj = pushInfo;
        handler.sendMessage(msgReceive);
    }

    /**
     * Both cache updates run (| does not short-circuit), so each channel's cache is refreshed.
     * Example: same main token, new manufacturer token, so diffManu is true and message 2 carries
     * both. A null manufacturer token counts as unchanged.
     */
    public final void uploadTokens(TokenInfo tiMain, TokenInfo tiManu) {
        boolean diffMain = updateTokenCache(tiMain);
        boolean diffManu = updateTokenCache(tiManu);
        boolean notifyUpload = diffMain | diffManu;
        PushUtils.getLogger().d("notifyUploadToken=" + notifyUpload + ", main=" + diffMain + " manu=" + diffManu);

        if (notifyUpload) {
            Message msgToken = Message.obtain();
            msgToken.what = 2;
            msgToken.obj = new Pair<>(tiMain, tiManu);
            handler.sendMessage(msgToken);
        }
    }

    /**
     * When Hubble is unsupported or no client is available, the strategy request (message 3) is
     * posted instead. Otherwise Hubble gets the shared client and two base URLs chosen by debug
     * mode, and no message 3 is posted here.
     */
    public final void buildConnection() {
        if (!CommonUtils.isHubbleSupported()) {
            handler.sendEmptyMessage(3);
            return;
        }
        OkHttpClient httpClient = getHttpClient();
        if (httpClient == null) {
            handler.sendEmptyMessage(3);
            return;
        }
        boolean debug = PushInnerConfig.getInstance().isDebug();
        String[] urls = new String[2];
        urls[0] = debug ? "http://prepush.example/" : "https://push.example/";
        urls[1] = debug ? "http://test-push-v2.example/" : "https://push-v2.example/";

        Hubble.buildConnection(httpClient, new BuildConnectionListener() {}, urls);
    }

    /**
     * Initialises and then turns on the given channels; exceptions are logged, not thrown.
     */
    public void applyChannels(PushChannel[] pushChannels) {
        try {
            if (channelManager != null) {
                channelManager.initChannels(pushChannels);
                channelManager.turnOnChannels(pushChannels);
            }
        } catch (Exception e) {
            PushUtils.getLogger().e(e);
        }
    }

    /**
     * Only handles MT_PUSH tokens. It writes the current token as an empty file, collects the
     * other tokens already on disk and asks the server asynchronously to clear them.
     */
    public void syncDeviceToken(TokenInfo tokenInfo) {
        if (null == PushGlobals.appContext || null == tokenInfo
                || tokenInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            return;
        }

        // store the current token as a reversed file name
        Context context = PushGlobals.appContext;
        String deviceToken = tokenInfo.deviceToken;
        if (null != context && !TextUtils.isEmpty(deviceToken)) {
            String strSDCardPath = PushGlobals.getTokenHistoryPath(context);
            if (strSDCardPath != null) {
                strSDCardPath = strSDCardPath + File.separator + context.getPackageName();
                // Example: token "abc123" is stored as the empty file "321cba" in the package's
                // folder under the history path.
                String deviceFileToken = strSDCardPath + File.separator + new StringBuilder(deviceToken).reverse().toString();
                try {
                    File fileDir = new File(strSDCardPath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    File file = new File(deviceFileToken);
                    // An existing file for the same token is left as it is, so repeated calls
                    // write nothing new.
                    if (!file.exists()) {
                        boolean bResult = file.createNewFile();
                        PushUtils.getLogger().d("writeToken2SDCard result=" + bResult);
                    }
                } catch (Throwable throwable) {
                    PushUtils.getLogger().e("writeToken2SDCard error" + throwable.getClass().getName() + " " + throwable.getMessage());
                }
            }
        }

        // collect the tokens stored before, except the current one
        Context appContext = PushGlobals.appContext;
        String currentToken = tokenInfo.deviceToken;
        List<String> deviceTokens = null;
        if (null != appContext && !TextUtils.isEmpty(currentToken)) {
            List<String> foundTokens = new LinkedList<>();
            String historyPath = PushGlobals.getTokenHistoryPath(appContext);
            if (historyPath != null) {
                historyPath = historyPath + File.separator + appContext.getPackageName();
                try {
                    File dir = new File(historyPath);
                    if (dir.exists()) {
                        String[] files = dir.list();
                        if (files != null && files.length != 0) {
                            for (String filename : files) {
                                // Reversing the file name restores the token, for example "321cba"
                                // becomes "abc123".
                                String oldToken = new StringBuilder(filename).reverse().toString();
                                if (!currentToken.equals(oldToken)) {
                                    foundTokens.add(oldToken);
                                }
                            }
                            // The list is set only when the directory has entries; if reading
                            // fails, whatever was collected before the failure is used.
                            deviceTokens = foundTokens;
                        }
                    }
                } catch (Throwable throwable) {
                    PushUtils.getLogger().e("readTokenAtSDCard error" + throwable.getClass().getName() + " " + throwable.getMessage());
                    deviceTokens = foundTokens;
                }
            }
        }

        // ask the server to clear the old tokens
        if (deviceTokens != null && deviceTokens.size() > 0 && deviceTokens.size() != 0 && PushGlobals.appContext != null) {
            // The request names the current token from MeituPush.getTokenInfo, which is not
            // necessarily the tokenInfo passed in.
            TokenInfo currentTokenInfo = MeituPush.getTokenInfo();
            if (currentTokenInfo != null) {
                // The old tokens are sent as a JSON array of strings in the clear_device_tokens
                // form field.
                String clearTokenList = new Gson().toJson(deviceTokens);
                HashMap<String, String> params = new HashMap<>(15);
                params.put("channel", String.valueOf(currentTokenInfo.pushChannel.getPushChannelId()));
                params.put("device_token", currentTokenInfo.deviceToken);
                params.put("clear_device_tokens", clearTokenList);

                String url = PushInnerConfig.getInstance().getHost() + "token/clear.json";
                RequestBody body = PushSyncTasks.buildFormBody(params);
                PushUtils.getLogger().d("reqTokenClear " + params);
                Request request = CommonUtils.newPushRequestBuilder().url(url).post(body).build();
                // Sent asynchronously; TokenClearCallback receives the list of cleared tokens.
                getInstance().getHttpClient().newCall(request).enqueue(new TokenClearCallback(deviceTokens));
            }
        }
    }
}
