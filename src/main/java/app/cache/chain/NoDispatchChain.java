/*
 * Plays from the source URL after only a refresh step, with no host choice. One volatile flag
 * carries state between calls: logError sets it, and handle() then takes the stop path instead of
 * passing on. interrupt2(-1) clears the flag. handle() wraps its work in lifecycle.onStart and
 * onComplete on each normal return.
 */
package app.cache.chain;

import android.content.Context;

import app.cache.base.CacheLogger;
import app.cache.server.CacheLog;
import app.cache.server.UrlRewriter;
import app.cache.flow.FlowCallback;
import app.cache.flow.SocketDataWriter;
import video.cache.url.PlayUrlRefresher;

import com.renvozo.lib.videocache3.statistic.StatisticManager;

// 源地址下载缓存，不进行调度。
public final class NoDispatchChain extends HandleChain implements CacheLogger {
    /** 记录是否下载失败过 */
    public volatile boolean downloadFailed = false;

    public NoDispatchChain(Context context, ChainHandler lifecycle, UrlRewriter fileNameGenerator) {
        super(context, lifecycle, fileNameGenerator);

        // Registers this chain in the bridge map under key 0, the same key DispatchV2Chain uses.
        getBridgeMap().put(0, this);
    }

    @Override
    public String transformKey(String playUrl) {
        return PlayUrlRefresher.INSTANCE.refresh403Url(fileNameGenerator, playUrl);
    }

    @Override
    public void handle(
            final ChainParams params,
            final SocketDataWriter socketDataWriter,
            final FlowCallback callback) {
        lifecycle.onStart(this);
        if (isCancelled()) {
            lifecycle.onComplete(this);
            callback.onComplete();
            return;
        }
        // Once any error has been logged, each later handle() call stops here until interrupt2(-1)
        // clears the flag. The order is interrupt with 2, then proceed, then onComplete, then
        // complete the callback.
        if (downloadFailed) {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("NoDispatchChain has not url to play");
            }
            StatisticManager.getStatistic(params.flowTask.sourceFileName);
            interrupt2(2);
            lifecycle.proceed(this, callback);
            lifecycle.onComplete(this);
            callback.onComplete();
            return;
        }
        // The play URL is the source URL after applyRefreshedUrl, and both URL fields get that
        // same value.
        String realPlayUrl = PlayUrlRefresher.INSTANCE.applyRefreshedUrl(params.videoUrl.sourceUrl);

        params.videoUrl.dispatchedUrl = realPlayUrl;
        params.videoUrl.realPlayUrl = realPlayUrl;

        lifecycle.onComplete(this);
        HandleChain next = getNext();
        if (next != null) {
            next.handle(params, socketDataWriter, callback);
        }
    }

    @Override
    public void logError(String sourceUrl, String playUrl, Exception e) {
        if (CacheLog.isLoggable()) {
            CacheLog.logDebugWithError("onError ", e);
        }
        // Any error, whatever the URL, sets the flag; volatile makes the write visible to the
        // thread that next runs handle().
        downloadFailed = true;
    }

    @Override
    public void interrupt2(int why) {
        if (why == -1) {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("reset download error");
            }
            this.downloadFailed = false;
        }
        super.interrupt2(why);
    }

    @Override
    public String getChainName() {
        return "NoDispatchChain";
    }
}
