/*
 * Owns one SQLite database shared by several table wrappers and hands it out through a lazily
 * built singleton. The constructor creates one DBHelper, builds each Tables subclass around it and
 * registers each in tablesList. The helper's create and upgrade callbacks forward to every
 * registered table in that order. Callers reach a table through the public fields, and each table
 * opens the database through the shared helper. Schema creation or upgrade therefore runs for the
 * whole file when the first table opens it.
 */
package com.milera.base.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milera.androidxx.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 通用前缀(base)数据库基础类
 */
public final class BaseDatabaseManager {
    private static final String NAME = "zcool_base";
    /**
     * Raising this makes the helper call onUpgrade on an existing file, and each table decides
     * what the step means; TableKeyValueCache creates its table on the step to 2.
     */
    private static final int VERSION = 2;

    private final DBHelper dbHelper;
    public final TablesWorksCategoryHistory tablesWorksCategoryHistory;
    public final TablesArticleCategoryHistory tablesArticleCategoryHistory;
    public final TablesDesignerCategoryHistory tablesDesignerCategoryHistory;
    public final TableKeyValueCache tableKeyValueCache;
    /**
     * Registration order here is the order tables are created and upgraded in.
     */
    private final List<Tables> tablesList;

    private BaseDatabaseManager() {
        // The helper must exist before the tables because each table keeps it. The callbacks that
        // read tablesList only run later, when a table first opens the database.
        dbHelper = new DBHelper();
        tablesList = new ArrayList<>();
        tablesWorksCategoryHistory = new TablesWorksCategoryHistory(dbHelper);
        tablesList.add(tablesWorksCategoryHistory);
        tablesArticleCategoryHistory = new TablesArticleCategoryHistory(dbHelper);
        tablesList.add(tablesArticleCategoryHistory);
        tablesDesignerCategoryHistory = new TablesDesignerCategoryHistory(dbHelper);
        tablesList.add(tablesDesignerCategoryHistory);
        tableKeyValueCache = new TableKeyValueCache(dbHelper);
        tablesList.add(tableKeyValueCache);
    }

    public static BaseDatabaseManager getInstance() {
        return LazyInstance.get();
    }

    private static final class LazyInstance {
        private static final BaseDatabaseManager instance = new BaseDatabaseManager();

        private static BaseDatabaseManager get() {
            return instance;
        }
    }

    /**
     * Non-static inner class so its callbacks can read the enclosing instance's tablesList.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper() {
            super(ContextUtil.get(), BaseDatabaseManager.NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // On a fresh file every table creates its schema here, including the key-value table,
            // so new installs never pass through onUpgrade.
            for (Tables tables : tablesList) {
                tables.onCreate(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table receives the same version range and must ignore steps that do not
            // concern it.
            for (Tables tables : tablesList) {
                tables.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    /**
     * Base for table wrappers: subclasses supply the schema callbacks and run their queries
     * through the protected helper.
     */
    public static abstract class Tables {
        protected final SQLiteOpenHelper dbHelper;

        public Tables(SQLiteOpenHelper dbHelper) {
            this.dbHelper = dbHelper;
        }

        public abstract void onCreate(SQLiteDatabase db);
        public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
