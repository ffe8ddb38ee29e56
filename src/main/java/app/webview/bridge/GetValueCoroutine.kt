/*
 * Looks up one stored entry by scope and key under the manager's lock. It first deletes every row
 * whose expiredDate is positive and already past, so an expired entry is never returned.
 */
package app.webview.bridge

import android.content.Context
import com.renvozo.webview.core.LocalStorage

internal suspend fun LocalStorageManager.getValueCoroutine(context: Context, scope: String, key: String): LocalStorage? {
    var localStorage: LocalStorage? = null
    synchronized(this) {
        // delete expire storage first
        val db0 = LocalStorageManager.getDbHelper(context).writableDatabase
        val now = System.currentTimeMillis()
        // An expiredDate of 0 or less never expires.
        val sql = "expiredDate > 0 AND expiredDate < ?"
        db0.delete("LocalStorage", sql, arrayOf(now.toString()))
        val c = db0.query("LocalStorage", arrayOf("value", "updateBy", "createdDate", "expiredDate", "updatedDate"), "scope = ? AND _key = ?", arrayOf(scope, key), null, null, null)
        if (c != null) {
            // If several rows match, each one overwrites localStorage and the last wins; with no
            // rows the result stays null.
            while (c.moveToNext()) {
                localStorage = LocalStorage()
                localStorage?.scope = scope
                localStorage?.key = key
                localStorage?.value = c.getString(0)
                localStorage?.updateBy = c.getString(1)
                localStorage?.createdDate = c.getLong(2)
                localStorage?.expiredDate = c.getLong(3)
                localStorage?.updatedDate = c.getLong(4)
            }
            c.close()
        }
    }
    return localStorage
}
