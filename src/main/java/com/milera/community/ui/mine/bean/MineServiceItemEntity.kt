/*
 * Describes one service item with its audit state, buttons, pictures, price and user.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

/**
 * Only size, from, isSelf and detail_schema are var; isSelf defaults to false and detail_schema is
 * the only nullable field.
 */
@Keep
data class MineServiceItemEntity(
    val audit_msg: String,
    val audit_status: Int,
    val buttons: List<Button>,
    val details: String,
    val id: Int,
    val mt_uid: Int,
    val name: String,
    val order_accept_time: Int,
    val pic: List<Pic>,
    val price: Double,
    val user: User,
    var size: Int,
    var from: Int,
    var isSelf: Boolean = false, //是否是自己的订单
    var detail_schema: String? //深度链接
)
