package app.cache.base;

/**
 * 缓存基础
 * <ul>
 * <li>{@link CacheLogger} 缓存日志输出</li>
 * </ul>
 */
public interface CacheBase {
}
