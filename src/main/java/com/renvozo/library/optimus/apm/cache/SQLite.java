package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Small SQLite helper of the APM cache: one database described by a {@link Callback} (name,
 * version, tables, how an entity maps to a row and back). Values always go in as parameters.
 * Before {@link #init} ran with a context, writes are dropped and reads answer empty.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SQLite {

    public interface Callback {

        String getDatabaseName();

        int getVersion();

        List<String> createTablesSQL();

        void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

        Object newEntityByCursor(String tableName, Cursor cursor);

        <T> void assignValuesByEntity(String tableName, T t, ContentValues contentValues);
    }

    private static volatile SQLiteOpenHelper sHelper;
    private static volatile Callback sCallback;

    private SQLite() {
    }

    public static synchronized void init(Context context, final Callback callback) {
        if (context == null || callback == null) {
            ApmLogger.e("SQLite init without context or callback");
            return;
        }
        if (sHelper != null) {
            return;
        }
        sCallback = callback;
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), callback.getDatabaseName(),
            null, callback.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : callback.createTablesSQL()) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    public static <T> long insert(String tableName, T entity) {
        SQLiteOpenHelper helper = sHelper;
        if (helper == null || entity == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        sCallback.assignValuesByEntity(tableName, entity, values);
        try {
            return helper.getWritableDatabase().insert(tableName, null, values);
        } catch (Exception e) {
            ApmLogger.e("SQLite insert failed: " + e);
            return -1;
        }
    }

    /**
     * Runs the given SELECT with its arguments bound and maps each row through the callback;
     * rows it can't map are skipped.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> query(String tableName, String sql, String[] selectionArgs) {
        List<T> result = new ArrayList<>();
        SQLiteOpenHelper helper = sHelper;
        if (helper == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                Object entity = sCallback.newEntityByCursor(tableName, cursor);
                if (entity != null) {
                    result.add((T) entity);
                }
            }
        } catch (Exception e) {
            ApmLogger.e("SQLite query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static int delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteOpenHelper helper = sHelper;
        if (helper == null) {
            return 0;
        }
        try {
            return helper.getWritableDatabase().delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            ApmLogger.e("SQLite delete failed: " + e);
            return 0;
        }
    }

    public static long queryCount(String tableName) {
        SQLiteOpenHelper helper = sHelper;
        if (helper == null) {
            return 0;
        }
        try {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), tableName);
        } catch (Exception e) {
            ApmLogger.e("SQLite count failed: " + e);
            return 0;
        }
    }
}
