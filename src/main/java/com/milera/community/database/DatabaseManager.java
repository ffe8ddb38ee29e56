/*
 * Provides one process-wide SQLite database whose schema is split across table classes: the
 * singleton builds an open helper and registers each table object in a list. The helper then
 * forwards its create and upgrade callbacks to every registered table, in list order. Table
 * objects keep the helper so they can open the database themselves when queried.
 */
package com.milera.community.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milera.androidxx.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager{

    /**
     * Each bump of this number makes the helper call onUpgrade on every registered table, so each
     * table must handle the new old-to-new pair.
     */
    private static final int VERSION = 2;
    private static final String NAME = "zcool_community";
    private final DBHelper dbHelper;
    public final TablesUser tablesUser;
    private final List<Tables> tablesList;

    /**
     * Holder class: its instance is built the first time getInstance runs, and JVM class
     * initialization makes that happen once.
     */
    private static final class LazyInstance{
        private static final DatabaseManager instance = new DatabaseManager();
        private static DatabaseManager get(){
            return instance;
        }
    }

    private DatabaseManager(){
        dbHelper = new DBHelper();
        tablesUser = new TablesUser(dbHelper);
        tablesList = new ArrayList<Tables>();
        tablesList.add(tablesUser);
    }

    public static DatabaseManager getInstance(){
        return LazyInstance.get();
    }

    private class DBHelper extends SQLiteOpenHelper{
        public DBHelper(){super(ContextUtil.get(), NAME, null, VERSION);}
        @Override
        public void onCreate(SQLiteDatabase db){
            for(Tables tables:tablesList){
                tables.onCreate(db);
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
            for(Tables tables:tablesList){
                tables.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    public static abstract class Tables{
        protected final SQLiteOpenHelper dbHelper;
        public Tables(SQLiteOpenHelper dbHelper){
            this.dbHelper = dbHelper;
        }
        public abstract void onCreate(SQLiteDatabase db);
        public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
