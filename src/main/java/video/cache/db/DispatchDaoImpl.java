/*
 * Provides Room-style data access for the dispatch_result table, which holds a text id and a text
 * bean_json per row. Each write acquires a shared compiled statement or insertion adapter, binds
 * its parameters, and runs inside a transaction on the shared RoomDatabase, releasing the
 * statement in a finally block so it can be reused. Reads acquire a pooled RoomSQLiteQuery, bind
 * the id, read at most the first row through a cursor, then close the cursor and release the
 * query. Every method first checks that the caller is not inside a suspending transaction before
 * doing blocking work.
 */
package video.cache.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.lib.videocache3.db.DispatchDao;
import com.renvozo.lib.videocache3.db.DispatchResultEntity;

public final class DispatchDaoImpl implements DispatchDao {
    /**
     * Shared database that opens, commits and ends every transaction and runs every query issued
     * by this object.
     */
    public final RoomDatabase db;
    /**
     * Each shared statement is compiled once and reused across calls, and every acquire is paired
     * with a release in a finally block so the cached statement becomes free again.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteOneStatement;
    public final EntityInsertionAdapter<DispatchResultEntity> insertionAdapter;
    public final SharedSQLiteStatement updateStatement;

    public DispatchDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<DispatchResultEntity>(database) {

            public String createQuery() {
                // OR ABORT makes a constraint violation abort the statement and throw, which skips
                // setTransactionSuccessful in saveDispatchResult so the transaction is rolled
                // back.
                return "INSERT OR ABORT INTO `dispatch_result` (`id`,`bean_json`) VALUES (?,?)";
            }

            // Placeholders are 1-based, and null fields are bound with bindNull because bindString
            // does not accept null.
            public void bind(SupportSQLiteStatement stmt, DispatchResultEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJson());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                return "delete from dispatch_result ";
            }
        };
        this.deleteOneStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                return "delete from dispatch_result where id=?";
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                // The json placeholder comes first and the id second, so updateDispatchResult
                // binds them in that order rather than in argument order.
                return "update dispatch_result set bean_json=? where id=?";
            }
        };
    }

    @Override // com.renvozo.lib.videocache3.db.DispatchDao
    public void saveDispatchResult(DispatchResultEntity dispatchEntity) {
        // Rejects a call from inside a suspending transaction before a blocking transaction is
        // opened here.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(dispatchEntity);
            // Reached only if the insert returns normally; an exception skips this line, and
            // endTransaction then rolls back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // com.renvozo.lib.videocache3.db.DispatchDao
    public int countDispatchResult(String id) {
        int _result;
        // count(*) yields one row even when no id matches, for example 0 for an unknown id, so the
        // else branch below is a fallback.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) as cc from dispatch_result where id=?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // The query goes back to a shared pool here, so the cursor is closed first and neither
            // may be used afterwards.
            _statement.release();
        }
    }

    @Override // com.renvozo.lib.videocache3.db.DispatchDao
    public void deleteAll() {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            // The number of deleted rows returned here is ignored, so an empty table is not an
            // error.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override // com.renvozo.lib.videocache3.db.DispatchDao
    public void deleteDispatchResult(String id) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteOneStatement.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        this.db.beginTransaction();
        try {
            // Deleting an id with no matching row changes nothing and raises no error.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteOneStatement.release(_stmt);
        }
    }

    @Override // com.renvozo.lib.videocache3.db.DispatchDao
    public void updateDispatchResult(String id, String json) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateStatement.acquire();
        if (json == null) {
            // Binds the new json to placeholder 1 and the id to placeholder 2, matching the order
            // in the update query.
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, json);
        }
        if (id == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, id);
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateStatement.release(_stmt);
        }
    }

    @Override // com.renvozo.lib.videocache3.db.DispatchDao
    public DispatchResultEntity getDispatchResult(String id) {
        DispatchResultEntity _result;
        // limit 0,1 means offset 0 and count 1, so at most one row is read even if several rows
        // share the id.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from dispatch_result where id=? limit 0,1", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Column indexes are looked up by name before moving the cursor, so a missing column
            // throws even when no row matches.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bean_json");
            if (_cursor.moveToFirst()) {
                _result = new DispatchResultEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfJson));
            } else {
                // A null result means no row has this id.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
