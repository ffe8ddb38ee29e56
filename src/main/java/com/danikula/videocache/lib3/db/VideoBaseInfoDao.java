/*
 * Room access to video_base_info rows, looked up by id, inserted, updated or deleted singly or all
 * at once.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Keep
@Dao
public interface VideoBaseInfoDao {
    @Query("select * from video_base_info where id=:id limit 0,1")
    VideoInfoEntity getOne(String id);

    @Query("delete from video_base_info where id=:id")
    void deleteOne(String id);
    @Query("delete from video_base_info ")
    void deleteAll();
    @Insert
    void insert(VideoInfoEntity videoInfoEntity);

    /**
     * Room matches the row to change by the entity's primary key.
     */
    @Update
    void update(VideoInfoEntity info);
}
