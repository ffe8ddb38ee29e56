// Stands in for WCDB's Room database wrapper (com.tencent.wcdb:room). The stand-in factory opens
// framework databases, so no database is one of these and no trace callback is attached.
package com.tencent.wcdb.room.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tencent.wcdb.database.SQLiteDatabase;

public abstract class WCDBDatabase implements SupportSQLiteDatabase {
    public abstract SQLiteDatabase getInnerDatabase();
}
