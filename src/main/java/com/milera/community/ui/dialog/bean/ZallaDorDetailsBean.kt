package com.milera.community.ui.dialog.bean

import androidx.annotation.Keep

/**
 * 需求表单详情数据
 */
@Keep
data class ZallaDorDetailsBean(
    val id: String = "",     //需求单ID
    val goodsId: String = "",//交易商品ID
    val designCategory: String = "",//设计大类
    val deliveryTime: String = "",//用图时间
    val price: String = "",//预算金额(元)
    val scene: String = "",//设计专长
    val designStyle: String = "",//经验标签
    val remark: String = "",//备注要求
    val jumpUrl: String = "",//跳转链接
    val scheme: String = "",//跳转scheme
    val pic: MutableList<DemandPicture> = mutableListOf(),//图片地址
)
