/*
 * Concrete Room database behind MTVideoCacheDB. createOpenHelper supplies the delegate Room calls
 * while opening the file: it creates both tables and the master table on first run, checks their
 * columns on open and drops them on destructive migration. The invalidation tracker watches the
 * same two tables, and clearAllTables empties them in one transaction and then compacts the file.
 * Each DAO getter lazily builds one shared instance with double-checked locking over a volatile
 * field.
 */
package com.renvozo.lib.videocache3.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import video.cache.db.DispatchDaoImpl;
import video.cache.db.VideoInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MTVideoCacheDB_Impl extends MTVideoCacheDB {
  /**
   * Volatile so a DAO built under the lock is visible to the unlocked fast-path read in its
   * getter.
   */
  public volatile DispatchDao _dispatchDao;

  public volatile VideoBaseInfoDao _videoBaseInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the @Database version; the two strings passed after the
    // delegate are the identity hash and the legacy hash RoomOpenHelper compares with the one
    // stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must stay in step with onValidateSchema, or opening an
        // existing file reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dispatch_result` (`id` TEXT NOT NULL, `bean_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_cache_info` (`id` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `mime` TEXT, `cache_file_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity is what RoomOpenHelper compares on later opens to notice a changed
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dbf0d9382346d9e714625c77ab6f0491')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `dispatch_result`");
        _db.execSQL("DROP TABLE IF EXISTS `video_cache_info`");
        // Callbacks hear of the destructive migration only after both tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection and starts invalidation tracking before user callbacks run, so
        // their onOpen work is already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of dispatch_result: id is the non-null text primary key at position 1,
        // bean_json is nullable text, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsDispatchResult = new HashMap<String, TableInfo.Column>(2);
        _columnsDispatchResult.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatchResult.put("bean_json", new TableInfo.Column("bean_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDispatchResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDispatchResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDispatchResult = new TableInfo("dispatch_result", _columnsDispatchResult, _foreignKeysDispatchResult, _indicesDispatchResult);
        final TableInfo _existingDispatchResult = TableInfo.read(_db, "dispatch_result");
        // Any difference in columns, keys or indices fails validation with both descriptions in
        // the message, and Room then raises an error instead of opening.
        if (! _infoDispatchResult.equals(_existingDispatchResult)) {
          return new RoomOpenHelper.ValidationResult(false, "dispatch_result(com.renvozo.lib.videocache3.db.DispatchResultEntity).\n"
                  + " Expected:\n" + _infoDispatchResult + "\n"
                  + " Found:\n" + _existingDispatchResult);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoCacheInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsVideoCacheInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // content_length and cache_file_name are required here, matching their NOT NULL columns in
        // createAllTables.
        _columnsVideoCacheInfo.put("content_length", new TableInfo.Column("content_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCacheInfo.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCacheInfo.put("cache_file_name", new TableInfo.Column("cache_file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoCacheInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoCacheInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoCacheInfo = new TableInfo("video_cache_info", _columnsVideoCacheInfo, _foreignKeysVideoCacheInfo, _indicesVideoCacheInfo);
        final TableInfo _existingVideoCacheInfo = TableInfo.read(_db, "video_cache_info");
        if (! _infoVideoCacheInfo.equals(_existingVideoCacheInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "video_cache_info(com.renvozo.lib.videocache3.db.VideoInfoEntity).\n"
                  + " Expected:\n" + _infoVideoCacheInfo + "\n"
                  + " Found:\n" + _existingVideoCacheInfo);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dbf0d9382346d9e714625c77ab6f0491", "549310bfa843c480ce388491b0f9e791");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Wraps the callback in an open helper built from the name and factory carried by
    // configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow or view tables; only the two listed table names can notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dispatch_result","video_cache_info");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dispatch_result`");
      _db.execSQL("DELETE FROM `video_cache_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally even if a delete failed; VACUUM is skipped while
      // an outer transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DispatchDao getDispatchDao() {
    // Unlocked fast path; the lock is taken only while the DAO is still null, and the second null
    // check stops two threads from building two instances.
    if (_dispatchDao != null) {
      return _dispatchDao;
    } else {
      synchronized(this) {
        if(_dispatchDao == null) {
          _dispatchDao = new DispatchDaoImpl(this);
        }
        return _dispatchDao;
      }
    }
  }

  @Override
  public VideoBaseInfoDao getVideoBaseInfoDao() {
    // Same double-checked pattern as getDispatchDao, guarded by the same lock on this.
    if (_videoBaseInfoDao != null) {
      return _videoBaseInfoDao;
    } else {
      synchronized(this) {
        if(_videoBaseInfoDao == null) {
          _videoBaseInfoDao = new VideoInfoDaoImpl(this);
        }
        return _videoBaseInfoDao;
      }
    }
  }
}
