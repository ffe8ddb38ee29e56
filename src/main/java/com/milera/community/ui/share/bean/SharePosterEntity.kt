package com.milera.community.ui.share.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 海报实体类
 */
@Keep
data class SharePosterEntity(
    val type: Int,
    val profileEntity: ShareProfileEntity? = null,
    val shareWorkEntity: ShareWorkEntity? = null
) : Serializable
