/*
 * Room database holding five entity tables and exposing three DAOs; Room generates the
 * implementation of every abstract getter.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;
import androidx.room.Database;
import androidx.room.RoomDatabase;

@Keep
@Database(entities = {DispatchResultEntity.class, DispatchStateEntity.class, UrlDownloadEntity.class, DispatchResultRawEntity.class, VideoInfoEntity.class}, version = 4)
public abstract class VideoCache3DB extends RoomDatabase {
    public abstract DispatchDao getDispatchDao();
    public abstract UrlDownloadDao getUrlDownloadDao();
    public abstract VideoBaseInfoDao getVideoBaseInfoDao();
}
