package analytics.core;

import androidx.annotation.Nullable;

import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.api.RequestResult;
import analytics.thread.AsyncExecutor;
import app.context.SwitchersUpdateTask;
import app.context.TeemoContext;
import gid.request.GidManager;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * The analytics client of a process other than the main one: it records events into the main
 * process's event store like the main client, reads the gid the main process stored, and registers
 * no start tasks of its own.
 */
public class SubAnalyticsClient extends AnalyticsClient {

    public SubAnalyticsClient(AnalyticsFacade.Builder config) {
        super(config);
    }

    @Override
    public boolean isSyncEnabled() {
        return false;
    }

    @Override
    public void initCore(TeemoContext teemoContext) {
    }

    @Override
    public void configure(TeemoContext.Builder builder) {
        builder.executor = GidManager.gidProvider;
    }

    @Override
    public void onReady(TeemoContext teemo) {
    }

    @Override
    public ExtraInfoProvider createExtraInfoProvider(@Nullable final ValueListener listener) {
        return new ExtraInfoProvider() {
            @Override
            public void onGidChanged(RequestResult result) {
                if (listener != null && result != null) {
                    listener.putValue(result.getId(), result.getStatus());
                }
            }
        };
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        if (core != null) {
            core.privacyEnabled = enabled;
        }
    }

    @Override
    public void setSwitches(boolean enabled, Switcher... switchers) {
        TeemoContext context = core;
        if (context != null && context.isInitialized()) {
            AsyncExecutor.instance.execute(new SwitchersUpdateTask(context.switcherManager, enabled, switchers.clone()));
        } else {
            AsyncExecutor.instance.execute(new SwitcherDelayTask(this, enabled, switchers));
        }
    }

    @Override
    public void onInitialized(@Nullable AnalyticsMarker marker) {
    }
}
