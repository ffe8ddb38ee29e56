/*
 * Stores string values by string key in t_key_value_cache inside the shared base database, along
 * with the time of the last write. set overwrites any earlier value for a key and stamps the
 * current time; get reads back one row as a CacheEntity, or null. On a fresh database onCreate
 * makes the table, and on an existing one onUpgrade makes it when the file moves to version 2.
 */
package com.milera.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.IoUtil;
import com.milera.base.lang.Objects;

/**
 * 键值对缓存表
 */
public class TableKeyValueCache extends BaseDatabaseManager.Tables {
    private static final String TAG = "TableKeyValueCache";

    public TableKeyValueCache(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on c_key makes replace in set overwrite instead of adding a duplicate
        // row.
        String sql = "create table t_key_value_cache (c_key text not null primary key,c_value text,c_update integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AxxLog.d(TAG + " onUpgrade " + oldVersion + "->" + newVersion);
        // Only the target version is checked, so an upgrade from 1 to 2 creates the table. A fresh
        // database is not upgraded, because onCreate already made the table.
        if (newVersion == 2) {
            onCreate(db); //升级到版本2时创建此表
        }
    }

    /** 插入或修改 */
    public void set(String key, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("c_key", key);
            values.put("c_value", value);
            // The update time always comes from the write itself, never from the caller.
            values.put("c_update", System.currentTimeMillis());
            // Insert-or-replace on c_key; a null value is stored as SQL NULL rather than deleting
            // the row.
            db.replace("t_key_value_cache", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取缓存 */
    public CacheEntity get(String key) {
        // A null or empty key returns null without running a query.
        if (Objects.isEmpty(key)) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("t_key_value_cache", new String[] {"c_key", "c_value", "c_update"}, "c_key=?", new String[] {key}, null, null, null, "1");
            // No matching row falls through to null, as does a failed query.
            if (cursor.moveToFirst()) {
                CacheEntity entity = new CacheEntity();
                entity.key = cursor.getString(0);
                entity.value = cursor.getString(1);
                entity.update = cursor.getLong(2);
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        return null;
    }

    /** key value结构 */
    public static class CacheEntity {
        public String key;
        public String value;
        public long   update;
    }
}
