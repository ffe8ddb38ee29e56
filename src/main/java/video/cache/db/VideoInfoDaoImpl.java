/*
 * Provides Room-style data access for the video_cache_info table, whose rows hold an id, a content
 * length, a mime type and a cache file name. Inserts and updates go through entity adapters that
 * bind every field of a VideoInfoEntity. Deletes use shared compiled statements that are acquired,
 * bound and released around a transaction. getOne maps the first matching row back into an entity.
 * Each write opens a transaction on the shared database, marks it successful only if the statement
 * returns, and ends it in a finally block, so a failure rolls back.
 */
package video.cache.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.lib.videocache3.db.VideoBaseInfoDao;
import com.renvozo.lib.videocache3.db.VideoInfoEntity;

public final class VideoInfoDaoImpl implements VideoBaseInfoDao {
    public final RoomDatabase db;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteOneStatement;
    public final EntityInsertionAdapter<VideoInfoEntity> insertionAdapter;
    /**
     * Adapter for the update statement, which writes every column and matches the row by the
     * entity's own id.
     */
    public final EntityDeletionOrUpdateAdapter<VideoInfoEntity> updateAdapter;

    public VideoInfoDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<VideoInfoEntity>(database) {

            public String createQuery() {
                // OR ABORT turns a constraint violation into an exception, which stops insert
                // before the transaction is marked successful.
                return "INSERT OR ABORT INTO `video_cache_info` (`id`,`content_length`,`mime`,`cache_file_name`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, VideoInfoEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                // The length is a primitive and is always bound as a number; the text fields get
                // bindNull when they are null.
                stmt.bindLong(2, value.getLength());
                if (value.getMime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMime());
                }
                if (value.getCacheFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCacheFileName());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<VideoInfoEntity>(database) {

            public String createQuery() {
                // Five placeholders: four set the new column values and the fifth selects the row,
                // so the id appears twice.
                return "UPDATE OR ABORT `video_cache_info` SET `id` = ?,`content_length` = ?,`mime` = ?,`cache_file_name` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, VideoInfoEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getLength());
                if (value.getMime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMime());
                }
                if (value.getCacheFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCacheFileName());
                }
                // Placeholder 5 is the WHERE key, bound from the same getId as placeholder 1, so
                // an update never moves a row to a new id.
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                return "delete from video_cache_info ";
            }
        };
        this.deleteOneStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                return "delete from video_cache_info where id=?";
            }
        };
    }

    @Override // com.renvozo.lib.videocache3.db.VideoBaseInfoDao
    public void insert(VideoInfoEntity entity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // com.renvozo.lib.videocache3.db.VideoBaseInfoDao
    public void update(VideoInfoEntity entity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle runs the bound update; if no row has this id, nothing changes and no error is
            // raised.
            this.updateAdapter.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // com.renvozo.lib.videocache3.db.VideoBaseInfoDao
    public void deleteAll() {
        this.db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released only after it ends, so the cached
        // statement is not handed to another caller while this one is still in use.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override // com.renvozo.lib.videocache3.db.VideoBaseInfoDao
    public void deleteOne(String id) {
        this.db.assertNotSuspendingTransaction();
        // The statement is acquired first because the id must be bound to it before it can run.
        SupportSQLiteStatement _stmt = this.deleteOneStatement.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteOneStatement.release(_stmt);
        }
    }

    @Override // com.renvozo.lib.videocache3.db.VideoBaseInfoDao
    public VideoInfoEntity getOne(String id) {
        VideoInfoEntity _result;
        // limit 0,1 reads at most one row, which is offset 0 and count 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from video_cache_info where id=? limit 0,1", 1);
        _statement.bindString(1, id);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // All four column indexes are resolved by name before the cursor moves, so a schema
            // mismatch throws even when no row matches.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            int _cursorIndexOfMime = CursorUtil.getColumnIndexOrThrow(_cursor, "mime");
            int _cursorIndexOfCacheFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_file_name");
            if (_cursor.moveToFirst()) {
                // Builds the entity in column order: id, content length, mime type and cache file
                // name.
                _result = new VideoInfoEntity(_cursor.getString(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfContentLength), _cursor.getString(_cursorIndexOfMime), _cursor.getString(_cursorIndexOfCacheFileName));
            } else {
                // A null result means no row has this id; VideoInfoCache does not cache this case.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the query to its pool after the cursor is closed, so neither may be used
            // after this method returns.
            _statement.release();
        }
    }
}
