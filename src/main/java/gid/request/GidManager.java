package gid.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.api.RequestExecutor;
import analytics.core.protocol.api.RequestResult;
import analytics.core.protocol.config.BaseConstants;
import analytics.core.protocol.config.SdkConfig;
import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;
import analytics.thread.AsyncExecutor;
import app.base.ImmediateTaskQueue;
import app.context.TeemoContext;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.gid.GidInfo;

import network.HttpClient;
import network.OkHttpFactory;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * The device's gid: kept in the analytics storage (StorageKey.GID, the DeviceInfo JSON it was
 * given for), asked from the gid server (BaseConstants.urls.gidUrl) when there is none, when it is
 * older than the configured expiry or when the device's ids changed, and told to the context's
 * gid listener (ExtraInfoProvider) each time the server gives it. Only while the network switch is
 * on and the gid privacy control allows it.
 */
public final class GidManager {
    private static final String TAG = "GidManager";
    public static final GidManager INSTANCE = new GidManager();

    /** The gid last read or given; cleared when the privacy mode changes. */
    @Nullable
    public static volatile GidInfo cachedInfo;
    /** The advertising id read at start, kept until the client put it into the global params. */
    @Nullable
    public static volatile String cachedAds;
    /** Counted down when the first gid answer (or failure) came. */
    public static final CountDownLatch latch = new CountDownLatch(1);
    /** After this many milliseconds a gid is asked again (cloud config "gid_expire_hours"). */
    public static volatile long expireMillis = 7L * 24 * 60 * 60 * 1000;
    private static volatile boolean requesting;

    /** Reads the gid for the analytics context; asks the server first when {@code isGidRequested}. */
    public static final RequestExecutor gidProvider = new RequestExecutor() {
        @Override
        public RequestResult execute(SdkConfig config, boolean isGidRequested) {
            GidInfo info = loadGid(config);
            if (isGidRequested && TextUtils.isEmpty(info.getId())) {
                requestGid(config, false);
            }
            return info;
        }
    };

    @Nullable
    public TeemoContext context;

    private GidManager() {
    }

    /** Keeps the context the trigger started with. */
    public void init(@Nullable TeemoContext teemoContext) {
        if (teemoContext != null) {
            context = teemoContext;
        }
    }

    /** Asks the gid again when it is missing, expired or {@code force}; waits at most {@code waitMs}. */
    public void refresh(Context appContext, TeemoContext teemoContext, boolean force, boolean sync,
                        long waitMs, boolean notify) {
        init(teemoContext);
        if (teemoContext == null) {
            return;
        }
        if (sync) {
            requestNow(teemoContext, force);
        } else {
            requestGid(teemoContext, force);
        }
        if (notify) {
            notifyListener(teemoContext, loadGid(teemoContext));
        }
    }

    /** Reads the stored gid at the first start of the app and asks one when there is none. */
    public static void prepareGid(@NonNull TeemoContext teemoContext) {
        GidInfo info = loadGid(teemoContext);
        if (TextUtils.isEmpty(info.getId())) {
            requestGid(teemoContext, false);
        }
    }

    /** Takes the gid expiry from the cloud config (hours; 0 or absent keeps the default). */
    public static void applyConfig(@Nullable JsonData config) {
        if (config == null) {
            return;
        }
        int hours = ((JsonWrapper) config).getInt("gid_expire_hours", 0);
        if (hours > 0) {
            expireMillis = hours * 60L * 60 * 1000;
        }
    }

    /** The stored gid (an empty GidInfo when there is none). */
    @NonNull
    public static GidInfo loadGid(@Nullable SdkConfig config) {
        GidInfo info = cachedInfo;
        if (info != null) {
            return info;
        }
        StorageManager2 storage = config != null ? config.getCollectorSettings() : null;
        String stored = storage != null ? storage.get(StorageKey.GID) : null;
        info = TextUtils.isEmpty(stored) ? new GidInfo() : new GidInfo(new DeviceInfo(stored));
        cachedInfo = info;
        return info;
    }

    /**
     * Asks the gid server on the gid task queue (ImmediateTaskQueue.DEFAULT, whose idle handler
     * then writes the store with the gid), handed there by the background executor behind the
     * switch changes given to it before, then by the analytics thread behind its start tasks (the
     * seeding of the gid listener) and the switch changes it was given before the context was
     * initialized (once at a time; a forced request, such as the one after the user agreed and the
     * network switch went on, waits behind the one running).
     */
    public static void requestGid(@Nullable final SdkConfig config, final boolean force) {
        if (config == null || (requesting && !force)) {
            return;
        }
        requesting = true;
        final Runnable request = new Runnable() {
            @Override
            public void run() {
                try {
                    requestNow(config, force);
                } finally {
                    requesting = false;
                }
            }
        };
        final Runnable post = new Runnable() {
            @Override
            public void run() {
                ImmediateTaskQueue.DEFAULT.postTask(request);
            }
        };
        AsyncExecutor.instance.execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsThread.INSTANCE.postTask(post);
            }
        });
    }

    /**
     * Asks the gid server now when the gid is missing, expired, given for other device ids, or
     * {@code force}. Returns the gid then known.
     */
    @Nullable
    public static String requestNow(@NonNull SdkConfig config, boolean force) {
        GidInfo current = loadGid(config);
        if (!config.isPrivacyAllowed(PrivacyControl.C_GID) || !config.isSwitcherOn(Switcher.NETWORK)) {
            TeemoLog.debug(TAG, "gid request not allowed now");
            GidStatics.trackGidGetFail(1005, 1, 0, "");
            latch.countDown();
            return current.getId();
        }
        DeviceInfo device = new DeviceInfo(config);
        boolean expired = System.currentTimeMillis() - current.getUpdateAt() > expireMillis;
        boolean changed = !TextUtils.equals(device.androidId, current.mAndroidId)
                || !TextUtils.equals(device.guuId, current.mGuuId);
        if (!force && !TextUtils.isEmpty(current.getId()) && !expired && !changed) {
            latch.countDown();
            return current.getId();
        }
        JSONObject body = device.toJson();
        try {
            body.put("gid", current.getId());
            body.put("app_key", config.getAppKey());
        } catch (Exception ignore) {
        }
        String url = config.isTestEnvironment() ? BaseConstants.urls.gidDebugUrl : BaseConstants.urls.gidUrl;
        HttpClient.HttpResponse2 response = OkHttpFactory.createHttpClient(config.isDebugMode())
                .post2(url, body.toString().getBytes(StandardCharsets.UTF_8));
        String gid = null;
        int status = 0;
        if (response.code == 200 && response.body != null) {
            try {
                JSONObject answer = new JSONObject(new String(response.body, StandardCharsets.UTF_8));
                gid = answer.optString("gid", null);
                status = answer.optInt("status", 0);
            } catch (Exception e) {
                TeemoLog.error(TAG, "bad gid answer: " + e);
            }
        }
        if (TextUtils.isEmpty(gid)) {
            GidStatics.trackGidGetFail(1003, 1, 0, "http " + response.code);
            latch.countDown();
            return current.getId();
        }
        device.id = gid;
        device.status = status;
        device.updateAt = System.currentTimeMillis();
        StorageManager2 storage = config.getCollectorSettings();
        if (storage != null) {
            storage.put(StorageKey.GID, device.toJson().toString());
        }
        GidInfo info = new GidInfo(device);
        cachedInfo = info;
        notifyListener(config, info);
        latch.countDown();
        return gid;
    }

    private static void notifyListener(@NonNull SdkConfig config, @NonNull GidInfo info) {
        ExtraInfoProvider listener = config.getExtraInfoProvider();
        if (listener != null) {
            listener.onGidChanged(info);
        }
    }
}
