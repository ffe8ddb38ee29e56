package app.registerinfo.request

import app.base.util.runSafely
import app.base.util.toRequestBody
import app.net.api.ServiceLocator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun attentionCategory(ids: List<Int>) {
    // Fire-and-forget in GlobalScope: the request outlives the caller, and its result is
    // discarded.
    GlobalScope.launch {
        runSafely {
            ServiceLocator.splashAdManager.attentionCategory(
                mapOf(
                    "field" to ids
                ).toRequestBody()
            ).execute()
        }
    }
}
