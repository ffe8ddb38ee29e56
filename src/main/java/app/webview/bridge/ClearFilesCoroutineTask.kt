package app.webview.bridge

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Launch block of CommonWebView.destroy: deletes the media files the view created (see
 * [clearFiles]).
 */
class ClearFilesCoroutine(
    private val files: ArrayList<String>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        clearFiles(files)
    }
}
