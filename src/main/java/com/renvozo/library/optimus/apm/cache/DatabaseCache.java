/*
 * Implements DataCache on the SQLite helper with the CacheBean table from ApmTable. The
 * constructor initialises SQLite with Apm.getContext(), so that context must exist before the
 * first instance. Writes stamp the current time, and reads return the newest first, optionally
 * filtered by tag and limited in count. Insert, query and delete run in synchronized methods; the
 * count does not.
 */
package com.renvozo.library.optimus.apm.cache;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DatabaseCache extends DataCache{

    public DatabaseCache() {
        super();
        SQLite.init(Apm.getContext(), new ApmTable());
    }

    @Override
    public synchronized boolean put(String tag, byte[] data) {
        int size = data == null ? 0 : data.length;
        // Null data counts as size 0 and is stored. A payload above this byte limit is logged and
        // rejected.
        if(size > 2097024) {
            ApmLogger.e("dc put size too long = " + size);
            return false;
        }
        SQLite.insert(CacheBeanEntry.TABLE_NAME, new CacheBean(data, System.currentTimeMillis(), tag));
        return true;
    }


    @Override
    public synchronized List<CacheBean> readCaches() {
        // Reads all tags, at most the 10 newest entries.
        return readCaches(null, 10);
    }

    @Override
    public List<CacheBean> readCaches(String tag) {
        return readCachesInternal(tag, -1);
    }

    @Override
    public List<CacheBean> readCaches(String tag, int count) {
        return readCachesInternal(tag, count);
    }

    /**
     * With tag "net" and count 5 this builds "SELECT * FROM CacheBean WHERE tag == ? ORDER BY time
     * DESC  limit 5", with the tag bound as an argument. A count of zero or less adds no limit.
     */
    private synchronized List<CacheBean> readCachesInternal(String tag, int count) {
        StringBuilder where = new StringBuilder();
        where.append("SELECT * FROM ")
            .append(CacheBeanEntry.TABLE_NAME);
        if(tag != null) {
            where.append(" WHERE tag == ?");
        }
            where.append(" ORDER BY time DESC ");
        if(count > 0) {
            where.append(" limit ")
                .append(count);
        }
        String[] wsVal = tag == null ? null : new String[]{tag};
        return SQLite.query(CacheBeanEntry.TABLE_NAME, where.toString(), wsVal);
    }


    @Override
    public synchronized void remove(CacheBean cacheBean) {
        StringBuilder where = new StringBuilder();
        String[] wsVal;
        // A positive id deletes exactly that row; otherwise every row with the same tag is
        // deleted.
        if(cacheBean.id > 0) {
            where.append(" _id == ? ");
            wsVal = new String[]{String.valueOf(cacheBean.id)};
        } else {
            where.append(" tag == ? ");
            wsVal = new String[]{ cacheBean.tag };
        }
        SQLite.delete(CacheBeanEntry.TABLE_NAME, where.toString() ,wsVal);
    }

    @Override
    public long getCachesDataCount() {
        return SQLite.queryCount(CacheBeanEntry.TABLE_NAME);
    }
}
