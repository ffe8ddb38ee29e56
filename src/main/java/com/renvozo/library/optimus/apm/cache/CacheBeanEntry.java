/*
 * Converts DataCache.CacheBean objects to and from rows of the CacheBean table. Payload bytes are
 * stored as Base64 text with the URL-safe and no-wrap flags, and decoding uses the same flags, so
 * the two paths must stay matched.
 */
package com.renvozo.library.optimus.apm.cache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CacheBeanEntry {

    public static final String TABLE_NAME = "CacheBean";

    public static <T> void assignValuesByEntity(T t, ContentValues contentValues) {
        DataCache.CacheBean cacheBean = (DataCache.CacheBean) t;
        // An id of zero or less, such as the default -1 of a new bean, leaves _id unset so SQLite
        // assigns one through AUTOINCREMENT.
        if(cacheBean.id > 0) {
            contentValues.put("_id", cacheBean.id);
        }
        contentValues.put("tag", cacheBean.tag);
        contentValues.put("time", cacheBean.cacheTimemillis);
        contentValues.put("data", cacheBean.data == null ? null : Base64.encodeToString(cacheBean.data, Base64.NO_WRAP | Base64.URL_SAFE));
    }

    public static String createTable() {
        String sql = "CREATE TABLE " + TABLE_NAME + "(" +
                "_id" + " " + ApmTable.TYPE_INTEGER + " PRIMARY KEY AUTOINCREMENT," +
                "tag" + " " + ApmTable.TYPE_TEXT + "," +
            "data" + " " + ApmTable.TYPE_TEXT + "," +
                "time" + " " + ApmTable.TYPE_INTEGER +
            ")";
        return sql;
    }

    /**
     * getColumnIndex returns -1 for a missing column, and that failure, like invalid Base64, is
     * swallowed, so the method returns null.
     */
    @SuppressLint("Range")
    public static DataCache.CacheBean newTokenByCursor(Cursor cursor) {
        DataCache.CacheBean cacheBean = null;
        try {
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String dataString = cursor.getString(cursor.getColumnIndex("data"));
            byte[] data = dataString == null ? null : Base64.decode(dataString, Base64.NO_WRAP|Base64.URL_SAFE);
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            cacheBean = new DataCache.CacheBean(id, data, time, tag);
        } catch (Throwable ignore) {}
        return cacheBean;
    }



}
