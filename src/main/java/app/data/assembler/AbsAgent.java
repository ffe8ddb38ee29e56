package app.data.assembler;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;

import java.util.Arrays;

import app.log2.LogLevel;
import app.log2.Logger2;
import app.storage2.StorageManager2;
import app.base.InitializeRunnable;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.tracking.TrackerConfig;
import app.tracking.log.TrackLogger;

/**
 * Base class for the tracking agent. Its constructor fills the shared DataFinderContext state and
 * then starts initialization on a background thread.
 */
public abstract class AbsAgent {
    public final String agentName;

    public abstract void applyConfig(TrackerConfig config);

    public abstract void setAgentEnabled(boolean enabled);

    public abstract void onInitFinished();

    public abstract void setSwitcherEnabled(Switcher switcher, boolean enabled);

    public AbsAgent(TrackerConfig config) {
        agentName = "AbsAgent";
        // Logging levels are set first so that later steps log at the configured level.
        TrackLogger.logLevel = config.mode.priority;
        LogLevel logConfig = config.logLevel;
        if (logConfig != null) {
            int level = logConfig.priority;
            // Levels outside 3..7 fall back to 7
            Logger2.level = level > 7 || level < 3 ? 7 : level;
        }
        // Called from the constructor, so subclass fields are not yet initialized when applyConfig
        // runs.
        applyConfig(config);
        DataFinderContext context = DataFinderContext.INSTANCE;
        DataFinderContext.appContext = config.application;
        boolean debugMode = DataFinderContext.debugMode = config.enabled;
        DataFinderContext.enabled = config.privacyEnabled;
        DataFinderContext.appKey = config.gid;
        DataFinderContext.appPassword = config.uid;
        DataFinderContext.rsaKey = config.channel;
        // This version is written into the header of every cloud-control request.
        DataFinderContext.etVersion = 0;
        DataFinderContext.debugMode = debugMode;
        (DataFinderContext.config = new StorageManager2(context)).readOnly = false;
        DataFinderContext.restricted = config.logEnabled;
        boolean[] privacyControls = config.privacyControls;
        // A supplied array is kept by reference. Otherwise a 19-entry array is filled with the
        // default privacy controls.
        if (privacyControls != null) {
            DataFinderContext.controlSwitches = privacyControls;
            Arrays.copyOf(privacyControls, privacyControls.length);
        } else {
            PrivacyControl.values();
            PrivacyControl.setDefaultPrivacyControls(DataFinderContext.controlSwitches = new boolean[19]);
        }

        int[] sensitiveDataSwitches = config.sensitiveDataSwitches;
        // sensitiveDataSwitches must not be null, because Arrays.copyOf would throw.
        DataFinderContext.sensitiveLevels = Arrays.copyOf(sensitiveDataSwitches, sensitiveDataSwitches.length);
        JsonData switcherConfig = DataFinderContext.switcherConfig;
        Switcher switcher = Switcher.NETWORK;
        String name = switcher.getName();
        Boolean networkSwitch = config.switchers.get(switcher);
        // The network switch defaults to on when the config has no entry for it.
        boolean networkEnabled = networkSwitch == null ? Boolean.TRUE : networkSwitch;
        ((JsonWrapper) switcherConfig).putBoolean(name, networkEnabled);
        InitTask initializer = new InitTask(context, config, this);
        (new Thread(new InitializeRunnable(context, initializer), "MTDF-init")).start();
    }
}
