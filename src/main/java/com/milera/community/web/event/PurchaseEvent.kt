/*
 * Wraps a PurchaseResult in a LiveEvent, defaulting to an empty result.
 */
package com.milera.community.web.event

import androidx.annotation.Keep
import com.jeremyliao.liveeventbus.core.LiveEvent

@Keep
data class PurchaseEvent(
        val purchaseResult: PurchaseResult = PurchaseResult()
) : LiveEvent {

}
