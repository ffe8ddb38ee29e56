package app.data.assembler;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;

import app.utils.SdkUtilsKt;
import analytics.core.protocol.encode.RequestEncoder;
import app.lifecycle2.ActivityLifecycleProxy;
import app.log2.Logger2;
import app.observer.ObserverRegistry;
import analytics.core.protocol.registry.ContextRegistry;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.misc.util.JsonData;
import app.tracking.TrackerConfig;
import app.tracking.log.TrackLogger;

/**
 * Runs on the init thread started by AbsAgent and does the setup that comes after the constructor.
 */
public final class InitTask implements Runnable {
    public final DataFinderContext datafinderContext;
    public final TrackerConfig config;
    public final AbsAgent currentAbsAgent;

    public InitTask(DataFinderContext datafinderContext, TrackerConfig config, AbsAgent currentAbsAgent) {
        this.datafinderContext = datafinderContext;
        this.config = config;
        this.currentAbsAgent = currentAbsAgent;
    }

    @Override
    public final void run() {
        DataFinderContext datafinderContext = this.datafinderContext;
        TrackerConfig config = this.config;
        AbsAgent currentAbsAgent = this.currentAbsAgent;
        // The provider and lifecycle listener are registered under "mtdf" whether or not the agent
        // is enabled.
        ContextRegistry.contexts.put("mtdf", datafinderContext);
        Application application = DataFinderContext.appContext;
        ActivityLifecycleProxy.ForegroundListener reporter = DataFinderContext.reporter;
        ActivityLifecycleProxy.register(application);
        ActivityLifecycleProxy.INSTANCE.listeners.put("mtdf", reporter);
        boolean enabled = DataFinderContext.enabled;
        JsonData emptyStore = null;
        // The case uploader and the gid receiver are set up only when the agent is enabled.
        if (enabled) {
            ObserverRegistry listenerHolder = DataFinderContext.listenerHolder;
            listenerHolder.add(new CaseUploader(datafinderContext));
            DataFinderContext.uploadHolder.registry = listenerHolder;
            GidReceiver gidReceiver = GidReceiver.INSTANCE;
            Objects.requireNonNull(gidReceiver);
            // The foreign gid passed here is always null, so it is never applied
            if (TextUtils.isEmpty(null)) {
                if (4 >= TrackLogger.logLevel) {
                    Logger2.i("[DataFinder]-", "FakerGidProvider", "enter null value is not effect!");
                }
            } else {
                synchronized (gidReceiver) {
                    GidReceiver.foreignGid = null;
                }
            }
            boolean started = config.started;
            DataFinderContext finderContext = DataFinderContext.INSTANCE;
            Application receiverContext = DataFinderContext.appContext;
            if (finderContext.isInitialized() && receiverContext != null) {
                synchronized (gidReceiver) {
                    // Unregistering first means running this again does not leave the receiver
                    // registered twice.
                    LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(gidReceiver);
                    IntentFilter filter;
                    // Once started, only the solo change event is watched. Otherwise the library's
                    // gid change action is watched and the current gid info is loaded once on the
                    // finder thread.
                    if (started) {
                        filter = new IntentFilter("SOLO_GID_INFO_CHANGED_EVENT");
                    } else {
                        filter = new IntentFilter();
                        filter.addAction("com.renvozo.library.analytics.gid.GID_INFO_CHANGED");
                        FinderThread.INSTANCE.post(new GidInfoLoader(gidReceiver));
                    }
                    LocalBroadcastManager.getInstance(receiverContext).registerReceiver(gidReceiver, filter);
                }
            } else if (5 >= TrackLogger.logLevel) {
                Logger2.w("[DataFinder]-", "FakerGidProvider", "can't reg g receiver now");
            }
        }

        CaseCounter caseCounter = CaseCounter.INSTANCE;
        if (!DataFinderContext.INSTANCE.isInitialized()) {
            if (6 >= TrackLogger.logLevel) {
                Logger2.e("[DataFinder]-", "CaseCounter", "init failure!");
            }
        } else {
            try {
                StorageManager2 storage = DataFinderContext.config;
                String stored;
                if (storage == null) {
                    stored = null;
                } else {
                    stored = storage.getString(StorageKey.CASE_COUNT);
                }
                // A null or empty stored value leaves the current counter store as it is.
                if (!TextUtils.isEmpty(stored)) {
                    CaseCounter.store = stored != null ? SdkUtilsKt.parseJsonObject(stored) : emptyStore;
                }
            } catch (Throwable e) {
                // Rethrown at verbose log levels
                if (TrackLogger.logLevel < 4) {
                    throw e;
                }
                if (6 >= TrackLogger.logLevel) {
                    String message = String.format("", e);
                    Logger2.e("[DataFinder]-", "CaseCounter", message);
                }
            }
        }

        // The upload trigger is posted last, after the assembler and encoder have been set.
        currentAbsAgent.onInitFinished();
        SoloUploadThread.cacheUploader = new DataAssembler(datafinderContext);
        SoloUploadThread.dataSecurity = new RequestEncoder(datafinderContext);
        FinderThread.INSTANCE.post(UploadTrigger.INSTANCE);
    }
}
