/*
 * Pairs an object type with the list of Members shown on one feed card.
 */
package com.milera.community.feed.bean.card

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider
import com.milera.community.feed.bean.Members

@Keep
data class Card3003Bean(
    val objectType: Int,
    val members: List<Members>
) : ExposureProvider(){
}
