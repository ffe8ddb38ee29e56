/*
 * Stores User records in one SQLite table keyed by user id and reads them back by domain or by id.
 * The table is created with its full current column set and migrated from version 1 to 2 by adding
 * one column; any other upgrade pair throws. Writes replace the whole row for an id, and reads map
 * a fixed column list back onto a new User by position. The most recent user written or found is
 * kept in one field, and lookups that match it are answered without touching the database.
 */
package com.milera.community.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.IoUtil;
import com.milera.base.lang.Objects;
import com.milera.community.api.entity.User;

public class TablesUser extends DatabaseManager.Tables {

    private static final String TAG = "TablesUser";
    /**
     * Holds one User, the last one passed to insertOrUpdate or returned from a query; it is never
     * cleared, and callers receive this same object, so changes they make show up in later cache
     * hits.
     */
    private User lastUserCache;

    public TablesUser(SQLiteOpenHelper dbHelper){
        super(dbHelper);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // This schema already includes original_face, so a database created at version 2 never
        // runs onUpgrade; any column added here also needs a matching alter step in onUpgrade and
        // entries in the write and read lists.
        String sql = "create table t_user (" +
                "  id integer primary key" +
                ", birthday text" +
                ", homePageLink text" +
                ", gender integer" +
                ", city integer" +
                ", signature text" +
                ", description text" +
                ", recommend integer" +
                ", recommend_count integer" +
                ", point integer" +
                ", school text" +
                ", popularity integer" +
                ", schoolId integer" +
                ", email text" +
                ", guanzhu integer" +
                ", focus_count integer" +
                ", profession integer" +
                ", mobile text" +
                ", tags text" +
                ", face text" +
                ", fans_count integer" +
                ", home_city integer" +
                ", home_province integer" +
                ", domain text" +
                ", name text" +
                ", scroe integer" +
                ", original_face text" +
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Only the 1 to 2 step is known; since every registered table receives each upgrade,
        // raising the database version without extending this check makes the upgrade throw.
        if(oldVersion == 1 && newVersion == 2) {
            AxxLog.d(TAG + " onUpgrade t_user " + oldVersion + "->" + newVersion);
            db.execSQL("alter table t_user add original_face text");
        } else {
            throw new UnsupportedOperationException("unknown db upgrade t_user " + oldVersion + "->" + newVersion);
        }
    }

    /**
     * Writes every User field into t_user and sets the cache to this user. Errors from the write
     * are printed and not rethrown, so the caller cannot tell whether it succeeded.
     */
    public void insertOrUpdate(User user){
        lastUserCache = user;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("id",user.id);
            values.put("birthday",user.birthday);
            values.put("homePageLink",user.homePageLink);
            values.put("gender",user.gender);
            values.put("city",user.city);
            values.put("signature",user.signature);
            values.put("description",user.description);
            values.put("recommend",user.recommend);
            values.put("recommend_count",user.recommend_count);
            values.put("point",user.point);
            values.put("school",user.school);
            values.put("popularity",user.popularity);
            values.put("schoolId",user.schoolId);
            values.put("email",user.email);
            // The boolean is stored as 1 or 0; the read side turns any value above 0 back into
            // true.
            values.put("guanzhu",user.guanzhu?1:0);
            values.put("focus_count",user.focus_count);
            values.put("profession",user.profession);
            values.put("mobile",user.mobile);
            values.put("tags",user.tags);
            values.put("face",user.face);
            values.put("fans_count",user.fans_count);
            values.put("home_city",user.home_city);
            values.put("home_province",user.home_province);
            values.put("domain",user.domain);
            values.put("name",user.name);
            values.put("scroe",user.scroe);
            values.put("original_face",user.original_face);
            // SQLite REPLACE: when a row with the same id exists it is deleted and this one
            // inserted, so no column of the old row survives; a new id adds a row.
            db.replace("t_user",null,values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public User findByDomain(String domain){
        // When Objects.isEmpty reports the domain empty, null is returned without checking the
        // cache or the database.
        if(Objects.isEmpty(domain)){
            return null;
        }
        // Cache hit only when the cached user's domain equals the argument exactly; a miss goes to
        // the database and does not clear the cache.
        if(lastUserCache != null && domain.equals(lastUserCache.domain)){
            AxxLog.d(TAG + " hit cache for domain:" + domain + ", user id:" + lastUserCache.id);
            return lastUserCache;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The column order here fixes the indexes read below, from 0 for id to 26 for
            // original_face, so both lists must change together. The last argument limits the
            // result to one row, so if several rows share a domain only one is returned.
            cursor = db.query("t_user",new String[]{
                    "id"
                    ,"birthday"
                    ,"homePageLink"
                    ,"gender"
                    ,"city"
                    ,"signature"
                    ,"description"
                    ,"recommend"
                    ,"recommend_count"
                    ,"point"
                    ,"school"
                    ,"popularity"
                    ,"schoolId"
                    ,"email"
                    ,"guanzhu"
                    ,"focus_count"
                    ,"profession"
                    ,"mobile"
                    ,"tags"
                    ,"face"
                    ,"fans_count"
                    ,"home_city"
                    ,"home_province"
                    ,"domain"
                    ,"name"
                    ,"scroe"
                    ,"original_face"
            }, "domain=?", new String[]{domain}, null, null, null, "1");
            // No matching row leaves the method through the final return null.
            if(cursor.moveToFirst()){
                User user = new User();
                user.id = cursor.getInt(0);
                user.birthday = cursor.getString(1);
                user.homePageLink = cursor.getString(2);
                user.gender = cursor.getInt(3);
                user.city = cursor.getInt(4);
                user.signature = cursor.getString(5);
                user.description = cursor.getString(6);
                user.recommend = cursor.getInt(7);
                user.recommend_count = cursor.getInt(8);
                user.point = cursor.getInt(9);
                user.school = cursor.getString(10);
                user.popularity = cursor.getInt(11);
                user.schoolId = cursor.getInt(12);
                user.email = cursor.getString(13);
                user.guanzhu = cursor.getInt(14)>0;
                user.focus_count = cursor.getInt(15);
                user.profession = cursor.getInt(16);
                user.mobile = cursor.getString(17);
                user.tags = cursor.getString(18);
                user.face = cursor.getString(19);
                user.fans_count = cursor.getInt(20);
                user.home_city = cursor.getInt(21);
                user.home_province = cursor.getInt(22);
                user.domain = cursor.getString(23);
                user.name = cursor.getString(24);
                user.scroe = cursor.getInt(25);
                user.original_face = cursor.getString(26);
                // A found user replaces the cache, so repeated lookups of the same user skip the
                // query.
                lastUserCache = user;
                return user;
            }
        } catch (Exception e) {
            // Query or read errors are printed and end in null, the same result as no match.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return with a user; the cursor may still be
            // null here if the query threw.
            IoUtil.close(cursor);
        }
        return null;
    }

    /**
     * Looks up one user by primary key, checking the cache first; returns null when no row has
     * this id or the query fails. Unlike findByDomain it has no guard on the argument, since any
     * int is a valid key.
     */
    public User findById(int id){
        if(lastUserCache != null && lastUserCache.id == id){
            AxxLog.d(TAG + " hit cache for user id:" + id);
            return lastUserCache;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Same column list and index mapping as findByDomain; a change to the table must be
            // made in both lists and in insertOrUpdate.
            cursor = db.query("t_user",new String[]{
                            "id"
                            ,"birthday"
                            ,"homePageLink"
                            ,"gender"
                            ,"city"
                            ,"signature"
                            ,"description"
                            ,"recommend"
                            ,"recommend_count"
                            ,"point"
                            ,"school"
                            ,"popularity"
                            ,"schoolId"
                            ,"email"
                            ,"guanzhu"
                            ,"focus_count"
                            ,"profession"
                            ,"mobile"
                            ,"tags"
                            ,"face"
                            ,"fans_count"
                            ,"home_city"
                            ,"home_province"
                            ,"domain"
                            ,"name"
                            ,"scroe"
                            ,"original_face"
                    },
                    "id=?",
                    new String[]{String.valueOf(id)},
                    null, null, null, "1");
            if(cursor.moveToFirst()){
                User user = new User();
                user.id = cursor.getInt(0);
                user.birthday = cursor.getString(1);
                user.homePageLink = cursor.getString(2);
                user.gender = cursor.getInt(3);
                user.city = cursor.getInt(4);
                user.signature = cursor.getString(5);
                user.description = cursor.getString(6);
                user.recommend = cursor.getInt(7);
                user.recommend_count = cursor.getInt(8);
                user.point = cursor.getInt(9);
                user.school = cursor.getString(10);
                user.popularity = cursor.getInt(11);
                user.schoolId = cursor.getInt(12);
                user.email = cursor.getString(13);
                user.guanzhu = cursor.getInt(14)>0;
                user.focus_count = cursor.getInt(15);
                user.profession = cursor.getInt(16);
                user.mobile = cursor.getString(17);
                user.tags = cursor.getString(18);
                user.face = cursor.getString(19);
                user.fans_count = cursor.getInt(20);
                user.home_city = cursor.getInt(21);
                user.home_province = cursor.getInt(22);
                user.domain = cursor.getString(23);
                user.name = cursor.getString(24);
                user.scroe = cursor.getInt(25);
                user.original_face = cursor.getString(26);
                // Refreshes the cache the same way findByDomain does.
                lastUserCache = user;
                return user;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            IoUtil.close(cursor);
        }
        return null;
    }
}
