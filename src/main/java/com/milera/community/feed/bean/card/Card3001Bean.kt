/*
 * Holds one card's display data: covers, title, author, recommend and view counts in both number
 * and text form, target page and scm. Only show is mutable, and it defaults to 0.
 */
package com.milera.community.feed.bean.card

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

@Keep
data class Card3001Bean(
    val objectType: Int,
    val cover1x: String,
    val cover3x: String,
    val title: String,
    val avatar2x: String,
    val username: String,
    /**
     * 推荐数
     */
    val recommendCountStr: String,
    val recommendCount: Int,
    val recommend: Int,
    val viewCount: Int,
    val viewCountStr: String,
    val id: Long,
    /**
     * 跳转的地址
     */
    val pageUrl: String,
    val status: Int,
    val authorId: String,
    val eventId: Int,
    val scm: String?,
    var show: Int = 0
) : ExposureProvider()
