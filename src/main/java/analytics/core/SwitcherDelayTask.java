package analytics.core;

import app.context.SwitchersUpdateTask;
import app.context.TeemoContext;
import analytics.thread.AnalyticsThread;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * A switch change asked for before the client's context was initialized: it waits on the analytics
 * thread, which runs its tasks once the context is initialized (after its start task), then
 * applies the change.
 */
public class SwitcherDelayTask implements Runnable {
    public final AnalyticsClient client;
    public final boolean enabled;
    public final Switcher[] switchers;

    public SwitcherDelayTask(AnalyticsClient client, boolean enabled, Switcher[] switchers) {
        this.client = client;
        this.enabled = enabled;
        this.switchers = switchers.clone();
    }

    @Override
    public void run() {
        TeemoContext context = client.core;
        if (context != null && context.isInitialized()) {
            new SwitchersUpdateTask(context.switcherManager, enabled, switchers).run();
            return;
        }
        AnalyticsThread.INSTANCE.postTask(this);
    }
}
