/*
 * Removes every LocalStorage row whose expiredDate is positive and earlier than now, under the
 * manager's lock, and then closes the database.
 */
package app.webview.bridge

import android.content.Context

internal suspend fun LocalStorageManager.initCoroutine(context: Context) {
    synchronized(this) {
        val db = LocalStorageManager.getDbHelper(context).writableDatabase
        val now = System.currentTimeMillis()
        val sql = "expiredDate > 0 AND expiredDate < ?"
        db.delete("LocalStorage", sql, arrayOf(now.toString()))
        db.close()
    }
}
