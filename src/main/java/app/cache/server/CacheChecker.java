package app.cache.server;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 检查播放时，视频是否已经缓存好了。
 * - 若未缓存好，则{@link #fetch(PreloadRequest, Function1)}
 * - 若已缓存好，则{@link #isCached(String)} == true
 */
public interface CacheChecker {

    /**
     * 获取代理的url。
     *
     * @param request 预加载的相关参数
     */
    void fetch(@NonNull PreloadRequest request,
            @NonNull Function1<? super String, Unit> resultCallback);

    /**
     * 是否已经缓存了。
     */
    boolean isCached(String realUrl);
}
