package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class WorkMessageBean(
    val articleCates: List<Any>?,
    val articleCatesName: List<String>?,
    val cate: Int?,
    val cateName: String?,
    val copyrightStr: String?,
    val objectType: Int?,
    val publishTime: Long?,
    val subcate: Int?,
    val typeStr: String?,
    val articleCatesNameList:List<String>?,
    /** 设备支持 */
    var productDevices:List<String>?,
    val updateTime: Long?
)
