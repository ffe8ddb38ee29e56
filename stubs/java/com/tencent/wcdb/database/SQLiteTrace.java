// Stands in for WCDB's SQL trace callback (com.tencent.wcdb): the callbacks the IM trace listener
// implements.
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {
    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time);

    void onConnectionObtained(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary,
                              List<TraceInfo<String>> requests, List<TraceInfo<StackTraceElement[]>> holding);

    void onDatabaseCorrupted(SQLiteDatabase db);

    final class TraceInfo<T> {
        public T info;
        public long startTime;
        public int tid;

        public TraceInfo(T info, long startTime, int tid) {
            this.info = info;
            this.startTime = startTime;
            this.tid = tid;
        }
    }
}
