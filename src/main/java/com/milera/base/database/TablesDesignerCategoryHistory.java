/*
 * Keeps a newest-first history of designer profession choices, one integer per row, in
 * designer_category_history. insertOrUpdate removes any earlier row for the same profession and
 * inserts a fresh one, which gets the largest _id. It then calls trimSize, which keeps the newest
 * 11 rows. query returns up to the three most recent professions, newest first, with _id order
 * standing for insertion order.
 */
package com.milera.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.IoUtil;
import com.milera.base.entity.DesignerProfession;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师职业切换历史记录
 */
public class TablesDesignerCategoryHistory extends BaseDatabaseManager.Tables {
    private static final String TAG = "TablesDesignerCategoryHistory";

    public TablesDesignerCategoryHistory(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Autoincrement makes _id grow with each insert and never reuse a deleted value, so
        // sorting by _id desc is newest first.
        String sql = "create table designer_category_history ( _id integer primary key autoincrement,"
                + "profession integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 查询最近的3个切换记录 */
    public List<DesignerProfession> query() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // At most three rows, starting from the highest _id.
            cursor = db.query("designer_category_history", new String[]{"profession",}, null, null, null, null, "_id desc", "3");
            // Returns null on an empty table, the same as on a query error.
            if (!cursor.moveToFirst()) {
                return null;
            }
            List<DesignerProfession> history = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                DesignerProfession entity = new DesignerProfession();
                entity.profession = cursor.getInt(0);
                history.add(entity);
                cursor.moveToNext();
            }
            return history;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        return null;
    }

    /** 插入或修改 */
    public void insertOrUpdate(int profession) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        {
            String whereClause = "profession=?";
            String[] whereArgs = new String[]{String.valueOf(profession)};
            // Each profession appears at most once. Choosing one again drops its old row, so the
            // new insert moves it to the top.
            db.delete("designer_category_history", whereClause, whereArgs);
        }
        ContentValues values = new ContentValues();
        values.put("profession", profession);
        db.insert("designer_category_history", null, values);
        // Runs after every insert so the table never holds more than 11 rows.
        trimSize();
    }


    /** 删除比最新第11条记录更早的历史记录 */
    public void trimSize() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        long offsetId = -1;
        try {
            // Offset 10, count 1 reads the eleventh-highest _id, the oldest row to keep.
            cursor = db.query("designer_category_history", new String[]{"_id"}, null, null, null, null, "_id desc", "10,1");
            if (cursor.moveToFirst()) {
                offsetId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        // Fewer than 11 rows leaves offsetId at -1 and skips the delete. With ids 1 to 15, the
        // cutoff is 5, so ids 1 to 4 are deleted.
        if (offsetId > 0) {
            int count = db.delete("designer_category_history", "_id<?", new String[]{String.valueOf(offsetId)});
            AxxLog.d(TAG + " remove " + count + " rows");
        }
    }

}
