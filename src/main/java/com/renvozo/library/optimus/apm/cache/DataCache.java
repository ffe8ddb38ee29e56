/*
 * Abstract store for tagged byte payloads, with a lazily created shared instance. get uses
 * double-checked locking and always builds a DatabaseCache. CacheBean carries a row id, the
 * payload, its write time in milliseconds and its tag.
 */
package com.renvozo.library.optimus.apm.cache;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class DataCache {

    /**
     * volatile so the double-checked locking in get publishes a fully built instance.
     */
    private static volatile DataCache sInstance;

    public static DataCache get() {
        if(sInstance == null) {
            synchronized (DataCache.class) {
                if(sInstance == null) {
                    sInstance = new DatabaseCache();
                }
            }
        }
        return sInstance;
    }

    public DataCache() {
    }

    /**
     * 写入缓存
     * @param tag 自定义参数，同readCache中的tag
     * @param data 要写入的字节
     */
    public abstract boolean put(String tag, byte[] data);

    /**
     * 读取缓存
     */
    public abstract List<CacheBean> readCaches();

    /**
     * 读取缓存
     * @param tag 自定义参数，由{@link DataCache#put(String, byte[])} 传入
     */
    public abstract List<CacheBean> readCaches(String tag);

    /**
     * 读取缓存
     * @param tag 自定义参数
     * @param size 读取最大的个数
     */
    public abstract List<CacheBean> readCaches(String tag, int size);

    /**
     * 删除缓存
     */
    public abstract void remove(CacheBean cacheBean);

    /**
     * 获取所有缓存的数目
     */
    public abstract long getCachesDataCount();

    public static class CacheBean {

        /**
         * -1 marks a bean not yet stored; DatabaseCache.remove deletes by id when it is positive
         * and by tag otherwise.
         */
        public long id = -1;
        public final byte[] data;
        public final long cacheTimemillis;
        public final String tag;

        public CacheBean(long id, byte[] data, long cacheTimemillis, String tag) {
            this.id = id;
            this.data = data;
            this.cacheTimemillis = cacheTimemillis;
            this.tag = tag;
        }

        /**
         * Leaves id at -1, which is used for new entries before insertion.
         */
        public CacheBean( byte[] data, long cacheTimemillis, String tag) {
            this.data = data;
            this.cacheTimemillis = cacheTimemillis;
            this.tag = tag;
        }

    }
}
