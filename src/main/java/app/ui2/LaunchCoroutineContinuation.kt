/*
 * Calls block once with the view in this scope, without launching a coroutine.
 */
package app.ui2

import android.view.View
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.launchCoroutine(view: View, block: suspend CoroutineScope.(View) -> Unit) {
    block(view)
}
