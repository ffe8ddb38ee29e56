package app.webview.bridge

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * withContext block of the removeStorage protocol: deletes the row of scope and key.
 */
class RemoveCoroutine(
    private val manager: LocalStorageManager,
    private val context: Context,
    private val scope: String,
    private val key: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        manager.removeCoroutine(context, scope, key)
    }
}
