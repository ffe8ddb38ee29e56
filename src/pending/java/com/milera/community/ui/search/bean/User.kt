package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import c.l.c.z.b_2

/**
 * Only successOrder has a default, and onlineStatus follows it, so omitting successOrder needs
 * named arguments.
 */
@Keep
data class User(
        val avatar: String,
        @b_2("guanzhu_status")
        val guanzhuStatus: Int,
        val id: Int,
        val manager: Int,
        @b_2("member_avatar_frames")
        val memberAvatarFrames: List<Any>,
        @b_2("member_honors")
        val memberHonors: List<Any>,
        @b_2("member_type")
        val memberType: Int,
        @b_2("mt_uid")
        val mtUid: Int,
        @b_2("page_url")
        val pageUrl: String,
        val username: String,
        @b_2("zcool_studio_type")
        val zCoolStudioType: Int,
        @b_2("success_order")
        val successOrder: Int? = null,
        @b_2("online_status")
        val onlineStatus: Int
) {
    /**
     * Named codes 0 and 1; the Int fields still accept any other value.
     */
    companion object {
        const val STATUS_OFF_LINE = 0
        const val STATUS_ON_LINE = 1
    }
}
