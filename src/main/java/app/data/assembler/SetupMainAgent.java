package app.data.assembler;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.core.data.DataProvider;
import app.log2.Logger2;
import app.observer.StringResultCallback;
import app.tracking.TrackerConfig;
import app.tracking.log.TrackLogger;

import com.renvozo.library.analytics.base.content.Switcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Agent that writes device fields, registers the string result callbacks and swaps in a fresh
 * session receiver when initialization finishes.
 */
public final class SetupMainAgent extends AbsAgent {
    public Boolean collectEnable;

    public SessionReceiver receiver;

    public SetupMainAgent(TrackerConfig config) {
        super(config);
    }

    @Override
    public void onInitFinished() {
        String uid = null;
        if (!TextUtils.isEmpty(uid)) {
            DataFinderContext ctx = DataFinderContext.INSTANCE;
            // A device field is written only when the application context exists. Otherwise an
            // error is logged and the value is dropped, not retried.
            if (DataFinderContext.appContext == null) {
                if (6 >= TrackLogger.logLevel)
                    Logger2.printError("[DataFinder]-", this.agentName, "ctx not ready!");
            } else {
                StoreManager.updateDeviceInfo(DataFinderContext.appContext, "uid", uid);
            }
        }
        String channel = null;
        if (!TextUtils.isEmpty(channel)) {
            DataFinderContext ctx = DataFinderContext.INSTANCE;
            if (DataFinderContext.appContext == null) {
                if (6 >= TrackLogger.logLevel)
                    Logger2.printError("[DataFinder]-", this.agentName, "ctx not ready!");
            } else {
                StoreManager.updateDeviceInfo(DataFinderContext.appContext, "channel", channel);
            }
        }
        String ads = null;
        if (!TextUtils.isEmpty(ads)) {
            DataFinderContext ctx = DataFinderContext.INSTANCE;
            if (DataFinderContext.appContext == null) {
                if (6 >= TrackLogger.logLevel)
                    Logger2.printError("[DataFinder]-", this.agentName, "ctx not ready!");
            } else {
                StoreManager.updateDeviceInfo(DataFinderContext.appContext, "ads", ads);
            }
        }
        String abInfo = null;
        if (!TextUtils.isEmpty(abInfo)) {
            DataFinderContext ctx = DataFinderContext.INSTANCE;
            if (DataFinderContext.appContext == null) {
                if (6 >= TrackLogger.logLevel)
                    Logger2.printError("[DataFinder]-", this.agentName, "ctx not ready!");
            } else {
                StoreManager.updateDeviceInfo(DataFinderContext.appContext, "ab_info", abInfo);
            }
        }
        Boolean enable = collectEnable;
        if (enable != null) {
            enable.booleanValue();
            DataFinderContext ctx = DataFinderContext.INSTANCE;
        }
        DataFinderContext ctx = DataFinderContext.INSTANCE;
        StringResultCallback statsCollector = new CaseCounterCleaner();
        // Each call appends new callback instances. Nothing here removes earlier ones, so a
        // repeated call leaves duplicates in listeners2.
        DataFinderContext.listeners2.add(statsCollector);
        StringResultCallback caseCollector = new CloudConfigCallback();
        DataFinderContext.listeners2.add(caseCollector);
        Context context = DataFinderContext.appContext;
        if (context == null) {
            if (6 >= TrackLogger.logLevel)
                Logger2.printError("[DataFinder]-", "SetupMainAgent", "receiver register fail, context is null");
        } else {
            // The new receiver is registered before the old one is unregistered, so a session
            // receiver is always registered. The field always holds the one registered last.
            SessionReceiver old = receiver;
            SessionReceiver newReceiver = new SessionReceiver();
            Intrinsics.checkNotNullParameter(context, "context");
            IntentFilter filter = new IntentFilter();
            filter.addAction(newReceiver.startAction);
            filter.addAction(newReceiver.endAction);
            // Registration and unregistration both use the application context, so they reach the
            // same LocalBroadcastManager.
            Context localContext = context.getApplicationContext();
            LocalBroadcastManager.getInstance(localContext).registerReceiver(newReceiver, filter);
            receiver = newReceiver;
            if (old != null) {
                Intrinsics.checkNotNullParameter(context, "context");
                Context localContext2 = context.getApplicationContext();
                LocalBroadcastManager.getInstance(localContext2).unregisterReceiver(old);
            }
        }
    }

    @Override
    public void setSwitchSwitcherEnabled(Switcher anyType, boolean enable) {
        Intrinsics.checkNotNullParameter(anyType, "switcher");
        DataFinderContext ctx = DataFinderContext.INSTANCE;
        // Before initialization the change is posted as a SwitcherUpdateRunnable, which posts the
        // SwitchUpdateTask in turn. The update therefore runs one queue pass later than after
        // initialization.
        if (!ctx.isInitialized()) {
            FinderThread.INSTANCE.post(new SwitcherUpdateRunnable(anyType, enable));
        } else {
            Intrinsics.checkNotNullParameter(anyType, "switcher");
            FinderThread.INSTANCE.post(new SwitchUpdateTask(ctx, anyType, enable));
        }
    }

    @Override
    public void applyConfig(TrackerConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        // Only stored here; onInitFinished reads it back.
        collectEnable = config.collectEnabled;
    }

    @Override
    public void setAgentEnabled(boolean isSwitchEnabled) {
        DataFinderContext ctx = DataFinderContext.INSTANCE;
        // restricted always takes the new value. DataProvider is disabled only when the value
        // actually changes, e.g. true followed by true leaves it alone.
        boolean isDifferent = isSwitchEnabled != DataFinderContext.restricted;
        DataFinderContext.restricted = isSwitchEnabled;
        if (isDifferent) {
            DataProvider.loaded = false;
        }
    }

}
