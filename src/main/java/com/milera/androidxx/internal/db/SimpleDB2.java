/*
 * Key-value store of strings in one SQLite table, where each row also records when it was last
 * written or touched. The singleton owns one SQLiteOpenHelper, and every method calls
 * getWritableDatabase, catches exceptions, prints them and reports failure as null, -1 or no
 * change. set replaces rows by key and deletes them when given empty data, and trim removes the
 * oldest rows by update time.
 */
package com.milera.androidxx.internal.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.annotation.CheckResult;
import android.text.TextUtils;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.androidxx.util.ProcessUtil;

public class SimpleDB2 {

    private static final String TAG = SimpleDB2.class.getSimpleName();

    public static SimpleDB2 getInstance() {
        return LazyInstance.get();
    }

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = ProcessUtil.getSimpleProcessName() + "_simple2.db";

    private static final String TABLE_NAME = "t_simple";

    private static final String COLUMN_KEY = "c_key";
    private static final String COLUMN_VALUE = "c_value";
    private static final String COLUMN_UPDATE = "c_update";

    private static final String SQL_CREATE_TABLE = "create table t_simple (c_key text not null primary key,c_value text,c_update integer)";
    /**
     * The index on c_update serves the descending sort and the range delete in trim.
     */
    private static final String SQL_CREATE_INDEX = "create index index_simple_update on t_simple(c_update)";

    private final SQLiteOpenHelper mOpenHelper;

    private SimpleDB2() {
        mOpenHelper = new SQLiteOpenHelper(ContextUtil.get(), DB_NAME, null, DB_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SQL_CREATE_TABLE);
                db.execSQL(SQL_CREATE_INDEX);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                throw new UnsupportedOperationException(db.getPath() + " onUpgrade " + oldVersion + "->" + newVersion);
            }
        };
    }

    /**
     * Returns null for an empty key, a missing row or any database error, so null does not tell
     * absent from failed. Stored values are never empty because set deletes them instead.
     */
    @CheckResult
    public String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            cursor = db.query(TABLE_NAME,
                    new String[]{COLUMN_VALUE},
                    COLUMN_KEY + "=?",
                    new String[]{key},
                    null, null, null);
            if (cursor.moveToFirst()) {
                String result = cursor.getString(0);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        return null;
    }

    /**
     * An empty key is ignored, and empty data deletes the key, so set(key, "") acts like
     * remove(key). replace inserts or overwrites the row with the same primary key and refreshes
     * c_update.
     */
    public void set(String key, String data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            remove(key);
            return;
        }
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, data);
            values.put(COLUMN_UPDATE, System.currentTimeMillis());
            db.replace(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the timestamp, so the row outlasts older rows in trim. A key with no row
     * stays absent, because update never inserts.
     */
    public void touch(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_UPDATE, System.currentTimeMillis());
            db.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps roughly the maxRows most recently updated rows. The query skips maxRows - 1 rows in
     * descending c_update order and takes the next row's time as the cutoff, then rows strictly
     * older than the cutoff are deleted. With maxRows 3 and times 50, 40, 40, 30, 20, the cutoff
     * is 40, so 30 and 20 go and three rows remain. With 50, 40, 40, 40 the cutoff is also 40 and
     * all four remain, since ties are kept. Returns -1 when maxRows is below 1, fewer than maxRows
     * rows exist, the cutoff is not positive, or an error occurs; otherwise it returns the deleted
     * count, possibly 0.
     */
    public int trim(int maxRows) {
        if (maxRows < 1) {
            return -1;
        }
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            long lastUpdateTime = 0;
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, new String[]{COLUMN_UPDATE}, null, null, null, null, COLUMN_UPDATE + " desc", (maxRows - 1) + ",1");
                if (cursor.moveToFirst()) {
                    lastUpdateTime = cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(cursor);
            }
            if (lastUpdateTime <= 0) {
                return -1;
            }
            return db.delete(TABLE_NAME, COLUMN_UPDATE + "<?", new String[]{String.valueOf(lastUpdateTime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(TABLE_NAME, COLUMN_KEY + "=?", new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the total row count, or -1 when the query fails.
     */
    public int count() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            cursor = db.rawQuery("select count(*) from " + TABLE_NAME, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        return -1;
    }

    /**
     * Logs every row newest first as time, key and value. On an empty table the cursor is already
     * past the end, so nothing is logged.
     */
    public void printAllRows() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_KEY, COLUMN_VALUE, COLUMN_UPDATE}, null, null, null, null, COLUMN_UPDATE + " desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String key = cursor.getString(0);
                String value = cursor.getString(1);
                long u = cursor.getLong(2);
                AxxLog.d(TAG + " " + u + ", " + key + ", " + value);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
    }

    private static final class LazyInstance {
        private static final SimpleDB2 mInstance = new SimpleDB2();

        private static SimpleDB2 get() {
            return mInstance;
        }
    }
}
