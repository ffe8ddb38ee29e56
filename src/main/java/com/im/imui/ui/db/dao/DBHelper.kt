/*
 * Builds one process-wide Room database on WCDB, with a file name chosen by the host type that
 * ImuiApiProvider reports. The name, factory and database are all lazy, so the first getDatabase()
 * call sets up all three in that order, and later calls return the same instance.
 */
package com.im.imui.ui.db.dao

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.base2.BaseApplication
import app.im.util.ImuiApiProvider
import app.im.util.WcdbTraceUtil
import com.tencent.wcdb.room.db.WCDBDatabase
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory

/**
 * 数据库操作帮助类
 */
object DBHelper {

    /**
     * 获取数据库名字
     */
    private val dbName: String by lazy {
        // Read only once, so a later change of host type does not change the file; for example, 3
        // gives PRE_DB.db, and unknown values give ONLINE_DB.db.
        when (ImuiApiProvider.imuiApi.getHostType()) {
            2 -> "BETA_DB.db"
            3 -> "PRE_DB.db"
            4 -> "DEV_DB.db"
            else -> "ONLINE_DB.db"
        }
    }

    /**
     * WCDB工厂
     */
    private val wcdbFactory: WCDBOpenHelperFactory by lazy {
        WCDBOpenHelperFactory()
            .writeAheadLoggingEnabled(false)
            .asyncCheckpointEnabled(true)
    }

    /**
     * 获取数据库实例
     */
    @get:JvmName("databaseLazy")
    private val database: CommunityDB by lazy {
        Room.databaseBuilder(
            BaseApplication.sApplication, CommunityDB::class.java, dbName,
        ).apply {
            openHelperFactory(wcdbFactory)

            addCallback(object : RoomDatabase.Callback() {
                // The safe cast leaves tracing off when the opened database is not a WCDBDatabase.
                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    (db as? WCDBDatabase)?.innerDatabase?.setTraceCallback(WcdbTraceUtil.traceListener.value)
                }
            })

            val migrations = ArrayList<Migration>()
            migrations.add(`CommunityDBMigrationHelper$Migration1To2`())
            addMigrations(*migrations.toTypedArray())

            // A downgrade drops and recreates the tables instead of failing.
            fallbackToDestructiveMigrationOnDowngrade()
        }.build()
    }

    fun getDatabase(): CommunityDB {
        return database
    }
}
