/*
 * Configuration object of the analytics SDK. A Builder collects keys, privacy settings and
 * collaborators; the constructor copies them, derives gdprAllowed, and creates the KeyConfig,
 * StorageManager2, ConfigProvider and MemoryMonitor, the last two built on the same
 * StorageManager2. initialize() fills missing keys from resources and starts the storage and
 * switcher parts in that order, and isInitialized() holds only when all three report ready.
 * getInstance() finds the shared context through the ContextProvider held by EventContentProvider.
 * The SdkConfig getters answer from these fields, and isSwitcherOn combines MemoryMonitor state
 * with remote config, posting SwitcherUpdateTask work to the analytics thread.
 */
package app.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import analytics.core.protocol.api.Converter;
import analytics.core.protocol.api.DeviceDataListener;
import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.api.RequestExecutor;
import analytics.core.protocol.config.BaseConstants;
import analytics.core.protocol.config.SdkConfig;
import analytics.log.TeemoLog;
import analytics.params.QueryBuilder;
import analytics.thread.AnalyticsThread;

import app.activity.ActivityLifecycleObserver;
import app.activity.ConfigProvider;
import app.base.Initializable;
import c.v.g.d.t.callback.Listener;
import c.v.g.d.t.callback.NodeVisitor;
import app.callback.Storage;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.observer.TimedValue;
import app.storage2.StorageManager2;
import app.trace.TraceCache;

import device.oaid.UserData;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.sdk.R;
import com.renvozo.library.analytics.sdk.collection.TeemoEventTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.util.Arrays;
import java.util.HashMap;

public class TeemoContext implements Initializable, SdkConfig {
    static {
        SystemClock.elapsedRealtime();
    }

    /**
     * Filled lazily by getInstance() from EventContentProvider.instance.config.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ContextProvider instance;
    public final StorageManager2 dataStore;
    public final DeviceDataListener observer;
    public final RequestExecutor loggerFactory;
    @Nullable
    public final ExtraInfoProvider reporter;
    public final Converter<Activity, QueryBuilder> activityCache;
    public final NodeVisitor<TimedValue<QueryBuilder>> sessionTracker;
    public final NodeVisitor<TimedValue<QueryBuilder>> pageTracker;
    public final TeemoEventTracker eventTracker;
    public final Storage storage;
    public final Listener switcherStore;
    public final MemoryMonitor switcherManager;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public final HashMap<String, ExtraProvider> extraProviders;
    public final Context appContext;
    public final boolean debugMode;
    public final KeyConfig keyConfig;
    /**
     * Indexed by SensitiveData.ordinal(). Each entry is an ordinal into SensitiveDataControl, so
     * the zero-filled default maps every item to SensitiveDataControl.values()[0].
     */
    public int[] sensitiveControls;
    /**
     * Assigned in the constructor and read by isTestMode().
     */
    public volatile boolean gdprAllowed;
    /**
     * Copied from Builder.gdprDisabled. When true, isPrivacyAllowed answers only for C_GID and
     * isReportEnabled returns true.
     */
    public boolean privacyEnabled;
    /**
     * Indexed by PrivacyControl.ordinal(); holds a private copy of the builder's array or the
     * PrivacyControl defaults.
     */
    public boolean[] privacyControls;
    public boolean gdprEnabled;
    /**
     * Created on the first getSettings() call and reused afterwards.
     */
    public ServiceRegistry serviceRegistry;

    /**
     * Field order matters here: appContext must be set before the GDPR check, and dataStore must
     * exist before ConfigProvider and MemoryMonitor, which both wrap it.
     */
    public TeemoContext(Builder provider) {
        privacyEnabled = false;
        gdprEnabled = false;
        appContext = provider.appContext;
        gdprEnabled = provider.gdprEnabled;
        // GDPR counts as allowed only when GDPR is enabled, not disabled, the C_GID privacy
        // control is on and GDPRManager.isInGdpr(appContext) agrees.
        gdprAllowed = gdprEnabled
                && !provider.gdprDisabled
                && privacyControlsOrDefault(provider.privacyControls)[PrivacyControl.C_GID.ordinal()]
                && GDPRManager.isInGdpr(appContext);
        debugMode = provider.debugMode;
        // Only copies key values; resource fallbacks are applied later in KeyConfig.initialize().
        keyConfig = new KeyConfig(provider);
        // StorageManager2 receives this before the fields below are assigned.
        dataStore = new StorageManager2(this);
        loggerFactory = provider.executor;
        reporter = provider.reporter;
        observer = provider.observer;
        activityCache = provider.activityCache;
        sessionTracker = provider.sessionTracker;
        pageTracker = provider.pageTracker;
        eventTracker = provider.eventTracker;
        storage = provider.cacheManager;
        switcherStore = new ConfigProvider(dataStore);
        switcherManager = new MemoryMonitor(dataStore, provider.switcherStore);
        lifecycleCallbacks = new ActivityLifecycleObserver();
        extraProviders = new HashMap<>();
        // This is the same flag the GDPR check above treats as disabling GDPR.
        privacyEnabled = provider.gdprDisabled;
        if (provider.privacyControls != null) {
            // Copied so later edits to the builder's array do not change this context.
            privacyControls = Arrays.copyOf(provider.privacyControls, provider.privacyControls.length);
        } else {
            // The new array is stored in privacyControls and filled with the defaults in a single
            // expression.
            PrivacyControl.setDefaultPrivacyControls(privacyControls = new boolean[PrivacyControl.values().length]);
        }
        if (provider.sensitiveControls != null) {
            sensitiveControls = Arrays.copyOf(provider.sensitiveControls, provider.sensitiveControls.length);
        } else {
            // Each entry of 0 selects the first SensitiveDataControl constant.
            sensitiveControls = new int[SensitiveData.values().length];
        }
    }

    /**
     * Returns the given array unchanged, or a new default-filled array of
     * PrivacyControl.values().length. The result is never stored.
     */
    private static boolean[] privacyControlsOrDefault(boolean[] controls) {
        if (controls != null) {
            return controls;
        }
        boolean[] defaults = new boolean[PrivacyControl.values().length];
        PrivacyControl.setDefaultPrivacyControls(defaults);
        return defaults;
    }

    /**
     * Returns null while no ContextProvider is known, that is, when the field is null and
     * EventContentProvider.instance or its config is null.
     */
    public static TeemoContext getInstance() {
        if (instance == null && EventContentProvider.instance != null) { // double check, late-binding
            // This local shadows the static field inside this block; it is a first unlocked read
            // of the provider's config.
            ContextProvider instance = EventContentProvider.instance.config;
            synchronized (TeemoContext.class) {
                // If the unlocked read saw null, the config is read again under the lock before it
                // is published.
                if (instance == null) {
                    if (TeemoContext.instance == null && EventContentProvider.instance != null) {
                        instance = EventContentProvider.instance.config;
                        if (instance != null) {
                            TeemoContext.instance = instance;
                        }
                    }
                } else if (TeemoContext.instance == null) {
                    TeemoContext.instance = instance;
                }
            }
        }
        // Here instance is the static field again, and the TeemoContext comes from the provider's
        // getTeemoContext().
        return instance == null ? null : instance.getTeemoContext();
    }

    @Override
    public boolean isTestEnvironment() {
        return keyConfig.testMode;
    }

    @Override
    public void initialize() {
        // Keys come first, then storage, then switchers; isInitialized() below requires all three.
        keyConfig.initialize();
        dataStore.initialize();
        switcherManager.initialize();
    }

    @Override
    public boolean isInitialized() {
        return keyConfig.isInitialized()
                && dataStore.isInitialized()
                && switcherManager.isInitialized();
    }

    @Override
    public RequestExecutor getRequestExecutor() {
        return loggerFactory;
    }

    @Override
    public String getServerRegion() {
        return "teemo";
    }

    @Override
    public boolean isReportEnabled() {
        // Returns privacyEnabled, which the constructor copies from Builder.gdprDisabled.
        return privacyEnabled;
    }

    @Override
    public String getAppId() {
        // Returns the KeyConfig's rsaKey, which initialize() may have replaced from resources.
        return keyConfig.rsaKey;
    }

    @Nullable
    @Override
    public DeviceDataListener getDataListener() {
        return observer;
    }

    @Override
    public String getAppKey() {
        return keyConfig.appKey;
    }

    @Override
    public int getChannelId() {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
            // So "12" yields 12, while "abc" or null yields 0.
            return Integer.parseInt(BaseConstants.userData.channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public SensitiveDataControl getSensitiveDataControl(SensitiveData data) {
        // sensitiveControls[data.ordinal()] picks the constant, so an entry of 2 returns
        // SensitiveDataControl.values()[2]. A value outside that range throws
        // ArrayIndexOutOfBoundsException.
        return SensitiveDataControl.values()[sensitiveControls[data.ordinal()]];
    }

    @Override
    public boolean isPrivacyAllowed(PrivacyControl key) {
        // With privacyEnabled set, every control except C_GID is reported as not allowed, whatever
        // the array holds. Otherwise each control reads its own entry.
        if (privacyEnabled) {
            switch (key) {
                case C_GID:
                    return privacyControls[key.ordinal()];
            }
            return false;
        } else {
            return privacyControls[key.ordinal()];
        }
    }

    @Override
    public void refreshConfig() {
        // The flush runs while holding the lock on TraceCache.class.
        synchronized (TraceCache.class) {
            TraceCache.flush();
        }
    }

    @Override
    public boolean isTestMode() {
        // gdprAllowed already requires gdprEnabled, so this equals gdprAllowed as set in the
        // constructor.
        return gdprEnabled && gdprAllowed;
    }

    @NonNull
    @Override
    public StorageManager2 getCollectorSettings() {
        return dataStore;
    }

    @WorkerThread
    public ServiceRegistry getSettings() {
        // Created on first use and cached, so later calls return the same ServiceRegistry.
        if (serviceRegistry == null) {
            serviceRegistry = new ServiceRegistry();
        }
        return serviceRegistry;
    }

    @Nullable
    @Override
    public ExtraInfoProvider getExtraInfoProvider() {
        return reporter;
    }

    @Override
    public boolean isSwitcherOn(Switcher switcher) {
        // Switchers whose isPelviBexOnly() is false use local state through the MemoryMonitor; the
        // others use remote config.
        MemoryMonitor manager = this.switcherManager;
        boolean pelviBexOnly = switcher.isPelviBexOnly();
        boolean enabled = true;
        if (!pelviBexOnly) {
            // A name already in pendingKeys counts as on, with no JSON read.
            if (!manager.pendingKeys.contains(switcher.getName())) {
                // The cache and permissions are reloaded before permissionJson is read, with
                // getSwitcherState as the default value.
                manager.loadCache();
                manager.refreshPermissions();
                JsonData json = manager.permissionJson;
                String name = switcher.getName();
                boolean state = manager.getSwitcherState(switcher);
                enabled = ((JsonWrapper) json).getBoolean(name, state);
                if (enabled) {
                    // The task repeats the JSON check on the analytics thread and adds the name to
                    // pendingKeys, so later calls take the fast path above.
                    AnalyticsThread.INSTANCE.postTask(new SwitcherUpdateTask(manager, switcher));
                }
            }
        } else {
            // cloud controlled switchers are read from the remote config
            TeemoContext context = getInstance();
            // LOCATION, and any switcher while getInstance() returns null, fall through to false.
            if (context != null && switcher != Switcher.LOCATION) {
                ConfigProvider provider = (ConfigProvider) context.switcherStore;
                switch (switcher) {
                    case APP_LIST:
                        // APP_LIST is on only when the remote "books_sw" integer is nonzero; a
                        // missing value reads as 0, so the switcher is off. Every other switcher
                        // of this kind is off.
                        if (((JsonWrapper) provider.getParams()).getInt("books_sw", 0) != 0) {
                            return enabled;
                        }
                        break;
                    default:
                        break;
                }
            }
            enabled = false;
        }
        return enabled;
    }

    @Override
    public String getExtraData() {
        return keyConfig.appPassword;
    }

    @Override
    public short getProtocolVersion() {
        return keyConfig.etVersion;
    }

    /**
     * Called by StartupTask.run() with the new context, before that context is registered in
     * ContextRegistry.
     */
    public interface OnStartListener {
        void onReady(TeemoContext teemo);
    }

    public interface ExtraProvider {
        Bundle provideExtras(TeemoContext context, @NonNull String eventId, @Nullable String type, @Nullable Bundle extras);
    }

    /**
     * Mutable holder that callers fill before passing it to the TeemoContext constructor and to
     * StartupTask. The constructor copies the values it needs, so reassigning builder fields
     * afterwards does not change that context.
     */
    public static class Builder {
        public final Context appContext;
        public final ContextProvider lifecycleCallbacks;
        public String rsaKey;
        public String appKey;
        public String abAesKey;
        public short etVersion;
        public byte abAesVersion;
        public boolean testMode;
        public String appPassword;
        public boolean debugMode;
        public OnStartListener initializer;
        public boolean gdprEnabled;
        public boolean gdprDisabled;
        /**
         * null selects the PrivacyControl defaults; a non-null array is indexed by
         * PrivacyControl.ordinal().
         */
        public boolean[] privacyControls = null;
        /**
         * null selects all zeros. Entries are SensitiveDataControl ordinals, indexed by
         * SensitiveData ordinal.
         */
        public int[] sensitiveControls = null;
        public RequestExecutor executor;
        @Nullable
        public ExtraInfoProvider reporter;
        @Nullable
        public DeviceDataListener observer;
        public Converter<Activity, QueryBuilder> activityCache;
        public NodeVisitor<TimedValue<QueryBuilder>> sessionTracker;
        public NodeVisitor<TimedValue<QueryBuilder>> pageTracker;
        public TeemoEventTracker eventTracker;
        public Storage cacheManager;
        /**
         * Passed to the MemoryMonitor constructor.
         */
        public ArrayMap<Switcher, Boolean> switcherStore;

        public Builder(Context context, @NonNull ContextProvider lifecycle) {
            appContext = context;
            lifecycleCallbacks = lifecycle;
        }
    }

    /**
     * Inner class, so initialize() can load resources through the outer appContext, which the
     * outer constructor sets before creating this object.
     */
    public class KeyConfig implements Initializable {
        public String sessionKey;
        public String deviceKey;
        public String appKey;
        public String rsaKey;
        public String abAesKey;
        public short etVersion;
        public byte abAesVersion;
        public boolean testMode;
        public String appPassword;

        public KeyConfig(Builder provider) {
            appKey = provider.appKey;
            appPassword = provider.appPassword;
            rsaKey = provider.rsaKey;
            etVersion = provider.etVersion;
            abAesKey = provider.abAesKey;
            abAesVersion = provider.abAesVersion;
            testMode = provider.testMode;
        }

        @Override
        public void initialize() {
            int value;
            Resources resource;
            // Test mode uses the test session and device keys and the teemo_test_* resources;
            // otherwise the normal ones are used.
            if (testMode) {
                UserData userData = BaseConstants.userData;
                sessionKey = userData.testSessionKey;
                deviceKey = userData.testDeviceKey;
                resource = appContext.getResources();
                // If any of the four values is missing, all four are replaced together. For
                // example, a set appKey with an empty appPassword still ends up with the resource
                // appKey.
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || etVersion <= 0) {
                    appKey = resource.getString(R.string.teemo_test_app_key);
                    appPassword = resource.getString(R.string.teemo_test_app_password);
                    rsaKey = resource.getString(R.string.teemo_test_rsa_key);
                    etVersion = (short) resource.getInteger(R.integer.teemo_test_et_version);
                }
                // A caller-supplied abAesKey with a positive abAesVersion is kept, and no resource
                // is read for it.
                if (!TextUtils.isEmpty(abAesKey) && abAesVersion > 0) {
                    TeemoLog.infoFormat("TeemoContext", "Start with AppKey: %s%s", appKey, testMode ? " in mode t" : " in mode n");
                    return;
                }
                // If the key resource cannot be read, abAesKey and abAesVersion stay as given and
                // start-up only logs.
                try {
                    abAesKey = resource.getString(R.string.teemo_test_ab_aes_key);
                    // Only the resource id is chosen here; the shared code below reads the
                    // version.
                    value = R.integer.teemo_test_ab_aes_version;
                } catch (Exception ignore) {
                    TeemoLog.infoFormat("TeemoContext", "Start with AppKey: %s%s", appKey, testMode ? " in mode t" : " in mode n");
                    return;
                }
            } else {
                UserData userData = BaseConstants.userData;
                sessionKey = userData.sessionKey;
                deviceKey = userData.deviceKey;
                resource = appContext.getResources();
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || etVersion <= 0) {
                    appKey = resource.getString(R.string.teemo_app_key);
                    appPassword = resource.getString(R.string.teemo_app_password);
                    rsaKey = resource.getString(R.string.teemo_rsa_key);
                    etVersion = (short) resource.getInteger(R.integer.teemo_et_version);
                }
                if (!TextUtils.isEmpty(abAesKey) && abAesVersion > 0) {
                    TeemoLog.infoFormat("TeemoContext", "Start with AppKey: %s%s", appKey, testMode ? " in mode t" : " in mode n");
                    return;
                }
                try {
                    abAesKey = resource.getString(R.string.teemo_ab_aes_key);
                    value = R.integer.teemo_ab_aes_version;
                } catch (Exception ignore) {
                    TeemoLog.infoFormat("TeemoContext", "Start with AppKey: %s%s", appKey, testMode ? " in mode t" : " in mode n");
                    return;
                }
            }
            try {
                // A failed version read leaves abAesVersion as it was, while the key resource
                // already read is kept.
                abAesVersion = (byte) resource.getInteger(value);
            } catch (Exception ignore) {
            }
            TeemoLog.infoFormat("TeemoContext", "Start with AppKey: %s%s", appKey, testMode ? " in mode t" : " in mode n");
        }

        @Override
        public boolean isInitialized() {
            // Mirrors the fallback condition in initialize(): all three strings must be non-empty
            // and etVersion must be positive.
            return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appPassword) && !TextUtils.isEmpty(rsaKey) && etVersion > 0;
        }
    }
}
