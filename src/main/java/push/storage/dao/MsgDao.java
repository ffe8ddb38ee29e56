/*
 * Stores MsgRecord rows in the msg table once each, keyed by action, pushId, channel and type.
 */
package push.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.push.report.record.MsgRecord;

public class MsgDao extends DaoBase {

  public MsgDao(SQLiteOpenHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Returns the new row id, or -1 when a matching row already exists, the content values are null
   * or the insert fails, so -1 alone does not tell these cases apart.
   */
  public long insertIfAbsent(final MsgRecord msg) {
    MsgRecord obj = null;
    String action = msg.action;
    String pushId = msg.pushId;
    String channel = msg.channel;
    int type = msg.type;
    // With an empty action, pushId or channel the lookup is skipped and the record is inserted
    // directly.
    if (TextUtils.isEmpty(action) ||
        TextUtils.isEmpty(pushId) ||
        TextUtils.isEmpty(channel)) {
      obj = null;
    } else {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();
      try {
        Cursor cursor = db.rawQuery("SELECT * FROM msg WHERE "
                + "`action`=? "
                + " AND `pushId`=? "
                + " AND `channel`=? "
                + " AND `type`=? ",
            new String[] {
                action,
                pushId,
                channel,
                String.valueOf(type)
            });
        // Only the first matching row is read; its presence alone blocks the insert.
        while (cursor.moveToNext()) {
          obj = MsgRecord.fromCursor(cursor);
          break;
        }
        cursor.close();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }
    if (obj == null) {
      // not exist, insert one new record
      long ret = -1;
      final ContentValues values = msg.toContentValues();
      if (values != null) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
          ret = db.insert("msg", null, values);
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      }
      return ret;
    } else {
      // already stored
      return -1;
    }
  }
}
