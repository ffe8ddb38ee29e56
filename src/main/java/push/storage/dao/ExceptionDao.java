/*
 * Counts repeated exceptions in the exception table: a report that matches an existing row by tag,
 * name, detail and stacktrace raises that row's count, while a new one is inserted with a count of
 * at least 1.
 */
package push.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.push.report.ExceptionReport;

public class ExceptionDao extends DaoBase {

  public ExceptionDao(SQLiteOpenHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Returns the insert row id, the number of updated rows, or -1 for an invalid report or null
   * content values. For example, a matching row with id 7 and count 3 makes the report id 7 and
   * count 4, and the update by id returns 1.
   */
  public long insertOrUpdate(final ExceptionReport report) {
    if (!report.isValid()) {
      return -1;
    }
    ExceptionReport obj = null;
    String tag = report.tag;
    // An empty or null tag is queried as "" so it can be bound as a query argument.
    if (TextUtils.isEmpty(report.tag)) {
      tag = "";
    }
    String exceptionName = report.exceptionName;
    String exceptionDetail = report.exceptionDetail;
    String stacktrace = report.stacktrace;
    // If name, detail or stacktrace is empty, the lookup is skipped and a new row is always
    // inserted.
    if (TextUtils.isEmpty(exceptionName) ||
        TextUtils.isEmpty(exceptionDetail) ||
        TextUtils.isEmpty(stacktrace)) {
      obj = null;
    } else {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();
      try {
        Cursor cursor = db.rawQuery("SELECT * FROM exception WHERE "
                + "`action`=? "
                + " AND `tag`=? "
                + " AND `exceptionName`=? "
                + " AND `exceptionDetail`=? "
                + " AND `stacktrace`=? ",
            new String[] {
                "exception",
                tag,
                exceptionName,
                exceptionDetail,
                stacktrace
            });
        // Only the first matching row is used.
        while (cursor.moveToNext()) {
          obj = ExceptionReport.fromCursor(cursor);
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
      if (report.isValid()) {
        // A first occurrence is stored with count 1 rather than 0.
        if (report.count == 0) {
          report.count = 1;
        }
        final ContentValues values = report.toContentValues();
        if (values == null) {
          return -1;
        }
        long insert;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
          insert = db.insert("exception", null, values);
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
        return insert;
      } else {
        return -1;
      }
    } else {
      //update
      report.id = obj.id;
      report.count = obj.count+1;
      int rows;
      if (report.isValid()) {
        String id = String.valueOf(report.id);
        String selection = "id=?";
        String[] selectionArgs = {id};
        // Falls back to matching on the content columns when the stored row has id 0.
        if (report.id == 0) {
          selection = "`action`=? "
              + "AND `tag`=? "
              + "AND `exceptionName`=? "
              + "AND `exceptionDetail`=? "
              + "AND `stacktrace`=?";
          selectionArgs = new String[]{
              "exception",
              report.tag,
              report.exceptionName,
              report.exceptionDetail,
              report.stacktrace
          };
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
          rows = db.update("exception", report.toContentValues(), selection, selectionArgs);
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      } else {
        rows = -1;
      }
      return rows;
    }
  }
}
