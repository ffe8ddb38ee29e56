package analytics.core;

import analytics.params.ParamEvent;

/**
 * Records the change of the client's restricted (base) mode as an event.
 */
public class SwitchTrackTask implements Runnable {
    public final AnalyticsClient client;
    public final boolean enabled;

    public SwitchTrackTask(AnalyticsClient client, boolean enabled) {
        this.client = client;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        client.trackEvent(new ParamEvent(3, 1, "base_mode_change", 0L, 0,
                new ParamEvent.Param("base_mode", enabled ? "1" : "0")));
    }
}
