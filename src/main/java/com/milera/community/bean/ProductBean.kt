/*
 * Describes a product with its audit state, images, price, owner and buttons. The properties carry
 * the JSON key names, so no SerializedName is needed.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ProductBean (
    val audit_msg: String?,
    val audit_status: Int?,
    val buttons: List<ButtonBean>?,
    val details: String?,
    val id: Int?,
    val mt_uid: Int?,
    val name: String?,
    val order_accept_time: Int?,
    val pic: List<PicBean>?,
    val price: Double?,
    val user: UserBean?
)
