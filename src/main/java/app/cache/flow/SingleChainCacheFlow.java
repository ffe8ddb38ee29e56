/*
 * Uncached flow of two links: a resolver picked by dispatch, either DispatchV2Chain or
 * NoDispatchChain, followed by WithoutCacheChain. It owns no storage and keeps the base
 * clearCache.
 */
package app.cache.flow;

import android.content.Context;

import app.cache.chain.HandleChain;
import app.cache.chain.NoDispatchChain;
import app.cache.chain.WithoutCacheChain;
import app.cache.config.CacheFactory;
import app.cache.chain.DispatchV2Chain;

public final class SingleChainCacheFlow extends AbstractCacheFlow {
    public final HandleChain chain;

    public SingleChainCacheFlow(
            Context context,
            String sourceUrl,
            CacheFactory serverBuilder,
            boolean dispatch
    ) {
        super(sourceUrl, serverBuilder);
        HandleChain tailChain;
        HandleChain resolveChain;
        if (dispatch) {
            resolveChain = new DispatchV2Chain(context, this, serverBuilder.fileNameGenerator);
            // The tail is built the same way in both branches; only the resolver differs.
            tailChain = new WithoutCacheChain(context, this, serverBuilder.fileNameGenerator);
        } else {
            resolveChain = new NoDispatchChain(context, this, serverBuilder.fileNameGenerator);
            tailChain = new WithoutCacheChain(context, this, serverBuilder.fileNameGenerator);
        }
        // A single append2 call links whichever resolver was chosen to the tail.
        resolveChain.append2(tailChain);

        chain = tailChain.findHead();
    }

    @Override
    public HandleChain getChain() {
        return chain;
    }
}
