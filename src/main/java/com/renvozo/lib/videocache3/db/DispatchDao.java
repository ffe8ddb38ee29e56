/*
 * Room access to the dispatch_result table, which keeps one JSON text per string id, with lookup,
 * insert, JSON update, single delete, count and full clear.
 */
package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Room 不支持在主线程操作。
 */
@Keep
@Dao
public interface DispatchDao {

    @Query("select * from dispatch_result where id=:id limit 0,1")
    DispatchResultEntity getDispatchResult(String id);

    @Insert
    void saveDispatchResult(DispatchResultEntity entity);

    @Query("update dispatch_result set bean_json=:value where id=:id")
    void updateDispatchResult(String id, String value);

    @Query("delete from dispatch_result where id=:id")
    void deleteDispatchResult(String id);

    @Query("select count(*) as cc from dispatch_result where id=:id")
    int countDispatchResult(String id);

    @Query("delete from dispatch_result ")
    void deleteAll();
}
