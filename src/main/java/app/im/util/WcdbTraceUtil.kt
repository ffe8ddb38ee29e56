/*
 * Supplies one lazily created WCDB trace listener that turns database trace callbacks into warning
 * logs. Pool contention and SQL calls whose reported time reaches 200 go through logSlowQuery,
 * corruption is logged directly, and obtained connections are ignored. Each log names the database
 * by its file name and appends available and total device memory, read fresh for each of the two
 * values.
 */
package app.im.util

import android.app.ActivityManager
import android.content.Context
import app.base2.BaseApplication
import app.pug.config.Logger2
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteTrace

object WcdbTraceUtil {
    /**
     * Created on the first read of value and reused afterwards, so one listener object is shared
     * by every caller that registers it.
     */
    val traceListener: Lazy<SQLiteTrace> = lazy {
        object : SQLiteTrace {
            override fun onConnectionObtained(
                db: SQLiteDatabase,
                flag: String?,
                timeMillis: Long,
                connectionFlag: Boolean
            ) {
            }

            override fun onConnectionPoolBusy(
                db: SQLiteDatabase,
                sql: String?,
                wt: Long,
                blocking: Boolean,
                waiting: MutableList<SQLiteTrace.TraceInfo<String>>,
                holding: MutableList<SQLiteTrace.TraceInfo<Array<StackTraceElement>>>
            ) {
                // The last path segment is kept only when it ends in .db. Example: a path ending
                // in /chat/im.db gives im.db, while one ending in /cache, or a null path, gives
                // NoName.
                val dbName = db.path?.split("/")?.last()?.let {
                    if (it.endsWith(".db")) {
                        it
                    } else {
                        null
                    }
                } ?: "NoName"
                // The message carries the blocking flag, then available and total memory from two
                // separately filled MemoryInfo objects; if the activity service cannot be cast,
                // those fields stay at their defaults. A null sql is logged as the text null.
                logSlowQuery(dbName, "db", sql.toString(),
                    "message: ${blocking}\n" + "mem: ${
                        ActivityManager.MemoryInfo().also { outInfo ->
                            (BaseApplication.sApplication
                                .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(
                                outInfo
                            )
                        }.availMem
                    }/${
                        ActivityManager.MemoryInfo().also { outInfo ->
                            (BaseApplication.sApplication
                                .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(
                                outInfo
                            )
                        }.totalMem
                    }")
            }

            override fun onDatabaseCorrupted(db: SQLiteDatabase) {
                val dbName = db.path?.split("/")?.last()?.let {
                    if (it.endsWith(".db")) {
                        it
                    } else {
                        null
                    }
                } ?: "NoName"

                // Written straight to the warning log with an error prefix rather than through
                // logSlowQuery, and without any SQL text.
                Logger2.logWarn("WCDBTraceUtil", "error [dbName]: $dbName\n[message]: " + "mem: ${
                    ActivityManager.MemoryInfo().also { outInfo ->
                        (BaseApplication.sApplication
                            .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(
                            outInfo
                        )
                    }.availMem
                }/${
                    ActivityManager.MemoryInfo().also { outInfo ->
                        (BaseApplication.sApplication
                            .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(
                            outInfo
                        )
                    }.totalMem
                }")
            }

            override fun onSQLExecuted(
                db: SQLiteDatabase,
                sql: String?,
                resultCode: Int,
                time_us: Long
            ) {
                // Only calls with time_us of 200 or more are logged; for example 150 is dropped,
                // while 350 is logged together with the result code and the time.
                if (time_us >= 200) {
                    val dbName = db.path?.split("/")?.last()?.let {
                        if (it.endsWith(".db")) {
                            it
                        } else {
                            null
                        }
                    } ?: "NoName"
                    logSlowQuery(dbName, "sql", sql.toString(),
                        "message: ${resultCode}, ${time_us}\n" + "mem: ${
                            ActivityManager.MemoryInfo().also { outInfo ->
                                (BaseApplication.sApplication
                                    .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(
                                    outInfo
                                )
                            }.availMem
                        }/${
                            ActivityManager.MemoryInfo().also { outInfo ->
                                (BaseApplication.sApplication
                                    .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(
                                    outInfo
                                )
                            }.totalMem
                        }")
                }
            }
        }
    }

    /**
     * Formats one multi-line warning holding the database name, the trace type (db or sql in the
     * callbacks above), the SQL text and a free-form message.
     */
    fun logSlowQuery(
        dbName: String,
        type: String,
        sql: String,
        message: String
    ) {
        Logger2.logWarn("WCDBTraceUtil", "slow [dbName]: $dbName\n[type]: $type\n[sql]: $sql\n[message]: $message")
    }
}
