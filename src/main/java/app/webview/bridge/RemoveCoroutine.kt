/*
 * Under the manager's lock, a single delete removes both all expired rows and the row matching the
 * given scope and key. Expiry uses the same positive-and-past test as the other functions.
 */
package app.webview.bridge

import android.content.Context

internal suspend fun LocalStorageManager.removeCoroutine(context: Context, scope: String, key: String) {
    synchronized(this) {
        // delete expire storage first
        // delete current key
        val db = LocalStorageManager.getDbHelper(context).writableDatabase
        val now = System.currentTimeMillis()
        val sql = "(expiredDate > 0 AND expiredDate < ? )  OR (scope = ? AND _key = ?)"
        db.delete("LocalStorage", sql, arrayOf(now.toString(), scope, key))
        db.close()
    }
}
