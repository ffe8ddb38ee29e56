/*
 * Forwards this request and callback to SubRequest.doRequest with the flag false.
 */
package api

import com.renvozo.library.mtsub.MTSub

suspend fun SubRequest.subAgencyGetCoroutine(callback: MTSub.ResponseCallback) {
    SubRequest.doRequest(this, callback,false)
}
