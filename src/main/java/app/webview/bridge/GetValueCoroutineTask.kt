package app.webview.bridge

import android.content.Context
import com.renvozo.webview.core.LocalStorage
import kotlinx.coroutines.CoroutineScope

/**
 * withContext block of the getStorage protocol: the stored row of scope and key, or null.
 */
class GetValueCoroutine(
    private val manager: LocalStorageManager,
    private val context: Context,
    private val scope: String,
    private val key: String
) : suspend (CoroutineScope) -> LocalStorage? {

    override suspend fun invoke(coroutineScope: CoroutineScope): LocalStorage? =
        manager.getValueCoroutine(context, scope, key)
}
