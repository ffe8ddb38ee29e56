/*
 * Holds the Context and the strategy for moved HTTP responses, which starts as FOLLOW_HTTP_DIRECT
 * and can be reassigned.
 */
package app.cache.config;

import android.content.Context;

import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy;

public final class HttpRetryConfig {

    public HttpRetryConfig(Context context) {
        super();
        this.context = context;
        this.retryStrategy = HttpMovedRetryStrategy.FOLLOW_HTTP_DIRECT;
    }

    public final Context context;
    public HttpMovedRetryStrategy retryStrategy;
}
