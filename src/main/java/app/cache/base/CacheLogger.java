package app.cache.base;

import androidx.annotation.NonNull;

/**
 * 缓存日志输出
 */
public interface CacheLogger extends CacheBase {

    /**
     * Returns a transformed form of sourceKey, which must not be null.
     */
    String transformKey(@NonNull String sourceKey);

    /**
     * 错误日志
     *
     * @param module    模块分类
     * @param key       代码位置
     * @param exception 错误
     */
    void logError(String module, String key, Exception exception);
}
