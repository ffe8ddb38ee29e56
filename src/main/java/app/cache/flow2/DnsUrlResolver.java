/*
 * Rewrites each URL to the file name that CacheUrlUtils derives from it.
 */
package app.cache.flow2;

import app.cache.server.UrlRewriter;

public final class DnsUrlResolver implements UrlRewriter {

    @Override
    public String rewrite(String url) {
        return CacheUrlUtils.INSTANCE.getFileName(url);
    }
}
