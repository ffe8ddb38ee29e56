/*
 * Hands out one CacheChecker per video cache directory, creating a ProxyServer on the first
 * request and reusing it afterwards. A shared HttpRetryConfig is built lazily from the application
 * context before the lookup. The outer map is a ConcurrentHashMap, but the inner ArrayMap is not
 * thread-safe, so every lookup and insert happens under the static lock.
 */
package app.cache.server;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import app.cache.config.CacheFactory;
import app.cache.config.HttpRetryConfig;

import com.renvozo.lib.videocache3.main.ProxyPlayer;
import com.renvozo.lib.videocache3.main.ProxyType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ProxyFactory {

    public static HttpRetryConfig cacheManager;

    @Nullable
    public static WeakReference<ProxyPlayer> playerRef;

    public static final ProxyFactory INSTANCE = new ProxyFactory();

    public static final ConcurrentHashMap<ProxyType,
            /**
             * key: videoCacheDir
             */
            ArrayMap<String, CacheChecker>> cacheMap = new ConcurrentHashMap<>();

    public static final ReentrantLock lock = new ReentrantLock();

    @NonNull
    public static final app.cache.server.CacheChecker getProxy(
            @NonNull CacheFactory serverBuilder) {
        // This method always files checkers under VIDEO.
        ProxyType type = ProxyType.VIDEO;
        CacheChecker cacheChecker;
        Context appContext = serverBuilder.context.getApplicationContext();
        getCacheManager(appContext);
        try {
            ReentrantLock lock = ProxyFactory.lock;
            lock.lock();
            ConcurrentHashMap<ProxyType, ArrayMap<String, app.cache.server.CacheChecker>> cacheMap = ProxyFactory.cacheMap;
            ArrayMap<String, app.cache.server.CacheChecker> map = cacheMap.get(type);
            if (map == null) {
                map = new ArrayMap<>();
                cacheMap.put(type, map);
            }
            File videoDir = serverBuilder.getCacheDir();
            // Keyed by directory path string, so two builders with the same cache path share one
            // server even if their other settings differ.
            cacheChecker = map.get(videoDir.getPath());
            if (cacheChecker == null) {
                cacheChecker = new ProxyServer(appContext, serverBuilder);
                map.put(videoDir.getPath(), cacheChecker);
            }
        } finally {
            ReentrantLock lock = ProxyFactory.lock;
            // Unlocks only if held, so the finally block cannot throw IllegalMonitorStateException
            // when lock() was never reached.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return cacheChecker;
    }

    @NonNull
    public static final synchronized HttpRetryConfig getCacheManager(@NonNull Context context) {
        HttpRetryConfig httpRetryConfig = cacheManager;
        if (httpRetryConfig != null) {
            return httpRetryConfig;
        }
        httpRetryConfig = new HttpRetryConfig(context);
        cacheManager = httpRetryConfig;

        return httpRetryConfig;
    }
}
