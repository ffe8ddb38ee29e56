/*
 * Every field of this content record is nullable, so absent values stay null; @Keep stops
 * shrinking tools from removing or renaming the class and its snake_case members.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class EventData(
        val author_id: Int?,
        val comment_num: String?,
        val content_id: String?,
        val content_level_first: String?,
        val content_level_second: String?,
        val content_level_third: String?,
        val content_name: String?,
        val content_tag: String?,
        val content_type: Int?,
        val like_num: String?,
        val publish_time: Long?,
        val read_num: String?,
        val recommend_level: Int?
)
