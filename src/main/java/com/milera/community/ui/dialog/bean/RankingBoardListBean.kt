/*
 * Describes one ranking board entry by its date id, history title, date, category and ranking
 * type.
 */
package com.milera.community.ui.dialog.bean

import androidx.annotation.Keep

@Keep
data class RankingBoardListBean(
    val rankingDateId: Int,
    /** 历史榜单标题 */
    val historyTitle: String,
    /** 时间 */
    val date: String,
    val cate: Int,
    val rankingType: Int
)
