/*
 * Keeps realPlayUrl in step when dispatchedUrl is replaced. refreshUrl asks the CacheLogger to
 * transform the current dispatchedUrl. It then swaps the old dispatched URL's path and query for
 * the new one's inside realPlayUrl and updates both fields under this object's monitor. Both
 * fields must be set before refreshUrl is called, and dispatchedUrl before reportError.
 */
package app.video.params;

import app.cache.base.CacheLogger;
import app.cache.flow2.CacheUrlUtils;
import app.cache.server.CacheLog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlayUrlRefresher {

    public String realPlayUrl;

    public String dispatchedUrl;
    public final String sourceUrl;


    public PlayUrlRefresher(String sourceUrl) {
        Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
        this.sourceUrl = sourceUrl;
    }

    public final void reportError(CacheLogger bridge, Exception e) {
        Intrinsics.checkNotNullParameter(bridge, "bridge");
        Intrinsics.checkNotNullParameter(e, "e");
        String originUrl = sourceUrl;
        String dispatched = this.dispatchedUrl;
        // If dispatchedUrl is still null, throwNpe throws a NullPointerException.
        if (dispatched == null) {
            Intrinsics.throwNpe();
        }

        bridge.logError(originUrl, dispatched, e);
    }

    public final String refreshUrl(CacheLogger bridge) {
        synchronized (this) {
            Intrinsics.checkNotNullParameter(bridge, "bridge");
            String result = this.dispatchedUrl;
            String oldDispatchedUrl;
            String newDispatchedUrl;
            if (result != null) {
                oldDispatchedUrl = this.dispatchedUrl;
                if (oldDispatchedUrl == null) {
                    Intrinsics.throwNpe();
                }

                newDispatchedUrl = bridge.transformKey(oldDispatchedUrl);
                // A null result from transformKey leaves both fields as they were and is returned
                // to the caller as null.
                if (newDispatchedUrl == null) {
                    return null;
                }

                String oldPathAndQuery = null;
                String newPathAndQuery = null;
                String url = this.dispatchedUrl;
                if (url == null) {
                    Intrinsics.throwNpe();
                }

                oldPathAndQuery = CacheUrlUtils.INSTANCE.getPathAndQuery(url);

                newPathAndQuery = CacheUrlUtils.INSTANCE.getPathAndQuery(newDispatchedUrl);

                url = this.realPlayUrl;
                if (url == null) {
                    Intrinsics.throwNpe();
                }
                // Every case-sensitive occurrence is replaced. With old "/v.mp4?k=1" and new
                // "/v.mp4?k=2", a realPlayUrl ending in "/v.mp4?k=1" ends in "/v.mp4?k=2" with its
                // prefix kept. If the old string is absent, nothing changes.
                String newRealPlayUrl = StringsKt.replace(url, oldPathAndQuery, newPathAndQuery, false);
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
                // Reaching here means dispatchedUrl was null, and throwNpe throws a
                // NullPointerException.
                Intrinsics.throwNpe();
            }

            return result;
        }
    }
}
