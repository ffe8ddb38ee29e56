package app.webview.bridge

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * withContext block of the getStorageInfo protocol: the scopes, keys and sizes in use (see
 * [getStorageInfo]).
 */
class StorageInfoCoroutine(
    private val manager: LocalStorageManager,
    private val context: Context,
    private val scope: String?
) : suspend (CoroutineScope) -> Any {

    override suspend fun invoke(coroutineScope: CoroutineScope): Any =
        getStorageInfo(manager, context, scope)
}
