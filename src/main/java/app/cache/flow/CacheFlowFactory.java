/*
 * Chooses which flow, and so which handler chain, serves a source URL, from the URL's prefix and
 * three flags.
 */
package app.cache.flow;

import android.content.Context;

import app.cache.config.CacheFactory;

/**
 * Entrance of various ways to build a proper {@link AbstractCacheFlow}.
 */
public final class CacheFlowFactory {

    public static final AbstractCacheFlow createCacheFlow(
            Context context,
            CacheFactory serverBuilder,
            String sourceUrl,
            boolean dispatch,
            boolean useCache,
            boolean multiChain) {
        // Case-sensitive prefix check that wins over every flag, so all three flags are ignored
        // for such URLs.
        if (kotlin.text.StringsKt.startsWith(sourceUrl, "Local", false)) {
            // 这里根据(本地)信息选择chain了
            return new LocalCacheFlow(context, sourceUrl, serverBuilder);
        }
        if (useCache) {
            if (multiChain) {
                // 这里很关键了，选择了不同的flow。不同的flow 的 chain 也会不同
                if (dispatch) {
                    return new DispatchCacheFlow(context, sourceUrl, serverBuilder);
                }
                return new NoDispatchCacheFlow(context, sourceUrl, serverBuilder);
            }
            return new LightCacheFlow(context, sourceUrl, serverBuilder, dispatch);
        }
        // multiChain only matters when useCache is true; e.g. useCache false with multiChain true
        // still yields SingleChainCacheFlow.
        return new SingleChainCacheFlow(context, sourceUrl, serverBuilder, dispatch);
    }
}
