/*
 * Wraps a Card3001Bean with an isShowMoveView flag and a top value defaulting to 0.
 */
package com.milera.community.feed.bean.card

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

@Keep
data class Card30012Bean(
    val card3001Bean: Card3001Bean,
    val isShowMoveView: Boolean,
    val top: Int = 0
) : ExposureProvider()
