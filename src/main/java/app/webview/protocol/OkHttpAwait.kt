package app.webview.protocol

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

/**
 * Runs the call on OkHttp's dispatcher and suspends until it answers; cancelling the coroutine
 * cancels the call.
 */
suspend fun awaitResponse(call: Call): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { call.cancel() }
    call.enqueue(OkHttpContinuationCallback(continuation))
}
