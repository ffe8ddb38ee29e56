/*
 * Builds and runs the Room database that holds one link table keyed by s_link, with integer
 * time_create and time_limit columns. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema, then hands it to the configured SQLite helper
 * factory. onOpen stores the database and starts the invalidation tracker, which watches the same
 * table. clearAllTables empties that table inside a transaction, and getTempLinkDao lazily builds
 * one shared DAO.
 */
package com.milera.community.db.tempLink.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.templink.dao.TempLinkDao;
import app.templink.dao.TempLinkDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TempLinkDataBase_Impl extends TempLinkDataBase {
  /**
   * Cached DAO; volatile so a thread reading it outside the lock in getTempLinkDao sees either
   * null or a fully published instance.
   */
  public volatile TempLinkDao _tempLinkDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version; the two hash strings passed after
    // the delegate let RoomOpenHelper check whether the stored schema matches this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // s_link is the primary key, so each source link has at most one row; all four columns are
        // NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `z_cool_temp_link_table` (`time_limit` INTEGER NOT NULL, `time_create` INTEGER NOT NULL, `s_link` TEXT NOT NULL, `t_link` TEXT NOT NULL, PRIMARY KEY(`s_link`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash so a later open can compare it; INSERT OR REPLACE keeps
        // just one row under that id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a88dc57568f686fc0340f2a9c91052d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the link table is dropped; registered callbacks are then told a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `z_cool_temp_link_table`");
        // mCallbacks may be null when no callbacks were added, so each callback loop in this
        // delegate is guarded.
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
        // The database is stored before the invalidation tracker is initialised and before
        // callbacks run, so both work with the open connection.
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
        // Expected shape: four NOT NULL columns, s_link at primary key position 1 and the others
        // at 0, no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsZCoolTempLinkTable = new HashMap<String, TableInfo.Column>(4);
        _columnsZCoolTempLinkTable.put("time_limit", new TableInfo.Column("time_limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZCoolTempLinkTable.put("time_create", new TableInfo.Column("time_create", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZCoolTempLinkTable.put("s_link", new TableInfo.Column("s_link", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZCoolTempLinkTable.put("t_link", new TableInfo.Column("t_link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZCoolTempLinkTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZCoolTempLinkTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZCoolTempLinkTable = new TableInfo("z_cool_temp_link_table", _columnsZCoolTempLinkTable, _foreignKeysZCoolTempLinkTable, _indicesZCoolTempLinkTable);
        // Reads the real table from disk; any difference in columns, keys or indices fails
        // validation with a message showing both shapes, and the open then fails.
        final TableInfo _existingZCoolTempLinkTable = TableInfo.read(_db, "z_cool_temp_link_table");
        if (! _infoZCoolTempLinkTable.equals(_existingZCoolTempLinkTable)) {
          return new RoomOpenHelper.ValidationResult(false, "z_cool_temp_link_table(com.milera.community.db.tempLink.table.TempLinkTable).\n"
                  + " Expected:\n" + _infoZCoolTempLinkTable + "\n"
                  + " Found:\n" + _existingZCoolTempLinkTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2a88dc57568f686fc0340f2a9c91052d", "fd0ebd4dfd2536a358db2e5bbbe6085e");
    // The helper takes the database file name from the configuration and routes lifecycle events
    // to the callback above; the factory picks the concrete SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches only the link table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "z_cool_temp_link_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, as the delete, checkpoint and vacuum below block on
    // disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete commits only if it completes inside the transaction.
      _db.execSQL("DELETE FROM `z_cool_temp_link_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends a full WAL checkpoint runs, and VACUUM follows only when no
      // outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are defined, so this and the next method return empty collections.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so it maps to an empty list.
    _typeConvertersMap.put(TempLinkDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public TempLinkDao getTempLinkDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // under the lock makes two racing threads create only one TempLinkDaoImpl.
    if (_tempLinkDao != null) {
      return _tempLinkDao;
    } else {
      synchronized(this) {
        if(_tempLinkDao == null) {
          _tempLinkDao = new TempLinkDaoImpl(this);
        }
        return _tempLinkDao;
      }
    }
  }
}
