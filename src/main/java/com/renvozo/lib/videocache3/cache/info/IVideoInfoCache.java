package com.renvozo.lib.videocache3.cache.info;

import app.cache.file.KeyValueStore;

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean;

/**
 * 视频信息存储策略接口。
 */
public interface IVideoInfoCache extends KeyValueStore<String, LastVideoInfoBean> {

    /**
     * 视频信息存储的模式。
     */
    enum Mode {
        /**
         * 本地数据库。
         */
        DB,
        /**
         * 本地磁盘文件。
         */
        DISK
    }
}
