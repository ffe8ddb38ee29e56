/*
 * SQLite helper for the puff.db file, holding the PuffToken table of cached upload tokens and the
 * Block table of chunk records. getInstance must first create the shared instance, and the static
 * delete, insert, query and queryCount methods then use it. Each of them takes the class-wide
 * lock, opens the database and closes it again before returning. The adapter, which these methods
 * cast to TokenDbHandler, turns items into ContentValues and Cursor rows back into items.
 */
package app.tokencache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class PuffDatabase extends SQLiteOpenHelper {
    /**
     * Null until getInstance runs; every static data method uses it without a null check.
     */
    public static PuffDatabase instance;
    public RowMapper adapter;

    /**
     * Only the first call creates the instance; later calls keep it and only swap in a non-null
     * rowMapper, so any context passed then is ignored.
     */
    public static PuffDatabase getInstance(@NonNull Context context, RowMapper rowMapper) {
        if (instance == null) {
            synchronized (PuffDatabase.class) {
                if (instance == null) {
                    instance = new PuffDatabase(context, rowMapper);
                }
            }
        } else if (rowMapper != null) {
            instance.adapter = rowMapper;
        }
        return instance;
    }

    public PuffDatabase(Context context, RowMapper rowMapper) {
        // Schema version 7; opening a file with an older version runs onUpgrade.
        super(context, "puff.db", null, 7);
        Objects.requireNonNull(rowMapper);
        this.adapter = rowMapper;
    }

    public synchronized void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Creates both tables for a new file; PuffToken's autoincremented _id is the key
        // getValidToken uses to delete a single row.
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList("CREATE TABLE PuffToken(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag TEXT,suffix TEXT,isTest TEXT,expireTimemillis INTEGER,tokens TEXT)"));
        arrayList.add("CREATE TABLE Block(recordKey TEXT NOT NULL," +
                "offset INTEGER NOT NULL DEFAULT 0 ," +
                "blockIndex INTEGER NOT NULL DEFAULT -1 ," +
                "blockSize INTEGER NOT NULL DEFAULT 0 ," +
                "filePath TEXT," +
                "contexts TEXT," +
                "created_time INTEGER NOT NULL DEFAULT 0 ," +
                "uploadState INTEGER NOT NULL DEFAULT 0 )");
        for (String statement : arrayList) {
            sQLiteDatabase.execSQL(statement);
        }
    }

    public synchronized void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Files at version 0 or 1 lack both suffix and isTest, and version 2 lacks only isTest;
        // other old versions get no columns added.
        if (oldVersion == 0 || oldVersion == 1) {
            sQLiteDatabase.execSQL("Alter table PuffToken add column  suffix  TEXT ");
            sQLiteDatabase.execSQL("Alter table PuffToken add column  isTest  TEXT ");
        } else if (oldVersion == 2) {
            sQLiteDatabase.execSQL("Alter table PuffToken add column  isTest  TEXT ");
        }
        // Every upgrade, from any version, clears all cached tokens and recreates Block empty, so
        // stored chunk records do not survive.
        sQLiteDatabase.execSQL("DELETE from PuffToken");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Block");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Block(recordKey TEXT NOT NULL,offset INTEGER NOT NULL DEFAULT 0 ,blockIndex INTEGER NOT NULL DEFAULT -1 ,blockSize INTEGER NOT NULL DEFAULT 0 ,filePath TEXT,contexts TEXT,created_time INTEGER NOT NULL DEFAULT 0 ,uploadState INTEGER NOT NULL DEFAULT 0 )");
    }

    public interface RowMapper {
    }

    /**
     * static synchronized already holds the class lock, so the inner block re-enters the same
     * monitor; the delete commits only if it returns without throwing.
     */
    public static synchronized void delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase writableDatabase;
        synchronized (PuffDatabase.class) {
            writableDatabase = instance.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                writableDatabase.delete(table, whereClause, whereArgs);
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    public static synchronized <T> void insert(String table, List<T> list) {
        SQLiteDatabase writableDatabase;
        synchronized (PuffDatabase.class) {
            writableDatabase = instance.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {

                // One ContentValues is reused, and clearing it after each insert keeps one item's
                // columns out of the next row; all rows commit together or none do.
                ContentValues contentValues = new ContentValues();
                for (T item : list) {
                    ((TokenDbHandler) instance.adapter).put(table, item, contentValues);
                    writableDatabase.insert(table, null, contentValues);
                    contentValues.clear();
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    public static synchronized <T> List<T> query(@NonNull String table, @NonNull String sql, @Nullable String[] selectionArgs) {
        ArrayList arrayList;
        synchronized (PuffDatabase.class) {
            SQLiteDatabase readableDatabase = instance.getReadableDatabase();
            Cursor cursor = readableDatabase.rawQuery(sql, selectionArgs);
            try {
                // Rows for which the mapper returns null are skipped, so the list can be shorter
                // than the cursor count; no rows give an empty list.
                arrayList = new ArrayList(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        Object row = ((TokenDbHandler) instance.adapter).read(table, cursor);
                        if (row != null) {
                            arrayList.add(row);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
                readableDatabase.close();
            }
        }
        return arrayList;
    }

    public static synchronized int queryCount(@NonNull String sql, @Nullable String[] selectionArgs) {
        synchronized (PuffDatabase.class) {
            SQLiteDatabase readableDatabase = instance.getReadableDatabase();
            Cursor cursor = readableDatabase.rawQuery(sql, selectionArgs);
            try {
                // Returns the first column of the first row, such as n from a SELECT COUNT(*)
                // query, or 0 when there are no rows.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
                return 0;
            } finally {
                cursor.close();
                readableDatabase.close();
            }
        }
    }
}
