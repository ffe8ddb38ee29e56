/*
 * Agent variant whose hooks change no state. onInitFinished is empty, and applyConfig only
 * null-checks the config. Both switch methods just log "set base not supported!" at warn level or
 * lower, so no switcher or restriction flag is touched.
 */
package app.data.assembler;

import app.log2.Logger2;
import app.tracking.TrackerConfig;
import app.tracking.log.TrackLogger;

import com.renvozo.library.analytics.base.content.Switcher;

import kotlin.jvm.internal.Intrinsics;

public final class SetupSubAgent extends AbsAgent {

    public SetupSubAgent(TrackerConfig config) {
        super(config);
    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public void applyConfig(TrackerConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
    }

    @Override
    public void setSwitcherEnabled(Switcher anyType, boolean enable) {
        // The switcher is still null-checked, so a null argument throws before the warning is
        // logged.
        Intrinsics.checkNotNullParameter(anyType, "switcher");
        if (5 >= TrackLogger.logLevel)
            Logger2.printWarn("[DataFinder]-", "SetupSubAgent", "set base not supported!");
    }

    @Override
    public void setAgentEnabled(boolean isSwitchEnabled) {
        if (5 >= TrackLogger.logLevel)
            Logger2.printWarn("[DataFinder]-", "SetupSubAgent", "set base not supported!");
    }

}
