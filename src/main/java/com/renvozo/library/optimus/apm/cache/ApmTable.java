/*
 * Describes the APM cache database to the SQLite helper: its name and version, the create
 * statements, and how rows map to and from entity objects. Only the CacheBean table is handled;
 * any other table name yields null or leaves the values untouched.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.RestrictTo;

import java.util.Arrays;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApmTable implements SQLite.Callback {

    /**
     * Column type names used in CREATE statements, with booleans declared as BLOB.
     */
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_REAL = "REAL";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_BOOLEAN = "BLOB";

    private static final String DATABASE_NAME = "apm.db";
    /**
     * onUpgrade does nothing, so changing this number runs no migration.
     */
    private static final int DATABASE_VERSION = 1;


    public ApmTable() {
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public List<String> createTablesSQL() {
        return Arrays.asList(CacheBeanEntry.createTable());
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {

    }

    @Override
    public Object newEntityByCursor(final String tableName, final Cursor cursor) {
        switch (tableName) {
            case CacheBeanEntry.TABLE_NAME:
                return CacheBeanEntry.newTokenByCursor(cursor);
            default://do nothing
        }
        return null;
    }

    @Override
    public <T> void assignValuesByEntity(String tableName, T t, ContentValues contentValues) {
        switch (tableName) {
            case CacheBeanEntry.TABLE_NAME:
                // The type check guards the cast inside CacheBeanEntry.assignValuesByEntity, and
                // other entity types write no values.
                if(t instanceof DataCache.CacheBean) {
                    CacheBeanEntry.assignValuesByEntity(t, contentValues);
                }
                break;
            default://do nothing
        }
    }

}
