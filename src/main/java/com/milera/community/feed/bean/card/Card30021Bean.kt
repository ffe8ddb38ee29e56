/*
 * Pairs a Card3002Bean with a content string, as an ExposureProvider.
 */
package com.milera.community.feed.bean.card

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

@Keep
data class Card30021Bean(
    val card3002Bean: Card3002Bean,
    val contentStr: String
) : ExposureProvider()
