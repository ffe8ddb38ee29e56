/*
 * Looks up VideoInfoEntity records by id through a small in-memory LRU cache in front of a Room
 * database named mt_video_cache. getVideoInfo checks the cache under a shared lock, falls back to
 * the DAO's getOne, and caches only the rows it finds. The database is built on first use and then
 * kept in a static field.
 */
package video.cache.db;

import android.content.Context;

import androidx.collection.LruCache;
import androidx.room.Room;

import com.renvozo.lib.videocache3.db.MTVideoCacheDB;
import com.renvozo.lib.videocache3.db.VideoInfoEntity;

import kotlin.jvm.internal.Intrinsics;

public final class VideoInfoCache {
    /**
     * Holds at most 20 entries, because the default sizeOf counts each entry as 1.
     */
    public static final LruCache<String, VideoInfoEntity> cache = new LruCache<>(20);
    public static MTVideoCacheDB database = null;
    public static final VideoInfoCache instance = new VideoInfoCache();
    public static final Object lock = new Object();

    public static final VideoInfoEntity getVideoInfo(Context context, String id) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        VideoInfoEntity videoInfoEntity = null;
        if (id != null) {
            synchronized (lock) {
                VideoInfoEntity videoInfoEntity2 = cache.get(id);
                if (videoInfoEntity2 == null) {
                    videoInfoEntity = getDatabase(context).getVideoBaseInfoDao().getOne(id);
                    // Misses are not cached, so an unknown id queries the database on every call.
                    if (videoInfoEntity != null) {
                        cache.put(id, videoInfoEntity);
                    }
                } else {
                    videoInfoEntity = videoInfoEntity2;
                }
            }
        }
        return videoInfoEntity;
    }

    public static final MTVideoCacheDB getDatabase(Context context) {
        MTVideoCacheDB mTVideoCacheDB = database;
        if (mTVideoCacheDB != null) {
            return mTVideoCacheDB;
        }
        // Uses the application context so the database does not hold on to the caller's context,
        // and allows main-thread queries so lookups may run on the UI thread.
        MTVideoCacheDB build = (MTVideoCacheDB) Room.databaseBuilder(context.getApplicationContext(), MTVideoCacheDB.class, "mt_video_cache").allowMainThreadQueries().build();
        database = build;
        if (build == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return build;
    }
}
