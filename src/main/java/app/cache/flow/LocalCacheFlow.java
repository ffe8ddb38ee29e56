/*
 * Flow for Local-prefixed URLs: a single LocalSourceChain with no storage of its own. So
 * clearCache keeps the base behaviour of untracking the path and interrupting the chain.
 */
package app.cache.flow;

import android.content.Context;

import app.cache.chain.HandleChain;
import app.cache.chain.LocalSourceChain;
import app.cache.config.CacheFactory;

public final class LocalCacheFlow extends AbstractCacheFlow {
    public final HandleChain chain;

    public LocalCacheFlow(Context context, String sourceUrl, CacheFactory serverBuilder) {
        super(sourceUrl, serverBuilder);
        LocalSourceChain localSourceCacheStrategy = new LocalSourceChain(context, this, serverBuilder.fileNameGenerator);
        chain = localSourceCacheStrategy.findHead();
    }

    @Override
    public HandleChain getChain() {
        return chain;
    }
}
