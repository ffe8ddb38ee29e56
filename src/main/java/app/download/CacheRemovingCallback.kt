/*
 * Wraps a result callback so that each call first removes its url from
 * WebViewDownloadManager.activeTasks, locked on the manager object, then forwards all three
 * arguments.
 */
package app.download

/** 包装回调，调用时先从缓存中移除对应url，再回调 */
class CacheRemovingCallback(
    private val block: (Int, String, String) -> Unit,
    private val url: String,
) : (Int, String, String) -> Unit {
    override fun invoke(code: Int, message: String, filePath: String) {
        synchronized(WebViewDownloadManager) { WebViewDownloadManager.activeTasks.remove(url) }
        block(code, message, filePath)
    }
}
