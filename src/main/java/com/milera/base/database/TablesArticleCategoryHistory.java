/*
 * Keeps a newest-first history of article category choices, each a cate_type and child_cate_type
 * pair, in article_category_history. insertOrUpdate moves a pair to the front: it deletes any
 * earlier row for the pair and inserts a new one, which then holds the largest _id. It then calls
 * trimSize to cap the table at the newest 11 rows. query returns up to the three newest pairs. All
 * ordering depends on _id growing with each insert.
 */
package com.milera.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.IoUtil;
import com.milera.base.entity.ArticleCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类切换历史记录
 */
public class TablesArticleCategoryHistory extends BaseDatabaseManager.Tables {
    private static final String TAG = "TablesArticleCategoryHistory";

    public TablesArticleCategoryHistory(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Autoincrement keeps _id strictly increasing and never reuses one after trimSize deletes
        // rows, so ordering by _id desc lists newest first.
        String sql = "create table article_category_history ( _id integer primary key autoincrement,"
                + "cate_type integer,"
                + "child_cate_type integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 查询最近的3个切换记录 */
    public List<ArticleCategory> query() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // A limit of 3 with _id desc yields at most the three most recent choices.
            cursor = db.query("article_category_history", new String[]{"cate_type", "child_cate_type",}, null, null, null, null, "_id desc", "3");
            // An empty table returns null rather than an empty list.
            if (!cursor.moveToFirst()) {
                return null;
            }
            List<ArticleCategory> history = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                ArticleCategory entity = new ArticleCategory();
                entity.cateType = cursor.getInt(0);
                entity.childCateType = cursor.getInt(1);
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
    public void insertOrUpdate(int cateType, int childCateType) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        {
            String whereClause = "cate_type=? and child_cate_type=?";
            String[] whereArgs = new String[]{String.valueOf(cateType), String.valueOf(childCateType)};
            // Deleting the existing pair first keeps each pair at most once, so choosing it again
            // moves it to the newest position instead of duplicating it.
            db.delete("article_category_history", whereClause, whereArgs);
        }
        ContentValues values = new ContentValues();
        values.put("cate_type", cateType);
        values.put("child_cate_type", childCateType);
        db.insert("article_category_history", null, values);
        // Trimming after every insert holds the table at 11 rows or fewer.
        trimSize();
    }

    /** 删除比最新第11条记录更早的历史记录 */
    public void trimSize() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        long offsetId = -1;
        try {
            // "10,1" skips the ten newest rows and reads the _id of the eleventh newest.
            cursor = db.query("article_category_history", new String[]{"_id"}, null, null, null, null, "_id desc", "10,1");
            if (cursor.moveToFirst()) {
                offsetId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        // With fewer than 11 rows offsetId stays -1 and nothing is deleted. With ids 5 to 20, the
        // eleventh newest is 10, so ids 5 to 9 are removed and 11 rows remain.
        if (offsetId > 0) {
            int count = db.delete("article_category_history", "_id<?", new String[]{String.valueOf(offsetId)});
            AxxLog.d(TAG + " remove " + count + " rows");
        }
    }


}
