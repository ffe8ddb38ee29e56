/*
 * Builds the cache setup from a Builder. The Builder reads its backlog count from shared
 * preferences and defaults to a DnsUrlResolver, and the caller can set a directory and a total
 * size. build() copies these into the factory and chooses the file tracker by whether a size limit
 * was set. getCacheDir() resolves the directory lazily on each call.
 */
package app.cache.config;

import android.content.Context;

import app.cache.flow2.DnsUrlResolver;
import app.cache.piece.eviction.FileCleaner;
import app.cache.piece.eviction.FileTracker;
import app.cache.piece.eviction.NoOpFileTracker;
import app.cache.server.UrlRewriter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;

/**
 * 视频代理缓存类
 */
public final class CacheFactory {

    public final Builder config;

    public final Context context;
    public FileTracker cacheCounter;
    public int backlogs;

    public final UrlRewriter fileNameGenerator;
    public CacheFactory(Builder builder, DefaultConstructorMarker marker) {

        config = builder;
        context = builder.context;
        backlogs = builder.backlogs;
        fileNameGenerator = builder.fileNameGenerator;

        // Without setTotalSize no size limit applies and a NoOpFileTracker is used; otherwise a
        // FileCleaner gets the limit and -1.
        cacheCounter = builder.sizeLimit == null ? new NoOpFileTracker() :
                new FileCleaner(builder.sizeLimit, -1);

    }

    public File getCacheDir() {
        File file = config.cacheDir;
        // A directory set on the Builder wins; otherwise a default is resolved on each call.
        return file != null ? (file) : getDefaultCacheDir(config.context);
    }

    private static File getDefaultCacheDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        // Throws NullPointerException when the app's external cache directory is unavailable.
        if (externalCacheDir == null) {
            throw new NullPointerException();
        }

        // The subfolder is created when it does not exist yet, and the result of mkdir() is not
        // checked.
        File cacheDir = new File(externalCacheDir, "mt_video_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        return cacheDir;
    }

    public static final class Builder {
        public final Context context;
        public File cacheDir;
        public Long sizeLimit;
        public int backlogs;
        public UrlRewriter fileNameGenerator;

        public Builder(Context context) {
            super();

            this.context = context;
            // Reads "BackLogs" from the private "ServerConfig" preferences, falling back to 8 when
            // the key is absent.
            backlogs = context.getSharedPreferences("ServerConfig", 0).getInt("BackLogs", 8);

            fileNameGenerator = new DnsUrlResolver();
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * Upper bound in bytes of the files the cache keeps.
         */
        public Builder setTotalSize(long sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public CacheFactory build() {
            return new CacheFactory(this, null);
        }

    }
}
