package com.milera.community.ui.share.bean

import androidx.annotation.Keep

/**
 *  查看密码回复信息
 */
@Keep
data class ViewPasswordEntity(
    val password: String,
    val id: String,
)
