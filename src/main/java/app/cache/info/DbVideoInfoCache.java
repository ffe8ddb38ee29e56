/*
 * Stores last-seen video info in the database behind VideoInfoCache and mirrors each write into
 * its in-memory cache. put() turns the bean into an entity and inserts it when no entity exists
 * for the source URL name, and updates it otherwise. get() maps the stored entity back to a bean,
 * or returns null when there is none.
 */
package app.cache.info;

import android.content.Context;

import video.cache.db.VideoInfoCache;

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean;
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache;
import com.renvozo.lib.videocache3.db.VideoInfoEntity;

/**
 * 数据库视频信息缓存
 */
public final class DbVideoInfoCache implements IVideoInfoCache {

    @Override
    public void put(Context context, String key, LastVideoInfoBean value) {
        String cacheKey = (String) key;
        LastVideoInfoBean bean = (LastVideoInfoBean) value;
        VideoInfoEntity entity = new VideoInfoEntity(bean.getSourceUrlName(),
            bean.getLength(), bean.getMime(),bean.getRealUrlName());
        // The existence lookup runs before the lock is taken; only the database write and the
        // cache put are done under VideoInfoCache.lock.
        if (VideoInfoCache.getVideoInfo(context, bean.getSourceUrlName()) == null) {
            synchronized (VideoInfoCache.lock) {
                VideoInfoCache.getDatabase(context).getVideoBaseInfoDao().insert(entity);
                VideoInfoCache.cache.put(entity.getId(), entity);
            }
        } else {
            synchronized (VideoInfoCache.lock) {
                VideoInfoCache.getDatabase(context).getVideoBaseInfoDao().update(entity);
                VideoInfoCache.cache.put(entity.getId(), entity);
            }
        }
    }

    @Override
    public LastVideoInfoBean get(Context context, String key) {
        VideoInfoEntity entity = VideoInfoCache.getVideoInfo(context, key);
        // The bean is rebuilt from id, length, mime and cache file name, in the order put() used
        // to build the entity.
        return entity == null ? null
            : new LastVideoInfoBean(entity.getId(), entity.getLength(),
                entity.getMime(), entity.getCacheFileName());
    }


}
