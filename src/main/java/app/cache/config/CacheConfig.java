/*
 * Plain holder of cache settings. Each instance gets a fixed maximum size and mutable defaults,
 * while the overflow policy and preload order are static and shared by every instance.
 */
package app.cache.config;

import app.cache.server.CacheMarker;
import app.cache.server.StreamCallback;

import com.renvozo.lib.videocache3.preload.PreloadMode;
import com.renvozo.lib.videocache3.preload.PreloadOrder;
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy;

public final class CacheConfig {

    public static final CacheConfig DEFAULT = null;

    /**
     * Only maxCacheSize comes from the caller. The rest start enabled, with FIXED preload mode, a
     * timeoutMillis of 2000 and a new CacheMarker; preloadPosition and sizeStrategy keep 0 and
     * null.
     */
    public CacheConfig(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
        this.enabled = true;
        this.preloadMode = PreloadMode.FIXED;
        this.timeoutMillis = 2000;
        this.networkConfig = new CacheMarker();
    }

    public boolean enabled;
    public PreloadMode preloadMode;
    public int timeoutMillis;
    public CacheMarker networkConfig;
    public long preloadPosition;
    public final long maxCacheSize;

    public StreamCallback sizeStrategy;

    public static PreloadOverflowPolicy overflowPolicy = PreloadOverflowPolicy.WAIT;

    public static PreloadOrder preloadOrder = PreloadOrder.FIFO;

}
