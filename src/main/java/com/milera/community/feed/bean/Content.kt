/*
 * Holds one feed content item: its display strings, counters, status and nested creator. The only
 * logic turns objectType into a content-type label.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep

@Keep
data class Content(
    val id: Long,
    val objectType: Int,
    val cover1x: String,
    val cover3x: String,
    val title: String,
    val creatorObj: CreatorObj,
    val recommendCountStr: String,
    val recommendCount: Int,
    val recommend: Int,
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
    /**
     * objectType 3 yields "product", and every other value, including 8, yields "article".
     */
    fun covertToContentType(): String {
        return if (objectType == 3) "product" else "article"
    }
}
