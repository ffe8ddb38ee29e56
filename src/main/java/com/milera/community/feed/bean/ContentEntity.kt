/*
 * Immutable record of one content item's fields, with a helper that maps the numeric objectType to
 * a type label. top, show, scm and description have defaults, so callers may omit them.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep

/**
 * 内容
 */
@Keep
data class ContentEntity(
        val id: Long,
        val objectType: Int,
        val cover1x: String,
        val cover3x: String,
        val title: String,
        val creatorObj: CreatorObj,
        val recommendCountStr: String,
        val recommendCount: Int,
        val recommend: Int,//是否点赞
        val viewCount: Int,
        val viewCountStr: String,
        val createTime: Long,
        val publishTimeDiffStr: String,
        val pageUrl: String,
        val status: Int,
        val eventId: Int,
        val top: Int = 0,
        val show: Int = 0,
        val scm: String? = "",
        val description: String? = "",
) {
    // objectType 3 is a product, everything else is treated as an article
    fun covertToContentType(): String {
        // Example: objectType 3 gives "product", while 0 or 5 give "article".
        return if (objectType == 3) "product" else "article"
    }
}
