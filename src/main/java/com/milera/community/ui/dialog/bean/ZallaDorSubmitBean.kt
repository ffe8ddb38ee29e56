/*
 * Holds the editable fields of a demand form sent to a designer; clean() resets them in place so
 * the same instance can be reused.
 */
package com.milera.community.ui.dialog.bean

import androidx.annotation.Keep

@Keep
data class ZallaDorSubmitBean(
    var receiveUid: String = "",     //设计师ID
    var goodsId: String = "",        //交易商品ID
    var designCategory: String = "",//设计大类
    var deliveryTime: String = "",  //用图时间
    var price: String = "",         //预算金额(元)
    var scene: String = "",         //设计专长
    var designStyle: String = "",   //经验标签
    var remark: String = "",        //备注要求
    var pic: MutableList<DemandPicture> = mutableListOf(),     //图片地址
) {
    /**
     * Sets every string back to empty; pic is cleared, not replaced, so any code that holds this
     * same list also sees it empty.
     */
    fun clean() {
        receiveUid = ""
        goodsId = ""
        designCategory = ""
        deliveryTime = ""
        price = ""
        scene = ""
        designStyle = ""
        remark = ""
        pic.clear()
    }
}
