/*
 * Reports how much local storage each scope uses. While holding the manager's lock, it purges
 * expired rows and reads the rows of every scope, or of one scope, sorted by scope then key. It
 * groups those rows into one map per scope, listing the scope's keys and its summed size, and
 * returns them with the overall total and the per-scope limit.
 */
package app.webview.bridge

import android.content.Context
import app.webview.bridge.LocalStorageManager.LIMIT_SIZE
import app.webview.bridge.LocalStorageManager.LOCAL_STORAGE_TABLE_NAME

fun getStorageInfo(manager: LocalStorageManager, context: Context, scope: String?) =
    synchronized(manager) {
        val writableDatabase = manager.getDbHelper(context).writableDatabase
        // 删除已过期的数据
        writableDatabase.delete(
            LOCAL_STORAGE_TABLE_NAME,
            "(expiredDate > 0 AND expiredDate < ?)",
            arrayOf(System.currentTimeMillis().toString())
        )
        // A null or empty scope drops the filter, so every scope is listed.
        val where = if (scope.isNullOrEmpty()) null else "scope = ?"
        val whereArgs = if (scope.isNullOrEmpty()) null else arrayOf(scope)
        // 查询这个可以下已经占用多少空间了
        val cursor = writableDatabase.query(
            LOCAL_STORAGE_TABLE_NAME,
            arrayOf(
                "LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size",
                "scope", "_key"
            ),
            where,
            whereArgs,
            null,
            null,
            "scope, _key"
        )
        // lastScope starts empty, so the first row fills the initial map; after that, a change of
        // scope starts a new map, key list and running size.
        var lastScope = ""
        var scopeSize = 0
        var totalSize = 0
        val list = ArrayList<Map<String, Any>>()
        var curScopeMap = HashMap<String, Any>()
        var keys = ArrayList<String>()
        // Each keys list is added to its map by reference, so keys appended later still show up in
        // the map already placed in the result list.
        cursor?.let {
            while (it.moveToNext()) {
                val scope = it.getString(1)
                val key = it.getString(2)
                if (lastScope.isEmpty()) {
                    curScopeMap["scope"] = scope
                    curScopeMap["keys"] = keys
                    list.add(curScopeMap)
                } else if (lastScope != scope) {
                    // scope已切换
                    keys = ArrayList()
                    curScopeMap = HashMap()
                    curScopeMap["keys"] = keys
                    curScopeMap["scope"] = scope
                    scopeSize = 0
                    list.add(curScopeMap)
                }
                val size = it.getInt(0)
                scopeSize += size
                totalSize += size
                keys.add(key)
                // The map's size is rewritten on every row, so it always holds the running total.
                // For example, rows of size 30 and 20 in scope a, then 10 in scope b, give a=50,
                // b=10 and totalSize 60.
                curScopeMap["scopeSize"] = scopeSize
                lastScope = scope
            }
            it.close()
        }
        // The database is closed after reading, as it is after each write in setValueInternal.
        writableDatabase.close()
        return@synchronized mapOf(
            "totalSize" to totalSize,
            "limitScopeSize" to LIMIT_SIZE,
            "list" to list
        )
    }
