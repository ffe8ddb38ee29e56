/*
 * Keeps a string key/value cache in its own SQLite file, with one row per key holding a value and
 * a millisecond update time. Callers take the single instance from getInstance. They read with
 * get, write or remove with set, and call trim to cut the table back to the newest thousand or so
 * rows by update time; count reports the row total. Each public method catches and prints
 * exceptions instead of throwing, so a failure looks like null, -1, 0 or a no-op. The database
 * file opens lazily on the first call that needs it.
 */
package com.milera.base.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.base.lang.Objects;

/**
 * DB Normal Cache功能
 * 表结构 normal_cache
 */
@Deprecated
public final class NormalCache {
    private static final String TAG = "NormalCache";

    /**
     * Plain holder passed into set and returned by get; the fields are public and unchecked, and
     * set decides what an empty key or value means.
     */
    public static final class Entity {
        public String key; //主键
        public String value; //数据
        public long lastUpdate; //最后更新时间毫秒

        /**
         * Stores lastUpdate unchanged, and that value is what trim later orders rows by.
         */
        public static Entity from(String key, String value, long lastUpdate) {
            Entity result = new Entity();
            result.key = key;
            result.value = value;
            result.lastUpdate = lastUpdate;
            return result;
        }

        /**
         * Stamps the entity with the current wall-clock time in milliseconds.
         */
        public static Entity from(String key, String value) {
            return from(key, value, System.currentTimeMillis());
        }

        /**
         * Leaves value null, so handing the result to set deletes the row for key instead of
         * storing anything.
         */
        public static Entity from(String key) {
            return from(key, null);
        }

    }

    /** 单例对象 */
    public static NormalCache getInstance() {
        return LazyInstance.get();
    }

    /**
     * The holder class is initialized, and so builds the single NormalCache, only on the first
     * getInstance call; JVM class initialization makes that thread-safe.
     */
    private static final class LazyInstance {
        private static final NormalCache instance = new NormalCache();

        private static NormalCache get() {
            return instance;
        }
    }

    private final SQLiteOpenHelper mOpenHelper;

    private NormalCache() {
        // Version 1 database file; nothing is opened until getWritableDatabase is first called.
        mOpenHelper = new SQLiteOpenHelper(ContextUtil.get(), "normal_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With c_key as primary key, set can use replace to overwrite the existing row for
                // a key.
                String sql = "create table normal_cache (c_key text not null primary key,c_value text,c_last_update integer)";
                db.execSQL(sql);

                // The index on c_last_update serves trim's descending sort and its range delete.
                sql = "create index index_normal_cache_last_update on normal_cache(c_last_update)";
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Any version change throws on open, and the catch blocks in each method turn that
                // into their failure results.
                throw new UnsupportedOperationException(db.getPath() + " onUpgrade " + oldVersion + "->" + newVersion);
            }
        };
    }

    /** 通过key获取 */
    public Entity get(final String key) {
        try {
            // A key rejected by Objects.isEmpty returns null without opening the database.
            if (Objects.isEmpty(key)) {
                return null;
            }
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String table = "normal_cache";
            String[] columns = new String[]{"c_key", "c_value", "c_last_update"};
            String selection = "c_key=?";
            String[] selectionArgs = new String[]{key};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = "1";
            Cursor cursor = null;
            try {
                cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                // A missing key gives null, the same as an error, so callers cannot tell absence
                // from failure.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                Entity entity = new Entity();
                entity.key = cursor.getString(0);
                entity.value = cursor.getString(1);
                entity.lastUpdate = cursor.getLong(2);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return above, so the cursor is always
                // released.
                IoUtil.close(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 获取总行数 */
    public int count() {
        // -1 marks a count that could not be read, distinct from an empty table's 0.
        int result = -1;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String sql = "select count(*) from normal_cache";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                    AxxLog.d(TAG + " count normal_cache " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 设置缓存内容 */
    public void set(Entity entity) {
        try {
            if (entity == null) {
                return;
            }
            if (Objects.isEmpty(entity.key)) {
                return;
            }
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // An empty or null value deletes the key. For example, set(Entity.from("k")) removes
            // the row for "k", so an empty string can never be stored.
            if (Objects.isEmpty(entity.value)) {
                try {
                    db.delete("normal_cache", "c_key=?", new String[]{entity.key});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ContentValues values = new ContentValues();
                    values.put("c_key", entity.key);
                    values.put("c_value", entity.value);
                    values.put("c_last_update", entity.lastUpdate);
                    // Insert-or-replace on c_key: a second set for the same key overwrites value
                    // and lastUpdate instead of adding a row, and rowId is -1 on failure.
                    long rowId = db.replace("normal_cache", null, values);
                    AxxLog.d(TAG + " replace normal_cache (" + entity.key + ") return rowId:" + rowId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 删除比最新第1000条记录更旧的数据 */
    public int trim() {
        int rowsDeleted = 0;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Stays 0 when the table has fewer than 1000 rows, which makes trim do nothing.
            long lastUpdate = 0; //可用的新日期，应该删除小于此时间的数据
            {
                String table = "normal_cache";
                String orderBy = "c_last_update desc"; //偏移999，即排在第1000条的记录
                // SQLite reads "999,1" as offset 999, count 1.
                String limit = "999,1";
                Cursor cursor = null;
                try {
                    cursor = db.query(table, new String[]{"c_last_update"}, null, null, null, null, orderBy, limit);
                    if (cursor.moveToFirst()) {
                        lastUpdate = cursor.getLong(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.close(cursor);
                }
            }
            // With fewer than 1000 rows, or a stored time of 0 or less at that rank, nothing is
            // deleted and 0 is returned.
            if (lastUpdate <= 0) {
                AxxLog.d(TAG + " trim normal_cache ignore, available last update not found.");
                return rowsDeleted;
            }
            // Only rows strictly older than the cutoff go. With 1200 rows of distinct times, 200
            // are deleted and 1000 remain. Rows that share the cutoff time all survive, so ties
            // can leave more than 1000.
            rowsDeleted = db.delete("normal_cache", "c_last_update < ?", new String[]{String.valueOf(lastUpdate)});
            AxxLog.d(TAG + " trim normal_cache delete " + rowsDeleted + " rows, last update < " + lastUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowsDeleted;
    }

}
