/*
 * Defines interaction tabs as id and display-name pairs, and one shared fixed list of them.
 */
package com.milera.community.ui.message.bean

import androidx.annotation.Keep

/**
 * 互动Tab bean
 */
@Keep
data class InteractTabBean(
    var tabId: String = "",
    var tabName: String = ""
)  {
    companion object {
        const val TAB_LIKE_ID = "tab_like_id"
        const val TAB_COLLECT_ID = "tab_collect_id"
        const val TAB_COMMENT_ID = "tab_comment_id"
        @JvmField
        val tabList: List<InteractTabBean> =
            listOf(
                InteractTabBean(TAB_LIKE_ID, "赞"),
                InteractTabBean(TAB_COMMENT_ID, "评论"),
                InteractTabBean(TAB_COLLECT_ID, "收藏")
            )
    }
}
