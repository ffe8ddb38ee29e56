package com.tracker.event;

import analytics.core.AnalyticsClient;
import analytics.params.ParamEvent;
import app.observer.IntCallback;

/**
 * Records the app's start and end as events: state 102 (the app came to the foreground) gives
 * "app_start", state 101 (it went to the background) "app_end" with the time it was in front.
 */
public class LaunchTrigger implements IntCallback {
    public final AnalyticsClient client;
    public long startedAt;

    public LaunchTrigger(AnalyticsClient client) {
        this.client = client;
    }

    @Override
    public void onResult(int state) {
        long now = System.currentTimeMillis();
        if (state == 102) {
            startedAt = now;
            client.trackEvent(new ParamEvent(1, 1, "app_start", 0L, 0));
        } else if (state == 101) {
            long duration = startedAt > 0 ? now - startedAt : 0L;
            startedAt = 0;
            client.trackEvent(new ParamEvent(1, 1, "app_end", duration, 0,
                    new ParamEvent.Param("duration", String.valueOf(duration))));
        }
    }
}
