package api

import com.renvozo.library.mtsub.MTSub

suspend fun SubRequest.subAgencyGetCoroutine(callback: MTSub.a) {
    // Differs from subAgencyPostCoroutine only in passing false to doRequest.
    doRequest(callback,false)
}
