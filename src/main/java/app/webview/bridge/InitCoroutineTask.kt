package app.webview.bridge

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Launch block of the first CommonWebView: purges expired local-storage rows. The completion
 * argument is that of a compiled suspend lambda and is not needed here.
 */
class InitCoroutine(
    private val manager: LocalStorageManager,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        manager.initCoroutine(context)
    }
}
