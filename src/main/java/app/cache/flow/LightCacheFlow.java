/*
 * Cached flow without the file-cache link: a chain ending in WithoutCacheChain2, which shares one
 * SingleFilePieceStorage with the flow. With dispatch the chain runs DispatchV2Chain,
 * QingCdnChain, then WithoutCacheChain2; without it, NoDispatchChain then WithoutCacheChain2.
 * clearCache closes the storage after the base cleanup.
 */
package app.cache.flow;

import android.content.Context;

import app.cache.chain.DispatchV2Chain;
import app.cache.chain.HandleChain;
import app.cache.chain.NoDispatchChain;
import app.cache.chain.QingCdnChain;
import app.cache.chain.WithoutCacheChain2;
import app.cache.config.CacheFactory;
import app.cache.file.SingleFilePieceStorage;

public final class LightCacheFlow extends AbstractCacheFlow {

    public final HandleChain chain;
    /**
     * Created per flow and handed to WithoutCacheChain2 along with cachePath; closed only in
     * clearCache.
     */
    public final SingleFilePieceStorage lock;

    public LightCacheFlow(
            Context context,
            String sourceUrl,
            CacheFactory serverBuilder,
            boolean dispatch
    ) {
        super(sourceUrl, serverBuilder);
        lock = new SingleFilePieceStorage();
        HandleChain headChain;
        if (dispatch) {
            DispatchV2Chain dispatchV2Chain = new DispatchV2Chain(context, this, serverBuilder.fileNameGenerator);
            QingCdnChain qGetHeaderChain = new QingCdnChain(context, this, serverBuilder.fileNameGenerator);
            dispatchV2Chain.append2(qGetHeaderChain);
            WithoutCacheChain2 withoutCacheChain2 = new WithoutCacheChain2(context, this, serverBuilder.fileNameGenerator, lock, cachePath);
            qGetHeaderChain.append2(withoutCacheChain2);
            // Both branches resolve the head the same way, through findHead on the tail link.
            headChain = withoutCacheChain2.findHead();
        } else {
            NoDispatchChain noDispatchChain = new NoDispatchChain(context, this, serverBuilder.fileNameGenerator);
            WithoutCacheChain2 withoutCacheChain2 = new WithoutCacheChain2(context, this, serverBuilder.fileNameGenerator, lock, cachePath);
            noDispatchChain.append2(withoutCacheChain2);
            headChain = withoutCacheChain2.findHead();
        }

        chain = headChain;
    }

    @Override
    public HandleChain getChain() {
        return chain;
    }

    @Override
    public void clearCache() {
        super.clearCache();
        // Closed only after super.clearCache has interrupted the chain.
        lock.close();
    }
}
