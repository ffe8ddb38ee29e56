/*
 * Runs a Runnable inside a new coroutine scope and suspends until the scope finishes.
 */
package app.webview.util

import kotlinx.coroutines.coroutineScope

/**
 * 在协程作用域中执行runnable
 */
suspend fun executeRunnable(runnable: Runnable) {
    coroutineScope {
        runnable.run()
    }
}
