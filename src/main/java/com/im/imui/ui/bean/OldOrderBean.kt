/*
 * Holds one order record's goods, price, user id, status and display fields, plus a fixed set of
 * order stage codes.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep

/**
 * Keeps code shrinking from removing or renaming this class and its members, so the snake_case
 * property names stay as declared.
 */
@Keep
data class  OldOrderBean(
     val btn_display: Int,
     val btn_text: String,
     val cover_pic: String, //封面
     val goods_detail: String,
     val goods_id: Int,
     val jump_text: String,
     val mt_uid: Int,
     val name: String, //商品名称
     val order_id: Long,
     val order_status: Int,
     val price: Int,
     val price_id: Int,
     val real_price: Int,
     val sale_num: Int,
     val scheme: String,
     val seller_mt_uid: Int,
     val status_text: String,
     val total_price: Int,
) {
    companion object{
        const val TYPE_SUBMIT_EMPTY = 0//空订单
        const val TYPE_SUBMIT_SETTING_PRICE = 1//商家设置价格
        const val TYPE_SUBMIT_PAY = 2 //待付款
        const val TYPE_SUBMIT_ORDER = 3 //待发货 下单
        const val TYPE_CONFIRM_ORDER = 4//待下单
        /**
         * The completed code is 400, not 5, so the stage codes are not contiguous and a range
         * check from 0 to 4 would miss it.
         */
        const val TYPE_COMPLETE_ORDER = 400//已完成
    }
}
