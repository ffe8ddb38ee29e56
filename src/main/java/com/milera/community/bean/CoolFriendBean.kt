/*
 * Carries one user's profile fields, numeric counts paired with display strings, and a mutable
 * focusStatus; reverseStatus derives the toggled status from focusStatus without changing it.
 */
package com.milera.community.bean

import androidx.annotation.Keep
import com.milera.community.feed.bean.MemberHonor

@Keep
data class CoolFriendBean(
        val id: String,
        val avatar: String,
        val username: String,
        val memberHonors: List<MemberHonor>,
        val contentCount: Int,
        val contentCountStr: String,
        val popularityCount: Int,
        val popularityCountStr: String,
        val fansCount: Int,
        val fansCountStr: String,
        var tag: String,
        val type: Int,
        val pageUrl: String,
        val recommend: Int,
        val profession: String,
        var focusStatus: Int,
        var professionName: String//大神专业  eg： 插画
) {

    /**
     * Returns FOCUS_STATUS_FOCUSED (1) for NONE (0) or FANS (3); BOTH (2) and any unlisted value
     * give NONE (0), and the caller must assign the result to focusStatus itself.
     */
    fun reverseStatus(): Int {
        return if (focusStatus == FOCUS_STATUS_NONE || focusStatus == FOCUS_STATUS_FANS) {
            FOCUS_STATUS_FOCUSED
        } else {
            FOCUS_STATUS_NONE
        }
    }

    companion object {
        const val FOCUS_STATUS_NONE = 0
        const val FOCUS_STATUS_FOCUSED = 1
        const val FOCUS_STATUS_BOTH = 2
        const val FOCUS_STATUS_FANS = 3
    }
}
