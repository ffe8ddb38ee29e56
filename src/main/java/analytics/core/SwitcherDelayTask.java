package analytics.core;

import app.context.SwitchersUpdateTask;
import app.context.TeemoContext;
import analytics.thread.AsyncExecutor;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * A switch change asked for before the client's context was initialized: it waits (polling every
 * 100 ms, at most 10 s) until the context is initialized, then applies the change.
 */
public class SwitcherDelayTask implements Runnable {
    public final AnalyticsClient client;
    public final boolean enabled;
    public final Switcher[] switchers;
    public int attempts;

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
        if (++attempts > 100) {
            return;
        }
        AsyncExecutor.instance.schedule(this, 100L);
    }
}
