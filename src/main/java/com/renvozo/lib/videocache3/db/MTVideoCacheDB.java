/*
 * Room database at schema version 1 holding the dispatch and video info tables, with one DAO for
 * each.
 */
package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;
import androidx.room.Database;
import androidx.room.RoomDatabase;

@Keep
@Database(
        entities = {
                DispatchResultEntity.class,
                VideoInfoEntity.class
        },
        version = 1)
public abstract class MTVideoCacheDB extends RoomDatabase {

    public abstract DispatchDao getDispatchDao();

    public abstract VideoBaseInfoDao getVideoBaseInfoDao();

}
