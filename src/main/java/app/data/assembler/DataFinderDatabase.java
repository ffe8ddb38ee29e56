/*
 * Stores tracked events in a SQLite database named "mtdatafinder.db" whose only schema is one
 * events table. The wrapper builds a single OpenHelper from the given context, and finalize closes
 * it. A fresh database gets the table in onCreate. An upgrade only logs a warning. A downgrade
 * drops every user table and rebuilds events.
 */
package app.data.assembler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.log2.Logger2;
import app.tracking.log.TrackLogger;

/**
 * 数据库管理
 */
public final class DataFinderDatabase {

  /**
   * Static holder; this class never assigns it.
   */
  public static DataFinderDatabase instance;
  public final OpenHelper         openHelper;

  public DataFinderDatabase(final Context ctx) {
    openHelper = new OpenHelper(ctx);
  }

  /**
   * Runs when the wrapper is garbage collected, closing the helper's database. A failing close is
   * logged at error level, and super.finalize still runs afterwards.
   */
  @Override public final void finalize() throws Throwable {
    try {
      if (openHelper != null) {
        openHelper.close();
      }
    } catch (Exception e) {
      if (6 >= TrackLogger.logLevel) {
        Logger2.e("[DataFinder]-", "DataFinderDatabaseHelper",
            "mOpenHelper.close failed: " + e.toString());
      }
    }
    super.finalize();
  }

  public final class OpenHelper extends SQLiteOpenHelper {
    /**
     * Opening a file stored with a higher version than 1 calls onDowngrade; a lower one calls
     * onUpgrade.
     */
    private static final int DB_VERSIONS = 1;

    public OpenHelper(final Context ctx) {
      super(ctx, "mtdatafinder.db", null, DB_VERSIONS);
    }

    @Override public final void onCreate(final SQLiteDatabase db) {
      // Every column is NOT NULL with a default, so inserts may omit any of them; bssid falls back
      // to 'no_wifi'.
      db.execSQL("CREATE TABLE events ( _id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT NOT NULL DEFAULT '', event_type INTEGER NOT NULL DEFAULT 0, event_source TEXT NOT NULL DEFAULT 0, time INTEGER NOT NULL DEFAULT 0, duration INTEGER NOT NULL DEFAULT 0, params TEXT NOT NULL DEFAULT '', device_info TEXT NOT NULL DEFAULT '', session_id INTEGER NOT NULL DEFAULT 0, event_persistent BOOL NOT NULL DEFAULT 0, event_log_id INTEGER NOT NULL DEFAULT 0, switch_state TEXT NOT NULL DEFAULT '', permission_state TEXT NOT NULL DEFAULT '', bssid TEXT NOT NULL DEFAULT 'no_wifi', geo_location_info TEXT NOT NULL DEFAULT '',event_priority INTEGER NOT NULL DEFAULT 0  );");
    }

    @Override public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
        final int newVersion) {
      // No version has its own case, so every upgrade falls to default, logs, and leaves the
      // schema unchanged.
      switch (oldVersion) {
        default:
          if (5 >= TrackLogger.logLevel) {
            Logger2.w("[DataFinder]-", "DataFinderDatabaseHelper",
                String.format("====== unknown upgrade_from_%d_to_%d ======", oldVersion,
                    newVersion));
          }
          break;
      }
    }

    @Override public final void onDowngrade(final SQLiteDatabase db, final int oldVersion,
        final int newVersion) {
      String drop_sql_fmt = "DROP TABLE IF EXISTS ";
      // 删除所有的表
      final Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
      // All table names are read into a list and the cursor is closed before any DROP runs, so the
      // catalog is never changed while it is still being read.
      List<String> tables = new ArrayList<>();
      while (c.moveToNext()) {
        tables.add(c.getString(0));
      }
      c.close();
      for (String table : tables) {
        // SQLite refuses to drop its own sqlite_ tables, and android_ tables hold Android's
        // metadata, so both are kept.
        if (table.startsWith("sqlite_") || table.startsWith("android_")) {
          continue;
        }
        String sql = drop_sql_fmt + table;
        db.execSQL(sql);
        if (4 >= TrackLogger.logLevel) {
          Logger2.i("[DataFinder]-", "DataFinderDatabaseHelper", "Clear database with:" + table);
        }
      }

      // Rebuilds the same events schema as onCreate, so a downgraded database ends up as a fresh
      // version 1 file.
      db.execSQL("CREATE TABLE events ( _id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT NOT NULL DEFAULT '', event_type INTEGER NOT NULL DEFAULT 0, event_source TEXT NOT NULL DEFAULT 0, time INTEGER NOT NULL DEFAULT 0, duration INTEGER NOT NULL DEFAULT 0, params TEXT NOT NULL DEFAULT '', device_info TEXT NOT NULL DEFAULT '', session_id INTEGER NOT NULL DEFAULT 0, event_persistent BOOL NOT NULL DEFAULT 0, event_log_id INTEGER NOT NULL DEFAULT 0, switch_state TEXT NOT NULL DEFAULT '', permission_state TEXT NOT NULL DEFAULT '', bssid TEXT NOT NULL DEFAULT 'no_wifi', geo_location_info TEXT NOT NULL DEFAULT '',event_priority INTEGER NOT NULL DEFAULT 0  );");
    }
  }
}
