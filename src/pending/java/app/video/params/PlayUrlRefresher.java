package app.video.params;

import app.cache.base.CacheLogger;
import app.cache.flow2.CacheUrlUtils;
import app.cache.server.CacheLog;

import d.l.b.i_2;
import d.q.h_2;

/**
 * Keeps realPlayUrl in step with dispatchedUrl: when the dispatched URL is replaced, its path and
 * query inside realPlayUrl are replaced too.
 */
public final class PlayUrlRefresher {

    public String realPlayUrl;

    public String dispatchedUrl;
    public final String sourceUrl;


    public PlayUrlRefresher(String sourceUrl) {
        i_2.g(sourceUrl, "sourceUrl");
        this.sourceUrl = sourceUrl;
    }

    /**
     * Logs against the original sourceUrl and the current dispatchedUrl.
     */
    public final void reportError(CacheLogger bridge, Exception e) {
        i_2.g(bridge, "bridge");
        i_2.g(e, "e");
        String originUrl = sourceUrl;
        String dispatched = this.dispatchedUrl;
        if (dispatched == null) {
            i_2.n();
        }

        bridge.logError(originUrl, dispatched, e);
    }

    /**
     * Returns the refreshed realPlayUrl, or null when transformKey gives no new URL; then neither
     * field changes. Both URLs are expected to be set already. Runs under this object's lock, so
     * both fields change together.
     */
    public final String refreshUrl(CacheLogger bridge) {
        synchronized (this) {
            i_2.g(bridge, "bridge");
            String result = this.dispatchedUrl;
            String oldDispatchedUrl;
            String newDispatchedUrl;
            if (result != null) {
                oldDispatchedUrl = this.dispatchedUrl;
                if (oldDispatchedUrl == null) {
                    i_2.n();
                }

                newDispatchedUrl = bridge.transformKey(oldDispatchedUrl);
                if (newDispatchedUrl == null) {
                    return null;
                }

                String oldPathAndQuery = null;
                String newPathAndQuery = null;
                String url = this.dispatchedUrl;
                if (url == null) {
                    i_2.n();
                }

                oldPathAndQuery = CacheUrlUtils.getPathAndQuery(url);

                newPathAndQuery = CacheUrlUtils.getPathAndQuery(newDispatchedUrl);

                url = this.realPlayUrl;
                if (url == null) {
                    i_2.n();
                }
                String newRealPlayUrl = h_2.u(url, oldPathAndQuery, newPathAndQuery, false, 4);
                // dispatchedUrl is overwritten only after its old path and query were read above.
                this.realPlayUrl = newRealPlayUrl;
                this.dispatchedUrl = newDispatchedUrl;
                if (CacheLog.isLoggable()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("refreshUrl dispatchedUrl = ");
                    builder.append(dispatchedUrl);
                    builder.append(" realPlayUrl = ");
                    builder.append(realPlayUrl);
                    String logStr = builder.toString();
                    CacheLog.logDebug(logStr);
                }
                result = this.realPlayUrl;

            } else {
                i_2.n();
            }

            return result;
        }
    }
}
