/*
 * Holds two non-null boolean flags and an Int success_order count.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class ServiceConfigEntity(//是否可以创建接单获取订制订单
    val can_create_product: Boolean,
    val exists_product: Boolean,
    val success_order: Int
)
