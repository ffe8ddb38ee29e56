/*
 * Turns an OkHttp Call's asynchronous callback into a suspending call, maps the outcome to a
 * status code and a proxy response, and posts that pair back through the protocol. The class is
 * itself a suspend function of a CoroutineScope, so launching it runs run(); the scope is not
 * used. A success yields a default ProtocolMeta holding the response. Each caught exception yields
 * its own code (422, 503, 408 or 400) and a null response. Timings from EventTimingListener are
 * attached either way.
 */
package app.net.interceptor2

import kotlinx.coroutines.CoroutineScope

import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import app.webview.protocol.upload.ContinuationCallback
import com.renvozo.webview.protocol.proxy.IllegalArgumentException
import com.renvozo.webview.protocol.proxy.RequestProxyProtocol
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

/**
 * RequestCoroutine -- okhttp3异步回调改造为协程
 */
class RequestCoroutine (
    private val newCall: Call,
    private val model: RequestProxyProtocol.RequestParams,
    private val protocol: RequestProxyProtocol) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }


    suspend fun run() {
        var result : Pair<ProtocolMeta, RequestProxyProtocol.ProxyResponse>
        try {
            val response = suspendCancellableCoroutine<Response> {
                // Cancelling the coroutine cancels the HTTP call, so an abandoned request does not
                // keep running.
                it.invokeOnCancellation { newCall.cancel() }
                // The coroutine stays suspended until ContinuationCallback resumes the
                // continuation it is given.
                newCall.enqueue(ContinuationCallback(it))
            }
            result = Pair(ProtocolMeta(params = model), RequestProxyProtocol.ProxyResponse(response, model.responseType, EventTimingListener.INSTANCE.timingsFor(newCall)))
        } catch (e: IllegalArgumentException) {
            // This is the IllegalArgumentException imported above, not the standard one. The
            // specific catches must stay before the final Exception catch, or they would never be
            // reached.
            result = Pair(ProtocolMeta(422, e.toString(), model), RequestProxyProtocol.ProxyResponse(null, model.responseType, EventTimingListener.INSTANCE.timingsFor(newCall)))
        } catch (e: UnknownHostException) {
            result = Pair(ProtocolMeta(503, e.toString(), model), RequestProxyProtocol.ProxyResponse(null, model.responseType, EventTimingListener.INSTANCE.timingsFor(newCall)))
        } catch (e: ConnectException) {
            result = Pair(ProtocolMeta(503, e.toString(), model), RequestProxyProtocol.ProxyResponse(null, model.responseType, EventTimingListener.INSTANCE.timingsFor(newCall)))
        } catch (e: InterruptedIOException) {
            // Socket timeouts are InterruptedIOException subclasses, so they are reported as 408.
            result = Pair(ProtocolMeta(408, e.toString(), model), RequestProxyProtocol.ProxyResponse(null, model.responseType,  EventTimingListener.INSTANCE.timingsFor(newCall)))
        } catch (e: Exception) {
            result = Pair(ProtocolMeta(400, e.toString(), model), RequestProxyProtocol.ProxyResponse(null, model.responseType,  EventTimingListener.INSTANCE.timingsFor(newCall)))
        }

        // post到JS
        val res = WebViewResult(protocol.handlerCode, result.first, result.second)
        // Runs on success and on every caught failure, so JS gets one reply per run.
        protocol.postMessage(res)
    }
}
