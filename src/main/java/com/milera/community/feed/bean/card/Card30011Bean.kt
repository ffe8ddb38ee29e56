/*
 * Pairs a Card3001Bean with a creation time and its publish-time difference text.
 */
package com.milera.community.feed.bean.card

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

@Keep
data class Card30011Bean(
    val card3001Bean: Card3001Bean,
    val publishTimeDiffStr: String,
    val createTime: Long
) : ExposureProvider()
