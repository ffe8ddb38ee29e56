/*
 * Cached flow without dispatch: NoDispatchChain, then HeadRequestChain, then FileCacheHandleChain,
 * the last one given a FileStoragePool owned by this flow. Unlike DispatchCacheFlow, it has no
 * QingCdnChain link and no reflective guard. clearCache still closes the pool's file storage and
 * slice pool after the base cleanup.
 */
package app.cache.flow;

import android.content.Context;

import app.cache.chain.FileCacheHandleChain;
import app.cache.chain.HandleChain;
import app.cache.chain.HeadRequestChain;
import app.cache.chain.NoDispatchChain;
import app.cache.config.CacheFactory;
import app.cache.file.FileStoragePool;
import app.cache.file.FixedPieceFileStorage;
import app.cache.server.CacheLog;

public final class NoDispatchCacheFlow extends AbstractCacheFlow {
    public final HandleChain chain;
    public final Context context;
    public final FileStoragePool lockHolder;

    public NoDispatchCacheFlow(
            Context context,
            String sourceUrl,
            CacheFactory serverBuilder
    ) {
        super(sourceUrl, serverBuilder);
        this.context = context;

        lockHolder = new FileStoragePool(new FixedPieceFileStorage(0, 1));

        NoDispatchChain noDispatchChain = new NoDispatchChain(context, this, serverBuilder.fileNameGenerator);
        HeadRequestChain headRequestChain = new HeadRequestChain(context, this, serverBuilder.fileNameGenerator);
        noDispatchChain.append2(headRequestChain);
        FileCacheHandleChain fileCacheChain = new FileCacheHandleChain(context, this, cachePath, lockHolder, serverBuilder.fileNameGenerator);
        headRequestChain.append2(fileCacheChain);

        chain = fileCacheChain.findHead();
    }

    @Override
    public HandleChain getChain() {
        return chain;
    }

    @Override
    public void clearCache() {
        super.clearCache();
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("cacheFlow close NoDispatchCacheFlow");
        }
        // Storage closes before the slice pool, the same order DispatchCacheFlow uses, and both
        // come after the chain interrupt in super.clearCache.
        lockHolder.getFileStorage().close();
        lockHolder.getSliceCachePool().close();
    }
}
