/*
 * Holds a non-null list of service items together with a next_cursor string.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class MineServiceEntity(
    val items: List<MineServiceItemEntity>,
    val next_cursor: String
)
