/*
 * Forwards this request and callback to SubRequest.doRequest with the flag true.
 */
package api

import com.renvozo.library.mtsub.MTSub

suspend fun SubRequest.subAgencyPostCoroutine(callback: MTSub.ResponseCallback) {
    SubRequest.doRequest(this, callback,true)
}
