package com.milera.community.ui.share.bean

import androidx.annotation.Keep

/**
 *  分享结果信息
 */
@Keep
data class ShareActionResultEntity(
    var id: String,
    // 状态码
    var status: Int,
    // 描述信息
    val msg: String,
    val password: String,
    val url: String,
)
