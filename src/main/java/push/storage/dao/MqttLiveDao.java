package push.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.push.report.record.LiveMqttRecord;
import app.push2.PushUtils;
import app.outline.StringFormatter;

public class MqttLiveDao extends DaoBase {

  public MqttLiveDao(SQLiteOpenHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Same contract as AppLiveDao.insertOrUpdate: -1 on invalid input or failure, 1 for an update,
   * otherwise the new row id.
   */
  public long insertOrUpdate(LiveMqttRecord live) {
    if (!live.isValid()) {
      return -1;
    }
    long ret = -1;
    int rows;
    if (live.isValid()) {
      String id = String.valueOf(live.id);
      String selection = "id=?";
      String[] selectionArgs = {id};
      // Without an id, only a row with tcpCount 0 for the same action, date and pid is matched;
      // otherwise a new row is inserted.
      if (live.id == 0) {
        selection = "`action`=? AND `date`=? AND `pid`=? AND `tcpCount`=?";
        selectionArgs = new String[]{
            live.action, String.valueOf(live.date), String.valueOf(live.pid),
            String.valueOf(0)
        };
      }
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();
      try {
        rows = db.update("live_mqtt", live.toContentValues(), selection, selectionArgs);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } else {
      rows = -1;
    }
    if (rows == 0) {
      // not exist, insert one new record
      if (live.isValid()) {
        final ContentValues values = live.toContentValues();
        if (values == null) {
          ret = -1;
        } else {
          SQLiteDatabase db = dbHelper.getWritableDatabase();
          db.beginTransaction();
          try {
            ret = db.insert("live_mqtt", null, values);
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
      ret = 1;
    } else {
      // unexpected row count, log it.
      PushUtils.getLogger().logError(
          StringFormatter.formatWithInt("MQTTLiveDao insertOrUpdate return:", rows, " live:")
              .append(live.toString())
              .toString());
    }
    return ret;
  }
}
