/*
 * Picks the URL to play for a source URL from per-host failure counts, and feeds playback failures
 * back into those counts. handle() runs between lifecycle.onStart and onComplete. If the source
 * host has no recorded errors, it swaps the real play file name into the source URL, stores the
 * result on params.videoUrl and hands off to the next chain. Otherwise it interrupts with reason 2
 * and calls lifecycle.proceed. logError raises the count for the failed play URL's host, and
 * interrupt2(-1) clears every count. Each access to the count map is synchronized on hostTracker,
 * so handle and logError can run on different threads.
 */
package app.cache.chain;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.cache.base.CacheLogger;
import app.cache.flow2.CacheUrlUtils;
import app.cache.server.CacheLog;
import app.cache.server.UrlRewriter;
import app.cache.flow.FlowCallback;
import app.cache.flow.SocketDataWriter;
import app.media.stats.NetworkTrace;
import video.cache.url.PlayUrlRefresher;
import video.cache.url.VideoUrlResolver;

import com.renvozo.lib.videocache3.qingcdn.QingCdnTransformException;
import com.renvozo.lib.videocache3.statistic.StatisticManager;

/**
 * 保存失败的 host 和对应失败次数
 */
public final class DispatchV2Chain extends HandleChain implements CacheLogger {

    /**
     * Owns the host error count map that logError() fills and handle() reads; the same object is
     * the lock for every access to that map.
     */
    public final VideoUrlResolver hostTracker;

    /**
     * Registers this chain in the bridge map under key 0 once the base class is set up.
     */
    public DispatchV2Chain(Context context, ChainHandler lifecycle, UrlRewriter fileNameGenerator) {

        super(context, lifecycle, fileNameGenerator);
        hostTracker = new VideoUrlResolver(fileNameGenerator);
        getBridgeMap().put(0, this);
    }

    @Override
    public String transformKey(String playUrl) {
        // Delegates to PlayUrlRefresher with this chain's URL rewriter and reads no state of the
        // chain.
        return PlayUrlRefresher.INSTANCE.refresh403Url(fileNameGenerator, playUrl);
    }

    @Override
    public void logError(String sourceUrl, String playUrl, Exception e) {
        synchronized (hostTracker) {
            String statisticKey = fileNameGenerator.rewrite(sourceUrl);
            NetworkTrace trace = StatisticManager.getStatistic(statisticKey);
            if (trace != null) {
                // For this exception type, the message itself becomes a key in ipIndexes with the
                // value "0", and a null or empty message records nothing. Any other exception is
                // recorded at index 0 by its toString().
                if (e instanceof QingCdnTransformException) {
                    String message = e.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        trace.ipIndexes.put(message, "0");
                    }
                } else {
                    trace.recordIndex(0, e.toString());
                }
            }
            // 按播放地址的 host 累计失败次数
            String host = Uri.parse(playUrl).getHost();
            if (host != null) {
                // A host seen for the first time starts at 0, so its first failure stores 1, which
                // already makes handle() refuse that host.
                Integer count = (Integer) hostTracker.getHostErrorCountMap().get(host);
                int errorCount = count != null ? count : 0;
                errorCount++;
                hostTracker.getHostErrorCountMap().put(host, errorCount);
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebugTagged("DispatchControllerV2", "cacheFlow onError " + host + " " + errorCount);
                }
            }
        }
    }

    @Override
    public void interrupt2(int why) {
        // Only -1 clears the counts; any other reason, such as the 2 used by handle(), goes
        // straight to the base class.
        if (why == -1) {
            synchronized (hostTracker) {
                hostTracker.getHostErrorCountMap().clear();
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebugTagged("DispatchControllerV2", "cacheFlow hostErrorCountMap reset");
                }
            }
        }
        super.interrupt2(why);
    }

    @Override
    public void handle(
            final ChainParams params,
            final SocketDataWriter socketDataWriter,
            final FlowCallback callback) {
        // onStart comes before the cancel check, so each normal return below calls onComplete once
        // for this chain.
        lifecycle.onStart(this);
        if (isCancelled()) {
            lifecycle.onComplete(this);
            callback.onComplete();
            return;
        }
        String realPlayFileName = params.flowTask.realPlayFileNameWithParams;

        String sourceUrl = params.videoUrl.sourceUrl;
        String dispatchedUrl;
        synchronized (hostTracker) {
            String host = Uri.parse(sourceUrl).getHost();
            dispatchedUrl = null;
            if (host == null) {
                // A source URL with no host ends handle() with NullPointerException; the lock is
                // released and onComplete is not called.
                throw new NullPointerException();
            }
            if (CacheLog.isLoggable()) {
                CacheLog.logDebugTagged("DispatchControllerV2", "find best fileName " + realPlayFileName);
            }
            if (CacheLog.isLoggable()) {
                CacheLog.logDebugTagged("DispatchControllerV2", "cacheFlow find best cdn null");
            }
            // Counts are keyed by host only, so one failure on any URL of a host blocks dispatch
            // for every video on that host until interrupt2(-1).
            Integer errorCount = (Integer) hostTracker.getHostErrorCountMap().get(host);
            if (errorCount == null) {
                errorCount = 0;
            }
            // 源地址的 host 出错过则不再播放，否则在源地址中换上真实播放文件名
            if (errorCount > 0) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebugTagged("DispatchControllerV2", "cacheFlow not url to play, stop.");
                }
            } else {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebugTagged("DispatchControllerV2", "cacheFlow host error full, use source url " + sourceUrl);
                }
                // The false argument keeps the match case-sensitive, and every occurrence of the
                // source file name is replaced. With file name F and real name R, a URL that holds
                // F once comes back with R in that place.
                dispatchedUrl = kotlin.text.StringsKt.replace(sourceUrl, CacheUrlUtils.INSTANCE.getFileName(sourceUrl), realPlayFileName, false);
            }
        }

        StatisticManager.getStatistic(params.flowTask.sourceFileName);
        final String realPlayUrl = dispatchedUrl;
        if (realPlayUrl != null) {
            // Both URL fields get the same value, and onComplete is called before the next chain
            // starts. With no next chain, the callback is not completed here.
            params.videoUrl.dispatchedUrl = realPlayUrl;
            params.videoUrl.realPlayUrl = realPlayUrl;
            lifecycle.onComplete(this);
            HandleChain next = getNext();
            if (next != null) {
                next.handle(params, socketDataWriter, callback);
            }
            return;
        }
        StatisticManager.getStatistic(params.flowTask.sourceFileName);
        // Stop path: interrupt with reason 2, let lifecycle.proceed act with the same callback,
        // then report this chain complete and complete the callback, in that order.
        interrupt2(2);
        lifecycle.proceed(this, callback);
        lifecycle.onComplete(this);
        callback.onComplete();
    }

    @Override
    public String getChainName() {
        return "DispatchV2Chain";
    }
}
