/*
 * Holds the outcome of a purchase: an optional type, a numeric code, a message and optional order
 * info, with named failure codes kept in the companion.
 */
package com.milera.community.web.event

import androidx.annotation.Keep

@Keep
data class PurchaseResult(
        val type: Int? = null,
        val code: Long = -1,
        val msg: String = "",
        val orderInfo: String? = null
) {
    /**
     * The default code of -1 matches none of these failure constants.
     */
    companion object {
        const val PURCHASE_FAIL_NETWORK_ERROR = 3011L
        const val PURCHASE_FAIL_VIP = 3012L
        const val PURCHASE_FAIL_LOGIN_CANCEL = 3013L
        const val PURCHASE_FAIL_CHANNEL_ERROR = 3014L
        const val PURCHASE_FAIL_CREATE_RETURN_NULL = 3015L
        const val PURCHASE_FAIL_CREATE = 3016L
        const val PURCHASE_FAIL_PAY_SDK = 3017L
        const val PURCHASE_FAIL_QUERY_ERROR = 3018L
    }
}
