package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class AttentionCoolBean(
    /**
     * memberId是小于等于0的，说明是一个自定义的特殊item类型
     * 例如ADD
     */
    val memberId: String,
    val avatar: String,
    val username: String,
    val pageUrl: String,
    val tip: Boolean,
    val focusStatus: Int,
) {
    companion object {
        const val ADD_ID = "-1"
        const val SEE_MORE_ID = "-2"
        /**
         * Builds a placeholder item with empty text, no tip and focusStatus -1; pass ADD_ID or
         * SEE_MORE_ID so memberId stays at most 0.
         */
        fun ofCustomId(customId: String): AttentionCoolBean {
            return AttentionCoolBean(customId, "", "", "", false, -1)
        }
    }

    override fun toString(): String {
        return "AttentionCoolBean(memberId=$memberId, avatar=$avatar, username=$username, pageUrl=$pageUrl, tip=$tip, focusStatus=$focusStatus)"
    }
}
