package app.push.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import push.storage.dao.AppLiveDao;
import push.storage.dao.ExceptionDao;
import push.storage.dao.MqttLiveDao;
import push.storage.dao.MsgDao;
import push.storage.dao.ReservedDao;
import push.storage.dao.SpareDao;

/**
 * 推送数据库
 *
 */
public class PushDatabaseHelper extends SQLiteOpenHelper {

    public static PushDatabaseHelper instance;
    public ReservedDao liveAppStore;
    public AppLiveDao buildConnectionStore;
    public SpareDao exceptionStore;
    public MqttLiveDao msgStore;
    public ExceptionDao liveMqttStore;
    public MsgDao tokenChangedStore;


    public PushDatabaseHelper(Context context) {
        // The file is pushkit.db at schema version 1. Raising the version runs onUpgrade, which
        // deletes all stored records.
        super(context, "pushkit.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must match the keys used by the records' toContentValues and fromCursor. An
        // insert that lacks a NOT NULL column is rejected.
        String sql = "CREATE TABLE IF NOT EXISTS buildConnection(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `date` INTEGER NOT NULL, `ip` TEXT, `consume` INTEGER NOT NULL, `count` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `exceptionName` TEXT, `exceptionDetail` TEXT, `stacktrace` TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS msg(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `date` INTEGER NOT NULL, `mid` TEXT, `pushId` TEXT, `channel` TEXT, `type` INTEGER NOT NULL, `pendingTime` INTEGER NOT NULL)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS tokenChanged(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `date` INTEGER NOT NULL, `channel` TEXT, `manuChannel` TEXT, `deviceToken` TEXT, `manuToken` TEXT, `oldDeviceToken` TEXT, `oldManuToken` TEXT)";
        db.execSQL(sql);

        // live_app and live_mqtt have the same columns except ip, which only live_mqtt has.
        sql = "CREATE TABLE IF NOT EXISTS live_app(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `date` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `pName` TEXT, `duration` INTEGER NOT NULL, `endStatus` INTEGER NOT NULL, `period` INTEGER NOT NULL, `tcpCount` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `exceptionName` TEXT, `exceptionDetail` TEXT, `stacktrace` TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS live_mqtt(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `date` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `pName` TEXT, `duration` INTEGER NOT NULL, `endStatus` INTEGER NOT NULL, `period` INTEGER NOT NULL, `tcpCount` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `exceptionName` TEXT, `exceptionDetail` TEXT, `stacktrace` TEXT, `ip` TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS exception(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `date` INTEGER NOT NULL, `tag` TEXT, `exceptionName` TEXT, `exceptionDetail` TEXT, `stacktrace` TEXT, `count` INTEGER NOT NULL)";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int v1, int v2) {
        String sql = "DROP TABLE IF EXISTS buildConnection";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS msg";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS tokenChanged";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS live_app";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS live_mqtt";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS exception";
        db.execSQL(sql);
        // onCreate must run after the drops. Otherwise its IF NOT EXISTS would keep the old tables
        // with their old columns.
        onCreate(db);
    }
}
