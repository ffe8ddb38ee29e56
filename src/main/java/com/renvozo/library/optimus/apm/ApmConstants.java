/*
 * Holds process-wide device and identity values (model, resolution, carrier, language, timezone,
 * network, uid, gid, advertising id, AB info) in static volatile fields, which ApmContext uses
 * whenever its own value is null. initGlobal runs once. It stores the GDPR switch and registers
 * activity lifecycle callbacks. Then, on a worker thread, it resolves GDPR status and, unless base
 * mode or GDPR applies, starts listening for network changes and for local broadcasts that carry
 * AB testing and gid updates. initDeviceInfo fills the device fields lazily under the class lock.
 * setBaseMode registers or unregisters the network listener.
 */
package com.renvozo.library.optimus.apm;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.DeviceUtils;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.SystemUtils;
import com.renvozo.library.optimus.apm.utils.TelephonyUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ApmConstants {

    public static final String VERSION_2 = "4.1.0";

    /**
     * Null means not yet resolved. It is only written by initGDPROnly, which runs the GDPR check
     * only when isUseGDPR is true. Once it is non-null it is not recomputed.
     */
    private static volatile Boolean isGDPR;
    /**
     * Makes initGlobal's registration work happen once per process; it is set under the class lock
     * before any work starts.
     */
    private static volatile boolean isInit;
    private static volatile boolean isUseGDPR;
    private static volatile String sAdvertisingId;
    private static volatile String sCarrier;
    private static volatile String sDeviceModel;
    /**
     * Read by the initGlobal worker when it runs, not when initGlobal is called, so a setBaseMode
     * in between still takes effect.
     */
    private static boolean sIsBaseMode;
    /**
     * Only one of these two listener references is used, depending on API level: the receiver
     * below API 28 and the callback from API 28. Null means nothing is registered.
     */
    private static volatile NetworkStateChangeBroadcastReceiver sNetworkStateChangeBroadcastReceiver;
    private static volatile ConnectivityManager.NetworkCallback sNetworkCallback;
    private static volatile String sTimezone;
    private static volatile String sUid;
    private static volatile String sGid;
    private static volatile String sNetwork;
    private static volatile String sResolution;
    private static volatile String sLanguage;
    private static volatile JSONObject sAbInfo;

    public static final int MIN_TRIGGER_TIME = 10000;
    public static final int MIN_TRIGGER_SIZE = 10;
    /**
     * Evaluates to 2,097,024, which is 2 MiB less 128.
     */
    public static final int MAX_INSERT_CACHE_LEN = 1024 * 1024 * 2 - 128;

    /**
     * Both gid actions are handled identically by ApmGlobalLocalBroadcastReceiver, and the gid
     * extra key has the same text as this older action.
     */
    private static final String BROADCAST_ACTION_GID_LT_5_0_0 = "T_GID_INFO_CHANGED_EVENT";
    private static final String BROADCAST_ACTION_GID_5_0_0 = "com.renvozo.library.analytics.gid.GID_INFO_CHANGED";
    private static final String BROADCAST_ACTION_AB_TESTING_INFO = "com.renvozo.library.abtesting.ACTION_ABTESTING_INFO";
    private static final String BROADCAST_EXTRA_GID = "T_GID_INFO_CHANGED_EVENT";
    private static final String BROADCAST_EXTRA_AB_TESTING = "data";

    private static final String AB_CODE_LIST = "ab_codes";
    private static final String AB_CODE_STATUS = "status";
    private static final String KEY_GID_ID = "mId";
    /**
     * AB entries with this status, or with no status field at all, are dropped by setABInfoAll.
     */
    private static final int AB_CODE_STATUS_PUBLISHED = 5;

    /**
     * Throwing also blocks construction through reflection; every member is static.
     */
    private ApmConstants() {
        throw new UnsupportedOperationException("Not supported!");
    }

    public static JSONObject getAbInfo() {
        return sAbInfo;
    }

    public static String getAdvertisingId() {
        return sAdvertisingId;
    }

    public static String getCarrier() {
        return sCarrier;
    }

    public static String getDeviceModel() {
        return sDeviceModel;
    }

    public static String getGid() {
        return sGid;
    }

    public static String getLanguage() {
        return sLanguage;
    }

    public static String getNetwork() {
        return sNetwork;
    }

    public static String getResolution() {
        return sResolution;
    }

    public static String getTimezone() {
        return sTimezone;
    }

    public static String getUid() {
        return sUid;
    }

    public static void initDeviceInfo(Application application) {
        //base 只初始化 base 字段
        if (isBaseMode()) {
            return;
        }

        //设置过的优先，注意这里的 null 要使用==符号
        if (sDeviceModel != null && sResolution != null && sCarrier != null && sLanguage != null && sTimezone != null) {
            return;
        }

        // GDPR status is resolved before the lock is taken, so the check below sees a value when
        // GDPR use is enabled.
        if (isUseGDPR && isGDPR == null) {
            initGDPROnly(application);
        }
        synchronized (ApmConstants.class) {
            // In GDPR no device field is collected, so the getters keep returning null or any
            // value set earlier.
            if (isGDPR != null && isGDPR) {
                return;
            }
            // Each field is filled only while it is null, so a value already stored, for example
            // by setNetwork from a listener, is never overwritten.
            if (sDeviceModel == null) {
                sDeviceModel = Build.MODEL;
            }
            if (sResolution == null) {
                sResolution = DeviceUtils.getResolution(application);
            }
            if (sCarrier == null) {
                sCarrier = TelephonyUtils.getCarrier(application, "");
            }
            if (sLanguage == null) {
                sLanguage = SystemUtils.getLanguage();
            }
            if (sTimezone == null) {
                sTimezone = SystemUtils.getTimeZone_GMT();
            }
            if (sNetwork == null) {
                sNetwork = NetworkUtils.getNetworkType(application, "");
            }
        }
    }

    /**
     * Uses double-checked locking. The outer null check skips the lock once the status is
     * resolved, and the inner one stops a second thread from recomputing it. When GDPR use is
     * disabled, isGDPR stays null.
     */
    public static void initGDPROnly(Application application) {
        if (isUseGDPR && isGDPR == null) {
            synchronized (ApmConstants.class) {
                if (isGDPR != null) {
                    return;
                }
                isGDPR = GDPRManager.isInGdpr(application);
            }
        }
    }

    public static void initGlobal(@NonNull final Application application, final boolean isUseGDPR) {
        if (isInit) {
            return;
        }
        synchronized (ApmConstants.class) {
            if (isInit) {
                return;
            }
            isInit = true;
        }
        // Must run before the worker starts, because initGDPROnly reads the static isUseGDPR.
        // Inside the runnable, isUseGDPR is the parameter, which shadows that static field.
        setEnableGDPR(isUseGDPR);
        application.registerActivityLifecycleCallbacks(new ApmContextLifeCycle());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                initGDPROnly(application);
                if (sIsBaseMode) {
                    ApmLogger.i("in base s init");
                    return;
                }

                if (isUseGDPR && isGDPR != null && isGDPR) {
                    ApmLogger.i("in gdpr s init");
                    return;
                }

                // Registering twice is harmless, because registerNetworkStateListener returns
                // early when a listener is already held.
                registerNetworkStateListener(application, true);

                IntentFilter filter = new IntentFilter();
                filter.addAction(BROADCAST_ACTION_AB_TESTING_INFO);
                filter.addAction(BROADCAST_ACTION_GID_LT_5_0_0);
                filter.addAction(BROADCAST_ACTION_GID_5_0_0);
                LocalBroadcastManager.getInstance(application).registerReceiver(new ApmGlobalLocalBroadcastReceiver(),
                        filter);
            }
        });
    }

    public static boolean isBaseMode() {
        return sIsBaseMode;
    }

    /**
     * Returns true only when GDPR use is enabled and the check resolved to true; an unresolved
     * status counts as not GDPR.
     */
    public static boolean isGDPR() {
        return isUseGDPR && isGDPR != null && isGDPR;
    }

    /**
     * Synchronized, so calls from initGlobal and setBaseMode cannot interleave. A register request
     * when a listener is already held, or an unregister request when none is, does nothing. Below
     * API 28 it uses a CONNECTIVITY_ACTION receiver; from API 28 it uses a default network
     * callback.
     */
    @SuppressLint("MissingPermission")
    private static synchronized void registerNetworkStateListener(Context context, boolean register) {
        if (context == null) {
            ApmLogger.w("n s c, change fail!");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (register) {
                if (sNetworkStateChangeBroadcastReceiver != null) {
                    return;
                }
                sNetworkStateChangeBroadcastReceiver = new NetworkStateChangeBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(sNetworkStateChangeBroadcastReceiver, filter);
            } else {
                if (sNetworkStateChangeBroadcastReceiver != null) {
                    context.unregisterReceiver(sNetworkStateChangeBroadcastReceiver);
                    sNetworkStateChangeBroadcastReceiver = null;
                }
            }
        } else {
            if (register) {
                if (sNetworkCallback != null) {
                    return;
                }
                // The callback keeps the application context, not the context that was passed in.
                sNetworkCallback = new APMNetworkCallback(context.getApplicationContext());
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    connectivityManager.registerDefaultNetworkCallback(sNetworkCallback);
                } catch (Exception e) {
                }
            } else {
                if (sNetworkCallback != null) {
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                        connectivityManager.unregisterNetworkCallback(sNetworkCallback);
                        // The reference is cleared only after a successful unregister; if
                        // unregister throws, the reference stays set and later register calls
                        // return early.
                        sNetworkCallback = null;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * ab json 结构
     *
     * @param json ab 信息，不能为空
     */
    public static void setABInfoAll(String json) {
        // Keeps only ab_codes entries whose status is present and differs from
        // AB_CODE_STATUS_PUBLISHED; other top-level keys are kept as they are. Example:
        // [{"status":5},{"status":3},{}] becomes [{"status":3}].
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray newArray = new JSONArray();
            // If ab_codes is missing, optJSONArray returns null, the length call throws, and the
            // catch leaves sAbInfo unchanged.
            JSONArray jsonArray = jsonObject.optJSONArray(AB_CODE_LIST);
            for (int i = 0; i < jsonArray.length(); i++) {
                // If any element is not a JSON object, this throws and the whole update is
                // abandoned.
                JSONObject item = jsonArray.getJSONObject(i);
                final int status = item.optInt(AB_CODE_STATUS, AB_CODE_STATUS_PUBLISHED);
                if (status != AB_CODE_STATUS_PUBLISHED) {
                    newArray.put(item);
                }
            }
            jsonObject.put(AB_CODE_LIST, newArray);
            sAbInfo = jsonObject;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.w("", e);
            }
        }
    }

    /**
     * Stores the JSON without filtering; a parse error leaves the previous value in place.
     */
    public static void setABInfoNotPublish(String json) {
        try {
            sAbInfo = new JSONObject(json);
        } catch (Exception e) {
            //ignore
        }
    }

    public static void setAdvertisingId(String advertisingId) {
        sAdvertisingId = advertisingId;
    }

    /**
     * Switching base mode on unregisters the network listener and switching it off registers it,
     * unless the device is in GDPR.
     * If Apm.getContext() is null, only the flag changes.
     */
    public static void setBaseMode(boolean baseMode) {
        sIsBaseMode = baseMode;
        Context context = Apm.getContext();
        // isGDPR() is false while GDPR status is unresolved, so turning base mode off can register
        // the listener before GDPR is known.
        registerNetworkStateListener(context, !baseMode && !isGDPR());
    }

    public static void setEnableGDPR(boolean useGDPR) {
        isUseGDPR = useGDPR;
    }

    public static void setGid(String gid) {
        sGid = gid;
    }

    public static void setNetwork(String network) {
        sNetwork = network;
    }

    public static void setUid(String uid) {
        ApmConstants.sUid = uid;
    }

    /**
     * Only instantiated on API 28 and above, by registerNetworkStateListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static class APMNetworkCallback extends ConnectivityManager.NetworkCallback {
        private final Context applicationContext;

        public APMNetworkCallback(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        /**
         * On every availability change it re-reads the network type and writes it to the global
         * sNetwork, which ApmContext.getNetwork falls back to.
         */
        private void reGetNetworkType() {
            if (applicationContext != null) {
                ApmConstants.setNetwork(NetworkUtils.getNetworkType(applicationContext, ""));
            }
        }

        /**
         * network 准备好时会回调这个方法
         * @param network 网络
         */
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            ApmLogger.i("n onAvailable");
            reGetNetworkType();
        }

        /**
         * 网络丢失时会回调这个方法
         * @param network 网络
         */
        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            ApmLogger.i("n onLost");
            reGetNetworkType();
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            ApmLogger.i("n onUnavailable");
            reGetNetworkType();
        }
    }

    public static class NetworkStateChangeBroadcastReceiver extends BroadcastReceiver {
        /**
         * The private constructor lets only ApmConstants create this receiver.
         */
        private NetworkStateChangeBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ApmLogger.i("n onReceive");
            ApmConstants.setNetwork(NetworkUtils.getNetworkType(context.getApplicationContext(), ""));
        }
    }

    public static class ApmGlobalLocalBroadcastReceiver extends BroadcastReceiver {
        private ApmGlobalLocalBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // AB data with content is parsed on a worker thread. Empty data clears the stored AB
            // info.
            switch (action) {
                case BROADCAST_ACTION_AB_TESTING_INFO:
                    final String abInfo = intent.getStringExtra(BROADCAST_EXTRA_AB_TESTING);
                    if (TextUtils.isEmpty(abInfo)) {
                        sAbInfo = null;
                    } else {
                        // AB JSON is filtered on a worker thread, so the broadcast callback does
                        // not parse it.
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                ApmConstants.setABInfoAll(abInfo);
                            }
                        });
                    }
                    break;
                case BROADCAST_ACTION_GID_LT_5_0_0:
                case BROADCAST_ACTION_GID_5_0_0:
                    // The extra is JSON, and the gid is read from its mId field. For example
                    // {"mId":"abc"} calls setGid("abc"). A missing or empty mId, or an empty
                    // extra, leaves the stored gid unchanged.
                    String gidInfo = intent.getStringExtra(BROADCAST_EXTRA_GID);
                    if (!TextUtils.isEmpty(gidInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject(gidInfo);
                            String gid = jsonObject.optString(KEY_GID_ID, null);
                            if (!TextUtils.isEmpty(gid)) {
                                ApmConstants.setGid(gid);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.w("Unknown action enter:" + action);
                    }
                    break;
            }
        }
    }

}
