/*
 * Callback that logs a preload request together with the proxy URL it receives, when logging is
 * on.
 */
package app.cache.server

internal class RequestLogCallback(private val request: PreloadRequest) :
    Function1<String, Unit> {
    override fun invoke(proxyUrl: String) {
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("newCall $request  and proxyUrl=$proxyUrl")
        }
    }
}
