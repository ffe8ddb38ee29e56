/*
 * Room data access for dispatch records, each keyed by a string id, across three tables:
 * dispatch_result, raw_dispatch_result and VideoDispatchState. Room generates each implementation
 * from the annotated SQL.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Keep
@Dao
public interface DispatchDao {
    @Insert
    void saveDispatchResult(DispatchResultEntity resultEntity);
    @Insert
    void saveDispatchRawResult(DispatchResultRawEntity resultEntity);
    @Insert
    void saveDispatchState(DispatchStateEntity stateEntity);
    /**
     * Parameters are bound by name, so value goes into bean_json even though it comes before id.
     */
    @Query("update dispatch_result set bean_json=:value where id=:id")
    void updateDispatchResult(String value, String id);
    @Query(value = "update VideoDispatchState set dispatch_state=:state where id=:id")
    void updateDispatchState(String id, int state);
    /**
     * Sets the state and replaces error_log together in one statement; the two-argument overload
     * leaves error_log untouched.
     */
    @Query(value = "update VideoDispatchState set dispatch_state=:state,error_log =:error where id=:id")
    void updateDispatchState(String id, int state, String error);
    @Query(value = "update VideoDispatchState set error_log =:error  where id=:id")
    void updateDispatchLog(String id, String error);
    /**
     * Returns 0 when no state row has this id, so the count also tells whether a row exists.
     */
    @Query("select count(*) as cc from VideoDispatchState where id=:id")
    int countDispatchState(String id);
    @Query("select count(*) as cc from dispatch_result where id=:id")
    int countDispatchResult(String id);
    /**
     * "limit 0,1" keeps only the first matching row; Room returns null when none match.
     */
    @Query("select * from dispatch_result where id=:id limit 0,1")
    DispatchResultEntity getDispatchResult(String id);
    @Query("select * from raw_dispatch_result where id=:id limit 0,1")
    DispatchResultRawEntity getDispatchRawResult(String id);
    @Query("select * from VideoDispatchState  where id=:id limit 0,1")
    DispatchStateEntity getDispatchState(String id);
    @Query("delete from dispatch_result where id=:id")
    void deleteDispatchResult(String id);
    @Query("delete from VideoDispatchState where id=:id")
    void deleteDispatchState(String id);
    @Query("delete from raw_dispatch_result where id=:id")
    void deleteDispatchRawResult(String id);
    /**
     * Clears every row of the table, where the deletes above remove only one id.
     */
    @Query("delete from raw_dispatch_result")
    void deleteRawDispatchData();
    @Query("delete from dispatch_result ")
    void deleteDispatchResults();
    @Query("delete from VideoDispatchState")
    void deleteDispatchStates();
}
