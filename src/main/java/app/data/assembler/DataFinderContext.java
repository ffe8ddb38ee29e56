/*
 * Holds the SDK's process-wide settings in static fields and serves them through the SdkConfig
 * methods. initialize fills the app key, password, RSA key and event protocol version from
 * resources when any of them is missing. It then loads the storage, reconciles the stored switcher
 * JSON with the in-memory one, and finally sets started. isInitialized needs both started and
 * initialized storage, and it gates uploads and the request executor. The privacy and
 * sensitive-data answers are read from arrays indexed by enum ordinal.
 */
package app.data.assembler;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.datafinder.R;

import java.util.HashSet;

import org.json.JSONObject;

import analytics.core.protocol.api.DeviceDataListener;
import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.api.RequestExecutor;
import analytics.core.protocol.config.BaseConstants;
import analytics.core.protocol.config.SdkConfig;
import app.base.Initializable;
import app.lifecycle2.ActivityLifecycleProxy;
import app.log2.Logger2;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.observer.IntCallback;
import app.observer.ObserverRegistry;
import app.observer.StringResultCallback;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.tracking.log.TrackLogger;
import app.utils.SdkUtilsKt;
import network.HttpCallback;
import network.HttpClient.HttpResponse2;

public final class DataFinderContext implements SdkConfig, HttpCallback, Initializable {

    private static final String TRACKER_TAG = "[DataFinder]-";
    private static final String TAG = "DataFinderContext";

    /**
     * Set at the end of initialize under the instance lock, and read under the same lock by
     * isInitialized.
     */
    public static volatile boolean started;

    /**
     * Also the Context that getContext returns; initialize needs it to be non-null to read
     * resources.
     */
    public static Application appContext;

    public static final ActivityLifecycleProxy.ForegroundListener reporter = PelviBexListener.INSTANCE;

    /**
     * May be null, in which case initialize skips it and isInitialized reports false.
     */
    public static StorageManager2 config;
    public static boolean enabled = true;
    /**
     * When true, isPrivacyAllowed grants only C_GID. isReportEnabled also returns this value.
     */
    public static boolean restricted;
    // event protocol version
    public static short etVersion;
    // p: permission control switches
    public static boolean[] controlSwitches = new boolean[19];
    // s: sensitive control levels
    public static int[] sensitiveLevels = new int[11];
    // additional value switch set
    public static volatile JsonData switcherConfig = new JsonWrapper(new JSONObject());
    // cached app-key
    public static String appKey = "";
    // cached app-password
    public static String appPassword = "";
    // cached RSA public key
    public static String rsaKey = "";
    // selects the test keys and server
    public static boolean debugMode = false;

    public static final DataFinderContext INSTANCE = new DataFinderContext();

    public static final ObserverRegistry<IntCallback> triggerObservers = new ObserverRegistry<IntCallback>() {};
    public static final CaseCollector hooks = new CaseCollector();
    public static final HashSet<StringResultCallback> listeners = new HashSet<>(2);

    /**
     * One shared condition guards the key loading, so a single missing value reloads all four and
     * overwrites values set in code. Example: with appKey set and rsaKey empty, appKey is replaced
     * from resources as well.
     */
    @WorkerThread
    @Override
    public void initialize() {
        if (debugMode) {
            Context ctx = getContext();
            assert ctx != null;
            Resources res = ctx.getResources();
            if (TextUtils.isEmpty(appKey)
                    || TextUtils.isEmpty(appPassword)
                    || TextUtils.isEmpty(rsaKey)
                    || etVersion <= 0
            ) {
                appKey = res.getString(R.string.teemo_test_app_key);
                appPassword = res.getString(R.string.teemo_test_app_password);
                rsaKey = res.getString(R.string.teemo_test_rsa_key);
                etVersion = (short) res.getInteger(R.integer.teemo_test_et_version);
            }
        } else {
            Context ctx = getContext();
            assert ctx != null;
            Resources res = ctx.getResources();
            if (TextUtils.isEmpty(appKey)
                    || TextUtils.isEmpty(appPassword)
                    || TextUtils.isEmpty(rsaKey)
                    || etVersion <= 0
            ) {
                appKey = res.getString(R.string.teemo_app_key);
                appPassword = res.getString(R.string.teemo_app_password);
                rsaKey = res.getString(R.string.teemo_rsa_key);
                etVersion = (short) res.getInteger(R.integer.teemo_et_version);
            }
        }

        if (4 >= TrackLogger.logLevel) {
            final String logMessage = String.format("Start with AppKey: %s%s", appKey, debugMode ? " in mode t" : " in mode n");
            Logger2.printInfo(TRACKER_TAG, TAG, logMessage);
        }

        StorageManager2 cacheStorage = DataFinderContext.config;
        // The storage is loaded before the switcher is read from it.
        if (cacheStorage != null) {
            // load the stored settings
            cacheStorage.initialize();
        }
        synchronized (this) {
            StorageManager2 storage = config;
            String switcher = storage == null ? null : storage.get(StorageKey.SWITCHER);

            // On a first run or after storage is cleared, the in-memory switcher is persisted
            // unchanged.
            if (switcher == null || TextUtils.isEmpty(switcher)) {
                // Nothing found, set as new one
                storage = config;
                if (storage != null) {
                    storage.put(StorageKey.SWITCHER, switcherConfig.toString());
                }
            } else {
                // merge the new one into it.
                final JsonData old = switcherConfig;
                // The stored switcher replaces the in-memory one, but keeps the in-memory NETWORK
                // flag. If the stored flag differs from it, the config is written back to
                // storage.
                switcherConfig = SdkUtilsKt.parseJsonObject(switcher);
                boolean changed = false;
                // Only the NETWORK flag is carried over, and a missing flag reads as false.
                // Example: stored NETWORK is true and in-memory is false, so the stored copy
                // becomes false and is written back.
                for (final Switcher key : new Switcher[]{Switcher.NETWORK}) {
                    final String switchKey = key.getName();
                    boolean newState = ((JsonWrapper) old).getBoolean(switchKey, false);
                    if (((JsonWrapper) switcherConfig).getBoolean(switchKey, false) != newState) {
                        ((JsonWrapper) switcherConfig).putBoolean(switchKey, newState);
                        changed = true;
                    }
                }
                if (changed) {
                    storage = config;
                    if (storage != null) {
                        storage.put(StorageKey.SWITCHER, switcherConfig.toString());
                    }
                }
            }

            // Set last, so isInitialized stays false until the keys and the switcher are in place.
            started = true;
        }
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public boolean isReportEnabled() {
        return restricted;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isInitialized() {
        synchronized (this) {
            // Takes the same lock as initialize's final block, so it can never see started before
            // the switcher merge has finished.
            return started && (config != null && config.isInitialized());
        }
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    /**
     * get data collector settings
     */
    @Override
    public StorageManager2 getCollectorSettings() {
        return config;
    }

    @Override
    public void refreshConfig() {
        // nothing to refresh
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    /**
     * get use-case settings
     */
    @Override
    public boolean isSwitcherOn(Switcher type) {
        // A null or unknown type reads as off. The lookup uses the enum's toString.
        return type != null && ((JsonWrapper) switcherConfig).getBoolean(type.toString(), false);
    }

    /**
     * get sensitive data settings
     */
    @Override
    public SensitiveDataControl getSensitiveDataControl(SensitiveData item) {
        // The item's ordinal selects a level in sensitiveLevels, and that level selects a
        // SensitiveDataControl constant. Item ordinals must be below 11 and stored levels must be
        // valid constant ordinals. With the default levels, every item maps to the first constant.
        return item == null ? SensitiveDataControl.ORIGINAL : SensitiveDataControl.values()[sensitiveLevels[item.ordinal()]];
    }

    /**
     * get private data settings
     */
    @Override
    public boolean isPrivacyAllowed(PrivacyControl item) {
        // Example: with restricted true and C_GID's switch on, C_GID is allowed and every other
        // item is refused. With restricted false, only the item's switch decides.
        return item != null
                && ((!restricted || item == PrivacyControl.C_GID)
                && controlSwitches[item.ordinal()]);
    }

    @Override
    public short getProtocolVersion() {
        return etVersion;
    }

    @Override
    public int getChannelId() {
        try {
            // A null or non-numeric channel id makes parseInt throw NumberFormatException and
            // gives 0; "12" gives 12.
            return Integer.parseInt(BaseConstants.userData.channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSdkName() {
        return "mtdf";
    }

    public String getAppPassword() {
        return appPassword;
    }

    /**
     * extra info provider
     */
    @Override
    public ExtraInfoProvider getExtraInfoProvider() {
        return null;
    }

    @Override
    public DeviceDataListener getDataListener() {
        return null;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public RequestExecutor getRequestExecutor() {
        // Returns null until the context is initialized and a gid has been received; after that it
        // returns the shared GidReceiver.
        if(!isInitialized()) {
            return null;
        }
        GidReceiver gidReceiver = GidReceiver.INSTANCE;
        if (TextUtils.isEmpty(GidReceiver.gid)) {
            return null;
        }
        return gidReceiver;
    }

    @Override
    public void onResult(long cost, HttpResponse2 response) {
        String logMessage = "cost time=" + cost + ", response="+ response;
        if (4 >= TrackLogger.logLevel) {
            Logger2.printInfo(TRACKER_TAG, TAG, logMessage);
        }
    }

}
