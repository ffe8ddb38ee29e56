/*
 * Carries payment data for one order, naming a user and the seller by mt and z ids mapped from
 * snake_case keys.
 */
package com.milera.community.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * content and zUid are var, so they can change after parsing.
 */
@Keep
data class PayInfoBean (
    var content: String?,
    @SerializedName("mt_uid") val mtUid: Int = 0,
    @SerializedName("z_uid") var zUid: Int = 0,
    @SerializedName("order_id") val orderId: Long?, // 订单Id
    @SerializedName("seller_mt_uid") val sellerMtUid: Int = 0,
    @SerializedName("seller_z_uid") val sellerZUid: Int = 0
)
