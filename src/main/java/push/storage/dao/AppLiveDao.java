package push.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.push.report.record.LiveAppRecord;
import app.push2.PushUtils;
import app.outline.StringFormatter;

public class AppLiveDao extends DaoBase {

  public AppLiveDao(SQLiteOpenHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Returns -1 for an invalid record or a failed insert, 1 when exactly one row was updated,
   * otherwise the new row id. Any other update count is logged and returns -1.
   */
  public long insertOrUpdate(LiveAppRecord record) {
    if (!record.isValid()) {
      return -1;
    }
    long ret = -1;
    int rows;
    if (record.isValid()) {
      String id = String.valueOf(record.id);
      String selection = "id=?";
      String[] selectionArgs = {id};
      // Id 0 means the record has no stored id, so the row is matched by action, date and pid
      // instead.
      if (record.id == 0) {
        selection = "`action`=? AND `date`=? AND `pid`=?";
        selectionArgs = new String[]{
            record.action, String.valueOf(record.date), String.valueOf(record.pid)
        };
      }
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();
      try {
        rows = db.update("live_app", record.toContentValues(), selection, selectionArgs);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } else {
      rows = -1;
    }

    if (rows == 0) {
      // not exist, insert one new record
      if (record.isValid()) {
        final ContentValues values = record.toContentValues();
        if (values == null) {
          ret = -1;
        } else {
          SQLiteDatabase db = dbHelper.getWritableDatabase();
          db.beginTransaction();
          try {
            ret = db.insert("live_app", null, values);
            db.setTransactionSuccessful();
          } finally {
            db.endTransaction();
          }
        }
      } else {
        ret = -1;
      }
    } else if (rows == 1) {
      // exactly one record updated
      ret = rows;
    } else {
      // unexpected row count, log it.
      PushUtils.getLogger().logError(
          StringFormatter.formatWithInt("AppLiveDao insertOrUpdate return:", rows, " live:")
              .append(record.toString())
              .toString());
    }
    return ret;
  }
}
