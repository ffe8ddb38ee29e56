/*
 * Base of the cache flows. It turns a source URL into a cache file path, holds the head of a
 * handler chain that subclasses build, and runs one request through that chain. processTask resets
 * and reuses the same head, registers the cache file with the factory's counter, then hands the
 * chain its parameters and the socket writer. clearCache undoes the registration and interrupts
 * the chain. As the ChainHandler that subclasses pass to each link, it also records start and
 * completion activity per cache file.
 */
package app.cache.flow;

import app.cache.chain.ChainHandler;
import app.cache.chain.HandleChain;
import app.cache.config.CacheFactory;
import app.cache.info.DbVideoInfoCache;
import app.cache.info.VideoInfoDiskCache;
import app.cache.server.CacheLog;
import app.logging.SocketTimeoutNotifier;
import app.media.stats.TraceRecorder;
import app.video.params.PlayUrlRefresher;
import app.video.params.SourceUrl;

import com.renvozo.lib.videocache3.bean.VideoDataBean;
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache;
import com.renvozo.lib.videocache3.chain.ChainInterruptException;
import com.renvozo.lib.videocache3.statistic.StatisticManager;

import java.io.File;
import java.util.HashMap;

public abstract class AbstractCacheFlow implements ChainHandler {
    public final CacheFactory serverBuilder;

    public final SourceUrl urlInfo;

    public final String cacheDirectory;
    public final String cacheFileName;
    /**
     * Directory, separator and rewritten name joined; e.g. a cache dir of /data/cache and a
     * rewritten name of abc give /data/cache/abc. This path keys the counter entry and the disk
     * info cache.
     */
    public final String cachePath;


    public AbstractCacheFlow(String sourceUrl, CacheFactory proxyServerBuilder) {
        serverBuilder = proxyServerBuilder;

        urlInfo = new SourceUrl(sourceUrl);

        cacheDirectory = proxyServerBuilder.getCacheDir().getPath();
        cacheFileName = proxyServerBuilder.fileNameGenerator.rewrite(sourceUrl);
        cachePath = new StringBuilder(cacheDirectory).append(File.separator).append(proxyServerBuilder.fileNameGenerator.rewrite(sourceUrl)).toString();
    }

    /**
     * Untracks the same path that processTask tracked, then interrupts the chain head with -1. The
     * overriding subclasses call this before closing their own storage.
     */
    public void clearCache() {
        serverBuilder.cacheCounter.untrack(new File(cachePath));
        getChain().interrupt2(-1);
    }

    public abstract HandleChain getChain();

    /**
     * Runs synchronously until handle returns. If handle throws ChainInterruptException, the
     * exception propagates, the done log is skipped and the file stays tracked until clearCache.
     */
    public void processTask(FlowTask task, SocketDataWriter socketDataWriter,
                            FlowCallback processCompleteCallback) throws ChainInterruptException {
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("CacheFlow start to get lock ");
        }

        HandleChain headChain = getChain();
        // 注意这里要清空一下状态，因为需要复用 chain
        // Clears the head's flag and, through it, those of the links after it.
        headChain.resetInterrupt();
        serverBuilder.cacheCounter.track(new File(cachePath));

        // With the mode fixed to DISK, the ternary below always builds a VideoInfoDiskCache from
        // cachePath.
        IVideoInfoCache.Mode mode = IVideoInfoCache.Mode.DISK;
        HandleChain.ChainParams params = new HandleChain.ChainParams(
                new PlayUrlRefresher(urlInfo.sourceUrl),
                task.videoData,
                task,
                mode == IVideoInfoCache.Mode.DB ? new DbVideoInfoCache() : new VideoInfoDiskCache(cachePath),
                null);
        headChain.handle(params, socketDataWriter,
                processCompleteCallback
                );
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo(new StringBuilder("DispatchCacheFlow process done. interrupted? ")
                    .append(headChain.isCancelled()).toString());
        }
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("CacheFlow release the lock ");
        }
    }

    @Override
    public void proceed(HandleChain chain, FlowCallback flowCallback) {
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("---- chain " + chain + " is interrupted , and signal is 0");
        }
    }

    @Override
    public void onStart(HandleChain chain) {
        reportStatistic(cacheFileName, chain.getChainName(), true);
        HashMap<Integer, Runnable> timeoutTasks = SocketTimeoutNotifier.callbacks;
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("---- cacheFlow chain " + chain + " start ");
        }
    }

    @Override
    public void onComplete(HandleChain chain) {
        reportStatistic(cacheFileName, chain.getChainName(), false);
        HashMap<Integer, Runnable> timeoutTasks = SocketTimeoutNotifier.callbacks;
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("---- cacheFlow chain " + chain + " complete ");
        }
    }

    /**
     * Start maps to activity type 1 and completion to 3. The mode name is the chain name cut to
     * two characters; e.g. "DispatchV2" gives "Di" and "Q" stays "Q". Files with no registered
     * statistic are skipped.
     */
    public final void reportStatistic(String fileName, String chainName, boolean startOrEnd) {
        TraceRecorder statistic = StatisticManager.getStatistic(fileName);
        if (statistic != null) {
            int activityType = startOrEnd ? 1 : 3;
            String modeName = chainName.substring(0, Math.min(chainName.length(), 2));
            statistic.appendActivity(modeName, activityType);
        }
    }
}
