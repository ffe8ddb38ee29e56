/*
 * Groups three non-nullable counts: liked, reviewed and collected items.
 */
package com.milera.community.ui.message.bean

import androidx.annotation.Keep

@Keep
data class MessageBadgeEntity(val likedCount: Int,
        val reviewedCount: Int,
        val collectedCount: Int)
