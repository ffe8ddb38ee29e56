package com.milera.community.ui.share.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 分享icon实体类
 */
@Keep
data class ShareIconEntity(
    val img: Int,
    var title: String,
    val type: Int
) : Serializable
