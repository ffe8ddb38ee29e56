/*
 * Stores web-page key-value data in one SQLite table, grouped by scope, with a cap on each value,
 * a cap on each scope and optional expiry. One lazily created helper is shared. setValueInternal
 * does all of its database work while holding the lock on this object, the same lock
 * getStorageInfo takes. Each write purges expired rows, measures the scope, rejects the write if
 * the new value would push the scope over its limit, and then inserts a new row or updates the
 * existing one for that scope and key.
 */
package app.webview.bridge

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.protocol.exception.ProtocolException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LocalStorageManager {

    /**
     * Created on the first getDbHelper call and reused afterwards; the Context passed on later
     * calls is ignored.
     */
    private var dbHelper: LocalStorageDbHelper? = null
    @JvmField
    var dbReady = false

    // key-value 每个scope保存在10M以内, 单个key-value限制1M以内
    private const val MAX_VALUE_SIZE = 1 * 1024 * 1024
    const val LOCAL_STORAGE_TABLE_NAME = "LocalStorage"
    /**
     * The scope limit of 10,485,760 is compared against SQLite LENGTH sums, which count characters
     * for text and digits for numbers, plus the new value's character count, not bytes.
     */
    const val LIMIT_SIZE = 10 * 1024 * 1024

    /**
     * The check and the creation both run under the object lock, so callers that arrive together
     * on first use still get the same helper.
     */
    fun getDbHelper(context: Context): LocalStorageDbHelper {
        synchronized(this) {
            if (dbHelper == null) {
                dbHelper = LocalStorageDbHelper(context)
            }
            return dbHelper!!
        }
    }

    suspend fun setValueInternal(context: Context, localStorage: LocalStorage) {
        // The per-value cap counts UTF-8 bytes. For example, 400,000 three-byte characters make
        // 1,200,000 bytes, which exceeds 1,048,576, so the call fails with 422 before any database
        // work.
        if (localStorage.value.toByteArray().size > MAX_VALUE_SIZE) {
            throw ProtocolException(422, "value 大于1M")
        }
        // The lock covers the whole purge, measure and write sequence, so two writers to the same
        // scope cannot both pass the size check on stale totals.
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val writableDatabase = getDbHelper(context).writableDatabase
                // 删除已过期的数据
                val curTime = System.currentTimeMillis()
                // Rows with a positive expiredDate earlier than now are removed before measuring,
                // so expired data never counts toward the limit; an expiredDate of 0 or less means
                // the row never expires.
                writableDatabase.delete(
                    LOCAL_STORAGE_TABLE_NAME, "expiredDate > 0 AND expiredDate < " +
                        curTime, null
                )
                // 查询这个可以下已经占用多少空间了
                val cursor = writableDatabase.query(
                    LOCAL_STORAGE_TABLE_NAME,
                    arrayOf("LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size", "_key", "value"),
                    "scope = ?",
                    arrayOf(localStorage.scope),
                    null,
                    null,
                    null
                )
                var scopeSize = 0
                var isInsert = true
                // Each row's size is the sum of LENGTH over its columns. For the row with the same
                // key, the old value's length is subtracted because that value is about to be
                // replaced, and the write is marked as an update.
                cursor?.let {
                    while (it.moveToNext()) {
                        val size = it.getInt(0)
                        scopeSize += size
                        val key = it.getString(1)
                        if (key == localStorage.key) {
                            val value = it.getString(2)
                            // 该键值的数据大小不算
                            scopeSize -= value?.length ?: 0
                            isInsert = false
                        }
                    }
                    it.close()
                }
                // For example, a scope at 10,000,000 plus a 600,000-character value gives
                // 10,600,000, which is over 10,485,760, so the database is closed and 431 is
                // thrown.
                if (scopeSize + localStorage.value.length > LIMIT_SIZE) {
                    writableDatabase.close()
                    throw ProtocolException(431, "Storage Data Too Large")
                }
                // age is in seconds, so age 60 sets expiry to now plus 60,000 ms. An age of 0 or
                // less keeps the expiredDate already on the object.
                if (localStorage.age > 0) {
                    localStorage.expiredDate = System.currentTimeMillis() + (localStorage.age * 1000L)
                }
                // An insert writes every column, while the update path keeps the stored scope,
                // _key and createdDate.
                if (isInsert) {
                    val contentValues = ContentValues()
                    contentValues.put("scope", localStorage.scope)
                    contentValues.put("_key", localStorage.key)
                    contentValues.put("value", localStorage.value)
                    contentValues.put("createdDate", localStorage.createdDate)
                    contentValues.put("expiredDate", localStorage.expiredDate)
                    contentValues.put("updatedDate", localStorage.updatedDate)
                    contentValues.put("updateBy", localStorage.updateBy)
                    writableDatabase.insert(LOCAL_STORAGE_TABLE_NAME, null, contentValues)
                } else {
                    val contentValues = ContentValues()
                    contentValues.put("value", localStorage.value)
                    contentValues.put("expiredDate", localStorage.expiredDate)
                    contentValues.put("updatedDate", localStorage.updatedDate)
                    contentValues.put("updateBy", localStorage.updateBy)
                    writableDatabase.update(
                        LOCAL_STORAGE_TABLE_NAME,
                        contentValues,
                        "scope = ? and _key = ?",
                        arrayOf(localStorage.scope, localStorage.key)
                    )
                }
                // The database is closed after every write; the next call reopens it through the
                // same helper.
                writableDatabase.close()
            }
        }
    }

    /**
     * Schema version 1. The empty onUpgrade and onDowngrade leave existing data untouched, and
     * overriding onDowngrade also avoids the exception SQLiteOpenHelper raises by default when the
     * version goes down.
     */
    class LocalStorageDbHelper(context: Context) :
        SQLiteOpenHelper(context, "MTWebView_LocalStorage.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                """CREATE TABLE ${LOCAL_STORAGE_TABLE_NAME}(_id INTEGER PRIMARY KEY autoincrement, scope TEXT,
                                     _key TEXT, value TEXT, updateBy TEXT, createdDate LONG, expiredDate LONG, 
                                     updatedDate LONG)"""
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

}
