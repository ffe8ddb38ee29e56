/*
 * Room-style implementation of TempLinkDao. The constructor builds the insert adapter and the
 * shared delete statement, both tied to the one RoomDatabase. Each method wraps its work in a
 * Callable and passes it to CoroutinesRoom.execute, which suspends the caller and hands the result
 * back through the Continuation. insert and deleteAll run as transactions; findByStaticLink runs a
 * plain read.
 */
package app.templink.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.templink.db.TempLinkTable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.concurrent.Callable;

public final class TempLinkDaoImpl implements TempLinkDao {

    public final RoomDatabase __db;
    /**
     * Creates the INSERT OR REPLACE SQL and binds one entity's fields into the statement.
     */
    public final EntityInsertionAdapter<TempLinkTable> __insertionAdapterOfTempLinkTable;
    /**
     * A shared statement is compiled once and handed out through acquire and release, so repeated
     * deletes reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TempLinkDaoImpl(final RoomDatabase roomDatabase) {
        super();
        this.__db = roomDatabase;
        this.__insertionAdapterOfTempLinkTable = new EntityInsertionAdapter<TempLinkTable>(roomDatabase) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind positions below: 1 time_limit, 2
                // time_create, 3 s_link, 4 t_link.
                return "INSERT OR REPLACE INTO `z_cool_temp_link_table` (`time_limit`,`time_create`,`s_link`,`t_link`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement supportSQLiteStatement, final TempLinkTable tempLinkTable) {
                supportSQLiteStatement.bindLong(1, tempLinkTable.timeLimit);
                supportSQLiteStatement.bindLong(2, tempLinkTable.timeCreate);
                // Null strings are bound with bindNull, so bindString is never given null.
                if (tempLinkTable.staticLink == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, tempLinkTable.staticLink);
                }
                if (tempLinkTable.tempLink == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, tempLinkTable.tempLink);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "delete from z_cool_temp_link_table";
            }
        };
    }

    @Override
    public Object insert(final TempLinkTable tempLinkTable, final Continuation<? super Long> continuation) {
        // The true flag marks the work as a transaction, so Room runs it on its transaction
        // executor.
        return CoroutinesRoom.execute(this.__db, true, (Callable) new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // If insertAndReturnId throws, setTransactionSuccessful is skipped and
                // endTransaction in finally rolls the insert back.
                TempLinkDaoImpl.this.__db.beginTransaction();
                try {
                    // Returns the SQLite rowid of the written row; under REPLACE, a clashing row
                    // is deleted and the new row's id is returned.
                    final long insertAndReturnId = TempLinkDaoImpl.this.__insertionAdapterOfTempLinkTable.insertAndReturnId(tempLinkTable);
                    TempLinkDaoImpl.this.__db.setTransactionSuccessful();
                    return insertAndReturnId;
                } finally {
                    TempLinkDaoImpl.this.__db.endTransaction();
                }
            }
        }, (Continuation) continuation);
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, (Callable) new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released after it ends, so
                // the shared slot is freed even when the delete throws.
                final SupportSQLiteStatement acquire = TempLinkDaoImpl.this.__preparedStmtOfDeleteAll.acquire();
                TempLinkDaoImpl.this.__db.beginTransaction();
                try {
                    // The count of deleted rows is discarded; callers get Unit.
                    acquire.executeUpdateDelete();
                    TempLinkDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TempLinkDaoImpl.this.__db.endTransaction();
                    TempLinkDaoImpl.this.__preparedStmtOfDeleteAll.release(acquire);
                }
            }
        }, (Continuation) continuation);
    }

    @Override
    public Object findByStaticLink(final String s, final Continuation<? super TempLinkTable> continuation) {
        // Takes a pooled query with one argument slot; the SQL matches the @Query text with
        // :staticLink turned into ?.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from z_cool_temp_link_table where s_link = ?", 1);
        // A null link is bound as NULL, so the query finds no row and the method returns null.
        if (s == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, s);
        }
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, createCancellationSignal, (Callable) new Callable<TempLinkTable>() {
            @Override
            public TempLinkTable call() throws Exception {
                final Cursor query = DBUtil.query(TempLinkDaoImpl.this.__db, acquire, false, (CancellationSignal) null);
                try {
                    // Columns are found by name, so an unexpected schema throws here instead of
                    // reading the wrong column.
                    final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "time_limit");
                    final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "time_create");
                    final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "s_link");
                    final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "t_link");
                    TempLinkTable result;
                    // Only the first row is read: an empty result gives null, and when several
                    // rows share s_link the rest are ignored.
                    if (query.moveToFirst()) {
                        result = new TempLinkTable(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    // The cursor is closed and the query returned to the pool even when reading
                    // fails, so neither is leaked.
                    query.close();
                    acquire.release();
                }
            }
        }, (Continuation<? super TempLinkTable>) continuation);
    }
}
