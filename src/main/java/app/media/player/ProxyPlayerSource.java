/*
 * Routes a source URL here only when CacheChecker reports it cached; each createSession call
 * builds a new PlayerStatsRecorder over that same checker.
 */
package app.media.player;

import android.content.Context;

import app.cache.server.CacheChecker;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyPlayerSource implements ProxySourceFactory {
    public final CacheChecker proxy;

    public ProxyPlayerSource(CacheChecker iProxy) {
        Intrinsics.checkNotNullParameter(iProxy, "proxy");
        this.proxy = iProxy;
    }

    @Override
    public PlayerCallback createSession() {
        return new PlayerStatsRecorder(this.proxy);
    }

    @Override
    public boolean canHandle(Context context, String sourceUrl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
        // The answer depends only on the cache lookup for sourceUrl.
        return this.proxy.isCached(sourceUrl);
    }
}
