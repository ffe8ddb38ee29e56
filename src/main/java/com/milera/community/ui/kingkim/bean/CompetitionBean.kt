/*
 * Holds one competition record as an immutable data class whose properties carry raw times,
 * display labels, cover paths, counts and status codes, with no logic of its own.
 */
package com.milera.community.ui.kingkim.bean

import androidx.annotation.Keep

@Keep
data class CompetitionBean(
    val activity_type_id: Int,
    val activity_type_label: String,
    val comment_count: Int,
    val cover: String,
    val creator: Int,
    val description: String,
    val end_time: Long,
    val end_time_l: Long,
    val end_time_label: String,
    val fullpath_cover: String,
    val fullpath_m_cover: String,
    val id: Int,
    val interactive_type_id: Int,
    val is_daily_event: Boolean,
    val linkAddress: String,
    val m_cover: String,
    val notice: String,
    val person_count: Int,
    val product_count: Int,
    val publish_label: String,
    val publish_time: Long,
    val publish_time_label: String,
    val recommend: Int,
    val recommend_count: Int,
    val recommend_count_guest: Int,
    val runing: Boolean,
    val start_time: Long,
    val start_time_l: Long,
    val start_time_label: String,
    val status_id: Int,
    val title: String,
    val type_id: Int,
    val type_name: String,
    val v_status_id: Int,
    val view_count: Int
)
