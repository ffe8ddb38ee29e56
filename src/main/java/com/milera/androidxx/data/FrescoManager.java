/*
 * Configures the Fresco image pipeline once per process and exposes the size and clearing of its
 * two disk caches. The private constructor runs the first time getInstance is called. It sets
 * Fresco's log level, builds a pipeline on the app's shared OkHttpClient with a main cache and a
 * small-image disk cache, initializes Fresco, and then posts fixFrescoCacheStatus to the thread
 * pool. getCacheSize and clearCache read the caches through Fresco's pipeline factory, so they
 * rely on that initialization, which reaching them through getInstance guarantees.
 */
package com.milera.androidxx.data;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import okhttp3.OkHttpClient;
import com.milera.androidxx.Axx;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.manager.OkHttpManager;

import java.io.File;

public class FrescoManager {

    private static final String TAG = FrescoManager.class.getSimpleName();

    public static FrescoManager getInstance() {
        return LazyInstance.get();
    }

    private FrescoManager() {
        // fresco log level
        FLog.setMinimumLoggingLevel(Axx.getBuildConfigAdapter().getLogLevel());
        // http client
        OkHttpClient okHttpClient = OkHttpManager.getInstance().getDefaultOkHttpClient();
        // Fresco fetches images through the app's shared OkHttpClient instead of creating its own.
        ImagePipelineConfig config =
                OkHttpImagePipelineConfigFactory.newBuilder(ContextUtil.get(), okHttpClient)
                        .setMainDiskCacheConfig(buildDiskCacheConfig("main_fresco_cache"))
                        .setSmallImageDiskCacheConfig(buildDiskCacheConfig("small_fresco_cache"))
                        .build();
        // Fresco.initialize has to run before fixFrescoCacheStatus is posted, because that task
        // looks up both file caches from the initialized pipeline factory.
        Fresco.initialize(ContextUtil.get(), config);
        // fix status
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                fixFrescoCacheStatus();
            }
        });
    }

    /**
     * Both caches share one base directory and the same limits and differ only in the subdirectory
     * name. Fresco gets the directory by calling the supplier. The limits are 50 MiB (52,428,800
     * bytes) normally, 10 MiB when disk space is low and 2 MiB when it is very low.
     */
    private DiskCacheConfig buildDiskCacheConfig(String baseName) {
        return DiskCacheConfig.newBuilder(ContextUtil.get())
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        return FileUtil.getPrivateProcessCacheDirQuietly();
                    }
                })
                .setBaseDirectoryName(baseName)
                .setMaxCacheSize(50 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024L)
                .build();
    }

    /**
     * Empty on purpose: calling getInstance().init() is enough to run the constructor, which does
     * all the setup.
     */
    public void init() {
        // quick init, do nothing here
    }

    /**
     * Adds the byte sizes of the main and small-image caches. A negative reading from either is
     * logged and counted as 0, so the result is never negative; for example, main 1,000,000 and
     * small -1 give 1,000,000.
     */
    public long getCacheSize() {
        long size = 0;
        {
            FileCache cache = Fresco.getImagePipelineFactory().getMainFileCache();
            long v = cache.getSize();
            if (v < 0) {
                AxxLog.e("FrescoManager error main cache size:" + v);
                v = 0;
            }
            size += v;
        }
        {
            FileCache cache = Fresco.getImagePipelineFactory().getSmallImageFileCache();
            long v = cache.getSize();
            if (v < 0) {
                AxxLog.e("FrescoManager error small cache size:" + v);
                v = 0;
            }
            size += v;
        }
        return size;
    }

    /**
     * Returns at once and does the work on the thread pool. Each cache is cleared in its own try
     * block, so an exception from the main cache still lets the small cache be cleared, and the
     * placeholder entries are reinserted afterwards.
     */
    public void clearCache() {
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    FileCache cache = Fresco.getImagePipelineFactory().getMainFileCache();
                    cache.clearAll();
                } catch (Exception e) {
                    // ignored
                }
                try {
                    FileCache cache = Fresco.getImagePipelineFactory().getSmallImageFileCache();
                    cache.clearAll();
                } catch (Exception e) {
                    // ignored
                }
                // 修复fresco的缓存状态
                fixFrescoCacheStatus();
            }
        });
    }

    // 向fresco的磁盘缓存插入占位项以修复缓存状态
    private static void fixFrescoCacheStatus() {
        // Each cache gets its own key, and a failure of either insert is swallowed without
        // stopping the other.
        AxxLog.d("FrescoManager fixFrescoCacheStatus");
        try {
            FileCache cache = Fresco.getImagePipelineFactory().getMainFileCache();
            // The key is identified by this fixed string.
            cache.insert(new SimpleCacheKey("internal_fix_main"), null);
        } catch (Throwable e) {
            // ignored
        }
        try {
            FileCache cache = Fresco.getImagePipelineFactory().getSmallImageFileCache();
            cache.insert(new SimpleCacheKey("internal_fix_small"), null);
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, so the constructor, and
     * with it Fresco.initialize, runs exactly once even if several threads call getInstance at the
     * same moment.
     */
    private static final class LazyInstance {
        private static final FrescoManager mInstance = new FrescoManager();

        private static FrescoManager get() {
            return mInstance;
        }
    }
}
