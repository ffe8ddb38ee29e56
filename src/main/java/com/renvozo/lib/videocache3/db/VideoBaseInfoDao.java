/*
 * Room access to video_cache_info rows keyed by string id: fetch one, insert, update by primary
 * key, delete one, or clear all.
 */
package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

/**
 * 视频缓存基础信息的持久化访问接口。
 */
@Keep
@Dao
public interface VideoBaseInfoDao {

    @Query("select * from video_cache_info where id=:id limit 0,1")
    VideoInfoEntity getOne(String id);

    /**
     * The default abort strategy makes inserting an existing id fail; update rewrites that row
     * instead.
     */
    @Insert
    void insert(VideoInfoEntity entity);

    @Update
    void update(VideoInfoEntity entity);

    @Query("delete from video_cache_info where id=:id")
    void deleteOne(String id);

    @Query("delete from video_cache_info ")
    void deleteAll();
}
