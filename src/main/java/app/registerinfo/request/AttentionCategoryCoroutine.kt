/*
 * Posts the ids under a "field" key to the focus-category call, running it on a coroutine off the
 * caller's thread.
 */
package app.registerinfo.request

import app.base.util.ViewUtils
import app.utils.runSafely
import app.net.api.ServiceLocator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun attentionCategory(ids: List<Int>) {
    // The launched Job is dropped, so callers get no result back.
    GlobalScope.launch {
        runSafely {
            ServiceLocator.splashAdManager.focusCategoryCall(
                ViewUtils.toRequestBody(mapOf(
                    "field" to ids
                ))
            ).execute()
        }
    }
}
