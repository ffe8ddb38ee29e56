/*
 * Holds one user's profile data: avatar and page URL strings, numeric ids and type codes, and two
 * lists whose elements are typed only as Any.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class User(
    val avatar: String,
    val guanzhu_status: Int,
    val id: Int,
    val member_avatar_frames: List<Any>,
    val member_honors: List<Any>,
    val member_type: Int,
    val mt_uid: Int,
    val page_url: String,
    val username: String,
    val zcool_studio_type: Int
)
