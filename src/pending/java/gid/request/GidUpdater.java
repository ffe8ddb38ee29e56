/*
 * Keeps a locally stored g record current: when it is missing, expired or no longer matches the
 * device fields, an encoded GidUpdateRequest is posted and the server's answer is stored. run
 * checks network permission and the C_GID privacy switch, waits for a non-empty Android id through
 * up to three delayed reruns counted in static mUpdateCount, then compares the stored DeviceInfo
 * with one built from the device. Failures call retryGid, which reschedules the pending runnable
 * with growing delays, keeping its counters in RetryState. applyGidInfo stores a result as Base64
 * JSON and notifies the provider and local broadcast receivers.
 */
package gid.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.gid.GidInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;

import org.json.JSONObject;

import app.utils.SdkUtilsKt;
import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.config.BaseConstants;
import analytics.core.protocol.config.SdkConfig;
import app.lifecycle2.ActivityLifecycleProxy;
import app.log2.Logger2;
import network.HttpClient;
import network.OkHttpFactory;
import network.OkHttpNetworkClient;
import app.network.permission.PermissionChecker;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.base.AbstractTaskQueue;
import app.base.ImmediateTaskQueue;
import com.sdk.analytics.core.base.track.event.TrackEvent;
import app.misc.util.AppUtils3;
import app.misc.util.DeviceIdUtils;
import app.misc.util.GsonHelper;
import app.misc.util.JsonWrapper;
import app.misc.util.OaIdUtils;
import analytics.core.SetupMainClient;

/**
 * Each instance is a task posted on a queue; mLocalGidInfo survives reruns of the same instance,
 * so a retried pass reuses the stored record it loaded first, while mCurGidInfo is rebuilt on
 * every pass.
 */
public final class GidUpdater implements Runnable {
    /**
     * Android id为空时的最大延迟重试次数
     */
    private static final int MAX_UPDATE_COUNT = 3;
    /**
     * 类加载时的开机时长，用于统计g获取的总耗时
     */
    public static final long COLD_START_TIME = SystemClock.elapsedRealtime();
    /**
     * Android id为空时的延迟重试计数
     */
    public static int mUpdateCount = 0;
    /**
     *  当前设备信息
     */
    public DeviceInfo mCurGidInfo;
    /**
     *  本地g信息
     */
    public DeviceInfo mLocalGidInfo = null;
    /**
     * 设备型号与Guu的检查是否已完成
     */
    public static boolean sChecked = false;
    public final SdkConfig mHost;

    public GidUpdater(@NonNull SdkConfig host) {
        mHost = host;
    }

    /**
     * Stages run in this order: permission and privacy gates, Android id wait, one-time model
     * check, freshness comparison, then request and apply. Gate failures and request failures call
     * retryGid; an empty Android id instead reruns through a new instance.
     */
    @Override
    public void run() {
        SdkConfig sdkConfig = mHost;
        if (sdkConfig == null) {
            return;
        }
        // 是否满足g请求的条件，默认true
        boolean canRetry = true;
        // The network permission check is reported either way, with code 1001 when missing and
        // -1001 when present, both with type 2 and the current retry number.
        if (!PermissionChecker.checkMainProcessNetwork(sdkConfig, "UGR")) {
            //无读网络的权限,retryCode:1001
            GidStatics.trackGidGetFail(
                    1001,
                    2,
                    RetryState.getInstance().currentNum,
                    "");
            canRetry = false;
        } else {
            //已有网络权限
            GidStatics.trackGidGetFail(
                    -1001,
                    2,
                    RetryState.getInstance().currentNum,
                    "");
            if (!sdkConfig.isPrivacyAllowed(PrivacyControl.C_GID)) {
                //隐私协议设置：PrivacyControl.C_GID为false时，不调用生成gid接口，retryCode:1005
                GidStatics.trackGidGetFail(
                        1005,
                        2,
                        RetryState.getInstance().currentNum,
                        ""
                );
                canRetry = false;
            }
        }
        // 不满足条件时进入重试
        if (!canRetry) {
            // With permission missing or C_GID off, nothing is requested; retryGid counts this as
            // a failed attempt and reschedules this same runnable only if it is the pending task.
            retryGid(sdkConfig, this);
            return;
        }

        boolean needRetry = false;
        if (mHost != null) {
            // 更新g条件检查
            if (mUpdateCount <= 0 || ActivityLifecycleProxy.isForeground()) {
                // The Android id wait runs on the first pass (count 0) and, on delayed reruns,
                // only while the app is in the foreground; a background rerun skips it, leaves
                // mUpdateCount above zero and so skips the whole update below.
                if (sdkConfig.isPrivacyAllowed(PrivacyControl.C_ANDROID_ID)) {
                    String androidId = DeviceIdUtils.getAndroidIdIfAllowed(mHost.getContext(), null, mHost);
                    // A non-empty id is written to storage only when it differs from the stored
                    // one, and resets the wait counter so this pass goes on to the update.
                    if (androidId != null && !androidId.equals("")) {
                        //判断Android_id是否一样
                        if (!androidId.equals(mHost.getCollectorSettings().get(StorageKey.ANDROID_ID))) {
                            mHost.getCollectorSettings().put(StorageKey.ANDROID_ID, androidId);
                        }
                        Logger2.error("UGR", "mUpdater Android id != null updateCount = " + mUpdateCount);
                        // 重置更新次数
                        mUpdateCount = 0;
                    } else {
                        // androidId为空时延迟重新执行，最多MAX_UPDATE_COUNT次
                        if (mUpdateCount < MAX_UPDATE_COUNT) {
                            // With MAX_UPDATE_COUNT of 3, the delays are 1000, 2000 and 3000 ms
                            // for counts 1, 2 and 3; the fourth empty result resets the counter to
                            // 0 and continues without an Android id.
                            mUpdateCount ++;
                            // The counter is also persisted under ANDROID_UPDATE_COUNT as a
                            // decimal string.
                            mHost.getCollectorSettings().put(StorageKey.ANDROID_UPDATE_COUNT, String.valueOf(mUpdateCount));
                            Logger2.error("UGR", "mUpdater Android id == null updateCount = " + mUpdateCount + "delayTime = " + mUpdateCount * 1000);
                            // 延时重新执行任务
                            ImmediateTaskQueue.DEFAULT.postTaskDelayed(new GidUpdater(mHost), mUpdateCount * 1000L);
                            // A fresh GidUpdater is queued rather than this instance, so the rerun
                            // loads its stored record again.
                            needRetry = true;
                        } else {
                            mUpdateCount = 0;
                        }
                    }
                } else {
                    // With the Android id privacy switch off, the wait is skipped and the counter
                    // cleared so the update proceeds.
                    mUpdateCount = 0;
                }
            }
        } else {
            needRetry = true;
        }

        // 中断检查
        if (needRetry) {
            // A delayed rerun is already queued, so this pass stops here; the rerun repeats every
            // gate from the start.
            return;
        }
        // Only a zero counter reaches the device check and the request; otherwise the pass ends
        // without touching the ImSessionHolder flags.
        if (mUpdateCount == 0) {
            //检测设备型号与Guu
            if (!sChecked) {
                Logger2.debug("UGR", "d checked");
                // sChecked is static, so this model comparison runs until it succeeds once per
                // process; it stays false, and is repeated next pass, when the stored model is
                // empty or context or storage is missing.
                DeviceInfo localGidInfo = ImSessionHolder.loadGidInfo(mHost);
                if (!TextUtils.isEmpty(localGidInfo.deviceModel)) {
                    //设备型号发生变化时检查Guu
                    if (!TextUtils.equals(localGidInfo.deviceModel, Build.MODEL)) {
                        StorageManager2 collectSettings = mHost.getCollectorSettings();
                        Context context = mHost.getContext();
                        if (context != null && collectSettings != null) {
                            // Ids are regenerated only when the model changed while the stored
                            // guuId still equals the current GLOBAL_UUID value; the OAID cache is
                            // blanked first so getOaid fetches anew before GLOBAL_UUID and the
                            // advertising id are rewritten.
                            if (TextUtils.equals(localGidInfo.guuId,
                                    collectSettings.get(StorageKey.GLOBAL_UUID))) {
                                Logger2.debug("UGR", "Guu change!");
                                // 清除已保存的oaid，重新获取最新的oaid
                                try {
                                    // The try covers only the two cache writes; a failure there is
                                    // ignored so the fresh OAID fetch still runs.
                                    mHost.getCollectorSettings().put(StorageKey.DEVICE_ID_OAID, "");
                                    OaIdUtils.cachedOaid = "";
                                } catch (Throwable ignore) {
                                }
                                OaIdUtils.getOaid(mHost);
                                collectSettings.put(StorageKey.GLOBAL_UUID, DeviceIdUtils.getDeviceIdInternal(context, null, true, mHost));
                                collectSettings.put(StorageKey.DEVICE_ID_ADVERTISINGID, DeviceIdUtils.getAdvertisingId(context, mHost));
                            }
                            sChecked = true;
                        }
                    } else {
                        sChecked = true;
                    }
                }
            }

            Logger2.debug("UGR", "====== updateCount == 0");
            // 标识正在更新g
            ImSessionHolder.updating = true;
            // updating and updateTime mark the start of work; both are set back on the exception
            // path and after the request below.
            ImSessionHolder.updateTime = System.currentTimeMillis();

            try {
                // The stored record is read from the GID key once per instance, together with the
                // report and test flags.
                if (mLocalGidInfo == null) {
                    String gidFromSp = mHost.getCollectorSettings().get(StorageKey.GID);
                    mLocalGidInfo = new DeviceInfo(gidFromSp, mHost.isReportEnabled(), mHost.isTestMode());
                }
                Logger2.debug("UGR", "mLocalGidInfo -> " + mLocalGidInfo);
                mCurGidInfo = new DeviceInfo(mHost);
                Logger2.debug("UGR", "mCurGidInfo -> " + mCurGidInfo);
            } catch (Exception e) {
                //发生异常后，直接return掉。
                Logger2.error("UGR", "G p Failed.");
                // A failure building either DeviceInfo clears the updating flag and ends the pass
                // without scheduling a retry.
                ImSessionHolder.updating = false;
                ImSessionHolder.updateTime = System.currentTimeMillis();
                return;
            }
            // 当前本地持有g 与 当前设备信息进行比较，判断是否需要请求新的g
            boolean needUpdate = false;
            Logger2.info("UGR", "Check: started with ads:" + ImSessionHolder.adsId);
            // 本地持有g为空
            if (TextUtils.isEmpty(mLocalGidInfo.id)) {
                Logger2.info("UGR", "Check: not find!");
                needUpdate = true;
            } else {
                // 当前时间 - 本地缓存时间 > 超时时间 = 过期本地g不可用
                long timeMark = mHost.isDebugMode() ? (60 * 5 * 1000) : (24 * 60 * 60 * 1000);
                // The expiry window is 300000 ms (5 minutes) in debug mode and 86400000 ms (24
                // hours) otherwise; a record saved 25 hours ago in release mode is 90000000 ms
                // old, beyond the window, and forces a request.
                long saveTime = mLocalGidInfo.updateAt;
                if (System.currentTimeMillis() - saveTime > timeMark) {
                    Logger2.info("UGR", "Check: timed out!");
                    needUpdate = true;
                } else {
                    // A device id longer than 36 characters leads to the field-by-field
                    // comparison; a null or shorter id regenerates guuId on the current info and
                    // forces a request.
                    String deviceId = DeviceIdUtils.getDeviceId(mHost.getContext(), null, mHost);
                    if (deviceId != null && deviceId.length() > 36) {
                        // Each field pair counts as unchanged when AppUtils3.isEqualOrEmpty holds
                        // for the current and stored values; any single pair failing forces a
                        // request.
                        if (!(AppUtils3.isEqualOrEmpty(mCurGidInfo.imei, mLocalGidInfo.imei) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.androidId, mLocalGidInfo.androidId) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.oaid, mLocalGidInfo.oaid) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.iccId, mLocalGidInfo.iccId) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.mac, mLocalGidInfo.mac) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.adsId, mLocalGidInfo.adsId) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.guuId, mLocalGidInfo.guuId) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.aaid, mLocalGidInfo.aaid) &&
                                AppUtils3.isEqualOrEmpty(mCurGidInfo.deviceModel, mLocalGidInfo.deviceModel))) {
                            needUpdate = true;
                            Logger2.info("UGR", "Check: device changed!");
                        }
                    } else {
                        mCurGidInfo.guuId = DeviceIdUtils.getDeviceIdInternal(mHost.getContext(), null, true, mHost);
                        needUpdate = true;
                        Logger2.debug("UGR", "changed g = " + mCurGidInfo.guuId);
                    }
                }
            }
            if (!needUpdate) {
                // No request is needed, so the shared retry counter is reset and a later failure
                // starts again from the first delay.
                Logger2.info("UGR", "G n u on check.");
                // 恢复重试次数
                RetryState.getInstance().currentNum = 0;
            } else {
                Logger2.info("UGR", "Post: started.");
                // 请求生成g
                CryptoRequest<DeviceInfo> request = new GidUpdateRequest(mHost, mCurGidInfo, mLocalGidInfo);
                // encodeRequest produces the POST body; a null or empty body is reported as code
                // 1007 with type 2.
                byte[] requestData = request.encodeRequest();
                boolean requestSuccess = true;
                if (requestData != null && requestData.length != 0) {
                    Logger2.debug("UGR", "Post: request data len:" + requestData.length);
                    String idUrl;
                    // Debug mode selects gidDebugUrl and also a debug-mode HTTP client.
                    if (mHost.isDebugMode()) {
                        idUrl = BaseConstants.urls.gidDebugUrl;
                    } else {
                        idUrl = BaseConstants.urls.gidUrl;
                    }
                    final HttpClient httpClient = OkHttpFactory.createHttpClient(mHost.isDebugMode());
                    // startRealtime marks the request start for the request_time value of the
                    // success event.
                    long startRealtime = SystemClock.elapsedRealtime();
                    HttpClient.HttpResponse2 response = httpClient.post2(idUrl, requestData);
                    byte[] responseData = response.body;
                    // A missing body or any non-zero errorType is treated as failure whatever the
                    // HTTP code, and the body is not parsed.
                    if (responseData == null || response.errorType != 0) {
                        Logger2.error("UGR", "Post: h ttp response data is null. code:" + response.code);
                        requestSuccess = false;
                    } else {
                        Logger2.info("UGR", "Post: http response code:" + response.code);
                        DeviceInfo info = null;

                        try {
                            // Parse exceptions are only logged and leave info null, which is then
                            // reported as 1009 with the body length.
                            info = request.parseResponse(responseData);
                        } catch (Exception e) {
                            Logger2.error("UGR", e.toString());
                        }
                        if (info == null) {
                            //g解析失败，回传异常类型
                            GidStatics.trackGidGetFail(
                                    1009,
                                    1,
                                    RetryState.getInstance().currentNum,
                                    "Post: http response data parse error, length=" + responseData.length);
                            Logger2.error("UGR", "Post: http response data parse error, length=" + responseData.length);
                            requestSuccess = false;

                        } else {
                            int gidStatus = info.status;
                            Logger2.debug("UGR", "Post: http response gid status:" + gidStatus);
                            // Statuses 1 and 2 are accepted; hasGidCache is taken from the record
                            // loaded before this request, so the event tells whether a stored id
                            // already existed.
                            if (gidStatus == 1 || gidStatus == 2) {
                                //回调、更新存储的g
                                boolean hasGidCache = mLocalGidInfo != null && !TextUtils.isEmpty(mLocalGidInfo.id);
                                applyGidInfo(info);
                                Logger2.debug("UGR", "Post: updated local info:" + info.toString());

                                // 仅首次成功时上报g获取成功统计
                                boolean alreadyRequesting;
                                // The check-and-set of ImSessionHolder.requesting under the class
                                // lock lets only the first accepted update in the process report
                                // the success event; this code never sets the flag back to false.
                                synchronized (ImSessionHolder.class) {
                                    alreadyRequesting = ImSessionHolder.requesting;
                                    if (!alreadyRequesting) {
                                        ImSessionHolder.requesting = true;
                                    }
                                }
                                if (!alreadyRequesting) {
                                    long now = SystemClock.elapsedRealtime();
                                    int retryNum = RetryState.getInstance().currentNum;
                                    // Durations are elapsed-realtime millisecond differences cast
                                    // to int; with the class loaded at 5000 ms, the request
                                    // started at 12000 and answered at 12400, request_time is 400
                                    // and total_time is 7400.
                                    int currentRetryTime = (int) (now - startRealtime);
                                    int totalRetryTime = (int) (now - COLD_START_TIME);
                                    int preStats = RetryState.getInstance().preStats;
                                    // The details are logged only when the logger level is 3 or
                                    // lower.
                                    if (Logger2.level <= 3) {
                                        Logger2.debug("GidStatics", "getGidSuccess r=" + retryNum
                                                + ",requestTime=" + currentRetryTime
                                                + ",totalTime=" + totalRetryTime
                                                + ",hasGidCache=" + hasGidCache
                                                + ",preStats=" + preStats
                                                + ", closeGetGidSuccess=" + GidStatics.closeGetGidSuccess);
                                    }
                                    //上报g获取成功事件{type,request_time,total_time,retry_num,pre_stats}
                                    if (!GidStatics.closeGetGidSuccess) {
                                        // type is 1 when a stored id existed and 2 otherwise; the
                                        // whole event is skipped while closeGetGidSuccess is set.
                                        GidStatics.trackEvent(new TrackEvent(2, 1, "gid_get_success", 0L, 0,
                                                new TrackEvent.Param("type", "" + (hasGidCache ? 1 : 2)),
                                                new TrackEvent.Param("request_time", "" + currentRetryTime),
                                                new TrackEvent.Param("total_time", "" + totalRetryTime),
                                                new TrackEvent.Param("retry_num", "" + retryNum),
                                                new TrackEvent.Param("pre_stats", "" + preStats)));
                                    }
                                }
                            } else {
                                //失败回调
                                switch (gidStatus) {
                                    case 100: {
                                        // Status 100 is reported under its own code and then
                                        // retried.
                                        GidStatics.trackGidGetFail(
                                                100,
                                                1,
                                                RetryState.getInstance().currentNum,
                                                "");
                                        requestSuccess = false;
                                    }
                                    break;
                                    case 202: {
                                        // Status 202 overwrites the stored record with null
                                        // through applyGidInfo, which also notifies listeners with
                                        // null, before the failure is reported and retried.
                                        applyGidInfo(null);
                                        Logger2.info("UGR", "Post: cleared local info and try again.");
                                        GidStatics.trackGidGetFail(
                                                202,
                                                1,
                                                RetryState.getInstance().currentNum,
                                                "");
                                        requestSuccess = false;
                                    }
                                    break;
                                    default:
                                        // Any other status is reported as 1008 with the HTTP code
                                        // in the message, then retried.
                                        GidStatics.trackGidGetFail(
                                                1008,
                                                1,
                                                RetryState.getInstance().currentNum,
                                                "http code: " + response.code);
                                        Logger2.error("UGR", "Post: other error, do self~~");
                                        requestSuccess = false;
                                }
                            }
                        }
                    }
                } else {
                    GidStatics.trackGidGetFail(
                            1007,
                            2,
                            RetryState.getInstance().currentNum,
                            "");
                    Logger2.error("UGR", "Post: failed build request data.");
                }
                // Every path that cleared requestSuccess retries this same runnable through
                // retryGid; success resets the shared counter to 0.
                if (!requestSuccess) {
                    Logger2.error("UGR", "G u F! try r.");
                    // g更新失败，触发重试
                    retryGid(mHost, this);
                } else {
                    // 重置重试次数
                    RetryState.getInstance().currentNum = 0;
                    Logger2.info("UGR", "G u completed.");
                }
            }

            // Reached after both the no-update and the request paths, so updateTime records when
            // the last pass ended.
            ImSessionHolder.updating = false;
            ImSessionHolder.updateTime = System.currentTimeMillis();
        }
    }

    /**
     * 重试g请求，最多4次
     *
     * @param runnable 任务
     */
    public static void retryGid(SdkConfig host, Runnable runnable) {
        // The counter is raised before the range check, so the first failure gives 1; a fifth
        // consecutive failure gives 5, clears pendingGidTask, resets the counter to 0 and stops
        // retrying.
        RetryState.getInstance().currentNum++;
        // 大于4次不进行retry 1 <= x <= 4
        if (RetryState.getInstance().currentNum < 1 || RetryState.getInstance().currentNum > 4) {
            synchronized (ImSessionHolder.class) {
                ImSessionHolder.pendingGidTask = null;
            }
            RetryState.getInstance().currentNum = 0;
            Logger2.debug("UGR", "all retry end!");
            return;
        }
        Logger2.debug("UGR", "retryGid currentNum:" + RetryState.getInstance().currentNum);
        // Only the runnable registered as ImSessionHolder.pendingGidTask is rescheduled; any other
        // runnable returns here, keeping the raised counter.
        synchronized (ImSessionHolder.class) {
            // 不处于最新的等待g任务，直接不管了
            if (runnable != ImSessionHolder.pendingGidTask) {
                // 不是同一个
                Logger2.debug("UGR", "Gid change runnable");
                return;
            }
        }
        //重试间隔：1s->3s->10s->60s，fastMode时均为2s
        int delay;
        // Per attempt the delay is 1 s, 3 s, 10 s, then 60 s, or 2 s each when fastMode is set;
        // the default branch gives 0.
        switch (RetryState.getInstance().currentNum) {
            case 1: {
                if (RetryState.getInstance().fastMode) {
                    delay = 2000;
                } else {
                    delay = 1000;
                }
            }
            break;
            case 2: {
                if (RetryState.getInstance().fastMode) {
                    delay = 2000;
                } else {
                    delay = 3000;
                }
            }
            break;

            case 3: {
                if (RetryState.getInstance().fastMode) {
                    delay = 2000;
                } else {
                    delay = 10 * 1000;
                }
            }
            break;

            case 4: {
                if (RetryState.getInstance().fastMode) {
                    delay = 2000;
                } else {
                    delay = 60 * 1000;
                }
            }
            break;
            default:
                delay = 0;
                break;
        }
        // The retry is queued before the connectivity probe below, so the probe does not hold back
        // scheduling.
        ImmediateTaskQueue.DEFAULT.postTaskDelayed(runnable, delay);

        // 预检查网络连通性：3成功，2失败，1检查中
        if (ImSessionHolder.retryEnabled &&
                RetryState.getInstance().preStats != 3 &&
                RetryState.getInstance().preStats != 1) {
            // Setting 1 marks the probe as running so other callers skip it; a previous success
            // (3) also skips it, while a previous failure (2) allows another probe on the next
            // retry.
            RetryState.getInstance().preStats = 1;

            boolean preResult = false;
            AtomicBoolean requesting = GidExtender.requesting;
            // The probe is sent only when no other probe holds GidExtender.requesting and the host
            // is set and not in debug mode; otherwise preResult stays false and preStats ends at
            // 2.
            if (!requesting.get() && host != null && !host.isDebugMode()) {
                requesting.set(true);
                final HttpClient httpClient
                        = OkHttpFactory.createHttpClient(host.isDebugMode());
                String gidUrl = BaseConstants.urls.gidHeadUrl;
                HttpClient.HttpResponse2 response;
                try {
                    Request request = new Request.Builder()
                            .url(gidUrl)
                            .head()
                            .build();
                    // A HEAD request to gidHeadUrl runs synchronously on the calling thread
                    // through execute3, with the client cast to OkHttpNetworkClient.
                    response = ((OkHttpNetworkClient) httpClient).execute3(request);
                } catch (Throwable t) {
                    Logger2.info("okhnc", "" + t);
                    // Any exception is turned into a placeholder response with code 1 and
                    // connected false, so the result below is still read from a response object.
                    response = new HttpClient.HttpResponse2();
                    response.code = 1;
                    response.connected = false;
                }

                if (Logger2.level < 4) {
                    Logger2.debug("GidApi", "pre:" + response);
                }
                // The shared flag is released before the result is read so a later retry can probe
                // again.
                requesting.set(false);
                preResult = response.errorType == 0;
            }

            RetryState.getInstance().preStats = preResult ? 3 : 2;
        }
    }

    /**
     * 最新的g数据应用
     */
    public final void applyGidInfo(@Nullable DeviceInfo info) {
        // A null info leaves infoBase64 null, so the GID key is overwritten with null and the file
        // write below is skipped.
        String infoBase64 = null;
        if (info != null) {
            // The record is written as JSON with these exact key names, encoded as UTF-8 and then
            // Base64 with the DEFAULT flag, which inserts line breaks; whatever reads
            // StorageKey.GID has to accept that form.
            JSONObject object = new JSONObject();
            JsonWrapper gidWrapper = new JsonWrapper(object);
            gidWrapper.putString("Id", info.id);
            gidWrapper.putInt("Status", info.status);
            gidWrapper.putLong("UpdateAt", info.updateAt);
            gidWrapper.putString("Imei", info.imei);
            gidWrapper.putString("IccId", info.iccId);
            gidWrapper.putString("Mac", info.mac);
            gidWrapper.putString("AndroidId", info.androidId);
            gidWrapper.putString("DeviceModel", info.deviceModel);
            gidWrapper.putString("AdsId", info.adsId);
            gidWrapper.putString("GuuId", info.guuId);
            gidWrapper.putInt("Ver", info.version);
            gidWrapper.putString("VAID", info.vaid);
            gidWrapper.putString("OAID", info.oaid);
            gidWrapper.putString("AAID", info.aaid);
            String gidString = gidWrapper.getJson().toString();
            byte[] gidBytes = gidString.getBytes(StandardCharsets.UTF_8);
            infoBase64 = Base64.encodeToString(gidBytes, Base64.DEFAULT);

        }
        mHost.getCollectorSettings().put(StorageKey.GID, infoBase64);
        // The cached copy is dropped after every store, the null one included.
        ImSessionHolder.gidCache = null;

        //g信息单独存储到文件"mta_g_1650858146891"
        Context context = mHost.getContext();
        // Only the id goes to the mapped file, with a size argument of 256, and only outside debug
        // mode when a context exists.
        if (info != null && context != null && !mHost.isDebugMode()) {
            SdkUtilsKt.writeStringToMappedFile(
                    new File(context.getFilesDir(), "mta_g_1650858146891"),
                    info.id,
                    256);
        }
        //g监听通知
        AbstractTaskQueue taskQueue = ImmediateTaskQueue.DEFAULT;
        // onGidChanged runs on the ImmediateTaskQueue.DEFAULT thread: directly when already on it,
        // otherwise through a posted task; the provider is cast to SetupMainClient.
        if (taskQueue.thread == Thread.currentThread()) {
            ExtraInfoProvider provider = mHost.getExtraInfoProvider();
            if (provider != null) {
                ((SetupMainClient) provider).onGidChanged(info);
            }
        } else {
            taskQueue.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task looks up the provider when it runs, not when it is posted.
                    ExtraInfoProvider extraInfoProvider = mHost.getExtraInfoProvider();
                    if (extraInfoProvider != null) {
                        ((SetupMainClient) extraInfoProvider).onGidChanged(info);
                    }
                }
            });
        }
        // 通知其他模块GID更新了
        SdkConfig host = mHost;
        if (host != null) {
            Context hostContext = host.getContext();
            if (hostContext != null) {
                GidInfo gidInfo;
                // Null info is broadcast as an empty GidInfo, so receivers see a cleared record
                // instead of no event.
                if (info == null) {
                    gidInfo = new GidInfo();
                } else {
                    gidInfo = new GidInfo(info);
                }
                String gidJson = GsonHelper.toJson(gidInfo);
                //发送本地广播
                Intent gidIntent = new Intent();
                // The same JSON is sent under two actions, both carrying the extra key
                // T_GID_INFO_CHANGED_EVENT, so receivers registered for either action get it.
                gidIntent.setAction("T_GID_INFO_CHANGED_EVENT");
                gidIntent.putExtra("T_GID_INFO_CHANGED_EVENT", gidJson);
                LocalBroadcastManager.getInstance(hostContext).sendBroadcast(gidIntent);

                // 新的广播action
                Intent gidChangedIntent = new Intent();
                gidChangedIntent.setAction("com.renvozo.library.analytics.gid.GID_INFO_CHANGED");
                gidChangedIntent.putExtra("T_GID_INFO_CHANGED_EVENT", gidJson);
                LocalBroadcastManager.getInstance(hostContext).sendBroadcast(gidChangedIntent);
            }
        }
    }
}
