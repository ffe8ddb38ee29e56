// Stands in for WCDB's native SQLiteDatabase (com.tencent.wcdb): only the members the IM trace
// listener uses.
package com.tencent.wcdb.database;

public abstract class SQLiteDatabase {
    public abstract String getPath();

    public abstract void setTraceCallback(SQLiteTrace callback);
}
