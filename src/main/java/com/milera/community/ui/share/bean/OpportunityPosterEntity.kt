package com.milera.community.ui.share.bean

import androidx.annotation.Keep

/**
 * des:机会模板，投稿模板分享
 */
@Keep
data class OpportunityPosterEntity(
    val path: String,
    val name: String,
    val width: Int,
    val height: Int,
    val url: String,
    val idStr: String,
    val styleName: String? = null
)
