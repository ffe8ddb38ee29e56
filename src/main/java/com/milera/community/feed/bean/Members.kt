/*
 * Describes one member: avatar, name, tag, its honors, and counts kept both as Int and as display
 * strings.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep

@Keep
data class Members(
        val id: Long,
        val avatar: String,
        val username: String,
        val tag: String,
        val contentCountStr: String,
        val contentCount: Int,
        val fansCountStr: String,
        val fansCount: Int,
        val memberHonors: List<MemberHonor>
)
