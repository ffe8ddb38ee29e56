/*
 * Waits the request's timeout, then asks MTSub for the order's progress. On success it hides
 * loading and hands the result to payCallback. Errors go to the request's own onError.
 */
package app.flow

import app.membership.data.ErrorData
import app.membership.data.ProgressCheckData
import app.membership.data.ProgressCheckData2
import com.renvozo.library.mtsub.MTSub
import kotlinx.coroutines.delay

suspend fun progressCheck(request: PayRequest) {
    delay(request.timeoutMillis.toLong())
    MTSub.progressCheck(
        ProgressCheckData2(request.orderType, request.orderId.toString()),
        object : MTSub.RequestCallback<ProgressCheckData> {
            override fun onSuccess(requestBody: ProgressCheckData) {
                request.run {
                    taskQueue?.subFlows?.first()
                    hideLoading()
                    payCallback?.onSuccess(requestBody)
                    // Cleared after the first delivery, so a later success cannot reach the same
                    // callback again.
                    payCallback = null
                }
            }

            override fun onError(error: ErrorData) {
                request.onError(error)
            }

            override fun isCancelled(): Boolean = false
        })
}
